/*
 * Declares the contract for a feed-list video presenter. It exposes a list of VideoItemModel
 * entries that can be replaced, read and trimmed by position. It can be loaded or refreshed by
 * channel, search title, id or raw JSON. It also drives playback in a container, pre-caches
 * upcoming videos, and issues like, collect, comment and report calls. Some members address an
 * item by list position and others by video id, so callers must pass the kind each signature
 * names.
 */
package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;

import java.util.List;

public interface IVideoPresenter {

    void release();

    boolean hasMore();

    void stopPlay();

    boolean isRefreshing();

    void setChannel(ChannelModel channelModel);

    VideoItemModel getVideoItem(int position);

    List<VideoItemModel> getVideoList();

    int getPageIndex();

    void removeItem(int position);
    void scrollToPosition(int position);

    boolean isPlaying();

    ChannelModel getChannel();

    void setVideoList(List<VideoItemModel> videoList);

    void loadMoreFromSource(String source);

    void refreshFromChannel();

    void loadMoreWithTitle(String title);

    void refreshSearch();

    void loadMoreById();

    void refreshById();

    void refreshWithJson(String json);

    VideoItemModel getNextVideoItem();

    VideoItemModel getCurrentItem();

    void updateVideoItem(int position, VideoItemModel item, boolean appendVideo, boolean scrollTo);

    String getPvId();

    void scrollToVideoId(String videoId);

    boolean isPlayerCompleted();

    /**
     * Plays the item at position in container; continuePlay keeps the next/previous history,
     * fromStart reports the start, fillHole reopens full screen when it was on.
     */
    void startPlayback(Context context, boolean preRequest, int position, ViewGroup container, boolean continuePlay, boolean fromStart, boolean fillHole, boolean scrollTo);

    int getCurrentIndex();

    void resumePlayback(int index);

    /**
     * type carries the VideoPlayerManager.VideoType annotation, so it is meant to be one of the
     * int values that annotation lists rather than an arbitrary number.
     */
    void updatePlayState(boolean autoContinuePlay, @VideoPlayerManager.VideoType int type);

    void resetState();

    void onVideoFinished(boolean autoContinuePlay, int position);

    boolean isFullScreen();

    void destroyPlayer();

    /**
     * This form picks videos by index, offset and capacity; preCacheVideo below takes a single
     * model directly instead.
     */
    void preCacheVideos(Context context, int index, int offset, int capacity);

    void preCacheVideo(VideoItemModel video);

    /**
     * Like and unlike each come in a position form and an id form; only the like forms take a
     * Context.
     */
    void likeVideoAt(Context context, int position);

    void unlikeVideoAt(int position);

    void likeVideo(Context context, String videoId);

    void unlikeVideo(String videoId);

    /**
     * Unlike the void like calls, comment and collect requests return an EMRequest handle, so the
     * caller can match the later response by its requestId.
     */
    EMRequest requestCommentAction(String targetId, String type, String result, String cmtIds);

    EMRequest collectVideoById(String targetId);

    EMRequest uncollectVideoById(String targetId);

    /**
     * collectVideo and uncollectVideo pair the target id with an albumId; the ById forms take the
     * target id alone.
     */
    EMRequest collectVideo(String targetId, String albumId);

    EMRequest uncollectVideo(String targetId, String albumId);

    void requestVideoByType(String newsId, int reportfrom);

    boolean isAttentionChannel();

    VideoItemModel getVideoEndAd();

    void submitInterest(String tipContent, String tipType);

    void requestMenu();

    boolean isRecommendChannel();

    boolean isPlayableAt(int position);

    OfflineVideoEntity toOfflineEntityAt(int position);

    void reportVideoClick(int position);

    void reportPageAction(String from, String contentId, String type, String style, String action);

    void reportChannelAction(String channelId, String videoId);

    void reportCollect(String videoId, String action);

    void reportThumbs(String videoId, String action, String type);

    void reportVideoOpen(String videoId, String type);

    void reportVideoOpenDefault(String videoId);

    void reportVideoShare(String videoId);

    /**
     * reportItemShow and reportItemShowAsAction both take only a list position.
     */
    void reportItemShow(int pos);

    void reportItemShowAsAction(int pos);
}
