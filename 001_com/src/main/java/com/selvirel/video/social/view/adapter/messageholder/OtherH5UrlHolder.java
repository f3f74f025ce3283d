/*
 * Renders a message from the other party as HTML text that opens a web page when clicked. Content
 * is parsed from the message, and a payload without a click URL is left unbound. A click routes to
 * the web activity with the URL and reports an event when user info is known. A long click passes
 * the URL to the action listener.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.framework.router.Router;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentH5Url;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import statistic.report.ReportUtil;

public class OtherH5UrlHolder extends BaseItemHolder {
    /**
     * Computed once per process: screen width minus two avatar sizes, two margins, two paddings
     * and 20dp; it only caps the text width, so short messages stay narrow.
     */
    private static int maxWidth;

    static {
        Resources resources = ContextUtil.getAppContext().getResources();
        maxWidth = ScreenUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.avatar_im) * 2
                - resources.getDimensionPixelSize(R.dimen.avatar_im_margin) * 2
                - resources.getDimensionPixelSize(R.dimen.text_im_padding) * 2 - DensityUtil.dp2px(20);
    }

    TextView contentTextView;

    public OtherH5UrlHolder(View itemView, Context context) {
        super(itemView, context);
        contentTextView = itemView.findViewById(R.id.tv_message_content);
        contentTextView.setMaxWidth(maxWidth);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        // The avatar loads before parsing, so it shows even when the content is dropped below.
        loadAvatar();
        MsgContentH5Url h5Content = JsonUtil.fromJson(this.message.getContent(), MsgContentH5Url.class);
        // A null payload or an empty click URL returns before the text or any listener is set.
        if (h5Content == null || TextUtils.isEmpty(h5Content.getClickUrl())) {
            return;
        }
        contentTextView.setText(Html.fromHtml(h5Content.getContent()));
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens first, then the report, which is sent only when userInfo is
                // set.
                Router.build("qkan://app/web_activity")
                        .with("extra_web_url", h5Content.getClickUrl())
                        .go(context);
                if (null != userInfo) {
                    ReportUtil.reportEvent318(new ReportInfo().setId(userInfo.getUserId())
                            .setFrom(chatId)
                            .setType(String.valueOf(OtherH5UrlHolder.this.message.getType()))
                            .setMsgId(message.getMsg_id() > 0 ? String.valueOf(message.getMsg_id()) : message.getExt())
                            .setAction("4").setValue(h5Content.getClickUrl()));
                }
            }
        });
        contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != actionListener) {
                    actionListener.onMessageLongClick(null, OtherH5UrlHolder.this.message, contentTextView, h5Content != null ? h5Content.getClickUrl() : null);
                }
                return true;
            }
        });
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }
}
