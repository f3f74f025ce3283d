/*
 * Runs a video detail page. It holds the current video and where the page was opened from, sends
 * detail, recommendation, social, follow and end-ad requests through QkdApi, and gives the shared
 * VideoPlayerManager a VideoPlayerCallback that turns player events into view updates and reports.
 * init must run first, because it sets currentVideo, the album flag, channel and pvId, which most
 * other methods read. Replies come back as EventBus events, and most subscribers drop any event
 * whose requestId does not match the request field they stored. The next video comes from the
 * cache queue, the album play list or the continue-recommend reply. Most reports write into one
 * shared, mutable ReportInfo.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.CheckVolumeTooSmallEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsForFullScreenEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.manager.AudioRecordManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.util.VideoReportFromUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.IVideoDetailPresenter;
import com.selvirel.video.qkdcontent.view.IVideoDetailView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoDetailPresenter extends BasePagePresenter<IVideoDetailView> implements IVideoDetailPresenter {

    /**
     * Detail, like, unlike, collect, cancel-collect and follow requests all share this field. So
     * only the reply to whichever of them was sent last passes the requestId check in
     * onVideoEvent, onSocialEvent and onAuthorEvent.
     */
    private EMRequest currentRequest;
    /**
     * Set only by requestRecommend; onRecommendEvent accepts only the reply whose requestId
     * matches it.
     */
    private EMRequest recommendRequest;
    /**
     * Matched in onRecommendContinueEvent, whose reply fills nextVideo and nextReady.
     */
    private EMRequest continueRecommendRequest;
    /**
     * requestVideoEndAd and requestVideoEndAdByCount both write this field. When startPlay sends
     * both, onReadVideoEvent accepts only the by-count reply.
     */
    private EMRequest endAdRequest;
    /**
     * Passed to the player on the next startPlay and set back to false right after, so only the
     * first play after init can auto-start from it.
     */
    private boolean autoPlay;
    /**
     * Its reply is handled by the type-28 check at the top of onSocialEvent, not by a requestId
     * match.
     */
    private EMRequest speechRequest;
    private VideoItemModel currentVideo;
    private String videoId;
    private String albumId;
    private boolean isAlbum;
    private String pvId;
    private boolean fullScreen;
    /**
     * One ReportInfo is reused by most report methods. A field set by one report stays set until
     * another report overwrites it, except status, which the play start and end reports clear back
     * to null.
     */
    private ReportInfo reportInfo;
    /**
     * Entry source code passed to init. VideoReportFromUtil turns it into the report "from" values
     * and the collect source.
     */
    private int sourceType;
    /**
     * A soft reference can be cleared when memory is low, which is why most callbacks check get()
     * before using the view.
     */
    private SoftReference<IVideoDetailView> viewReference;
    private VideoPlayerManager playerManager;
    private List<VideoItemModel> recommendList;
    /**
     * Filled by findNextAlbumVideo or by the continue-recommend reply. onSwitchVideo uses it once,
     * when the cache queue has no next item.
     */
    private VideoItemModel nextVideo;
    /**
     * True only while nextVideo has not yet been used; onSwitchVideo clears it when it takes
     * nextVideo.
     */
    private boolean nextReady;
    private ChannelModel channel;
    /**
     * True when the page opened with ids only; channel and the real video data then arrive with
     * the detail reply.
     */
    private boolean fromEmpty;
    /**
     * Stays -1 until setFeedPosition is called; it is forwarded to the comment page as
     * extra_feed_position.
     */
    private int feedPosition = -1;
    private QkmPlayOption playOption;
    /**
     * SystemClock.elapsedRealtime in milliseconds at the last resumeAtPosition. onPlayStateUpdated
     * measures its duration from this value.
     */
    private long playStartTime;
    /**
     * The last end ad accepted from a reply. A failed or empty reply sets it back to null.
     */
    private VideoItemModel videoEndAd;
    /**
     * While true, startPlay skips the play-count increase, the context end-ad request and the
     * play-start report; resetFirstPlay clears it.
     */
    private boolean firstPlay;
    /**
     * Copied into currentPosTime of each VideoPlayerInfo. Only the fromEmpty path of init sets it;
     * otherwise it stays 0.
     */
    private long startPosition;
    private WeakHandler delayHandler;
    /**
     * True when the item has an offline cache path. Such plays skip the read counter and the
     * by-count end ad, and the page closes after a natural end.
     */
    private boolean offlineCached;
    /**
     * When true, detail replies do not request the recommend list, and init asks for continue
     * recommend straight away.
     */
    private boolean prefetchSkipped;

    /**
     * Keeps its own soft reference to the view in addition to the one handed to the base class,
     * and binds to the process-wide VideoPlayerManager.
     */
    public VideoDetailPresenter(IVideoDetailView view) {
        super(view);
        this.viewReference = new SoftReference<>(view);
        playerManager = VideoPlayerManager.getInstance();
    }

    /**
     * Must be called before the other methods. The fromEmpty path builds a placeholder
     * VideoItemModel that holds only the id and leaves the channel empty until the detail reply
     * builds one. The other path binds the given item at once. On that path a null item closes the
     * page and returns, leaving currentVideo unset.
     */
    @Override
    public void init(VideoItemModel videoItem,
                     String pvId,
                     ChannelModel channel,
                     boolean fromEmpty,
                     String videoId,
                     String albumId,
                     int from,
                     boolean firstPlay,
                     boolean autoPlay,
                     long startPosition,
                     boolean skipPrefetch) {
        // Runs first, so the player reset and the PlayerRestEvent happen before any state for the
        // new video is bound.
        resetPlayerIfNeeded(from);
        this.prefetchSkipped = skipPrefetch;
        this.autoPlay = autoPlay;
        this.firstPlay = firstPlay;
        sourceType = from;
        this.fromEmpty = fromEmpty;
        // A new ReportInfo for each init, so fields written by an earlier video's reports are not
        // carried over.
        reportInfo = new ReportInfo();
        reportInfo.setChannel(this.channel != null ? String.valueOf(this.channel.getId()) : null);
        if (fromEmpty) {
            this.channel = null;
            currentVideo = new VideoItemModel();
            currentVideo.setId(videoId);
            this.videoId = videoId;
            this.albumId = albumId;
            // An album id counts only when it is non-empty and not "0". For example, "" or "0"
            // gives a single video and "123" gives an album.
            isAlbum = !TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0");
            this.pvId = pvId;
            this.startPosition = startPosition;
            // With prefetch skipped, the next video is taken from the album play list when
            // possible. Continue recommend is requested only for a single video or when no next
            // episode is found.
            if (skipPrefetch && (!isAlbum || !findNextAlbumVideo())) {
                requestContinueRecommend();
            }
        } else {
            if (videoItem == null) {
                if (viewReference.get() != null) {
                    viewReference.get().closePage();
                }
                return;
            }
            currentVideo = videoItem;
            isAlbum = currentVideo.isVideoAlbum();
            this.albumId = currentVideo.getAlbumId();
            this.videoId = currentVideo.getId();
            offlineCached = !TextUtils.isEmpty(videoItem.getOfflineCachePath());
            this.pvId = pvId;
            this.channel = channel;
            // The view is used here without a null check, so this path expects the view to still
            // exist during init.
            viewReference.get().bindVideo(currentVideo);
            // Reported only after channel and currentVideo are both set above, since
            // reportDetailShow returns early without either.
            reportDetailShow();
            if (skipPrefetch && (!isAlbum || !findNextAlbumVideo())) {
                requestContinueRecommend();
            }
        }
    }

    // These entry sources clear the previous player state before playing
    private void resetPlayerIfNeeded(int from) {
        if (from == 8 || from == 6 || from == 17 || from == 19) {
            EventBus.getDefault().post(new PlayerRestEvent());
            if (playerManager != null) {
                playerManager.reset();
            }
        }
    }

    @Override
    public boolean isFromEmpty() {
        return fromEmpty;
    }

    @Override
    public boolean isAlbum() {
        return isAlbum;
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public void setFeedPosition(int positionId) {
        feedPosition = positionId;
    }

    /**
     * Overwrites videoId, type, from and action on the shared reportInfo, and later reports may
     * still carry these values.
     */
    @Override
    public void reportVideoClick(String viewId, String from) {
        reportInfo.setVideoId(viewId).setType("1").setFrom(from).setAction("1");
        ReportUtil.reportVideoClick(reportInfo);
    }

    /**
     * Does nothing when AudioRecordManager already holds a token. Otherwise the reply is stored
     * through onSocialEvent and saveSpeechToken.
     */
    @Override
    public void requestSpeechToken() {
        if (AudioRecordManager.hasSpeechToken()) {
            return;
        }
        speechRequest = QkdApi.getSocialApi().getSocialKey();
    }

    @Override
    public void applyPlayerSetting(boolean autoNextSetting) {
        if (playerManager == null) {
            return;
        }
        playerManager.applySetting(autoNextSetting);
    }

    /**
     * Does nothing when no video is bound, and stops when no VideoPlayerInfo can be built. The
     * counters and end-ad requests run before the player null check, so they happen even without a
     * player. The callback built here captures autoNextSetting, currentAutoNext and playerInfo
     * from this call, so each later event reports with the values of the play that created it.
     */
    @Override
    public void startPlay(Context context, ViewGroup viewContainer, boolean autoNextSetting,
                          boolean currentAutoNext) {
        if (currentVideo == null) {
            return;
        }
        // Only plays after the first one raise the per-video play count and request a context end
        // ad.
        if (!firstPlay) {
            CacheVideoListUtil.increasePlayCount(currentVideo.getId());
            requestVideoEndAd(autoNextSetting);
        }
        // Offline-cached videos do not advance the read counter. Otherwise the raised count is
        // sent with the by-count end-ad request.
        if (!offlineCached) {
            CacheVideoListUtil.increaseReadCount();
            requestVideoEndAdByCount();
        }
        if (playerManager == null) {
            return;
        }
        // Drops any pending player reveal from an earlier play, so an old timer cannot show the
        // player before this play starts.
        cancelDelayed();
        // Preloads through GdtAdManager, CpcAdPoolManager2 and PangolinAdManager, including the
        // VIDEO_END_DETAIL slot, before playback starts.
        GdtAdManager.getInstance().preload();
        CpcAdPoolManager2.getInstance().preload((CpcAdPoolManager2.OnPreloadListener) null);
        PangolinAdManager.getInstance().preload();
        PangolinAdManager.getInstance().preloadAd(AdConstants.AdPlot.VIDEO_END_DETAIL);
        // Album videos are posted on the bus as a VideoEvent of type 8, with ext 1 and the current
        // video as data.
        if (currentVideo != null && currentVideo.isVideoAlbum()) {
            EventBus.getDefault().post(new VideoEvent().type(8).data(currentVideo).ext(1));
        }
        // The page code depends on the host: 1004 inside MainActivity and 1002 otherwise.
        // onDestroy detaches with the same rule.
        int playerFromPage = context instanceof MainActivity ? 1004 : 1002;
        VideoPlayerInfo playerInfo = createPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        playerInfo.currentPosTime = startPosition;
        // For an automatic continuation, the player is told to continue playing and to skip its
        // cover.
        if (currentAutoNext) {
            playerManager.setContinuePlay(true);
            playerManager.setSkipCover(true);
        }
        playerManager.play(context, playerFromPage, viewContainer, playerInfo, firstPlay, autoNextSetting, autoPlay, new VideoPlayerCallback() {
            @Override
            public void onMenuAction(String action) {
                // Status is "1" when the player view is muted and "0" otherwise. From becomes "19"
                // when this play was an automatic continuation.
                ReportUtil.reportPlayerMenu(new ReportInfo().setAction(action).setVideoId(currentVideo.getId()).setCategoryId(currentVideo.getCategory() + "").setFrom(getReportFrom(currentAutoNext)).setStatus(PlayerViewManager.getInstance().isMuted() ? "1" : "0"));
            }

            @Override
            public void onPanelClick(int type, View view) {
                // Type 1 toggles the like based on the view's selected state. Types 2, 3 and 4
                // open comments (pager index 2, with the feed position), share, and related
                // videos. These three report panel actions "0", "1" and "2", each with from "1".
                switch (type) {
                    case 1:
                        if (view == null) {
                            break;
                        }
                        // Selected means the video is already liked, so this branch reports action
                        // "2", sends the unlike and posts a ThumbsEvent for the view's tag.
                        if (view.isSelected()) {
                            reportThumbs("6", "2");
                            view.setSelected(false);
                            cancelThumbs();
                            if (viewReference != null && viewReference.get() != null) {
                                EventBus.getDefault().post(new ThumbsEvent(viewReference.get().getThumbsTag(), true));
                            }
                            if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                String count = textView.getText().toString();
                                // Counts that contain 万 (the ten-thousand unit) are abbreviated
                                // and left as they are. Exact counts drop by one on both the model
                                // and the label, for example "12" becomes "11". Unparsable text
                                // falls back to 1 and becomes "0".
                                if (!TextUtils.isEmpty(count) && !count.contains("万")) {
                                    currentVideo.setThumbsNum(String.valueOf(NumberUtil.parseLong(currentVideo.getThumbsNum(), 1L) - 1L));
                                    textView.setText(String.valueOf(NumberUtil.parseLong(count, 1L) - 1L));
                                }
                            }
                            break;
                        }
                        // Not selected yet, so this is the like path: report action "1", mark
                        // selected and send the like.
                        reportThumbs("6", "1");
                        view.setSelected(true);
                        thumbsUp();
                        EventBus.getDefault().post(new ThumbsEvent(viewReference.get().getThumbsTag(), true));
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            String count = textView.getText().toString();
                            // An exact count goes up by one, for example "12" becomes "13".
                            // Unparsable text counts as 0 and becomes "1", and "1.2万" stays
                            // unchanged.
                            if (!TextUtils.isEmpty(count) && !count.contains("万")) {
                                currentVideo.setThumbsNum(String.valueOf(NumberUtil.parseLong(currentVideo.getThumbsNum(), 0L) + 1L));
                                textView.setText(String.valueOf(NumberUtil.parseLong(count, 0L) + 1L));
                            }
                        }
                        break;
                    case 2:
                        Router.build("qkan://app/fullscreen_comment_activity")
                                .with("extra_news_item_model", currentVideo)
                                .with("extra_pager_index", 2)
                                .with("extra_feed_position", Integer.valueOf(feedPosition)).go(context);
                        ReportUtil.reportPanelClick(ReportInfo.newInstance().setAction("0").setFrom("1"));
                        break;
                    case 3:
                        if (viewReference != null && viewReference.get() != null) {
                            viewReference.get().showShare();
                        }
                        ReportUtil.reportPanelClick(ReportInfo.newInstance().setAction("1").setFrom("1"));
                        break;
                    case 4:
                        Router.build("qkan://app/relation_video_activity")
                                .with("extra_key_video_id", currentVideo.getId()).go(context);
                        ReportUtil.reportPanelClick(ReportInfo.newInstance().setAction("2").setFrom("1"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRecommendVideoClick(VideoItemModel videoItem, VideoPlayerLayout layout) {
                // Resets the CacheVideoListUtil play queue and stops the current player. It then
                // asks the view to load the clicked video, with the album id taken from its album
                // when it has one.
                if (viewReference != null && viewReference.get() != null && videoItem != null) {
                    CacheVideoListUtil.resetPlayQueue();
                    AlbumModel albumModel = videoItem.getAlbum();
                    String albumId = albumModel != null ? albumModel.getId() : null;
                    if (playerManager != null) {
                        playerManager.stop();
                    }
                    viewReference.get().playNewVideo(videoItem.getId(), albumId, 1,
                            videoItem.getCoverImgUrl(), false, true, true);
                }
            }

            @Override
            public void onPlayStart() {
                // Any earlier reveal is cancelled before a new one is scheduled, so only one 500
                // ms reveal is ever pending.
                cancelDelayed();
                showControlsDelayed();
            }

            @Override
            public void onPlayStop(int state) {
                // Cancels the pending reveal so a stopped player is not shown again, then swaps
                // the player view for the cover.
                cancelDelayed();
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().setCoverVisible(true);
                    viewReference.get().setPlayerVisible(false);
                }
            }

            @Override
            public void onPlayPause() {
                // Only the cover is shown; unlike a stop, the player view is left visible.
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().setCoverVisible(true);
                }
            }

            @Override
            public void onPlayerInfo(VideoPlayerInfo playerInfo) {
                if (viewReference != null && viewReference.get() != null) {

                }
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().onPlayingChanged(playing);
                }
            }

            @Override
            public void onFullScreenChanged(boolean player) {
                // Recorded even when the view is gone. It later sets isFullscreen in reports and
                // the source of the volume check.
                fullScreen = player;
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().onFullScreenChanged(player);
                    if (!player) {
                        EventBus.getDefault().post(new NewFullScreenVideoEvent(0));
                    }
                }
            }

            @Override
            public void onBasicDialog(boolean basicDialog) {
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().showBasicDialog(basicDialog);
                }
            }

            @Override
            public void onPlayEnd(boolean autoPlay, boolean firstPlay, boolean hasClick, VideoPlayerLayout viewContainer, VideoReportInfo reportInfo) {
                // An end without a click may show the PLAY login popup.
                if (!hasClick) {
                    showLoginPopup(LoginPopupManager.Type.PLAY);
                }
                if (viewReference != null && viewReference.get() != null) {
                    if (currentVideo == null) {
                        return;
                    }
                    viewReference.get().onPlayEnd(autoPlay);
                    // An end caused by a click only shows the end panel. A natural end also sends
                    // the watch report, the play-end report and, for albums, the saved progress.
                    if (hasClick) {
                        viewReference.get().setCoverVisible(true);
                        viewReference.get().setPlayerVisible(false);
                        viewReference.get().showEndPanel(false, true, viewContainer, false, false);
                    } else {
                        // On an auto-play end, durationOrigin seconds are multiplied by 1000 to
                        // replace the player's playDuration, so "95" gives 95000 ms. On other
                        // ends, videoDuration takes playDuration and is saved as album progress.
                        // playerInfo here is the one built in startPlay.
                        long videoDuration = 0;
                        long playerDuration = reportInfo.playDuration;
                        if (autoPlay) {
                            viewReference.get().showCompletePanel(firstPlay, false, viewContainer);
                            if (playerInfo != null && !TextUtils.isEmpty(playerInfo.durationOrigin)) {
                                playerDuration = NumberUtil.parseLong(playerInfo.durationOrigin, 0L) * 1000L;
                            }
                        } else {
                            videoDuration = reportInfo.playDuration;
                        }
                        // reportWatch is sent only once a channel is known, because its id is part
                        // of the request.
                        if (channel != null) {
                            QkdApi.getVideoApi().reportWatch(1, reportInfo.restartCount + "", String.valueOf(reportInfo.watchTime), String.valueOf(playerDuration), currentVideo.getId(), 1, channel.getId(), pvId, VideoUtil.buildExtra(currentVideo, "0", "2", String.valueOf(reportInfo.restartCount), autoNextSetting ? "1" : "0"));
                        }
                        reportPlayEnd(autoNextSetting, currentAutoNext, reportInfo);
                        // Album progress is saved only for ends that were not auto-play, since
                        // videoDuration stays 0 otherwise.
                        if (currentVideo.isVideoAlbum() && !autoPlay) {
                            VideoHistoryManager.getInstance().saveHistoryEntity(VideoHistoryEntity.generateFromModel(currentVideo).setAlbumPlayProgress(videoDuration));
                        }
                        // Offline-cached pages close themselves after a natural end.
                        if (offlineCached) {
                            viewReference.get().closePage();
                        }
                    }
                }
            }

            @Override
            public void onPlayReport(VideoReportInfo reportInfo) {
                // Sends the same watch and play-end pair as a natural end, but always uses the
                // player's playDuration.
                if (reportInfo == null) {
                    return;
                }
                if (channel != null) {
                    QkdApi.getVideoApi().reportWatch(1, reportInfo.restartCount + "", String.valueOf(reportInfo.watchTime), String.valueOf(reportInfo.playDuration), currentVideo.getId(), 1, channel.getId(), pvId, VideoUtil.buildExtra(currentVideo, "0", "2", String.valueOf(reportInfo.restartCount), autoNextSetting ? "1" : "0"));
                }
                reportPlayEnd(autoNextSetting, currentAutoNext, reportInfo);
            }

            @Override
            public void onPlayQuality(VideoReportInfo reportInfo) {
                reportPlayQuality(reportInfo);
            }

            @Override
            public void onPlayerRelease(VideoPlayerInfo playerInfo) {

            }

            @Override
            public void onAutoNextChanged(boolean autoNext, VideoPlayerInfo playerInfo) {

            }

            @Override
            public void onReplayClick() {
                // Fast double clicks are ignored. A replay asks again for the same video's detail,
                // which also sets the player's need-refresh flag, and reports refresh position
                // "5".
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                requestPlayVideo(currentVideo.getId(), currentVideo.getAlbumId());
                reportRefresh("5");
            }

            @Override
            public void onPlayError(VideoReportInfo reportInfo) {
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().setCoverVisible(true);
                    viewReference.get().setPlayerVisible(false);
                }
                reportPlayError(reportInfo);
            }

            @Override
            public void onSwitchVideo(boolean next, VideoPlayerLayout viewContainer) {
                // Without a network, a toast is shown and nothing is switched or reported.
                if (!NetworkUtil.isConnected(ContextUtil.getContext())) {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "当前无网络，请检查网络后重试！", viewContainer);
                    return;
                }
                if (viewReference != null && viewReference.get() != null) {
                    if (currentVideo != null) {
                        // Reports from "2", with action "2" for next and "1" for previous.
                        ensureReportInfo();
                        reportInfo.setVideoId(currentVideo.getId()).setCategoryId(String.valueOf(currentVideo.getCategory()))
                                .setFrom("2").setAction(next ? "2" : "1");
                        ReportUtil.reportSwitchVideo(reportInfo);
                    }
                    // The current video is pushed onto the queue before moving, so going back can
                    // return to it.
                    if (CacheVideoListUtil.isQueueEnabled()) {
                        CacheVideoListUtil.pushVideo(currentVideo);
                    }
                    // Example: for next with an empty queue and nextReady true, nextVideo is used
                    // and pushed, and nextReady is cleared so it is not reused. With nextReady
                    // false, a toast is shown and the page stays. Previous with no item returns at
                    // the null check below.
                    VideoItemModel videoItem = next ? CacheVideoListUtil.getNextVideo() : CacheVideoListUtil.getPreviousVideo();
                    if (next) {
                        if (videoItem == null) {
                            if (nextReady) {
                                nextReady = false;
                                videoItem = nextVideo;
                                CacheVideoListUtil.pushVideo(videoItem);
                            } else {
                                MsgUtilsWrapper.showToast(ContextUtil.getContext(), "网络不佳请稍后重试", viewContainer);
                                return;
                            }
                        }
                    }
                    if (videoItem == null) {
                        return;
                    }
                    // Reports the chosen item as a recommend click and show with from "17" before
                    // the player stops and the view loads it.
                    playCachedVideo(videoItem);
                    AlbumModel albumModel = videoItem.getAlbum();
                    String albumId = null;
                    if (albumModel != null) {
                        albumId = albumModel.getId();
                    }
                    if (playerManager != null) {
                        playerManager.stop();
                    }
                    viewReference.get().playNewVideo(videoItem.getId(), albumId, 1,
                            videoItem.getCoverImgUrl(), false, true, true);
                }
            }

            @Override
            public void onSwitchVideoShow() {
                if (currentVideo != null) {
                    // Guards against reportInfo not having been created yet before the chained
                    // setters write into it.
                    ensureReportInfo();
                    reportInfo.setVideoId(currentVideo.getId()).setCategoryId(String.valueOf(currentVideo.getCategory()))
                            .setFrom("2");
                    ReportUtil.reportSwitchVideoShow(reportInfo);
                }
            }

            @Override
            public void onMoreClick() {
                if (viewReference != null && viewReference.get() != null) {
                    viewReference.get().showMoreDialog();
                }
            }

            @Override
            public void onPlayModeChanged(String state) {
                if (currentVideo == null) {
                    return;
                }
                ReportUtil.reportPlayModeChange(new ReportInfo().setVideoId(currentVideo.getId())
                        .setCategoryId(String.valueOf(currentVideo.getCategory()))
                        .setId(channel == null ? null : channel.getReportParentChannelId())
                        .setType(state)
                        .setFrom("5"));
                // States "1" and "2" count as a fresh start: a recommend click and show, and a
                // play start with progress 0, so multipleInfo stays null.
                if (TextUtils.equals(state, "2") || TextUtils.equals(state, "1")) {
                    reportRecommend(currentVideo, false, true);
                    reportRecommend(currentVideo, true, true);
                    reportPlayStart(autoNextSetting, currentAutoNext, 0);
                }
            }

            @Override
            public void onSpeedChanged(float playedRatio, float playDuration, boolean isFullScreen) {
                if (currentVideo == null) {
                    return;
                }
                ReportUtil.reportSpeedChange(new ReportInfo().setVideoId(currentVideo.getId())
                        .setCategoryId(String.valueOf(currentVideo.getCategory()))
                        .setValue(String.format("%s@%s", "2", playedRatio))
                        .setResult(String.format("%s@%s", "2", playDuration))
                        .setFrom(getReportFrom(currentAutoNext))
                        .setAction(isFullScreen ? "3" : "4"));
            }

            @Override
            public void onPlayerPrepared(VideoPlayerInfo playerInfo) {

            }

            @Override
            public void onPlayerLoading(boolean loading, VideoPlayerInfo playerInfo) {

            }

            @Override
            public void onPlayerPreparedState(boolean prepared, VideoPlayerInfo playerInfo) {

            }

            @Override
            public void onPlayerBuffering(boolean buffering, VideoPlayerInfo playerInfo) {

            }
        });
        // These thresholds are applied again after every play call, as passed to the manager.
        playerManager.setTimeThreshold(30000L);
        playerManager.setRatioThreshold(0.8);
        // autoPlay is used up by this play, so later startPlay calls do not auto-start unless init
        // sets it again.
        autoPlay = false;
        if (!firstPlay) {
            // The player's current speed is passed as the progress value that reportPlayStart
            // turns into multipleInfo.
            reportPlayStart(autoNextSetting, currentAutoNext, playerManager != null ? playerManager.getSpeed() : 0);
        }
        if (AbTestManager.getInstance().isVolumeCheckEnabled()) {
            // Volume-check source is 3 in full screen and 2 otherwise.
            int from = fullScreen ? 3 : 2;
            EventBus.getDefault().post(new CheckVolumeTooSmallEvent(from, PlayerViewManager.getInstance().getVolume()));
        }
    }

    /**
     * The WeakHandler is created lazily. After 500 ms the player view is made visible, if the view
     * still exists.
     */
    private void showControlsDelayed() {
        if (delayHandler == null) {
            delayHandler = new WeakHandler();
        }
        delayHandler.postDelayed(() -> {
            if (viewReference != null && viewReference.get() != null) {
                viewReference.get().setPlayerVisible(true);
            }
        }, 500L);
    }

    /**
     * A null token removes every pending callback and message on the handler, not just the reveal.
     */
    private void cancelDelayed() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestVideoEndAd(boolean autoNextSetting) {
        if (currentVideo == null) {
            return;
        }
        // The extra carries "1" when auto-next is enabled and "0" otherwise.
        endAdRequest = QkdApi.getVideoApi().requestVideoEndAd(currentVideo.getId(), VideoUtil.buildExtra(currentVideo, "0", "2", null, autoNextSetting ? "1" : "0"));
    }

    private void requestVideoEndAdByCount() {
        if (currentVideo == null) {
            return;
        }
        // Sends the read count that startPlay has just raised.
        endAdRequest = QkdApi.getVideoApi().requestVideoEndAdByCount(currentVideo.getId(), String.valueOf(CacheVideoListUtil.getReadCount()), "2");
    }

    @Override
    public void replay() {
        PangolinAdManager.getInstance().preloadAd(AdConstants.AdPlot.VIDEO_END_DETAIL);
        if (playerManager != null) {
            playerManager.replay();
        }
        if (currentVideo != null) {
            CacheVideoListUtil.increasePlayCount(currentVideo.getId());
        }
        // Both flags are false, so the report's from is the plain source value and isContinuePlay
        // is "0".
        reportPlayStart(false, false, playerManager != null ? playerManager.getSpeed() : 0);
    }

    @Override
    public void playVideoUrl(VideoItemModel videoItem) {
        // Does nothing without video info or when VideoUtil selects no resource. The option and
        // the manager are created lazily, and the p2p type is copied onto the shared option on
        // each call.
        if (videoItem == null || videoItem.getVideoInfo() == null) {
            return;
        }
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        if (playerManager == null) {
            playerManager = VideoPlayerManager.getInstance();
        }
        VideoModel.VideoRes videoRes = VideoUtil.selectVideoRes(videoItem.getVideoInfo());
        if (videoRes == null) {
            return;
        }
        playOption.p2pType = videoItem.getP2pType();
        playerManager.playUrl(videoRes.getUrl(), playOption);
    }

    @Override
    public void pausePlayer() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void resumeAtPosition(int position) {
        if (playerManager != null) {
            playerManager.resume(position);
        }
        // The timestamp is taken even when there is no player, so the duration in
        // onPlayStateUpdated still starts here.
        playStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPlayStateUpdated(boolean playing, int position) {
        if (playerManager != null) {
            playerManager.updatePlayState(playing, position);
        }
        // Example: resumed at 10000 and updated at 14500 gives a reported duration of "4500" ms.
        long during = SystemClock.elapsedRealtime() - playStartTime;
        if (currentVideo == null) {
            return;
        }
        String from = VideoReportFromUtil.getPlayFrom(sourceType);
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                .setFromEx("1").setFrom(from).setDuration(String.valueOf(during));
        ReportUtil.reportPauseDuration(reportInfo);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        // Pending reveals are cancelled first, so none can touch the view after destruction.
        cancelDelayed();
        super.onDestroy();
        ICpcAdManager.INSTANCE.destroy();
        if (playerManager != null) {
            playerManager.release(true, false);
            IVideoDetailView viewRef = viewReference.get();
            if (viewRef != null && viewRef.getHostActivity() != null) {
                // Detaches with the same page code rule as startPlay, falling back to 1002 when
                // the view or its host activity is gone.
                playerManager.detach(viewRef.getHostActivity() instanceof MainActivity ? 1004 : 1002);
            } else {
                playerManager.detach(1002);
            }
        }
    }

    @Override
    public void releasePlayer() {
        if (playerManager != null) {
            playerManager.release(true, false);
        }
    }

    private VideoPlayerInfo createPlayerInfo() {
        return VideoPlayerInfo.newInstance(currentVideo);
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public List<VideoItemModel> getRecommendList() {
        return recommendList;
    }

    @Override
    public VideoItemModel getNextVideo() {
        return nextVideo;
    }

    @Override
    public EMRequest requestCurrentVideo() {
        // Needs a bound currentVideo, and always drops the album id.
        return requestPlayVideo(currentVideo.getId(), null);
    }

    @Override
    public EMRequest requestPlayVideo(String videoId, String albumId) {
        // Invalid album ids are replaced by null. The reply comes through onVideoEvent, matched on
        // currentRequest; callers get null back.
        currentRequest = QkdApi.getSocialApi().requestVideoDetail(pvId, videoId, VideoUtil.isValidAlbumId(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setNeedRefresh(true);
        }
        return null;
    }

    @Override
    public EMRequest requestCurrentAlbum() {
        return requestAlbumPlay(currentVideo.getId(), null);
    }

    @Override
    public EMRequest requestAlbumPlay(String videoId, String albumId) {
        // Unlike requestPlayVideo, this sends no pvId and sets the need-refresh flag to false.
        currentRequest = QkdApi.getSocialApi().requestAlbumDetail(videoId, VideoUtil.isValidAlbumId(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setNeedRefresh(false);
        }
        return null;
    }

    @Override
    public void thumbsUp() {
        // Marked as liked before the server answers; onSocialEvent sets it back to 0 if the
        // request fails.
        currentVideo.setHasThumbs(1);
        currentRequest = QkdApi.getSocialApi().like(SocialType.VIDEO, currentVideo.getId());
        showLoginPopup(LoginPopupManager.Type.LIKE);
    }

    @Override
    public void cancelThumbs() {
        // Marked as not liked before the server answers; onSocialEvent sets it back to 1 if the
        // request fails.
        currentVideo.setHasThumbs(0);
        currentRequest = QkdApi.getSocialApi().unlike(SocialType.VIDEO, currentVideo.getId());
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }

    @Override
    public void collect() {
        // Album pages collect the album through both ids, and single videos collect through the
        // video id alone.
        int from = VideoReportFromUtil.getCollectFrom(sourceType, channel);
        if (isAlbum) {
            currentRequest = QkdApi.getVideoApi().collectAlbum(videoId, albumId, from);
        } else {
            currentRequest = QkdApi.getVideoApi().collect(videoId, from);
        }
    }

    @Override
    public void cancelCollect() {
        int from = VideoReportFromUtil.getCollectFrom(sourceType, channel);
        // Album pages send no cancel request at all.
        if (!isAlbum) {
            currentRequest = QkdApi.getVideoApi().cancelCollect(videoId, from);
        }
    }

    @Override
    public void requestRecommend() {
        // Needs a channel, which on a fromEmpty start exists only after the detail reply builds
        // one. The type argument is 8 for albums and 13 otherwise.
        if (channel == null || currentVideo == null) {
            return;
        }
        recommendRequest = QkdApi.getVideoApi().requestRecommend(String.valueOf(channel.getId()), videoId, isAlbum ? 8 : 13,
                pvId, currentVideo.getAlbumId(), currentVideo.getEpisode(), -1);
    }

    public void requestContinueRecommend() {
        if (channel == null || currentVideo == null) {
            return;
        }
        // Unlike requestRecommend, this sends an empty string in place of the channel id.
        continueRecommendRequest = QkdApi.getVideoApi().requestContinueRecommend("", videoId, isAlbum ? 8 : 13,
                pvId, currentVideo.getAlbumId(), currentVideo.getEpisode(), -1);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        IVideoDetailView viewRef = viewReference.get();
        if (viewRef == null || currentRequest == null || currentRequest.id != event.requestId) {
            return;
        }
        switch (event.type) {
            case 7:
                if (!event.success || event.data == null) {
                    viewReference.get().showLoadError(event.code, event.msg);
                    return;
                }
                VideoDetailResponse videoListAlbumResponse = (VideoDetailResponse) event.data;
                VideoItemModel videoItemModel = videoListAlbumResponse.getData();
                List<VideoItemModel> allVideos = videoItemModel.getPlayList();
                // Marks the play-list entry whose id matches the reply. Example: ids [a, b, c]
                // with reply id b flags b as playing and stores position 1.
                for (int i = 0; i < allVideos.size(); i++) {
                    VideoItemModel currentItem = allVideos.get(i);
                    if (currentItem.getId().equals(videoItemModel.getId())) {
                        currentItem.setCurAlbumPlaying(true);
                        videoItemModel.setAlbumPlayingPosition(i);
                        break;
                    }
                }
                currentVideo = videoItemModel;
                int category = videoItemModel.getCategory();
                // A missing channel means a fromEmpty start. The video's category becomes the
                // channel id, the detail show is reported and, unless prefetch was skipped,
                // recommend is requested.
                if (channel == null) {
                    channel = new ChannelModel();
                    channel.setId(category);
                    reportDetailShow();
                    if (!prefetchSkipped) {
                        requestRecommend();
                    }
                }
                bindVideo(videoItemModel);
                VideoHistoryManager.getInstance().saveHistory(videoItemModel);
                // The album list is shown here only when the recommend list has already arrived.
                if (recommendList != null && isAlbum) {
                    viewRef.showAlbumList(currentVideo);
                }
                break;
            // Replaces currentVideo with the first item and sets the follow state from hasFollow
            // "1". Unlike types 7 and 3, it neither binds the view nor reports the detail show.
            case 14:
                if (!event.success || event.data == null) {
                    viewRef.showFollowStateError(event.code, event.msg);
                    return;
                }
                if (!(event.data instanceof VideoItemResponse)) {
                    return;
                }
                VideoItemResponse videoResponse = (VideoItemResponse) event.data;
                // Only the first item of the response is used.
                if (videoResponse.getData() == null || videoResponse.getData().isEmpty()) {
                    viewRef.showFollowStateError(event.code, event.msg);
                    return;
                }
                VideoItemModel firstVideo = videoResponse.getData().get(0);
                currentVideo = firstVideo;
                int id = firstVideo.getCategory();
                if (channel == null) {
                    channel = new ChannelModel();
                    channel.setId(id);
                }
                viewRef.setFollowState("1".equals(firstVideo.getHasFollow()));
                break;
            // Same as type 7 but with no play-list marking.
            case 3:
                if (!event.success || event.data == null) {
                    viewReference.get().showLoadError(event.code, event.msg);
                    return;
                }
                if (!(event.data instanceof VideoItemResponse)) {
                    return;
                }
                VideoItemResponse singleResponse = (VideoItemResponse) event.data;
                if (singleResponse.getData() == null || singleResponse.getData().isEmpty()) {
                    viewRef.showLoadError(event.code, event.msg);
                    return;
                }
                VideoItemModel singleVideo = singleResponse.getData().get(0);
                currentVideo = singleVideo;
                int singleId = singleVideo.getCategory();
                if (channel == null) {
                    channel = new ChannelModel();
                    channel.setId(singleId);
                    reportDetailShow();
                    if (!prefetchSkipped) {
                        requestRecommend();
                    }
                }
                bindVideo(singleVideo);
                VideoHistoryManager.getInstance().saveHistory(singleVideo);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendEvent(VideoEvent event) {
        IVideoDetailView viewRef = viewReference.get();
        if (viewRef == null || recommendRequest == null || recommendRequest.id != event.requestId) {
            return;
        }
        switch (event.type) {
            case 6:
                if (!event.success || event.data == null) {
                    viewRef.showRecommendError();
                    return;
                }
                // Replaces recommendList and then asks for continue recommend, unless the album
                // already gave a next episode. Each item is reported as a list show with hasNext
                // false.
                VideoListResponse videosResponse = (VideoListResponse) event.data;
                recommendList = videosResponse.getData().getItems();
                viewRef.showRecommendList(currentVideo, recommendList);
                if (!isAlbum || !findNextAlbumVideo()) {
                    requestContinueRecommend();
                }
                if (recommendList != null && recommendList.size() > 0) {
                    for (VideoItemModel videoModel : recommendList) {
                        reportRecommendListShow(videoModel, false);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendContinueEvent(VideoEvent event) {
        IVideoDetailView viewRef = viewReference.get();
        if (viewRef == null || continueRecommendRequest == null || continueRecommendRequest.id != event.requestId) {
            return;
        }
        switch (event.type) {
            case 11:
                if (!event.success || event.data == null) {
                    viewRef.showRecommendError();
                    return;
                }
                VideoListResponse videosResponse = (VideoListResponse) event.data;
                if (videosResponse.getData() == null) {
                    viewRef.showRecommendError();
                    return;
                }
                List<VideoItemModel> videoModels = videosResponse.getData().getItems();
                // The reply's next album item takes priority over the pick from the list.
                if (videosResponse.getData() != null && videosResponse.getData().getNextAlbumItem() != null) {
                    nextVideo = videosResponse.getData().getNextAlbumItem();
                } else {
                    nextVideo = VideoUtil.pickNextVideo(videoModels, null);
                }
                // With no candidate, nextReady is cleared so onSwitchVideo shows its retry toast.
                if (nextVideo == null) {
                    nextReady = false;
                    break;
                }
                // Reports the item as a list show with isContinuePlay "1", then prefetches its
                // cover image at full fetch level.
                nextReady = true;
                reportRecommendListShow(nextVideo, true);
                // nextVideo is not null here, so the report above and this line can use it.
                LoadImageUtil.prefetch(LoadImageUtil.buildUri(nextVideo.getCoverImgUrl()), ScreenUtil.dp2px(0),
                        ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }
    }

    /**
     * Both calls use the view without a check, so callers must have confirmed that the view still
     * exists.
     */
    private void bindVideo(VideoItemModel videoModel) {
        viewReference.get().bindVideo(videoModel);
        viewReference.get().bindVideoDetail(videoModel);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // The speech-token reply is handled before the request filter because speechRequest is not
        // stored in currentRequest.
        if (event.type == 28) {
            SpeechTokenResponse speechTokenResponse = (SpeechTokenResponse) event.data;
            if (speechTokenResponse != null && speechTokenResponse.success()) {
                saveSpeechToken(speechTokenResponse.getData());
            }
        }
        IVideoDetailView viewRef = viewReference.get();
        if (viewRef == null || currentRequest == null || currentRequest.id != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        switch (event.type) {
            case 22:
                // Success means the event succeeded and the response is either absent or has code
                // 0; anything else undoes the optimistic hasThumbs change.
                if (event.success && (response == null || response.getCode() == 0)) {
                    EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(true).setVideoId(currentVideo.getId()));
                } else {
                    currentVideo.setHasThumbs(0);
                }
                break;
            case 23:
                if (event.success && (response == null || response.getCode() == 0)) {
                    EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(false).setVideoId(currentVideo.getId()));
                } else {
                    currentVideo.setHasThumbs(1);
                }
                break;
            case 25:
                // Albums record the favorite on the album flag and single videos on hasLike;
                // failure leaves the model unchanged.
                if (response != null && response.success()) {
                    viewRef.onCollectSuccess(isAlbum);
                    if (isAlbum) {
                        currentVideo.setAlbumHasFavorite(1);
                    } else {
                        currentVideo.setHasLike(1);
                    }
                } else {
                    viewRef.onCollectFailed(event.msg);
                }
                break;
            case 26:
                if (response == null || !response.success()) {
                    viewRef.onCancelCollectFailed(event.msg);
                    return;
                }
                viewRef.onCancelCollectSuccess(isAlbum);
                if (isAlbum) {
                    currentVideo.setAlbumHasFavorite(0);
                } else {
                    currentVideo.setHasLike(0);
                }
                break;
        }
    }

    private void saveSpeechToken(SpeechTokenModel speechTokenModel) {
        // A null model leaves any existing token in place.
        if (speechTokenModel != null) {
            AudioRecordManager.speechToken = speechTokenModel;
        }
    }

    private void showLoginPopup(LoginPopupManager.Type type) {
        IVideoDetailView view = viewReference.get();
        // the popup's rules (a guest, its counts and interval) as in the feed's VideoPresenter
        if (view != null && view.getHostActivity() != null && LoginPopupManager.getInstance().shouldShow(type)) {
            LoginPopupManager.getInstance().show(view.getHostActivity(), type);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReadVideoEvent(VideoEvent event) {
        IVideoDetailView viewRef = viewReference.get();
        // Filtered on endAdRequest, so only the latest end-ad reply can set videoEndAd.
        if (viewRef == null || endAdRequest == null || endAdRequest.id != event.requestId) {
            return;
        }
        if (event.type == 16) {
            if (!event.success || event.data == null) {
                // Failure clears the ad, so an end ad from an earlier video is not kept.
                videoEndAd = null;
                return;
            }
            VideoEndAdResponse adResponse = (VideoEndAdResponse) event.data;
            if (adResponse.getData() == null || adResponse.getData().getVideoEndAd() == null) {
                videoEndAd = null;
                return;
            }
            VideoItemModel videoEndAd = adResponse.getData().getVideoEndAd();
            this.videoEndAd = videoEndAd;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherVideoEvent(VideoEvent event) {
        IVideoDetailView viewRef = viewReference.get();
        // Runs on the main thread and uses no request filter. Type 28 with data 2 passes ext as
        // the player setting.
        if (viewRef == null || event == null) {
            return;
        }
        if (event.type == 28 && playerManager != null) {
            if (event.data == null || (Integer) event.data != 2) {
                return;
            }
            playerManager.applySetting((Boolean) event.ext);
        }
    }

    // Picks the next episode of the current album as the next video
    private boolean findNextAlbumVideo() {
        if (currentVideo == null) {
            return false;
        }
        List<VideoItemModel> videoList = currentVideo.getPlayList();
        if (videoList == null || videoList.size() == 0) {
            return false;
        }
        String videoId = currentVideo.getId();
        int currentPosition = -1;
        for (int i = 0; i < videoList.size(); i++) {
            if (TextUtils.equals(videoList.get(i).getId(), videoId)) {
                currentPosition = i;
                break;
            }
        }
        // Example: with play list [a, b, c], current b gives index 1 and next c. Current c gives
        // index 2, and 2 + 1 equals the size, so the result is false. An id that is not found
        // leaves -1 and gives false.
        if (currentPosition >= 0 && currentPosition + 1 != videoList.size()
                && ListUtils.isValidIndex(currentPosition + 1, videoList)) {
            nextVideo = videoList.get(currentPosition + 1);
            nextReady = true;
            return true;
        }
        return false;
    }

    @Override
    public void reportDetailAction() {
        // Reports with from "3"; unlike the other detail reports, it has no channel or video
        // check.
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId()).setFrom("3")
                .setChannel(String.valueOf(channel.getId())).setCategoryId(String.valueOf(currentVideo.getCategory()));
        ReportUtil.reportDetailAction(reportInfo);
    }

    @Override
    public void reportRefresh(String position) {
        if (channel == null || currentVideo == null) {
            return;
        }
        // The given position is sent as the from value.
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                .setFrom(position).setChannel(String.valueOf(channel.getId()));
        ReportUtil.reportRefresh(reportInfo);
    }

    @Override
    public void reportFeatureClick(String from, String type, String style, String action) {
        if (channel == null || currentVideo == null) {
            return;
        }
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                .setFrom(from).setType(type).setStyle(style)
                .setChannel(String.valueOf(channel.getId())).setAction(action);
        ReportUtil.reportFeatureClick(reportInfo);
    }

    @Override
    public void reportCollect() {
        if (channel == null || currentVideo == null) {
            return;
        }
        // Type "1" marks a collect; reportCancelCollect sends the same fields with type "2".
        reportInfo.setPvId(pvId).setChannel(String.valueOf(channel.getId())).setVideoId(currentVideo.getId())
                .setType("1").setFrom("3");
        ReportUtil.reportCollect(reportInfo);
    }

    @Override
    public void reportCancelCollect() {
        if (channel == null || currentVideo == null) {
            return;
        }
        reportInfo.setPvId(pvId).setChannel(String.valueOf(channel.getId())).setVideoId(currentVideo.getId())
                .setType("2").setFrom("3");
        ReportUtil.reportCollect(reportInfo);
    }

    @Override
    public void reportDownload() {
        if (channel != null && currentVideo != null) {
            reportInfo.setPvId(pvId).setVideoId(currentVideo.getId()).setChannel(String.valueOf(channel.getId()))
                    .setFrom("3");
            ReportUtil.reportDownload(reportInfo);
        }
    }

    @Override
    public void reportThumbs(String from, String action) {
        if (channel == null || currentVideo == null) {
            return;
        }
        reportInfo.setType("1").setVideoId(currentVideo.getId()).setFrom(from).setChannel(String.valueOf(channel.getId()))
                .setAction(action);
        ReportUtil.reportThumbs(reportInfo);
    }

    @Override
    public boolean isOfflineAvailable() {
        // Needs both the A/B flag and VideoUtil.canDownload for the current video.
        return AbTestManager.getInstance().isOfflineEnabled() && VideoUtil.canDownload(currentVideo);
    }

    @Override
    public OfflineVideoEntity getOfflineEntity() {
        return VideoUtil.toOfflineEntity(currentVideo, false);
    }

    /**
     * The second flag picks the from value and the first sets isContinuePlay. startPlay passes its
     * autoNextSetting as the first flag and currentAutoNext as the second.
     */
    public void reportPlayStart(boolean autoPlay, boolean autoNextSetting, float currentProgress) {
        if (channel == null || currentVideo == null) {
            return;
        }
        ensureReportInfo();
        String from = getReportFrom(autoNextSetting);
        String fromEx = VideoReportFromUtil.getFromEx(sourceType);
        int convertCoefficient = AbTestManager.getInstance().getSpeedReportType();
        String multipleInfo;
        if (convertCoefficient == 0 || currentProgress <= 0) {
            multipleInfo = null;
        } else {
            multipleInfo = String.format("%1$s@%2$s", convertCoefficient, currentProgress);
        }
        // isFullscreen is "0" in full screen and "1" otherwise. Page is "5" for albums and "2"
        // otherwise.
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                .setChannel(String.valueOf(channel.getId()))
                .setPublisherId(currentVideo.getAuthor() != null ? currentVideo.getAuthor().getId() : "")
                .setFrequency(String.valueOf(CacheVideoListUtil.getPlayCount(currentVideo.getId())))
                .setCategoryId(String.valueOf(currentVideo.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(currentVideo))
                .setAlbumId(currentVideo.getAlbumId()).setEpisode(currentVideo.getEpisode())
                .setFrom(from).setFromEx(fromEx)
                .setIsFullscreen(fullScreen ? "0" : "1")
                .setPage(isAlbum ? "5" : "2")
                .setIsContinuePlay(autoPlay ? "1" : "0")
                .setAction("1")
                .setMultipleInfo(multipleInfo);
        // During background play, status is "1" in the foreground and "2" in the background, and
        // "0" otherwise. It is cleared after sending so later reports do not inherit it.
        if (PlayerViewManager.getInstance().isBackgroundPlay()) {
            reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
        } else {
            reportInfo.setStatus("0");
        }
        ReportUtil.reportPlayStart(NetworkUtil.isConnected(ContextUtil.getContext()), reportInfo);
        reportInfo.setStatus(null);
    }

    /**
     * Example: any source gives "19" when autoNextSetting is true; otherwise the source value from
     * VideoReportFromUtil is used.
     */
    private String getReportFrom(boolean autoNextSetting) {
        String from = VideoReportFromUtil.getFrom(sourceType);
        if (autoNextSetting) {
            from = "19";
        }
        return from;
    }

    private void reportPlayEnd(boolean autoPlay, boolean autoNextSetting, VideoReportInfo videoReportInfo) {
        if (channel == null || videoReportInfo == null || currentVideo == null) {
            return;
        }
        boolean eightyPercent = videoReportInfo.isEightyPercent;
        boolean overSeconds = videoReportInfo.isFourSeconds;
        String isRestart = "0";
        // Type is "1" once the player has restarted at least once, for example restartCount 2
        // gives "1".
        if (videoReportInfo.restartCount > 0) {
            isRestart = "1";
        }
        // Source 24 replaces the page source when the second flag is true.
        String from = VideoReportFromUtil.getPlayFrom(autoNextSetting ? 24 : sourceType);
        // Any exception while building or sending is printed and swallowed, so it cannot escape
        // the player callback.
        try {
            ensureReportInfo();
            reportInfo.setPvId(pvId).setVideoId(currentVideo.getId()).setChannel(String.valueOf(channel.getId()))
                    .setDuration(String.valueOf(videoReportInfo.watchTime)).setPlayDuration(String.valueOf(videoReportInfo.playDuration))
                    .setPublisherId(currentVideo.getAuthor() != null ? currentVideo.getAuthor().getId() : "")
                    .setFrequency(String.valueOf(CacheVideoListUtil.getPlayCount(currentVideo.getId())))
                    .setCategoryId(String.valueOf(currentVideo.getCategory()))
                    .setAlgorithmId(VideoUtil.getAlgorithmId(currentVideo))
                    .setAlbumId(currentVideo.getAlbumId()).setEpisode(currentVideo.getEpisode()).setFrom(from)
                    .setType(isRestart)
                    .setIsFullscreen(fullScreen ? "0" : "1")
                    .setFullScreenClick(String.valueOf(videoReportInfo.screenClickNum))
                    .setScreenType(String.valueOf(videoReportInfo.screenType))
                    .setPage(isAlbum ? "5" : "2")
                    .setIsContinuePlay(autoPlay ? "1" : "0")
                    .setSeekNum(String.valueOf(videoReportInfo.seekNum))
                    .setMultipleInfo(videoReportInfo.multipleWatchTime)
                    .setAction("1");
            if (PlayerViewManager.getInstance().isBackgroundPlay()) {
                reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
            }
            // The eighty-percent and four-second flags each send an extra report before the end
            // report, all with the same reportInfo.
            if (eightyPercent) {
                ReportUtil.reportEightyPercent(reportInfo);
            }
            if (overSeconds) {
                ReportUtil.reportFourSeconds(reportInfo);
            }
            ReportUtil.reportPlayEnd(NetworkUtil.isConnected(ContextUtil.getContext()), reportInfo);
            reportInfo.setStatus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportDetailShow() {
        if (channel == null || currentVideo == null) {
            return;
        }
        String from = VideoReportFromUtil.getFrom(sourceType);
        ensureReportInfo();
        // Needs channel and currentVideo, so on a fromEmpty start it first runs from the detail
        // reply.
        reportInfo.setVideoId(currentVideo.getId()).setPvId(pvId)
                .setFrom(from).setChannel(String.valueOf(channel.getId()))
                .setId(channel.getReportParentChannelId()).setCategoryId(String.valueOf(currentVideo.getCategory()));
        ReportUtil.reportDetailShow(reportInfo);
    }

    private void reportPlayQuality(VideoReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        // Builds a new ReportInfo instead of the shared one, and passes the player's extra map
        // along with it.
        ReportUtil.reportPlayQuality(new ReportInfo().setPvId(pvId).setVideoId(reportInfo.contentId).setPlayerVersion(reportInfo.playerVersion)
                .setVideoUrl(reportInfo.url).setConnectIp(reportInfo.connectIpAddr)
                .setDuration(String.valueOf(reportInfo.watchTime))
                .setDnsParser(String.valueOf(reportInfo.dnsUseTime)).setConnectTime(String.valueOf(reportInfo.ipUseTime))
                .setFirstPkgRcv(String.valueOf(reportInfo.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(reportInfo.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(reportInfo.firstRenderComUseTime)).setBlockNum(String.valueOf(reportInfo.blockNum))
                .setBlockTime(String.valueOf(reportInfo.blockTime)).setSeekNum(String.valueOf(reportInfo.seekNum))
                .setSeekTime(String.valueOf(reportInfo.seekTime)).setAvchw(reportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("1"), reportInfo.playerExtMap);
    }

    private void reportPlayError(VideoReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        // Also uses a new ReportInfo, carrying the player's error code and hardware-decoding flag.
        ReportUtil.reportPlayError(new ReportInfo().setPvId(pvId).setVideoId(reportInfo.contentId).setPlayerVersion(reportInfo.playerVersion)
                .setVideoUrl(reportInfo.url).setConnectIp(reportInfo.connectIpAddr)
                .setErrorCode(String.valueOf(reportInfo.playErrorCode)).setAvchw(reportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("1"), reportInfo.playerExtMap);
    }

    public void reportRecommendItem(VideoItemModel videoModel, boolean prepare) {
        ensureReportInfo();
        // Sets from "4" and isContinuePlay "0", then sends a click or a show depending on prepare.
        reportInfo.setFrom("4").setIsContinuePlay("0");
        reportRecommend(videoModel, prepare, false);
    }

    public void reportContinueItem(VideoItemModel videoModel) {
        ensureReportInfo();
        // Sets from "4" and isContinuePlay "1", then sends both a click and a show.
        reportInfo.setFrom("4").setIsContinuePlay("1");
        reportRecommend(videoModel, true, false);
        reportRecommend(videoModel, false, false);
    }

    private void playCachedVideo(VideoItemModel videoModel) {
        ensureReportInfo();
        // Same as reportContinueItem but with from "17".
        reportInfo.setFrom("17").setIsContinuePlay("1");
        reportRecommend(videoModel, true, false);
        reportRecommend(videoModel, false, false);
    }

    private void reportRecommend(VideoItemModel videoModel, boolean prepare, boolean recommend) {
        if (channel == null || videoModel == null) {
            return;
        }
        String videoId = videoModel.getId();
        int category = videoModel.getCategory();
        // Each video is reported once per click or show set and per key, for example
        // "videoDetailRecommendfalse". Repeats return here.
        if (CacheVideoListUtil.hasReported(prepare, "videoDetailRecommend" + recommend, videoId)) {
            return;
        }
        CacheVideoListUtil.markReported(prepare, "videoDetailRecommend" + recommend, videoId);
        reportInfo.setVideoId(videoId).setPvId(pvId).setChannel(String.valueOf(channel.getId())).setId(channel.getReportParentChannelId())
                .setCategoryId(String.valueOf(category)).setAlbumId(channel.isAlbumChannel() ? videoModel.getAlbumId() : null)
                .setEpisode(channel.isAlbumChannel() ? videoModel.getEpisode() : null);
        // Status is "1" or "2" for foreground or background when recommend is true, and "0"
        // otherwise.
        if (recommend) {
            reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
        } else {
            reportInfo.setStatus("0");
        }
        if (SocialKeyManager.getInstance().getTaskInfo() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskInfo().getTaskStatus()));
        }
        if (prepare) {
            reportInfo.setAction("1");
            ReportUtil.reportRecommendClick(reportInfo);
        } else {
            ReportUtil.reportRecommendShow(reportInfo);
        }
    }

    private void reportRecommendListShow(VideoItemModel videoModel, boolean hasNext) {
        // Only TYPE_VIDEO_DATA items are reported, with no de-duplication. Callers reach it only
        // after a request that required a non-null channel.
        if (videoModel.getItemType() != VideoItemModel.TYPE_VIDEO_DATA) {
            return;
        }
        String videoId = videoModel.getId();
        int category = videoModel.getCategory();
        reportInfo.setVideoId(videoId).setPvId(pvId).setChannel(String.valueOf(channel.getId())).setCategoryId(String.valueOf(category))
                .setAlbumId(channel.isAlbumChannel() ? videoModel.getAlbumId() : null)
                .setEpisode(channel.isAlbumChannel() ? videoModel.getEpisode() : null)
                .setFrom("4").setIsContinuePlay(hasNext ? "1" : "0");
        if (SocialKeyManager.getInstance().getTaskInfo() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskInfo().getTaskStatus()));
        }
        ReportUtil.reportRecommendListShow(reportInfo);
    }

    public void reportAlbumItem(String albumId, boolean exposed) {
        if (channel == null) {
            return;
        }
        // Example: album "42" not yet exposed marks "album42" and reports a show at position "2".
        // Later calls return here, and an exposed call only marks the key.
        if (CacheVideoListUtil.hasReported(exposed, "videoDetailRecommend", "album" + albumId)) {
            return;
        }
        CacheVideoListUtil.markReported(exposed, "videoDetailRecommend", "album" + albumId);
        if (!exposed) {
            ReportUtil.reportAlbumShow(new ReportInfo().setAlbumId(albumId).setPosition("2"));
        }
    }

    @Override
    public void follow(String authorId) {
        // The reply comes back through onAuthorEvent, matched on currentRequest.
        currentRequest = QkdApi.getAuthorApi().follow(authorId, true);
    }

    @Override
    public void unfollow(String authorId) {
        currentRequest = QkdApi.getAuthorApi().follow(authorId, false);
    }

    @Override
    public VideoItemModel getVideoEndAd() {
        return videoEndAd;
    }

    @Override
    public void resetFirstPlay() {
        firstPlay = false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        IVideoDetailView viewRef = viewReference.get();
        if (viewRef == null || currentRequest == null || currentRequest.id != event.requestId) {
            return;
        }
        switch (event.type) {
            // Type 2 reports the follow result to the view and type 3 the unfollow result.
            case 2: {
                Response followResponse = (Response) event.data;
                if (followResponse == null || !followResponse.success()) {
                    viewRef.onFollowFailed(event.code, event.msg);
                } else {
                    viewRef.onFollowSuccess();
                }
            }
            break;
            case 3: {
                Response followResponse = (Response) event.data;
                if (followResponse == null || !followResponse.success()) {
                    viewRef.onUnfollowFailed(event.code, event.msg);
                } else {
                    viewRef.onUnfollowSuccess();
                }
            }
            break;
        }
    }

    private void ensureReportInfo() {
        // Creates reportInfo only when it is missing, seeded with the channel id and pvId.
        if (reportInfo != null) {
            return;
        }
        reportInfo = new ReportInfo();
        reportInfo.setChannel(this.channel != null ? String.valueOf(this.channel.getId()) : null).setPvId(pvId);
    }

    // Names the detail fragment calls, mapped onto the methods above.
    public VideoItemModel getVideoItem() { return getCurrentVideo(); }
    public VideoItemModel getEndAdVideo() { return getVideoEndAd(); }
    public boolean isIdOnly() { return isFromEmpty(); }
    public void setPosition(int position) { setFeedPosition(position); }
    public void loadDetail() {
        // Picks the album or single detail request from the album flag set by init or
        // continuePlay.
        if (isAlbum) requestCurrentAlbum(); else requestCurrentVideo();
    }
    public void loadRecommend() { requestRecommend(); }
    /**
     * Sends the detail request again; its reply refreshes currentVideo.
     */
    public void refreshFollowState() { if (currentVideo != null) requestCurrentVideo(); }
    public void continuePlay(VideoItemModel next) {
        // Reports the next item and switches the ids and the album flag before requesting its
        // detail. currentVideo is replaced only when that reply arrives.
        reportContinueItem(next);
        this.videoId = next.getId();
        this.albumId = next.getAlbumId();
        isAlbum = next.isVideoAlbum();
        requestPlayVideo(next.getId(), next.getAlbumId());
    }
    public void play(Context context, ViewGroup container, boolean replay, boolean gotoComment) {
        // Replay reuses the current player. Otherwise startPlay runs with VideoUtil's
        // auto-play-next setting and currentAutoNext false.
        if (replay) replay(); else startPlay(context, container, VideoUtil.isAutoPlayNext(), false);
    }
    public void preloadVideo(VideoItemModel next) { playVideoUrl(next); }
    public void pauseAutoPlay() { pausePlayer(); }
    /**
     * The int is passed to resumeAtPosition as the position.
     */
    public void onPageResume(int type) { resumeAtPosition(type); }
    public void onPageStop(boolean playing, int type) { onPlayStateUpdated(playing, type); }
    public void stopPlay() { releasePlayer(); }
    public void resetPlay() { resetFirstPlay(); }
    public void setMute(boolean mute) { if (playerManager != null) playerManager.setMuted(mute); }
    public void exitFullScreen() { PlayerViewManager.getInstance().exitFullScreen(); }
    public void followAuthor(String authorId) { follow(authorId); }
    public void unfollowAuthor(String authorId) { unfollow(authorId); }
    public void like() { thumbsUp(); }
    public void unlike() { cancelThumbs(); }
    /**
     * The arguments are ignored; the ids and album flag come from the fields set by init or
     * continuePlay.
     */
    public void addFavorite(String videoId, String albumId) { collect(); }
    public void removeFavorite(String videoId, String albumId) { cancelCollect(); }
    public void reportLike(String from, String action) { reportThumbs(from, action); }
    /**
     * Same fields as reportCollect, with type "1" and the caller's from value.
     */
    public void reportFavorite(String from) {
        if (channel == null || currentVideo == null) return;
        reportInfo.setPvId(pvId).setChannel(String.valueOf(channel.getId())).setVideoId(currentVideo.getId())
                .setType("1").setFrom(from);
        ReportUtil.reportCollect(reportInfo);
    }
    public void reportAlbumShow(String albumId, boolean exposed) { reportAlbumItem(albumId, exposed); }
    public void reportVideoShow(VideoItemModel model, boolean prepare) { reportRecommendItem(model, prepare); }
    public void reportCommentScroll() { reportDetailAction(); }
    /**
     * Dislike clicks use type "8", dislike shows use type "7" with action "0", and appeals use
     * type "12".
     */
    public void reportDislike() { reportFeatureClick("3", "8", null, "1"); }
    public void reportDislikeShow() { reportFeatureClick("3", "7", null, "0"); }
    public void reportAppeal() { reportFeatureClick("3", "12", null, "1"); }
    /**
     * The operate value goes into the style field of a type "11" feature click.
     */
    public void operateAlbum(String videoId, String operate) { reportFeatureClick("3", "11", operate, "1"); }
}
