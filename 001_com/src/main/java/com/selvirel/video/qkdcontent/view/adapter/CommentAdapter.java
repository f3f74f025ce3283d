/*
 * Subclasses the social comment adapter and maps the names the video pages call onto its methods.
 * Two video-side listener types are adapted: the null-data listener is passed as a method
 * reference, and the small video dialog listener is wrapped in the social dialog listener.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The video pages use the social comment list under the names they call: the rows, holders and
 * click listener are the social adapter's.
 */
public class CommentAdapter extends com.selvirel.video.social.view.adapter.CommentAdapter {

    public CommentAdapter(Context context, List<CommentItemModel> data) {
        super(context, data);
    }

    /** Declared here too: the event index looks the handler up on this class. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent socialEvent) {
        super.onSocialEvent(socialEvent);
    }

    public interface OnDataNullListener {
        void onNull(List<CommentItemModel> data);
    }

    /** A new comment goes first; the listener gets the new list. */
    public void addComment(CommentItemModel model, OnDataNullListener listener) {
        // onNull is handed over as the update listener; a null listener throws here, since the
        // method reference is bound at once.
        insertComment(model, listener::onNull);
    }

    public void addCommentFirst(CommentItemModel model, OnUpdateDataListener listener) {
        // Same insert as addComment, with the social listener passed straight through.
        insertComment(model, listener);
    }

    /** A reply goes right under the main comment. */
    public void insertCommentSecond(CommentItemModel model, OnUpdateDataListener listener) {
        insertReply(model, listener);
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        // Only renames setItemClickListener.
        setItemClickListener(listener);
    }

    /** Author mode shows the main comment of a reply page, as the social detail mode does. */
    public void setAuthorMode(boolean authorMode) {
        // Sets the same flag as the social detail mode.
        setDetailMode(authorMode);
    }

    public void stopSpeech() {
        // Delegates to the social adapter's voice playback stop.
        stopVoicePlayback();
    }

    public void setOnActionVideoListener(SmallVideoCommentDialog.OnActionVideoListener listener) {
        // Both names lead to the same wrapper.
        setActionVideoListener(listener);
    }

    public void setActionVideoListener(final SmallVideoCommentDialog.OnActionVideoListener listener) {
        // A null listener clears the social listener rather than wrapping null; otherwise dialog
        // dismissal goes to onVideoDismiss and a speech permission change goes to
        // onVideoActionChanged with the same mute value.
        setActionListener(listener == null ? null : new SocialCommentDialog.OnActionVideoListener() {
            @Override
            public void onDialogDismissed(DialogInterface dialog) {
                listener.onVideoDismiss(dialog);
            }

            @Override
            public void onSpeechPermissionChanged(boolean mute) {
                listener.onVideoActionChanged(mute);
            }
        });
    }
}
