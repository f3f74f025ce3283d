/*
 * Renders a notice whose JSON content holds a title and a body, each passed through Html.fromHtml
 * into its own text view. If parsing yields null, the views keep whatever a previous bind set. The
 * private onViewAttached has an empty body.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentTip;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.video.social.R;

public class SystemMessageHolder extends BaseItemHolder {

    private TextView titleView;
    private TextView contentTextView;

    public SystemMessageHolder(View itemView, Context context) {
        super(itemView, context);
        titleView = itemView.findViewById(R.id.tv_text_title);
        contentTextView = itemView.findViewById(R.id.tv_text_content);
    }

    @Override
    public void bindMessage(@NonNull Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        MsgContentTip data = JsonUtil.fromJson(message.getContent(), MsgContentTip.class);
        if (data != null) {
            // Markup in either field is shown as styled spans, so literal angle brackets in the
            // payload are read as tags.
            titleView.setText(Html.fromHtml(data.getTitle()));
            contentTextView.setText(Html.fromHtml(data.getContent()));
        }
    }

    private void onViewAttached(View view) {
    }
}
