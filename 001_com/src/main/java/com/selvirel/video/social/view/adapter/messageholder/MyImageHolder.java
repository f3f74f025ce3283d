/*
 * Binds an image message sent by the current user. The base image holder renders the image, then
 * the holder loads the user's own avatar and shows the send state on a status view that is wired
 * for retry. The avatar is not clickable.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.video.social.R;

public class MyImageHolder extends BaseImageMsgHolder {

    private TextView titleView;
    private TextView subtitleView;

    private ImageView sendStateView;

    public MyImageHolder(View itemView, Context context) {
        super(itemView, context);
        sendStateView = itemView.findViewById(R.id.view_send_state);
        // Retry handling is wired once, at construction; each bind only refreshes the state the
        // view shows.
        setupRetryClick(sendStateView);
    }

    @Override
    public void bindMessage(@NonNull Msg message, int position, @Nullable MsgExtModel prev) {
        super.bindMessage(this.message, position, prev);
        loadSelfAvatar();
        updateSendStatus(sendStateView);
    }

    @Override
    protected boolean isAvatarClickable() {
        return false;
    }
}
