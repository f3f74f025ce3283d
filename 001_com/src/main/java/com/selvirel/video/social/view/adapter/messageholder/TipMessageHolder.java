/*
 * Shows a one-line tip whose message content is rendered as HTML. For type 102 the whole item
 * becomes clickable: it opens the author home of the user in userInfo and reports events 308 and
 * 318. For any other type the click listener is cleared.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.social.R;

import statistic.report.ReportUtil;

public class TipMessageHolder extends BaseItemHolder {

    private TextView contentTextView;

    public TipMessageHolder(View itemView, Context context) {
        super(itemView, context);
        contentTextView = itemView.findViewById(R.id.tv_text_content);
    }

    @Override
    public void bindMessage(@NonNull final Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        // Null or empty content shows an empty string instead of passing it to Html.fromHtml.
        contentTextView.setText(!TextUtils.isEmpty(message.getContent()) ? Html.fromHtml(message.getContent()) : "");
        // Only type 102 gets click handling; every other type falls to the branch that clears the
        // listener.
        if (message.getType() == 102) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only open the other user's home page, never our own
                    if (!TextUtils.isEmpty(selfUserId) && userInfo != null && !TextUtils.equals(userInfo.getUserId(), selfUserId)) {
                        // The Author is filled from userInfo's id, name and portrait URL so the
                        // target page has the basics.
                        Author author = new Author();
                        author.setId(userInfo.getUserId());
                        author.setNickname(userInfo.getName());
                        author.setAvatar(userInfo.getPortraitUrl());
                        // Event 308 uses the user id with its author prefix stripped and source
                        // "4". Event 318 below uses the raw id. Its message id falls back to the
                        // ext string when the numeric id is not positive.
                        ReportUtil.reportEvent308(new ReportInfo().setPublisherId(SocalUtil.stripAuthorPrefix(userInfo.getUserId())).setFrom("4"));
                        Router.build("qkan://app/social_author_home")
                                .with("extra_social_author_info", author)
                                .go(context);
                        ReportUtil.reportEvent318(new ReportInfo()
                                .setId(userInfo != null ? userInfo.getUserId() : null)
                                .setFrom(chatId)
                                .setType(String.valueOf(102))
                                .setMsgId(msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt())
                                .setAction("4")
                                .setValue(userInfo != null ? userInfo.getUserId() : null));
                    }
                }
            });
        } else {
            // Clearing is needed because this recycled holder may last have been bound to a
            // type-102 message and would otherwise keep its listener.
            itemView.setOnClickListener(null);
        }
    }
}
