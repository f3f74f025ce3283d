/*
 * Shows a text chat message. A static block works out one shared maximum text width from the
 * screen width and dimension resources. On bind the holder shows the content in black, with a
 * long-click that passes the text to the action listener.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

abstract class BaseTextMsgHolder extends BaseItemHolder {

    private static int textMaxWidth;
    TextView contentTextView;

    static {
        // Runs on first use of the class and needs ContextUtil's context to be ready. It takes two
        // avatar widths, two avatar margins, two text paddings and 20dp off the screen width.
        Resources resources = ContextUtil.getContext().getResources();
        textMaxWidth = ScreenUtil.getScreenWidth() -
                resources.getDimensionPixelSize(R.dimen.avatar_im) * 2 -
                resources.getDimensionPixelSize(R.dimen.avatar_im_margin) * 2 -
                resources.getDimensionPixelSize(R.dimen.text_im_padding) * 2 -
                DensityUtil.dip2px(20.0F);
    }

    BaseTextMsgHolder(View itemView, Context context) {
        super(itemView, context);
        contentTextView = itemView.findViewById(R.id.tv_message_content);
        contentTextView.setMaxWidth(textMaxWidth);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int pos, @Nullable MsgExtModel extModel) {
        // Content goes through the overridable getContent, so subclasses can change the displayed
        // text.
        contentTextView.setText(getContent());
        contentTextView.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.black));
        this.contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    // Passes the displayed text and also the raw message content, taken from the
                    // parameter captured at bind time.
                    actionListener.onMessageLongClick(getContent(), BaseTextMsgHolder.this.message, contentTextView, message.getContent());
                }
                return true;
            }
        });
    }

    protected String getContent() {
        // Returns an empty string when no message has been bound.
        return message != null ? message.getContent() : "";
    }
}
