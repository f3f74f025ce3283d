package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.List;

/**
 * Presenter for a channel video feed: refresh and paging, in-list playback, ads, item edits and
 * per-video actions.
 */
public interface IVideoPresenter {

    void release();

    /**
     * Refresh started by the app, as opposed to manualRefresh, which the user starts.
     */
    void autoRefresh();

    void manualRefresh();


    void loadMore();

    void retryRefresh();

    VideoItemModel getLastVideo();

    void reportChannelShow(String pvId);

    boolean isLoadingMore();

    boolean hasMore();

    boolean isItemVisible(int position);

    void stopPlay();

    VideoItemModel getCurrentVideo();

    void pausePlay();

    void setPrePvId(String pvId);

    void onLoginResult(int resultCode);

    void setApi(String api);

    void insertVideos(List<VideoItemModel> videoItemModel);

    void removeVideo(VideoItemModel videoItemModel);

    void setChannelPvId(String pvId);

    boolean isRefreshing();

    void playVideo(int position, VideoItemModel model, boolean auto, boolean showAd);

    /**
     * Sets up the feed with its context, page index, ad container and which related pages and
     * pushes are visible.
     */
    void init(Context context, boolean isHomeVisible, int pageIndex, ViewGroup adLayout, boolean isDetailAdPageVisible, boolean isAuthorPageVisible, boolean isUpPushVisible, boolean isDownPushVisible);

    void openVideoDetail(Context context, int position);

    /**
     * Loads ads for the visible range first..last, with position as the anchor.
     */
    void loadAd(Context context, int position, int first, int last);

    int getPageIndex();

    void followAuthor(String vuid);

    /**
     * scroll tells whether the list is moving, and scrollY gives its offset, so playback and
     * visibility can follow.
     */
    void onScrollStateChanged(boolean scroll, int scrollY);

    void onScrolled(boolean scroll, int scrollY);

    void updateCategory(String category, int action);

    void updatePvId(String pvId);

    EMRequest requestChannelVideos(String channelId, String extraId);

    EMRequest requestVideoList(String id, String vuid, String category, String extraId);

    EMRequest requestVideoDetail(String videoId, String extraId);

    EMRequest requestMoreVideos(String pvId);

    EMRequest requestNewVideos(String pvId);

    void setChannel(ChannelModel channelModel);

    VideoItemModel getVideoItem(int position);

    List<VideoItemModel> getVideoList();

    String getDetailUrl();

    VideoItemModel getPlayingVideo();

    OfflineVideoEntity getOfflineVideo(int position);

    void removeItem(int position);
    void refreshItem(int position);
    void scrollToPosition(int position);
    void setCurrentPosition(int position);
    void preloadVideo(int position);

    void downloadVideo(Context context, String videoId);

    void resumePlay();

    boolean isPlaying();
    boolean isVisibleToUser();

    ChannelModel getChannel();

    /**
     * Refreshes the feed when coming back from a detail page, using the ids and scene that page
     * passed on.
     */
    void refreshFromDetail(String index, String previousPageId, String fromId, String toId, String scene);

    void setChannelId(String channelId);

    void reportVideoClick(String videoId, String fromId, String toId);

    void likeVideo(String videoId, String scene);

    void dislikeVideo(String videoId, String scene);

    void collectVideo(String videoId, String scene);

    void uncollectVideo(String videoId, String scene);

}
