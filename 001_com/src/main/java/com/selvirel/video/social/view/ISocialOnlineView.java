/*
 * Callbacks for a paged online-user list: loading, first page, appended pages with a has-more
 * flag, and empty and failure states.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface ISocialOnlineView {
    void showLoadFailed();

    void showOnlineUsers(List<Author> users);

    void appendOnlineUsers(List<Author> users, boolean hasMore);

    void showOnlineEmpty();

    void showLoadingState();
}
