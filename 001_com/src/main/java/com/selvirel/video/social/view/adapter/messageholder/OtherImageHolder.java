/*
 * Binds an image message from the other party: the base image holder renders it, then the sender's
 * avatar is loaded and made clickable.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.social.model.MsgExtModel;

public class OtherImageHolder extends BaseImageMsgHolder {

    public OtherImageHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        super.bindMessage(this.message, position, prev);
        loadAvatar();
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }
}
