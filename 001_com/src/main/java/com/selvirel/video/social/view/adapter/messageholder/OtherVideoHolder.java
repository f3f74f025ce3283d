/*
 * Shows a video message received from another user. The base video holder binds the message, and
 * this subclass then loads the sender's avatar and makes it clickable. Whenever the base class
 * reports a new cover size, it resizes the play icon as a square: half the cover height when the
 * cover is wider than tall, a third of the width otherwise.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.video.social.R;

public class OtherVideoHolder extends BaseVideoMsgHolder {

    protected ImageView playIcon;

    public OtherVideoHolder(View view, Context context) {
        super(view, context);
        playIcon = view.findViewById(R.id.vi_play_icon);
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }

    @Override
    public void bindMessage(@NonNull Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        super.bindMessage(message, position, preDateModel);
        loadAvatar();
    }

    @Override
    protected void onCoverSizeChanged(int width, int height) {
        if (playIcon != null) {
            int playIconWH = 0;
            // Example: a 300x200 cover gives a 100 px icon, and a 200x300 cover gives 66 px
            // because of integer division.
            if (width > height) {
                playIconWH = height / 2;
            } else {
                playIconWH = width / 3;
            }
            // A size of zero leaves the icon untouched. This happens when the cover is narrower
            // than 3 px or flatter than 2 px.
            if (playIconWH > 0) {
                ViewGroup.LayoutParams lps = playIcon.getLayoutParams();
                if (lps != null) {
                    if (lps.width != playIconWH) {
                        lps.width = playIconWH;
                    }
                    if (lps.height != playIconWH) {
                        lps.height = playIconWH;
                    }
                } else {
                    lps = new ViewGroup.LayoutParams(playIconWH, playIconWH);
                }
                // The params are set back even when edited in place, so the view requests a layout
                // pass with the new size.
                playIcon.setLayoutParams(lps);
            }
        }
    }
}
