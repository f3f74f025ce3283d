/*
 * Shows a voice message received from another user. The base voice holder binds it as not
 * self-sent. This subclass then makes the avatar clickable, loads it, and toggles the dot view by
 * the message's send state.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.social.model.MsgExtModel;

public class OtherVoiceHolder extends BaseVoiceMsgHolder {

    public OtherVoiceHolder(View itemView, Context ctx) {
        super(itemView, ctx);
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }

    @Override
    protected boolean isSelfMessage() {
        return false;
    }

    @Override
    public void bindMessage(@NonNull Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        super.bindMessage(message, position, preDateModel);
        loadAvatar();
        if (isSendState(message)) {
            // INVISIBLE rather than GONE keeps the dot's space, so the bubble layout does not
            // shift between the two states.
            dotView.setVisibility(View.INVISIBLE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
    }
}
