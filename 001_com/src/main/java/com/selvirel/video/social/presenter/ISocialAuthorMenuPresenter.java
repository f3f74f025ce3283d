/*
 * Contract for an author menu: it loads author info by id, holds the current author, and follows
 * or unfollows a user by id.
 */
package com.selvirel.video.social.presenter;

import com.selvirel.sdk.user.model.Author;

public interface ISocialAuthorMenuPresenter {

    void handleAuthorId(String authorId);

    void loadAuthorInfo(String authorId);

    Author getAuthor();

    void setAuthor(Author author);

    void followAuthor(String userId);

    void unfollowAuthor(String userId);

}
