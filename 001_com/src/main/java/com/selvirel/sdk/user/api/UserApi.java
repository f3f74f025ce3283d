/*
 * Adds screen-named entry points that forward to the inherited UserApiImpl calls without changing
 * their arguments.
 */
package com.selvirel.sdk.user.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * The user requests under the names the screens call them by: the favourites list and its removal
 * take the type of CollectPresenter (1 videos, 2 albums); clearVideos: type 1 is the watch history,
 * any other type the favourites (UserEvent 10-13 / 20-23 lists, 40/41 and 30/31 removals, 70 appeal).
 */
public class UserApi extends UserApiImpl {

    public EMRequest getVideoList(int type, String lastId, int pageSize) {
        return getFavoriteList(type, lastId, pageSize);
    }

    public EMRequest deleteVideo(int type, String id) {
        return cancelFavorite(type, id);
    }

    public EMRequest clearVideos(int type) {
        // Type 1 calls clearHistory(1). Any other type, for example 2, calls the one-argument
        // cancelFavorite(2).
        return type == 1 ? clearHistory(type) : cancelFavorite(type);
    }

    public EMRequest submitGrievance(String id, String title, String description) {
        return addAllege(id, title, description);
    }
}
