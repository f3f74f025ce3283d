/*
 * Callbacks a social video feed screen implements for its presenter. They cover list and
 * single-item rendering, view-holder updates, like and follow results, item menus, sharing,
 * playback teardown, full-screen continuation, and loading, empty and refresh indicators. isActive
 * gives the caller a way to ask whether the view is still active before it pushes results.
 */
package com.selvirel.video.social.view;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.adapter.SocialAdapter;

import java.util.List;

public interface ISocialView {
    boolean isActive();
    void onLikeFailed(String msg);
    void onUnlikeFailed(String msg);

    void showLoadFailed(boolean showToast);

    /**
     * isCache tells a cached page from a fresh one; hasItems tells whether the latest page
     * brought any items.
     */
    void showVideoList(boolean isCache, int loadType, List<VideoItemModel> videoList, String emptyText, boolean hasItems);
    void showVideoItem(int position, VideoItemModel item, boolean isRefresh, boolean payloads);
    void updateViewHolder(int position, SocialAdapter.SocialViewHolder viewHolder, boolean isNeedDelay);
    void showItemMenu(boolean result, ViewGroup parent, int position, VideoItemModel item);
    void setFollowState(boolean forceUpdate, Author author);
    void onFollowFailed(boolean unfollow, String msg);
    void setContinueFullScreen(boolean enabled);
    void setLoadingVisible(boolean visible);
    void dismissDialog();

    void tearDownPlayback(RelativeLayout topLayout);

    void onShareClick(int position);

    void setEmptyVisible(boolean visible);
    void onFollowSucceeded(boolean unfollow);
    void finishRefresh();
}
