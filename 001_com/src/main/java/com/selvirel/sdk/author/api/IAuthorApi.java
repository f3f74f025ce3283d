/*
 * Author operations, each starting a request and returning its EMRequest, implemented by
 * AuthorApiImpl.
 */
package com.selvirel.sdk.author.api;

import com.selvirel.sdk.network.EMRequest;

public interface IAuthorApi {
    EMRequest getAuthorInfo(String authorId);
    EMRequest updateFollow(String authorId, boolean followed);
    EMRequest getAuthorVideos(String authorId, int tabId, String videoId);
}
