/*
 * Extends CommentAdapter with reply and like handling for a post's comments. Row taps arrive
 * through one item-click callback. It turns the holder's position into a data index by subtracting
 * the header rows, and then either hands that comment to the reply listener or sends a like
 * request for it under profileId. setProfileId and setReplyListener should be called before taps
 * are expected; a tap with no reply listener is ignored.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.view.View;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.video.model.CommentItemModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Comments of a post (and replies of a comment): tapping a row asks to reply to it; a like tap
 * (already shown by the row) is sent for the post's comment.
 */
public class DetailCommentAdapter extends CommentAdapter {

    public interface onReplyListener {
        void onReply(View view, CommentItemModel model);
    }

    private onReplyListener replyListener;
    private String profileId;

    public DetailCommentAdapter(Context context, List<CommentItemModel> data) {
        super(context, data);
        // from picks the action: 1 asks for a reply, 3 sends a like, and any other value does
        // nothing here.
        setItemClickListener((from, pos, type, holder) -> {
            // The adapter position counts header rows, so they are subtracted; with one header,
            // row 3 maps to comment index 2. An unbound holder returns -1, which gives a negative
            // index that the bounds checks reject.
            int index = holder.getAdapterPosition() - getHeaderLayoutCount();
            if (from == 1 && replyListener != null && index >= 0 && index < getData().size()) {
                replyListener.onReply(holder.itemView, (CommentItemModel) getData().get(index));
            } else if (from == 3 && index >= 0 && index < getData().size()) {
                // The like is always sent as "add" with the IMAGES type and no callback, and the
                // shown code never updates the row from the result.
                QkdApi.getSocialApi().likeComment(SocialType.IMAGES, profileId, ((CommentItemModel) getData().get(index)).getId(), "add", null);
            }
        });
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setReplyListener(onReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /** Puts a new comment at the top; the listener gets the new list. */
    public void prependComment(CommentItemModel model, OnUpdateDataListener listener) {
        // Delegates to insertComment, so where the comment lands and when the listener fires are
        // decided there.
        insertComment(model, listener);
    }

    /** The app's subscriber index names this class's own handler; the comment list's handling applies. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onSocialEvent(SocialEvent socialEvent) {
        super.onSocialEvent(socialEvent);
    }

    /**
     * Stops playback before calling release, so that nothing is left playing when the adapter lets
     * go of its resources.
     */
    public void stopSpeech() {
        stopVoicePlayback();
        release();
    }
}
