/*
 * Renders a card message from the other party with a title, a body and an avatar, all parsed as
 * HTML or an image URL from the message content. Text width is fixed at construction. A click on
 * the avatar, title or body only reports an event, and a long click on the body hands the card's
 * click URL to the action listener.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinotia.innotechchat.data.Msg;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentConnectBlock;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import statistic.report.ReportUtil;

public class OtherConnectBlockHolder extends BaseItemHolder {
    /**
     * Computed once per process: screen width minus four avatar sizes, four avatar margins, two
     * paddings and 20dp. For example, with a 1080px screen, 120px avatars, 24px margins, 30px
     * padding and 60px for 20dp: 1080 - 480 - 96 - 60 - 60 = 384px.
     */
    private static int contentWidth;

    static {
        Resources resources = ContextUtil.getAppContext().getResources();
        int avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_im);
        int avatarMargin = resources.getDimensionPixelSize(R.dimen.avatar_im_margin);
        int padding = resources.getDimensionPixelSize(R.dimen.text_im_padding);
        contentWidth = ScreenUtil.getScreenWidth() - avatarSize * 4 - avatarMargin * 4 - padding * 2 - DensityUtil.dp2px(20);
    }

    SimpleDraweeView avatarView;
    TextView titleView;
    TextView contentTextView;

    public OtherConnectBlockHolder(View itemView, Context context) {
        super(itemView, context);
        avatarView = itemView.findViewById(R.id.iv_clicke_user_avatar);
        titleView = itemView.findViewById(R.id.tv_text_title);
        contentTextView = itemView.findViewById(R.id.tv_text_content);
        // Both text views get this fixed width once; binds never change it.
        titleView.setWidth(contentWidth);
        contentTextView.setWidth(contentWidth);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        // The sender avatar is loaded before parsing, so it still shows when the content fails to
        // parse.
        loadAvatar();
        MsgContentConnectBlock connectBlock = JsonUtil.fromJson(this.message.getContent(), MsgContentConnectBlock.class);
        // On a parse failure the holder returns before setting text, the card image or any
        // listener.
        if (connectBlock == null) {
            return;
        }
        this.titleView.setText(Html.fromHtml(connectBlock.getTitle()));
        contentTextView.setText(Html.fromHtml(connectBlock.getContent()));
        // The card's own avatar URL is loaded into this view, separate from the loadAvatar call
        // above.
        LoadImageUtil.loadImage(avatarView, connectBlock.getAvatar());
        // One listener is shared by all three views. It reports only when userInfo is set, and its
        // value joins the click URL and the anchor id with no separator.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectBlock == null) {
                    return;
                }
                TextUtils.isEmpty(connectBlock.getAnchorId());
                if (null != userInfo) {
                    ReportUtil.reportEvent318(new ReportInfo().setId(userInfo.getUserId())
                            .setFrom(chatId)
                            .setType(String.valueOf(OtherConnectBlockHolder.this.message.getType()))
                            .setMsgId(message.getMsg_id() > 0 ? String.valueOf(message.getMsg_id()) : message.getExt())
                            .setAction("4").setValue(connectBlock.getClickUrl() + connectBlock.getAnchorId()));
                }
            }
        };
        avatarView.setOnClickListener(onClickListener);
        titleView.setOnClickListener(onClickListener);
        contentTextView.setOnClickListener(onClickListener);
        // Only the body text takes long clicks; the listener receives the card's click URL.
        contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != actionListener) {
                    actionListener.onMessageLongClick(null, OtherConnectBlockHolder.this.message, contentTextView, connectBlock != null ? connectBlock.getClickUrl() : null);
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
