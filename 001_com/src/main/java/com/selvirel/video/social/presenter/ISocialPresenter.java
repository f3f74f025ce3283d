/*
 * Contract for a presenter that drives a paged, position-indexed list of video items on a social
 * page. It covers attaching a view into a container with playback options, and starting, resuming,
 * muting and releasing playback. It reads or replaces items by position, including offline entries
 * and the next or end item. Paging goes through the page number, a more-available check, load more
 * and reload, with preloading for one video or for a visible range. It also holds an author and a
 * user id for follow, unfollow and author info calls, and takes like, unlike, image browse and
 * menu action calls.
 */
package com.selvirel.video.social.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.social.commom.SocialPageType;

import java.util.List;

public interface ISocialPresenter {
    boolean isPlaying();

    void reset();

    boolean hasMore();

    int getPage();

    void resumePlay(int sceneId);

    OfflineVideoEntity getOfflineVideo(int position);

    VideoItemModel getVideoItem(int position);

    void setVideoItem(int position, VideoItemModel item, boolean success, boolean offline);

    boolean isOfflineDownloadable(int position);

    VideoItemModel getVideoAt(int position);

    VideoItemModel getEndAdVideo();

    VideoItemModel getNextVideo();

    String getPvId();

    void setPage(int page);

    void attachView(Context context, boolean autoPlay, int position, ViewGroup container, boolean isContinue, boolean reportEnter, boolean lockPlayer);

    void setPageType(SocialPageType type);

    void setAuthorId(String userId);

    void loadMore();

    void cancelDelayedCallbacks();

    void setVideoList(List<VideoItemModel> videoList);

    List<VideoItemModel> getVideoList();

    int getCurrentPosition();

    void preloadVideo(VideoItemModel video);

    void reportImageBrowse(VideoItemModel video, ImageItemModel image, int enterIndex, int exitIndex);

    void unlikeVideo(VideoItemModel video);

    void markVideoAt(int index);

    void likeVideo(VideoItemModel video);

    void removeVideoAt(int index);

    void releasePlayer();

    void setAuthor(Author author);

    Author getAuthor();

    void followUser(String userId);

    void unfollowUser(String userId);

    void requestAuthorInfo(String userId);

    void preloadVideos(Context context, int itemCount, int firstVisible, int lastVisible);

    void reloadList();

    void updatePlayState(boolean needAutoPlay, int sceneId);

    void setLoadState(boolean loaded, int position);

    void setMute(boolean mute);

    void reportMenuAction(int position, String type);
}
