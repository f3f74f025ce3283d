/*
 * Callbacks for the author home page: the loaded profile, plus separate success and error paths,
 * with code and message, for following and unfollowing.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.user.model.Author;

/**
 * Author home page: the author's profile and the follow state.
 */
public interface IAuthorHomePageView {
    void showAuthorInfo(Author author);

    void showLoadError(int errorCode, String message);

    void onFollowSuccess();

    void onFollowError(int errorCode, String message);

    void onUnfollowSuccess();

    void onUnfollowError(int errorCode, String message);
}
