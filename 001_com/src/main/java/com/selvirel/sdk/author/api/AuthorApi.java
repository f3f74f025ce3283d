/*
 * Gives the author requests extra public names, each forwarding straight to an inherited
 * AuthorApiImpl method with its arguments unchanged and returning that method's EMRequest.
 */
package com.selvirel.sdk.author.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * The author requests under the names the screens call them by (AuthorEvent 1 info, 2 follow,
 * 3 unfollow, 3-6 video pages).
 */
public class AuthorApi extends AuthorApiImpl {

    public EMRequest requestAuthorInfo(String authorId) {
        return getAuthorInfo(authorId);
    }

    /**
     * follow and followAuthor both forward to updateFollow, so either name sends the same request.
     */
    public EMRequest follow(String authorId, boolean followed) {
        return updateFollow(authorId, followed);
    }

    public EMRequest followAuthor(String authorId, boolean followed) {
        return updateFollow(authorId, followed);
    }

    /**
     * requestAuthorVideos and getAuthorVideoList likewise both forward to getAuthorVideos with the
     * same three arguments.
     */
    public EMRequest requestAuthorVideos(String authorId, int tabId, String videoId) {
        return getAuthorVideos(authorId, tabId, videoId);
    }

    public EMRequest getAuthorVideoList(String authorId, int tabId, String videoId) {
        return getAuthorVideos(authorId, tabId, videoId);
    }
}
