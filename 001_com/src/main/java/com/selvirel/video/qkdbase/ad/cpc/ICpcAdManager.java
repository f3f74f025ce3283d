/*
 * Declares the contract for CPC ad managers that play ad video, with player state codes and two
 * shared manager instances for the feed and small-video pages. It extends the player's error and
 * info listeners so that a manager can receive player callbacks. The default methods give pages
 * many alias entry points, each routed to abstract calls: resumeAd, refreshDownloadStatus with
 * refreshDetailStatus, pausePlayer, resetVideo, resetEndAd, detachAd with clearViews, or release.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

public interface ICpcAdManager extends IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener {

    /**
     * STATE_NONE is -1, below STATE_IDLE, so "no state" stays distinct from an initialized player.
     */
    int STATE_NONE = -1;
    int STATE_IDLE = 0;//初始化
    int STATE_PREPARED = 1;//准备完成
    int STATE_PLAYING = 2;//播放中
    int STATE_PAUSED = 3;//暂停中
    int STATE_COMPLETED = 4;//播放完成
    int STATE_ERROR = 5;//错误
    int STATE_RELEASED = 6;//播放释放

    /**
     * Interface fields are created once, when the interface is initialized, so every caller shares
     * these two manager objects.
     */
    ICpcAdManager VIDEO_MANAGER = new CpcVideoAdManager();
    ICpcAdManager SMALL_VIDEO_MANAGER = new CpcSmallVideoAdManager();
    /** The feed pages' manager (same object as VIDEO_MANAGER); MANAGER is the small-video one. */
    ICpcAdManager INSTANCE = VIDEO_MANAGER;
    ICpcAdManager MANAGER = SMALL_VIDEO_MANAGER;
    void requestFeedAd(VideoItemModel model, AdBaseViewHolder adItemHolder, OnAdActionListener adItemListener, String fromEx);
    void bindContentAd(VideoItemModel model, AdContentLayout adContent, String fromEx, OnContentAdActionListener adItemListener);
    void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper adItemHolder, String fromEx);

    void showEndAd(VideoItemModel model, AdVideoLayout adVideoLayout, String fromEx);
    void showEndFeedAd(VideoItemModel model, AdVideoLayout adVideoLayout, boolean isContinuePlay, LinearLayout llFloatVideoExposure, TextView tvFloatVideoExposure, String fromEx);
    void setPlayListener(final OnAdVideoPlayListener listener);

    void showDetailAd(Object adData, FeedSmallPicAdView adAction, String fromEx);
    void detachAd();

    /**
     * Every pause alias below passes its autoRelease flag through unchanged.
     */
    void pausePlayer(final boolean autoRelease);

    void refreshDetailStatus();

    void refreshDownloadStatus();

    void init(Context context, boolean mute);

    void startVideo();

    void resetEndAd();

    void resetVideo();

    void resumePlayer();

    void resumeAd();

    void release();

    void loadAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder adItemHolder, FeedSmallPicAdView adAction, String slotId, OnAdActionListener adItemListener, String fromEx);

    void clearViews();

    // Page and scroll hooks of the feed pages, each handed on to the calls above.
    // Scroll idle: a feed ad that is attached again starts playing.
    default void checkAdVisible() { resumeAd(); }
    default void checkVisibleAds() { resumeAd(); }
    default void checkAdExposure() { resumeAd(); }
    default void checkAdShow() { resumeAd(); }
    default void refreshVisibleAds() { resumeAd(); }

    // Page back in front: download states may have changed meanwhile.
    default void onResume() { refreshDownloadStatus(); refreshDetailStatus(); }
    default void onPageResume() { onResume(); }
    default void refreshAd() { onResume(); }
    default void resumeAdTimer() { onResume(); }

    default void resume() { resumeAd(); }
    default void resumeAds() { resumeAd(); }
    default void resumeAdVideo() { resumeAd(); }
    default void resumePlayingAd() { resumeAd(); }
    default void resumeVideo() { resumeAd(); }

    default void pause(boolean autoRelease) { pausePlayer(autoRelease); }
    default void pauseAd(boolean autoRelease) { pausePlayer(autoRelease); }
    default void pauseAds(boolean autoRelease) { pausePlayer(autoRelease); }
    default void pauseAdVideo(boolean autoRelease) { pausePlayer(autoRelease); }
    default void pauseAdTimer(boolean autoRelease) { pausePlayer(autoRelease); }

    // The page's own video starts: the ad video stops and keeps its progress.
    default void onVideoStart() { resetVideo(); }
    default void resetAd() { resetVideo(); }
    default void resetAdVideo() { resetVideo(); }
    default void resetPlayingAd() { resetVideo(); }

    // The player container is cleared: an end ad that is playing is stopped.
    default void onVideoStop() { resetEndAd(); }
    default void stopVideo() { resetEndAd(); }
    default void stopAdVideo() { resetEndAd(); }
    default void onVideoRemoved() { resetEndAd(); }
    default void releasePlayingAd() { resetEndAd(); }

    /**
     * hideAd resets the ad video before detaching it, and clearAds detaches before clearing views.
     * destroy and onPageDestroy both end in release.
     */
    default void hideAd() { resetVideo(); detachAd(); }
    default void clearAds() { detachAd(); clearViews(); }
    default void destroy() { release(); }
    default void onPageDestroy() { release(); }
}
