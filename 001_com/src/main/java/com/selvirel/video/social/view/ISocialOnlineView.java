package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

/**
 * View contract for the online-users list; appendOnlineUsers adds a further page instead of
 * replacing the list.
 */
public interface ISocialOnlineView {
    void showLoading();

    void showOnlineUsers(List<Author> msg);

    void appendOnlineUsers(List<Author> msg, boolean isDilatation);

    void showOnlineEmpty();

    void hideLoading();
}
