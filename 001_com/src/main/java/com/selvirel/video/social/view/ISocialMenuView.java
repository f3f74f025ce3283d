/*
 * Callbacks that report follow or unfollow results and an author's follow state to a view; the
 * unfollow flag tells which action ran.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

public interface ISocialMenuView {
    void onFollowSucceeded(boolean unfollow);
    void setAuthorFollowed(boolean isFollowed, Author author);
    void onFollowFailed(boolean unfollow, String msg);
}
