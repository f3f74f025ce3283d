/*
 * Shows a placeholder for a message this client cannot display. The base text holder binds the
 * bubble and this subclass loads the avatar. It then restyles the text as an underlined,
 * theme-coloured link reading an upgrade prompt. A tap routes to the about page with two extras
 * set.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.social.R;

public class UnknownMessageHolder extends BaseTextMsgHolder {

    public UnknownMessageHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void bindMessage(@NonNull Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        super.bindMessage(msg, position, preDateModel);
        loadAvatar();
        // setFlags replaces every paint flag with underline, so anti-aliasing is switched back on
        // afterwards. The paint belongs to the reused text view, so this styling stays after the
        // holder is rebound.
        Paint paint = contentTextView.getPaint();
        if (paint != null) {
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
        }
        contentTextView.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.app_theme));
        contentTextView.setText("当前版本不支持查看该消息，[点击升级到最新版本]");
        // The listener is set on the text view rather than the item, so only a tap on the prompt
        // opens the about page.
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.build("qkan://app/about_us")
                        .with("extra_enable", true)
                        .with("extra_news_from", 1)
                        .go(context);
            }
        });
    }
}
