/*
 * Declares what a small-video detail presenter offers its screen. It seeds the list from a model,
 * a pager and source parameters, and answers mode and paging queries. It also reacts to page
 * selection, issues like, collect, follow and comment requests, and sends report events. Every
 * shown method is abstract, so state, ordering and threading rules come from the implementation.
 */
package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;

import java.util.List;

public interface ISmallVideoDetailPresenter {

    /**
     * The ten parameters match initParams below in the same order and types, so a change to one
     * signature usually means checking the other.
     */
    void initDetailData(VideoItemModel model, Pager pager, boolean singleMode, String videoId, int pageUp, int sourceType, String pvId, String categoryId, String sourceId, String cursor);

    boolean isSingleVideoMode();

    boolean isOfflineMode();

    int getMatchedIndex();

    /**
     * hasMoreData and hasMore are separate queries; only hasMore has a matching setter,
     * setHasMore.
     */
    boolean hasMoreData();

    boolean hasMore();

    void setHasMore(boolean hasMore);

    String getCurrentVideoId();

    int getPageNumber();

    void onItemSelected(Context context, int direction, int position, ViewGroup parent);

    void reportCurrentExposure();

    void loadVideoDetail();

    void requestSpeechToken();

    void loadAdsAround(int position);

    void loadMoreIfNeeded(int index);

    void markStartTime();

    void reportPlayTime();

    void onDestroy();

    void onThumbsUp();

    void onCancelThumbsUp();

    void onCollect();

    void onCancelCollect();

    void thumbsUpVideo(String videoId);

    void cancelThumbsUpVideo(String videoId);

    void reportClickShare(String videoId);

    void collectVideo(String videoId);

    void cancelCollect(String videoId);

    boolean hasComments();

    /**
     * commentId is a String here, while sendCommentAfterLogin takes an int commentId.
     */
    void requestComments(String socialId, int pageSize, int requestType, String commentId);

    void requestSocialAction(String videoId, int socialType);

    VideoItemModel getCurrentVideo();

    List<VideoItemModel> getVideoList();

    String getPvId();

    int getSourceType();

    VideoPlayerInfo getPlayerInfo();

    void markDisliked(String videoId);

    void followAuthor(String userId);

    void unfollowAuthor(String userId);

    void reportEnterDetail();

    /**
     * reportAction is overloaded. This four-String form and the two-String form below are chosen
     * by argument count, so a call with two Strings never reaches this one.
     */
    void reportAction(String from, String type, String setting, String action);

    void reportDislikeVideo();

    void reportDislikeAuthor();

    void reportClickComment();

    void reportAction(String profileType, String type);

    /**
     * The action is typed as SmallVideoPlayerManager.Action, so this interface depends on that
     * manager's nested type. The durations and frequency travel as Strings.
     */
    void reportPlayerEvent(SmallVideoPlayerManager.Action action, String originalDuration, String originalFrequency, String playDuration);

    void reportPlayProgress(String duration, String velocity);

    void reportPlaySuccess(VideoReportInfo info);

    void reportPlayError(VideoReportInfo info);

    void reportClickFrom(String from);

    boolean shouldShowAd();

    OfflineVideoEntity getOfflineEntity();

    String getVideoIdOrEmpty();

    void initParams(VideoItemModel model, Pager pager, boolean singleMode, String videoId, int pageUp, int sourceType, String pvId, String categoryId, String sourceId, String cursor);

    boolean isIdOnly();

    boolean isShareDisabled();

    int getInitialPosition();

    int getPagerIndex();

    String getResultPvId();

    /**
     * getPlayInfo returns the same type as getPlayerInfo, and getDownloadInfo the same type as
     * getOfflineEntity; whether the members of a pair return the same object is up to the
     * implementation.
     */
    VideoPlayerInfo getPlayInfo();

    OfflineVideoEntity getDownloadInfo();

    void onVideoBound();

    void onDislikeVideo();

    void sendCommentAfterLogin(String content, int commentId);
}
