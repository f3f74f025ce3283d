/*
 * The defaults map presenter-side names onto the view's own by position: onListLoaded's fromCache
 * arrives as isRefresh, loadMode as loadType, and hasItems as insertDataToEnd.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Small video grid. The presenter calls the on* list names; they hand on to the view's own names.
 */
public interface ISmallVideoView {
    void onVideoListLoaded(boolean isRefresh, int loadType, List<VideoItemModel> items, String toast, boolean insertDataToEnd);

    void onLoadMoreEnd();

    void onError(int errorCode, String message);

    /**
     * fromLoadMore separates a failed load-more from a failed first load or refresh.
     */
    void onVideoListLoadFailed(boolean fromLoadMore);

    void removeItem(int position);

    void onStartLoad();

    default void onListLoaded(boolean fromCache, int loadMode, List<VideoItemModel> items, String toast, boolean hasItems) {
        onVideoListLoaded(fromCache, loadMode, items, toast, hasItems);
    }

    default void onListLoadFailed(boolean fromLoadMore) {
        onVideoListLoadFailed(fromLoadMore);
    }

    default void onRefreshStart() {
        onStartLoad();
    }

    /**
     * The position is passed on as onError's errorCode argument.
     */
    default void onSocialActionFailed(int position, String message) {
        onError(position, message);
    }

    /** The grid keeps no selection of its own. */
    default void onItemSelected(int position) {
    }
}
