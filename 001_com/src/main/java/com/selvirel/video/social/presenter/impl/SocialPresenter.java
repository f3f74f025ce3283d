/*
 * Loads and plays a paged feed of social video and image items for four page types. The types are
 * plaza, author home, video favourites and video works. List pages, likes, follows, author info,
 * album recommendations and end ads are requested through QkdApi. Each answer arrives as an
 * EventBus event, and the @Subscribe methods accept it only when its requestId matches the request
 * stored in the matching field. Loaded items are kept in videoList. attachView plays one item
 * through the shared VideoPlayerManager and reacts to player callbacks. Many ReportUtil reports
 * reuse one mutable ReportInfo, so fields set for one report can carry into the next unless they
 * are cleared. setPageType and reset must run before any list is loaded or played.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.SocialVideoUtil;
import com.selvirel.video.social.presenter.ISocialPresenter;
import com.selvirel.video.social.view.ISocialView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Presenter behind ISocialView, reached through a SoftReference. Most callbacks check that the
 * view still exists before they touch it.
 */
public class SocialPresenter extends BasePagePresenter<ISocialView> implements ISocialPresenter {
    /**
     * Sent as the channel in every ReportInfo this class builds, and as the channel argument of
     * reportPlayDuration.
     */
    public static final int CHANNEL_ID = 9527;
    /**
     * loadType values passed to requestVideoList. They decide whether a response is appended to or
     * replaces videoList. They are also sent as the direct field ("2" for refresh, "1" otherwise).
     */
    public static final int LOAD_MORE_TYPE = 1;
    public static final int REFRESH_TYPE = 2;
    private EMRequest adRequest;
    private EMRequest albumReadRequest;
    private String authorId;
    private int currentPosition;
    private VideoItemModel endAdVideo;
    private String fromCode;
    private boolean isFullScreen;
    private int lastPageSize;
    private String listName;
    private VideoItemModel nextAlbumVideo;
    /**
     * Fallback next item for onNextOrPrevious. It is filled from the same album response as
     * nextAlbumVideo but is never cleared by the Wi-Fi or album check.
     */
    private VideoItemModel cachedNextVideo;
    /**
     * Set true by each album response and set false when onNextOrPrevious uses cachedNextVideo. So
     * that fallback can be used once per response.
     */
    private boolean cacheRetried;
    /**
     * Type of the last list request. handleVideoList reads it later to pick append or replace, so
     * only the latest request's type counts.
     */
    private int loadType;
    /**
     * Page number of the next list request. requestVideoList sends it and then increments it, so
     * after the first refresh it holds 2.
     */
    private int page;
    private int pageCount;
    private SocialPageType pageType;
    private QkmPlayOption playOption;
    private VideoPlayerManager playerManager;
    private String pvId;
    /**
     * Created by reset, not by the constructor. handleVideoList and setVideoList call methods on
     * it directly, so reset must run first.
     */
    private List<VideoItemModel> videoList;
    private EMRequest videoListRequest;
    private ReportInfo reportInfo;
    private Author author;
    /**
     * Shared by like, unlike, follow, unfollow and author-info calls. Only the response to the
     * most recent of them passes the requestId check in onAuthorSocialEvent.
     */
    private EMRequest socialActionRequest;
    private int retryCount;
    private List<String> playUrls;
    private List<QkmPlayOption> playOptions;
    /**
     * Created lazily by postDelayedLoadingView. cancelDelayedCallbacks does nothing while it is
     * still null.
     */
    private WeakHandler delayHandler;
    private VideoItemModel currentVideo;
    /**
     * Soft reference to the view. get() can return null once the view is collected, which is why
     * most callers check it.
     */
    private SoftReference<ISocialView> viewRef;
    private int sceneId;
    private int sourceType;

    /**
     * Sets the report codes, list name, source type and player scene for the chosen page type. For
     * example, VIDEO_WORKS gives fromCode "7", listName "author_list", sourceType 4 and sceneId
     * 10011. Any other value returns and leaves the earlier settings in place.
     */
    @Override
    public void setPageType(SocialPageType socialPageType) {
        this.pageType = socialPageType;
        switch (socialPageType) {
            case PLAZA:
                this.fromCode = "1";
                this.listName = "plaza";
                this.sourceType = 3;
                this.sceneId = 1008;
                break;
            case AUTHOR_HOME:
                this.fromCode = "2";
                this.listName = "author_list";
                this.sourceType = 4;
                this.sceneId = 1009;
                break;
            case VIDEO_FAVORITE:
                this.fromCode = "4";
                this.listName = "author_list";
                this.sourceType = 4;
                this.sceneId = 10010;
                break;
            case VIDEO_WORKS:
                this.fromCode = "7";
                this.listName = "author_list";
                this.sourceType = 4;
                this.sceneId = 10011;
                break;
            default:
                return;
        }
    }

    /**
     * Sets currentPosition to -1 and takes the shared VideoPlayerManager instance. videoList and
     * reportInfo stay null until reset is called.
     */
    public SocialPresenter(ISocialView iSocialView) {
        super(iSocialView);
        this.playUrls = new ArrayList<>();
        this.playOptions = new ArrayList<>();
        this.currentPosition = -1;
        this.viewRef = new SoftReference<>(iSocialView);
        this.playerManager = VideoPlayerManager.getInstance();
    }

    /**
     * Replaces the list and the shared ReportInfo with fresh ones. Fields set by earlier reports
     * are dropped, and the channel is set again.
     */
    @Override
    public void reset() {
        this.videoList = new ArrayList<>();
        this.reportInfo = new ReportInfo();
        this.reportInfo.setChannel(String.valueOf(CHANNEL_ID));
    }

    @Override
    public void setAuthorId(String userId) {
        this.authorId = userId;
    }

    @Override
    public void setAuthor(Author author) {
        this.author = author;
    }

    /**
     * The base class decides whether loading more goes ahead, then calls back into
     * requestVideoList with LOAD_MORE_TYPE.
     */
    @Override
    public void loadMore() {
        loadMore((BasePagePresenter.OnReqLoadMoreCallBack) page -> requestVideoList(LOAD_MORE_TYPE));
    }

    /**
     * The view's refresh indicator is finished before the request is sent. The list itself is
     * replaced only when handleVideoList receives the response.
     */
    @Override
    public void reloadList() {
        refresh((BasePagePresenter.OnReqRefreshCallBack) page -> {
            this.viewRef.get().finishRefresh();
            requestVideoList(REFRESH_TYPE);
        });
    }

    /**
     * Sends one page request of 8 items and stores it in videoListRequest so onSocialEvent can
     * match the answer.
     */
    private void requestVideoList(int type) {
        String socialId;
        this.loadType = type;
        // A refresh restarts paging at page 1 and first calls VideoHistoryManager.syncToDB.
        if (type == REFRESH_TYPE) {
            this.page = 1;
            VideoHistoryManager.getInstance().syncToDB();
        }
        // The cursor for load-more is the social id of the last item already in the list. A
        // refresh, or an empty or null list, sends "0".
        if (type == LOAD_MORE_TYPE && this.videoList != null && ListUtils.isValidIndex(this.videoList.size() - 1, this.videoList)) {
            socialId = this.videoList.get(this.videoList.size() - 1).getSocialId();
        } else {
            socialId = "0";
        }
        // Java matches case labels in any order, so VIDEO_FAVORITE and VIDEO_WORKS still reach
        // their own cases below the default group. The author id is passed for AUTHOR_HOME only
        // when it is non-empty, otherwise null.
        switch (this.pageType) {
            case PLAZA:
            case AUTHOR_HOME:
            default:
                this.videoListRequest = QkdApi.getSocialApi().getSocialVideoList(this.page, 8, socialId, (this.pageType == SocialPageType.AUTHOR_HOME && !TextUtils.isEmpty(this.authorId) ? this.authorId : null));
                break;
            case VIDEO_FAVORITE:
                // The favourites and works lists filter by authorId. It is set through
                // setAuthorId or from an author info response.
                this.videoListRequest = QkdApi.getSocialApi().getFavoriteVideoList(this.page, 8, socialId, this.authorId, 1);
                break;
            case VIDEO_WORKS:
                this.videoListRequest = QkdApi.getSocialApi().getWorksVideoList(this.page, 8, socialId, this.authorId);
                break;
        }
        // The page number advances as soon as the request is sent, before any response arrives and
        // whether or not it succeeds.
        this.page++;
    }

    /**
     * From-code used only for the player action reports in attachView: "26" for plaza, "27" for
     * author home, null for the other page types.
     */
    private String getFromCode() {
        if (this.pageType == SocialPageType.PLAZA) {
            return "26";
        }
        if (this.pageType == SocialPageType.AUTHOR_HOME) {
            return "27";
        }
        return null;
    }

    /**
     * Plays the item at position in the container. It runs history and report calls, requests
     * album and end-ad data for favourites, and hands VideoPlayerManager the item plus its
     * neighbours at position - 1, + 1 and + 2. The callback closes over position, container and
     * the flags. onSwitchVideo and onNextOrPrevious replace the item at that same position and
     * call this method again with isContinue and lockPlayer set to true.
     */
    @Override
    public void attachView(final Context context, final boolean autoPlay, final int position, final ViewGroup container, final boolean isContinue, final boolean reportEnter, final boolean lockPlayer) {
        // Returns with nothing played or reported when the position is outside videoList.
        if (this.playerManager == null || !ListUtils.isValidIndex(position, this.videoList)) {
            return;
        }
        final VideoItemModel videoItemModel = this.videoList.get(position);
        this.currentVideo = videoItemModel;
        addPlayHistory(videoItemModel, isContinue);
        // An entered item is reported as a click through reportItemAction. The from code and
        // action "2" are set on the shared ReportInfo first.
        if (reportEnter) {
            this.reportInfo.setFrom(this.fromCode).setAction("2");
            reportItemAction(position, true);
        }
        CacheVideoListUtil.recordPlayed(videoItemModel.getId());
        reportVideoPlayed(isContinue, reportEnter, videoItemModel);
        // Only favourites ask for an album recommendation and an end ad. Their answers come back
        // through onReadVideoEvent and onAdVideoEvent.
        if (this.pageType == SocialPageType.VIDEO_FAVORITE) {
            requestAlbumInfo(videoItemModel);
            requestPlayInfo(videoItemModel);
        }
        if (videoItemModel.isVideoAlbum()) {
            EventBus.getDefault().post(new VideoEvent().type(8).data(videoItemModel).ext(1));
        }
        // Removes any pending loading-view post left over from the previous item before the new
        // one starts.
        cancelDelayedCallbacks();
        // Returns null when the item has no usable video resource, so no playback starts.
        // Neighbour infos can also be null, for example position - 1 at position 0.
        final VideoPlayerInfo playerInfo = buildPlayerInfo(position);
        if (playerInfo == null) {
            return;
        }
        // lockPlayer asks the manager to reuse the current player and surface. The switch paths
        // inside the callback pass true here.
        if (lockPlayer) {
            this.playerManager.setReusePlayer(true);
            this.playerManager.setReuseSurface(true);
        }
        this.playerManager.play(context, this.sceneId, container, playerInfo, buildPlayerInfo(position - 1), buildPlayerInfo(position + 1), buildPlayerInfo(position + 2), position, isContinue, false, new VideoPlayerCallback() {
            @Override
            public void onReportAction(String action) {
                // Builds a fresh ReportInfo for each player action. The status is "1" while
                // PlayerViewManager reports background playing, otherwise "0".
                ReportUtil.reportPlayerAction(new ReportInfo().setAction(action).setVideoId(SocialPresenter.this.currentVideo.getId()).setCategoryId("" + SocialPresenter.this.currentVideo.getCategory()).setFrom(SocialPresenter.this.getFromCode()).setStatus(PlayerViewManager.getInstance().isBackgroundPlaying() ? "1" : "0"));
            }

            // Clears earlier posts before scheduling a new one, so at most one delayed
            // loading-view post is pending.
            @Override
            public void onPlayStart() {
                SocialPresenter.this.cancelDelayedCallbacks();
                SocialPresenter.this.postDelayedLoadingView();
            }

            // On end, any pending loading post is cancelled, the empty view is shown and the
            // loading view is hidden.
            @Override
            public void onPlayEnd(int code) {
                SocialPresenter.this.cancelDelayedCallbacks();
                if (SocialPresenter.this.viewRef == null || SocialPresenter.this.viewRef.get() == null) {
                    return;
                }
                SocialPresenter.this.viewRef.get().setEmptyVisible(true);
                SocialPresenter.this.viewRef.get().setLoadingVisible(false);
            }

            // Action 1 toggles a like, 2 opens the full-screen comment page, 3 forwards a share
            // click to the view, and 4 opens the related-video page. Other action values do
            // nothing.
            @Override
            public void onViewClick(int action, View view) {
                switch (action) {
                    case 1:
                        if (view == null) {
                            return;
                        }
                        // A selected view is deselected and unlikeVideo is called. An unselected
                        // view is selected and likeVideo is called. The displayed count moves by
                        // one in step with the selection.
                        if (view.isSelected()) {
                            view.setSelected(false);
                            SocialPresenter.this.unlikeVideo(videoItemModel);
                            if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                String countText = textView.getText().toString();
                                // Count text that is empty or contains the given character is left
                                // as shown. The like or unlike request has already been sent.
                                if (TextUtils.isEmpty(countText) || countText.contains("\u4e07")) {
                                    return;
                                }
                                // Numeric text is lowered by one, so "12" becomes "11".
                                textView.setText(String.valueOf(NumberUtil.parseLong(countText, 1L) - 1));
                                return;
                            }
                            return;
                        }
                        view.setSelected(true);
                        SocialPresenter.this.likeVideo(videoItemModel);
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            String countText = textView.getText().toString();
                            if (TextUtils.isEmpty(countText) || countText.contains("\u4e07")) {
                                return;
                            }
                            // Numeric text is raised by one, so "12" becomes "13".
                            textView.setText(String.valueOf(NumberUtil.parseLong(countText, 0L) + 1));
                            return;
                        }
                        return;
                    case 2:
                        // The comment page gets the current video, pager index 3 and this feed
                        // position.
                        Router.build("qkan://app/fullscreen_comment_activity").with("extra_news_item_model", SocialPresenter.this.currentVideo).with("extra_pager_index", Integer.valueOf(3)).with("extra_feed_position", Integer.valueOf(position)).go(context);
                        return;
                    case 3:
                        if (SocialPresenter.this.viewRef == null || SocialPresenter.this.viewRef.get() == null) {
                            return;
                        }
                        SocialPresenter.this.viewRef.get().onShareClick(position);
                        return;
                    case 4:
                        Router.build("qkan://app/relation_video_activity").with("extra_key_video_id", SocialPresenter.this.currentVideo.getId()).go(context);
                        return;
                }
            }

            // Only a change to not-playing acts: it cancels the pending loading post and hides the
            // loading view.
            @Override
            public void onPlayStateChanged(boolean playing) {
                if (playing) {
                    return;
                }
                SocialPresenter.this.cancelDelayedCallbacks();
                if (SocialPresenter.this.viewRef == null || SocialPresenter.this.viewRef.get() == null) {
                    return;
                }
                SocialPresenter.this.viewRef.get().setLoadingVisible(false);
            }

            // Stores the screen mode for later reports. reportVideoPlayed and reportPlayProgress
            // send it as the full-screen field.
            @Override
            public void onScreenModeChanged(boolean screenMode) {
                SocialPresenter.this.isFullScreen = screenMode;
                if (SocialPresenter.this.viewRef == null || SocialPresenter.this.viewRef.get() == null) {
                    return;
                }
                SocialPresenter.this.viewRef.get().setContinueFullScreen(screenMode);
            }

            // The view is updated even when position no longer matches videoList. The error report
            // is sent only for a valid, non-null item.
            @Override
            public void onPlayError(VideoReportInfo videoReportInfo) {
                if (SocialPresenter.this.viewRef != null && SocialPresenter.this.viewRef.get() != null) {
                    SocialPresenter.this.viewRef.get().setEmptyVisible(true);
                    SocialPresenter.this.viewRef.get().setLoadingVisible(false);
                }
                if (SocialPresenter.this.videoList == null || SocialPresenter.this.videoList.size() == 0 || position < 0 || position >= SocialPresenter.this.videoList.size() || SocialPresenter.this.videoList.get(position) == null) {
                    return;
                }
                SocialPresenter.this.reportPlayError(videoReportInfo);
            }

            @Override
            public void onPlayIdle() {
                if (SocialPresenter.this.viewRef == null || SocialPresenter.this.viewRef.get() == null) {
                    return;
                }
                SocialPresenter.this.viewRef.get().setEmptyVisible(true);
            }

            // Needs network, otherwise it shows a toast and stops. It sends a switch report with
            // action "2" for next and "1" for previous. It then takes the target item from
            // CacheVideoListUtil's history and replays it at the same position.
            @Override
            public void onNextOrPrevious(boolean isNext, VideoPlayerLayout videoPlayerLayout) {
                if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\uff01");
                    return;
                }
                if (videoItemModel != null) {
                    SocialPresenter.this.reportInfo.setVideoId(videoItemModel.getId()).setCategoryId(String.valueOf(videoItemModel.getCategory())).setFrom("1").setAction(isNext ? "2" : "1");
                    ReportUtil.reportSwitchVideo(SocialPresenter.this.reportInfo);
                }
                // Seeds an empty history with the current item so next and previous have a
                // starting point.
                if (CacheVideoListUtil.isHistoryEmpty()) {
                    CacheVideoListUtil.addHistory(videoItemModel);
                }
                VideoItemModel targetVideo = isNext ? CacheVideoListUtil.nextHistory() : CacheVideoListUtil.previousHistory();
                // With no next item in history, cachedNextVideo from the last album response is
                // used once, if one has arrived since the last use. Otherwise a toast is shown and
                // nothing plays.
                if (isNext && targetVideo == null) {
                    if (!SocialPresenter.this.cacheRetried) {
                        MsgUtilsWrapper.showToast(ContextUtil.getContext(), "\u7f51\u7edc\u4e0d\u4f73\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        return;
                    }
                    SocialPresenter.this.cacheRetried = false;
                    CacheVideoListUtil.addHistory(SocialPresenter.this.cachedNextVideo);
                    targetVideo = SocialPresenter.this.cachedNextVideo;
                }
                // A null target, including a null cachedNextVideo, shows a toast and leaves the
                // current playback alone.
                if (targetVideo == null) {
                    ToastUtil.showToast("\u7f51\u7edc\u5f02\u5e38\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    SocialPresenter.this.isPlaying();
                } else {
                    // Puts the target item into the list at this position, stops the current
                    // playback and plays again with isContinue and lockPlayer set to true.
                    SocialPresenter.this.setVideoItem(position, targetVideo, false, true);
                    if (SocialPresenter.this.playerManager != null) {
                        SocialPresenter.this.playerManager.stopPlay();
                    }
                    SocialPresenter.this.attachView(context, autoPlay, position, container, true, reportEnter, true);
                }
            }

            @Override
            public void onControlsVisibleChanged(boolean visible) {
            }

            // Every type is reported with from "6" on favourites and "7" elsewhere. Types "1" and
            // "2" also re-send a show report, a click report and a played report with app state.
            // reportVideoShow skips keys already marked visited, so only unmarked ones go out.
            @Override
            public void onTypeAction(String type) {
                if (videoItemModel == null) {
                    return;
                }
                ReportUtil.reportTypeAction(new ReportInfo().setVideoId(videoItemModel.getId()).setCategoryId(String.valueOf(videoItemModel.getCategory())).setType(type).setFrom(SocialPresenter.this.pageType == SocialPageType.VIDEO_FAVORITE ? "6" : "7"));
                if (TextUtils.equals(type, "2") || TextUtils.equals(type, "1")) {
                    SocialPresenter.this.reportVideoShow(videoItemModel, false, true);
                    SocialPresenter.this.reportVideoShow(videoItemModel, true, true);
                    SocialPresenter.this.reportVideoPlayed(isContinue, reportEnter, videoItemModel);
                }
            }

            // Reports play duration and progress for the finished item when position is still
            // valid. showMenu also asks the view to show the item menu, anchored on the player
            // layout when inPlayer is true and on the container otherwise.
            @Override
            public void onPlayComplete(boolean showMenu, boolean inPlayer, boolean completeFlag, VideoPlayerLayout videoPlayerLayout, VideoReportInfo videoReportInfo) {
                if (SocialPresenter.this.videoList == null || SocialPresenter.this.videoList.size() == 0 || position < 0 || position >= SocialPresenter.this.videoList.size() || SocialPresenter.this.videoList.get(position) == null) {
                    return;
                }
                // The player's own duration is the default value reported.
                long playDuration = videoReportInfo.playDuration;
                if (showMenu && SocialPresenter.this.viewRef != null && SocialPresenter.this.viewRef.get() != null) {
                    SocialPresenter.this.viewRef.get().showItemMenu(inPlayer, inPlayer ? videoPlayerLayout : container, position, SocialPresenter.this.videoList.get(position));
                    // When the menu is shown and the player info carries durationOrigin, that
                    // value in seconds replaces it. For example, "15" becomes 15000.
                    if (playerInfo != null && !TextUtils.isEmpty(playerInfo.durationOrigin)) {
                        playDuration = NumberUtil.parseLong(playerInfo.durationOrigin, 0L) * 1000;
                    }
                }
                // The last argument tags the report with "1", "1", the restart count, whether this
                // play continued from a switch, and this page's sourceType.
                QkdApi.getVideoApi().reportPlayDuration(0, String.valueOf(videoReportInfo.restartCount), String.valueOf(videoReportInfo.watchTime), String.valueOf(playDuration), SocialPresenter.this.videoList.get(position).getId(), 1, SocialPresenter.CHANNEL_ID, SocialPresenter.this.pvId, PlayerUtils.buildReportExtend(SocialPresenter.this.videoList.get(position), "1", "1", String.valueOf(videoReportInfo.restartCount), isContinue ? "1" : "0", String.valueOf(SocialPresenter.this.sourceType)));
                SocialPresenter.this.reportPlayProgress(isContinue, reportEnter, videoReportInfo, SocialPresenter.this.videoList.get(position));
            }

            // Periodic report with the same content as on completion, but always with the player's
            // playDuration and no menu.
            @Override
            public void onPlayReport(VideoReportInfo videoReportInfo) {
                if (!ListUtils.isValidIndex(position, SocialPresenter.this.videoList) || videoReportInfo == null) {
                    return;
                }
                QkdApi.getVideoApi().reportPlayDuration(0, String.valueOf(videoReportInfo.restartCount), String.valueOf(videoReportInfo.watchTime), String.valueOf(videoReportInfo.playDuration), SocialPresenter.this.videoList.get(position).getId(), 1, SocialPresenter.CHANNEL_ID, SocialPresenter.this.pvId, PlayerUtils.buildReportExtend(SocialPresenter.this.videoList.get(position), "1", "1", String.valueOf(videoReportInfo.restartCount), isContinue ? "1" : "0", String.valueOf(SocialPresenter.this.sourceType)));
                SocialPresenter.this.reportPlayProgress(isContinue, reportEnter, videoReportInfo, SocialPresenter.this.videoList.get(position));
            }

            // Player statistics are reported only while position still points to a non-null item.
            @Override
            public void onPlayStats(VideoReportInfo videoReportInfo) {
                if (SocialPresenter.this.videoList == null || SocialPresenter.this.videoList.size() == 0 || position < 0 || position >= SocialPresenter.this.videoList.size() || SocialPresenter.this.videoList.get(position) == null) {
                    return;
                }
                SocialPresenter.this.reportPlayStats(videoReportInfo);
            }

            @Override
            public void onPlayReleased() {
                if (SocialPresenter.this.videoList == null || SocialPresenter.this.videoList.size() == 0 || position < 0 || position >= SocialPresenter.this.videoList.size() || SocialPresenter.this.videoList.get(position) == null) {
                    return;
                }
                SocialPresenter.this.videoList.get(position).getId();
            }

            // Writes the video and category into the shared ReportInfo. From is "3" on favourites
            // and "4" elsewhere. Those values stay there for later reports.
            @Override
            public void onActionExposure() {
                if (videoItemModel == null) {
                    return;
                }
                SocialPresenter.this.reportInfo.setVideoId(videoItemModel.getId()).setCategoryId(String.valueOf(videoItemModel.getCategory())).setFrom(SocialPresenter.this.pageType == SocialPageType.VIDEO_FAVORITE ? "3" : "4");
                ReportUtil.reportActionExposure(SocialPresenter.this.reportInfo);
            }

            @Override
            public void onProgressChanged(float progress, float total, boolean fromUser) {
            }

            @Override
            public void onPlayerStopped(boolean stopped, VideoPlayerInfo videoPlayerInfo) {
            }

            @Override
            public void onPlayerResumed(boolean resumed, VideoPlayerInfo videoPlayerInfo) {
            }

            @Override
            public void onPlayerStarted(VideoPlayerInfo videoPlayerInfo) {
            }

            // Replaces the item at this position with the item chosen by the player, stops the
            // current playback and plays again with continue and lockPlayer set to true.
            @Override
            public void onSwitchVideo(VideoItemModel nextVideo, VideoPlayerLayout videoPlayerLayout) {
                SocialPresenter.this.setVideoItem(position, nextVideo, false, true);
                if (SocialPresenter.this.playerManager != null) {
                    SocialPresenter.this.playerManager.stopPlay();
                }
                SocialPresenter.this.attachView(context, autoPlay, position, container, true, reportEnter, true);
            }

            @Override
            public void onPlayerRendered(VideoPlayerInfo videoPlayerInfo) {
            }

            @Override
            public void onPlayerPaused(boolean paused, VideoPlayerInfo videoPlayerInfo) {
            }

            @Override
            public void onPlayerReleased(boolean released, VideoPlayerInfo videoPlayerInfo) {
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onPlayerPrepared(VideoPlayerInfo videoPlayerInfo) {
            }
        });
    }

    @Override
    public String getPvId() {
        return this.pvId;
    }

    /**
     * Returns player info for a list position, or null for positions outside the list or items
     * without a usable video resource. attachView and preloadVideos rely on null to skip such
     * entries.
     */
    private VideoPlayerInfo buildPlayerInfo(int position) {
        if (position < 0 || position >= this.videoList.size()) {
            return null;
        }
        VideoItemModel videoItemModel = this.videoList.get(position);
        // The resource check must come first. VideoPlayerInfo is built only for items that pass
        // it.
        if (PlayerUtils.getUsableVideoRes(videoItemModel.getVideoInfo()) == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(videoItemModel, position);
    }

    /**
     * Detaches the player before the range check, so an invalid position still detaches it. A
     * valid position also releases the end-feed Pangolin ad and records and reports the item as
     * played, without click or continue.
     */
    @Override
    public void setLoadState(boolean loaded, int position) {
        if (this.playerManager != null) {
            this.playerManager.detachPlayer();
        }
        if (!ListUtils.isValidIndex(position, this.videoList)) {
            return;
        }
        PangolinAdManager.getInstance().releaseAd(AdConstants.AdPlot.VIDEO_END_FEED);
        VideoItemModel videoItemModel = this.videoList.get(position);
        CacheVideoListUtil.recordPlayed(videoItemModel.getId());
        reportVideoPlayed(false, false, videoItemModel);
    }

    /**
     * Preloads one item's usable resource. The single playOption object is shared with
     * handleVideoList's preload, and its p2pType is overwritten on each call.
     */
    @Override
    public void preloadVideo(VideoItemModel videoItemModel) {
        if (videoItemModel == null || videoItemModel.getVideoInfo() == null) {
            return;
        }
        // playOption and playerManager are created lazily, so preloading works even before
        // attachView has run.
        if (this.playOption == null) {
            this.playOption = new QkmPlayOption();
        }
        if (this.playerManager == null) {
            this.playerManager = VideoPlayerManager.getInstance();
        }
        VideoModel.VideoRes usableVideoRes = PlayerUtils.getUsableVideoRes(videoItemModel.getVideoInfo());
        if (usableVideoRes == null) {
            return;
        }
        this.playOption.p2pType = videoItemModel.getP2pType();
        this.playerManager.preload(usableVideoRes.getUrl(), this.playOption);
    }

    @Override
    public void releasePlayer() {
        // -1 marks no current position. getCurrentPosition returns this value.
        this.currentPosition = -1;
        if (this.playerManager != null) {
            this.playerManager.releasePlayer(true, false);
        }
        cancelDelayedCallbacks();
        if (this.viewRef == null || this.viewRef.get() == null) {
            return;
        }
        this.viewRef.get().setLoadingVisible(false);
    }

    @Override
    public boolean isPlaying() {
        return this.playerManager != null && this.playerManager.isPlaying();
    }

    @Override
    public VideoItemModel getVideoItem(int position) {
        if (!ListUtils.isValidIndex(position, this.videoList)) {
            return null;
        }
        return this.videoList.get(position);
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return this.videoList;
    }

    @Override
    public void preloadVideos(Context context, int itemCount, int firstVisible, int lastVisible) {
        // The method does nothing unless itemCount is greater than lastVisible.
        if (context == null || itemCount <= lastVisible || this.playerManager == null) {
            return;
        }
        // The lists are fields reused between calls, so they are cleared before they are filled
        // again.
        this.playUrls.clear();
        this.playOptions.clear();
        // The range from firstVisible to lastVisible is inclusive. For example, firstVisible = 3
        // and lastVisible = 5 preload up to three items. Items without a usable resource are
        // skipped, so the two lists always stay the same length.
        for (int i = 0; i < (lastVisible - firstVisible) + 1; i++) {
            VideoPlayerInfo playerInfo = buildPlayerInfo(firstVisible + i);
            if (playerInfo != null) {
                this.playUrls.add(playerInfo.url);
                QkmPlayOption qkmPlayOption = new QkmPlayOption();
                qkmPlayOption.p2pType = playerInfo.p2pType;
                this.playOptions.add(qkmPlayOption);
            }
        }
        // The URL list and the option list are passed together. Entry i of one matches entry i of
        // the other.
        this.playerManager.preloadList(this.playUrls, this.playOptions);
    }

    @Override
    public int getCurrentPosition() {
        return this.currentPosition;
    }

    private void postDelayedLoadingView() {
        if (this.delayHandler == null) {
            this.delayHandler = new WeakHandler();
        }
        // The loading view is shown 500 ms after playback starts. cancelDelayedCallbacks() cancels
        // every pending callback on this handler, including this one.
        this.delayHandler.postDelayed(() -> {
            if (this.viewRef != null && this.viewRef.get() != null) {
                this.viewRef.get().setLoadingVisible(true);
            }
        }, 500L);
    }

    @Override
    public void cancelDelayedCallbacks() {
        // Passing null removes all pending messages and callbacks, not only the loading-view post.
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs before playback. It marks the play start in the cache, reports the start with this
     * page's sourceType, then adds the item to the view history.
     */
    private void addPlayHistory(VideoItemModel videoItemModel, boolean isContinue) {
        CacheVideoListUtil.markPlayStart();
        QkdApi.getVideoApi().reportPlayStart(videoItemModel.getId(), PlayerUtils.buildReportExtend(videoItemModel, "1", "1", null, isContinue ? "1" : "0", String.valueOf(this.sourceType)));
        VideoHistoryManager.getInstance().addHistory(videoItemModel);
    }

    /**
     * Item type 3 is liked as a VIDEO by its video id. Any other type is liked as IMAGES by its
     * social id, and the report's video id is null. The publisher id is the author id after
     * SocalUtil.stripAuthorPrefix, or "" without an author.
     */
    @Override
    public void likeVideo(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return;
        }
        ReportInfo from = new ReportInfo().setPublisherId(videoItemModel.getAuthor() != null ? SocalUtil.stripAuthorPrefix(videoItemModel.getAuthor().getId()) : "").setProfileId(videoItemModel.getSocialId()).setAction("1").setFrom(this.fromCode);
        // The request is stored in socialActionRequest, so onAuthorSocialEvent handles its answer,
        // event type 22 or 206, and calls onLikeFailed on failure.
        if (videoItemModel.getItemType() == 3) {
            this.socialActionRequest = QkdApi.getSocialApi().like(SocialType.VIDEO, videoItemModel.getId());
            from.setVideoId(videoItemModel.getId());
        } else {
            this.socialActionRequest = QkdApi.getSocialApi().like(SocialType.IMAGES, videoItemModel.getSocialId());
            from.setVideoId(null);
        }
        ReportUtil.reportLike(from);
    }

    @Override
    public void unlikeVideo(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return;
        }
        // Mirrors likeVideo, but sends the unlike call and reports action "2".
        ReportInfo from = new ReportInfo().setPublisherId(videoItemModel.getAuthor() != null ? SocalUtil.stripAuthorPrefix(videoItemModel.getAuthor().getId()) : "").setProfileId(videoItemModel.getSocialId()).setAction("2").setFrom(this.fromCode);
        if (videoItemModel.getItemType() == 3) {
            this.socialActionRequest = QkdApi.getSocialApi().unlike(SocialType.VIDEO, videoItemModel.getId());
            from.setVideoId(videoItemModel.getId());
        } else {
            this.socialActionRequest = QkdApi.getSocialApi().unlike(SocialType.IMAGES, videoItemModel.getSocialId());
            from.setVideoId(null);
        }
        ReportUtil.reportLike(from);
    }

    /**
     * The answer arrives as event type 201 in onAuthorSocialEvent, which stores the author and
     * authorId and updates the follow state in the view.
     */
    @Override
    public void requestAuthorInfo(String userId) {
        this.socialActionRequest = QkdApi.getSocialApi().getAuthorInfo(userId, null);
    }

    @Override
    public Author getAuthor() {
        return this.author;
    }

    /**
     * The follow is reported first, with from "1" on plaza and "2" elsewhere. The change is then
     * sent with operation "add". Unfollow below does the same with action "2" and "del".
     */
    @Override
    public void followUser(String userId) {
        ReportUtil.reportFollow(new ReportInfo().setPublisherId(SocalUtil.stripAuthorPrefix(userId)).setFrom(this.pageType == SocialPageType.PLAZA ? "1" : "2").setAction("1"));
        this.socialActionRequest = QkdApi.getSocialApi().changeFollow(userId, "add");
    }

    @Override
    public void unfollowUser(String userId) {
        ReportUtil.reportFollow(new ReportInfo().setPublisherId(SocalUtil.stripAuthorPrefix(userId)).setFrom(this.pageType == SocialPageType.PLAZA ? "1" : "2").setAction("2"));
        this.socialActionRequest = QkdApi.getSocialApi().changeFollow(userId, "del");
    }

    /**
     * Asks the manager to remove the position it kept for the given scene.
     */
    @Override
    public void resumePlay(int sceneId) {
        if (this.playerManager != null) {
            this.playerManager.removePosition(sceneId);
        }
    }

    /**
     * Forwards the auto-play flag for the scene to the manager. It does nothing when there is no
     * manager.
     */
    @Override
    public void updatePlayState(boolean needAutoPlay, int sceneId) {
        if (this.playerManager != null) {
            this.playerManager.updateState(needAutoPlay, sceneId);
        }
    }

    /**
     * Passes the flag straight to playerManager.setActive.
     */
    @Override
    public void setMute(boolean mute) {
        if (this.playerManager != null) {
            this.playerManager.setActive(mute);
        }
    }

    /**
     * Both this method and onAuthorSocialEvent receive every SocialEvent. This one handles only
     * list events of types 200 and 217.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent socialEvent) {
        ISocialView iSocialView = this.viewRef.get();
        if (iSocialView == null) {
            return;
        }
        int i = socialEvent.type;
        // An event of type 200 or 217 that does not match the current list request still posts
        // LoadFinishEvent, then is ignored.
        if (i == 200 || i == 217) {
            if (this.videoListRequest == null || this.videoListRequest.requestId != socialEvent.requestId) {
                EventBus.getDefault().post(new LoadFinishEvent());
                return;
            }
            VideoListResponse videoListResponse = (VideoListResponse) socialEvent.data;
            // On success the base class is told which load finished. The plaza or other flag count
            // and the list-load count for ads are raised before the items are merged.
            if (socialEvent.success && videoListResponse != null) {
                onDataLoaded(this.loadType == REFRESH_TYPE ? TYPE_REFRESH : TYPE_LOAD_MORE);
                CacheVideoListUtil.incrementFlagCount(this.pageType == SocialPageType.PLAZA);
                AdUtil.incrementVideoListLoadTimes();
                handleVideoList(socialEvent.isCache(), videoListResponse);
                return;
            }
            // On failure the base class and the view are both told. showLoadFailed gets true only
            // for a refresh.
            onLoadFailed(this.loadType == REFRESH_TYPE ? TYPE_REFRESH : TYPE_LOAD_MORE);
            iSocialView.showLoadFailed(this.loadType == REFRESH_TYPE);
        }
    }

    /**
     * Handles answers to like, unlike, follow, unfollow and author-info requests. Only the most
     * recent of them is matched, through socialActionRequest.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorSocialEvent(SocialEvent socialEvent) {
        ISocialView iSocialView = this.viewRef.get();
        // A missing view, no pending action request or a different requestId drops the event.
        if (iSocialView == null || this.socialActionRequest == null || this.socialActionRequest.requestId != socialEvent.requestId) {
            return;
        }
        // Types 22, 23, 202, 203, 206 and 207 share one rule. A failed event reports a fixed
        // message. Code 0 calls notifyState. Code -4003 reports the server message. A null
        // response reports the event message. Any other code does nothing.
        switch (socialEvent.type) {
            case 22:
            case 23:
                if (!socialEvent.success) {
                    notifyError(socialEvent.type, iSocialView, "\u51fa\u9519\u4e86");
                    return;
                }
                Response response = (Response) socialEvent.data;
                if (response != null) {
                    if (response.getCode() == 0) {
                        notifyState(socialEvent.type, iSocialView);
                        return;
                    } else {
                        if (response.getCode() == -4003) {
                            notifyError(socialEvent.type, iSocialView, response.getMessage());
                            return;
                        }
                        return;
                    }
                }
                notifyError(socialEvent.type, iSocialView, socialEvent.msg);
                return;
            // Type 201 is the author-info answer. A failed or empty answer changes nothing.
            case 201:
                if (!socialEvent.success || socialEvent.data == null) {
                    return;
                }
                this.author = ((SocialAuthorInfoResponse) socialEvent.data).getData();
                if (this.author == null) {
                    return;
                }
                // Replacing authorId here changes the id used by later favourite and works list
                // requests.
                this.authorId = this.author.getId();
                iSocialView.setFollowState(false, this.author);
                return;
            case 202:
            case 203:
            case 206:
            case 207:
                if (!socialEvent.success) {
                    notifyError(socialEvent.type, iSocialView, "\u51fa\u9519\u4e86");
                    return;
                }
                Response response2 = (Response) socialEvent.data;
                if (response2 == null) {
                    notifyError(socialEvent.type, iSocialView, socialEvent.msg);
                    return;
                } else {
                    if (response2.getCode() == 0) {
                        notifyState(socialEvent.type, iSocialView);
                        return;
                    }
                    if (response2.getCode() == -4003) {
                        notifyError(socialEvent.type, iSocialView, response2.getMessage());
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Maps action types to view callbacks: 22 and 206 to onLikeFailed, 23 and 207 to
     * onUnlikeFailed, 202 to follow failure with false, and 203 with true. Other types are
     * ignored.
     */
    private void notifyError(int type, ISocialView iSocialView, String message) {
        switch (type) {
            case 22:
            case 206:
                iSocialView.onLikeFailed(message);
                break;
            case 23:
            case 207:
                iSocialView.onUnlikeFailed(message);
                break;
            case 202:
                iSocialView.onFollowFailed(false, message);
                break;
            case 203:
                iSocialView.onFollowFailed(true, message);
                break;
        }
    }

    /**
     * Only follow types 202 and 203 call the view. Successful like and unlike answers produce no
     * view call.
     */
    private void notifyState(int type, ISocialView iSocialView) {
        switch (type) {
            case 202:
                iSocialView.onFollowSucceeded(false);
                break;
            case 203:
                iSocialView.onFollowSucceeded(true);
                break;
        }
    }

    /**
     * Merges one page into videoList after numbering its items, sending an enter report for each,
     * and preloading the first item. The view then shows the whole list.
     */
    private void handleVideoList(boolean isCache, VideoListResponse videoListResponse) {
        if (videoListResponse == null) {
            return;
        }
        VideoListModel data = videoListResponse.getData();
        ISocialView iSocialView = this.viewRef.get();
        if (iSocialView == null) {
            return;
        }
        // items is numbered in place, so the same objects that go into videoList carry their data
        // positions.
        List<VideoItemModel> items = data.getItems();
        Pager pager = data.getPager();
        if (pager != null) {
            // pvId is taken from the latest page that carries a pager. It is also returned by
            // getPvId.
            this.pvId = pager.getPvId();
        }
        if (items != null) {
            int i = 0;
            int skippedCount = 0;
            // Any exception while numbering ends the loop and is swallowed. Later items keep
            // whatever data position they already had, and the page is still merged.
            try {
                for (; i < items.size(); i++) {
                    VideoItemModel videoItemModel = items.get(i);
                    // items of type 4 are not counted in the data position
                    if (videoItemModel.getItemType() == 4) {
                        skippedCount++;
                    } else {
                        // Positions are 1-based and skip type-4 items. For item types [3, 4, 3], i
                        // = 0 gives 1, the type 4 raises skippedCount to 1, and i = 2 gives 3 - 1
                        // = 2.
                        videoItemModel.setDataPosition((i + 1) - skippedCount);
                        reportVideoEnter(videoItemModel, this.fromCode);
                    }
                }
            } catch (Throwable unused) {
            }
        }
        if (this.reportInfo != null) {
            this.reportInfo.setPvId(this.pvId);
        }
        // A page without an item list is treated as an empty page, so a refresh with no items
        // empties videoList.
        if (items == null) {
            items = new ArrayList<>();
        } else if (items.size() > 0 && items.get(0) != null && this.playerManager != null && PlayerUtils.getUsableVideoRes(items.get(0).getVideoInfo()) != null) {
            if (this.playOption == null) {
                this.playOption = new QkmPlayOption();
            }
            this.playOption.p2pType = items.get(0).getP2pType();
            this.playerManager.preload(PlayerUtils.getUsableVideoRes(items.get(0).getVideoInfo()).getUrl(), this.playOption);
        }
        // lastPageSize is set after the enter reports above, so those reports carry the previous
        // page's size.
        this.lastPageSize = items.size();
        this.pageCount++;
        // Load-more appends to the list. A refresh dismisses the view's dialog and replaces the
        // list contents in place.
        if (this.loadType == LOAD_MORE_TYPE) {
            this.videoList.addAll(items);
        } else {
            iSocialView.dismissDialog();
            this.videoList.clear();
            this.videoList.addAll(items);
        }
        // The last argument is true when this page brought at least one item.
        iSocialView.showVideoList(isCache, this.loadType, this.videoList, "", items.size() != 0);
    }

    /**
     * Called on the lifecycle destroy event. After the base class cleanup, the manager releases
     * this page's player scene.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        if (this.playerManager != null) {
            this.playerManager.releaseScene(this.sceneId);
        }
    }

    /**
     * True only when the offline A/B flag is on and SocialVideoUtil accepts the item at that
     * position.
     */
    @Override
    public boolean isOfflineDownloadable(int position) {
        return AbTestManager.getInstance().isOfflineVideo() && SocialVideoUtil.isVideoDownloadable(getVideoAt(position));
    }

    @Override
    public OfflineVideoEntity getOfflineVideo(int position) {
        return SocialVideoUtil.toOfflineVideoEntity(getVideoAt(position), false);
    }

    @Override
    public VideoItemModel getVideoAt(int position) {
        if (!ListUtils.isValidIndex(position, this.videoList)) {
            return null;
        }
        return this.videoList.get(position);
    }

    /**
     * Requests the end ad for the video, passing the cached list view count. The answer comes back
     * as event type 16 in onAdVideoEvent.
     */
    private void requestPlayInfo(VideoItemModel videoItemModel) {
        this.adRequest = QkdApi.getVideoApi().getVideoEndAd(videoItemModel.getId(), String.valueOf(CacheVideoListUtil.getListViewCount()), "1");
    }

    /**
     * Asks for recommendations for the item's album and episode with the current pvId and the
     * item's data position. The answer comes back as event type 11 in onReadVideoEvent.
     */
    private void requestAlbumInfo(VideoItemModel videoItemModel) {
        this.albumReadRequest = QkdApi.getVideoApi().getRecommendVideos("", videoItemModel.getId(), 13, this.pvId, videoItemModel.getAlbumId(), videoItemModel.getEpisode(), videoItemModel.getDataPosition());
    }

    /**
     * Handles only the answer to the latest album request, and only successful type 11 events with
     * data.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReadVideoEvent(VideoEvent videoEvent) {
        if (this.viewRef.get() == null || this.albumReadRequest == null || this.albumReadRequest.requestId != videoEvent.requestId) {
            return;
        }
        // The next item is the response's next-album item if present, otherwise its first item.
        // With neither, nextAlbumVideo keeps its earlier value.
        if (videoEvent.type == 11 && videoEvent.success && videoEvent.data != null) {
            VideoListResponse videoListResponse = (VideoListResponse) videoEvent.data;
            List<VideoItemModel> items = videoListResponse.getData().getItems();
            if (videoListResponse.getData() != null && videoListResponse.getData().getNextAlbumItem() != null) {
                this.nextAlbumVideo = videoListResponse.getData().getNextAlbumItem();
                this.cachedNextVideo = this.nextAlbumVideo;
            } else if (ListUtils.isValidIndex(0, items)) {
                this.nextAlbumVideo = items.get(0);
                this.cachedNextVideo = this.nextAlbumVideo;
            }
            // Arms the one-time fallback in onNextOrPrevious even when no next item was found.
            this.cacheRetried = true;
            if (this.nextAlbumVideo != null) {
                // The cover is prefetched before the Wi-Fi and album check, so it is fetched even
                // when nextAlbumVideo is cleared next.
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(this.nextAlbumVideo.getCoverImgUrl()), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
            }
            // getNextVideo returns null when Wi-Fi continue is off or the current video is an
            // album. cachedNextVideo keeps the item in both cases.
            if (!PlayerUtils.isWifiContinueEnabled() || (this.currentVideo != null && this.currentVideo.isVideoAlbum())) {
                this.nextAlbumVideo = null;
            }
        }
    }

    /**
     * Stores the end ad from the latest end-ad request. A failed answer, or one without data or an
     * ad, sets it to null.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdVideoEvent(VideoEvent videoEvent) {
        if (this.viewRef.get() == null || this.adRequest == null || this.adRequest.requestId != videoEvent.requestId) {
            return;
        }
        if (videoEvent.type == 16) {
            if (videoEvent.success && videoEvent.data != null) {
                VideoEndAdResponse videoEndAdResponse = (VideoEndAdResponse) videoEvent.data;
                if (videoEndAdResponse.getData() == null || videoEndAdResponse.getData().getVideoEndAd() == null) {
                    this.endAdVideo = null;
                    return;
                } else {
                    this.endAdVideo = videoEndAdResponse.getData().getVideoEndAd();
                    return;
                }
            }
            this.endAdVideo = null;
        }
    }

    /**
     * Runs on the main thread. It acts only on type 28 events whose data is 3, passing the Boolean
     * ext to playerManager.setActive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherVideoEvent(VideoEvent videoEvent) {
        if (this.viewRef.get() == null || videoEvent == null) {
            return;
        }
        if (videoEvent.type == 28 && this.playerManager != null && videoEvent.data != null && ((Integer) videoEvent.data).intValue() == 3) {
            this.playerManager.setActive(((Boolean) videoEvent.ext).booleanValue());
        }
    }

    @Override
    public VideoItemModel getEndAdVideo() {
        return this.endAdVideo;
    }

    /**
     * Replaces the item at a valid position and tells the view. A null item or an invalid position
     * is ignored.
     */
    @Override
    public void setVideoItem(int position, VideoItemModel videoItemModel, boolean animate, boolean notify) {
        if (!ListUtils.isValidIndex(position, this.videoList) || videoItemModel == null) {
            return;
        }
        // An equal item leaves the list and the view untouched, so the view is not redrawn for no
        // change.
        if (this.videoList.get(position).equals(videoItemModel)) {
            return;
        }
        this.videoList.set(position, videoItemModel);
        if (this.viewRef == null || this.viewRef.get() == null) {
            return;
        }
        this.viewRef.get().showVideoItem(position, videoItemModel, animate, notify);
    }

    @Override
    public VideoItemModel getNextVideo() {
        return this.nextAlbumVideo;
    }

    /**
     * Copies the given entries into the existing list object instead of replacing it, so
     * references to videoList stay valid. The argument must not be null.
     */
    @Override
    public void setVideoList(List<VideoItemModel> list) {
        this.videoList.clear();
        this.videoList.addAll(list);
    }

    /**
     * Returns the next page to request, not the page last shown, because requestVideoList
     * increments it after sending.
     */
    @Override
    public int getPage() {
        return this.page;
    }

    /**
     * The new value is used by the next load-more. A refresh resets it to 1.
     */
    @Override
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Builds a fresh ReportInfo from the player's timing, block and seek figures, so the shared
     * reportInfo is not touched.
     */
    private void reportPlayStats(VideoReportInfo videoReportInfo) {
        ReportUtil.reportPlayerStats(new ReportInfo().setPvId(this.pvId).setVideoId(videoReportInfo.contentId).setPlayerVersion(videoReportInfo.playerVersion).setVideoUrl(videoReportInfo.url).setConnectIp(videoReportInfo.connectIpAddr).setDuration(String.valueOf(videoReportInfo.watchTime)).setDnsParser(String.valueOf(videoReportInfo.dnsUseTime)).setConnectTime(String.valueOf(videoReportInfo.ipUseTime)).setFirstPkgRcv(String.valueOf(videoReportInfo.firstPackageUseTime)).setFirstVidRcv(String.valueOf(videoReportInfo.firstRenderArrUseTime)).setFirstVidRender(String.valueOf(videoReportInfo.firstRenderComUseTime)).setBlockNum(String.valueOf(videoReportInfo.blockNum)).setBlockTime(String.valueOf(videoReportInfo.blockTime)).setSeekNum(String.valueOf(videoReportInfo.seekNum)).setSeekTime(String.valueOf(videoReportInfo.seekTime)).setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0").setFrom("1"), videoReportInfo.playerExtMap);
    }

    /**
     * Fresh ReportInfo with the player error code and from "1".
     */
    private void reportPlayError(VideoReportInfo videoReportInfo) {
        ReportUtil.reportPlayerError(new ReportInfo().setPvId(this.pvId).setVideoId(videoReportInfo.contentId).setPlayerVersion(videoReportInfo.playerVersion).setVideoUrl(videoReportInfo.url).setConnectIp(videoReportInfo.connectIpAddr).setErrorCode(String.valueOf(videoReportInfo.playErrorCode)).setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0").setFrom("1"), videoReportInfo.playerExtMap);
    }

    /**
     * Reports the item as shown, not clicked, with action "1" on the shared ReportInfo.
     */
    @Override
    public void removeVideoAt(int position) {
        ensureReportInfo();
        this.reportInfo.setFrom(this.fromCode).setAction("1");
        reportItemAction(position, false);
    }

    /**
     * Same as removeVideoAt, but reports the item as clicked.
     */
    @Override
    public void markVideoAt(int position) {
        ensureReportInfo();
        this.reportInfo.setFrom(this.fromCode).setAction("1");
        reportItemAction(position, true);
    }

    /**
     * Only item types 3, 7, 8 and 11 are reported. Other types and invalid positions send nothing.
     */
    private void reportItemAction(int position, boolean isClick) {
        if (!ListUtils.isValidIndex(position, this.videoList)) {
            return;
        }
        VideoItemModel videoItemModel = this.videoList.get(position);
        // Clicks and shows are reported without app state, so the works and favourites branch
        // sends status "0".
        switch (videoItemModel.getItemType()) {
            case 3:
            case 7:
            case 8:
            case 11:
                reportVideoShow(videoItemModel, isClick, false);
                break;
        }
    }

    /**
     * Reports one item as shown or clicked, at most once per list name and social id for each of
     * show and click. Works and favourites use the list-video reports. Other pages use the social
     * reports with the plaza or other flag count as the total page.
     */
    private void reportVideoShow(VideoItemModel videoItemModel, boolean isClick, boolean withAppState) {
        ensureReportInfo();
        // Type-11 items report type "2" with no video id. All others report type "1" with their
        // video id.
        if (videoItemModel.getItemType() == 11) {
            this.reportInfo.setType("2").setVideoId(null);
        } else {
            this.reportInfo.setType("1").setVideoId(videoItemModel.getId());
        }
        int category = videoItemModel.getCategory();
        // An already visited key returns before anything is reported. The type and video id set
        // above are still left on the shared ReportInfo.
        if (CacheVideoListUtil.isKeyVisited(isClick, this.listName, videoItemModel.getSocialId())) {
            return;
        }
        CacheVideoListUtil.markKeyVisited(isClick, this.listName, videoItemModel.getSocialId());
        // "2" after a refresh, "1" after a load-more.
        String direct = this.loadType == REFRESH_TYPE ? "2" : "1";
        // Works reports from "23" and favourites from "21". The page sent is the already
        // incremented page number.
        if (this.pageType == SocialPageType.VIDEO_WORKS || this.pageType == SocialPageType.VIDEO_FAVORITE) {
            this.reportInfo.setVideoId(videoItemModel.getId()).setChannel(String.valueOf(CHANNEL_ID)).setPage(String.valueOf(this.page)).setPageSize(String.valueOf(this.lastPageSize)).setTotalPage(String.valueOf(CacheVideoListUtil.getWorksPageCount())).setDirect(direct).setCategoryId(String.valueOf(category)).setFrom(this.pageType == SocialPageType.VIDEO_WORKS ? "23" : "21").setValue(videoItemModel.isHotInsert() ? "1" : "0");
            if (videoItemModel.getDataPosition() >= 0) {
                this.reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
            }
            // With app state the status is "1" in the foreground and "2" in the background.
            // Otherwise it is "0".
            if (withAppState) {
                this.reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
            } else {
                this.reportInfo.setStatus("0");
            }
            if (SocialKeyManager.getInstance().getTaskModel() != null) {
                this.reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
            }
            if (isClick) {
                ReportUtil.reportListVideoClick(this.reportInfo);
            } else {
                ReportUtil.reportListVideoShow(this.reportInfo);
            }
            // Position and fromEx are cleared after this report so they do not carry into later
            // reports on the shared object.
            this.reportInfo.setPosition(null);
            this.reportInfo.setFromEx(null);
            return;
        }
        // The social branch does not clear position afterwards. An item without a data position
        // can carry the previous item's value.
        this.reportInfo.setChannel(String.valueOf(CHANNEL_ID)).setProfileId(videoItemModel.getSocialId()).setPage(String.valueOf(this.page)).setPageSize(String.valueOf(this.lastPageSize)).setTotalPage(String.valueOf(CacheVideoListUtil.getFlagCount(this.pageType == SocialPageType.PLAZA))).setDirect(direct).setCategoryId(String.valueOf(category));
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            this.reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        if (videoItemModel.getDataPosition() >= 0) {
            this.reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        if (isClick) {
            ReportUtil.reportSocialClick(this.reportInfo);
        } else {
            ReportUtil.reportSocialShow(this.reportInfo);
        }
    }

    /**
     * Called from handleVideoList for each new non-type-4 item. Only item types 3 and 11 are
     * reported.
     */
    private void reportVideoEnter(VideoItemModel videoItemModel, String from) {
        if (videoItemModel == null) {
            return;
        }
        ensureReportInfo();
        // Category and direct are worked out once for both branches below.
        if (videoItemModel.getItemType() == 3 || videoItemModel.getItemType() == 11) {
            int category = videoItemModel.getCategory();
            String direct = this.loadType == REFRESH_TYPE ? "2" : "1";
            // Pages other than works and favourites send a social enter report with action "1" and
            // the given from code.
            if (this.pageType != SocialPageType.VIDEO_WORKS && this.pageType != SocialPageType.VIDEO_FAVORITE) {
                if (videoItemModel.getItemType() == 11) {
                    this.reportInfo.setType("2").setVideoId(null);
                } else {
                    this.reportInfo.setType("1").setVideoId(videoItemModel.getId());
                }
                this.reportInfo.setChannel(String.valueOf(CHANNEL_ID)).setAction("1").setPage(String.valueOf(this.page)).setProfileId(videoItemModel.getSocialId()).setPageSize(String.valueOf(this.lastPageSize)).setTotalPage(String.valueOf(CacheVideoListUtil.getFlagCount(this.pageType == SocialPageType.PLAZA))).setDirect(direct).setCategoryId(String.valueOf(category)).setFrom(from);
                if (SocialKeyManager.getInstance().getTaskModel() != null) {
                    this.reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
                }
                if (videoItemModel.getDataPosition() >= 0) {
                    this.reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
                }
                ReportUtil.reportSocialEnter(this.reportInfo);
                return;
            }
            // Works and favourites send a list enter report with continue play "0", from "23" for
            // works and "21" for favourites.
            this.reportInfo.setVideoId(videoItemModel.getId()).setChannel(String.valueOf(CHANNEL_ID)).setPage(String.valueOf(this.page)).setPageSize(String.valueOf(this.lastPageSize)).setTotalPage(String.valueOf(CacheVideoListUtil.getWorksPageCount())).setDirect(direct).setCategoryId(String.valueOf(category)).setIsContinuePlay("0").setValue(videoItemModel.isHotInsert() ? "1" : "0").setFrom(this.pageType == SocialPageType.VIDEO_WORKS ? "23" : "21");
            if (videoItemModel.getDataPosition() >= 0) {
                this.reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
            }
            if (SocialKeyManager.getInstance().getTaskModel() != null) {
                this.reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
            }
            ReportUtil.reportListVideoEnter(this.reportInfo);
            // As in reportVideoShow, position and fromEx are cleared afterwards. The social branch
            // above leaves them set.
            this.reportInfo.setPosition(null);
            this.reportInfo.setFromEx(null);
        }
    }

    /**
     * Reports a play. isClick sets action "2" or "1", and attachView passes its reportEnter flag
     * here. Works and favourites use the list play report, the others the social play report.
     */
    private void reportVideoPlayed(boolean isContinue, boolean isClick, VideoItemModel videoItemModel) {
        ensureReportInfo();
        // The list branch sends from "24" and page "7". The frequency comes from the cached count
        // for this video id.
        if (this.pageType == SocialPageType.VIDEO_WORKS || this.pageType == SocialPageType.VIDEO_FAVORITE) {
            this.reportInfo.setVideoId(videoItemModel.getId()).setPublisherId(videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "").setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(videoItemModel.getId()))).setCategoryId(String.valueOf(videoItemModel.getCategory())).setAlgorithmId(PlayerUtils.getAlgorithmId(videoItemModel)).setAlbumId(videoItemModel.getAlbumId()).setEpisode(videoItemModel.getEpisode()).setIsFullscreen(this.isFullScreen ? "0" : "1").setFrom("24").setPage("7").setValue(videoItemModel.isHotInsert() ? "1" : "0").setIsContinuePlay(isContinue ? "1" : "0").setAction(isClick ? "2" : "1");
            // Status follows app foreground state only while PlayerViewManager is in music-playing
            // state, otherwise "0".
            if (PlayerViewManager.getInstance().isMusicPlayingState()) {
                this.reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
            } else {
                this.reportInfo.setStatus("0");
            }
            if (videoItemModel.getDataPosition() >= 0) {
                this.reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
            }
            if (SocialKeyManager.getInstance().getTaskModel() != null) {
                this.reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
            }
            ReportUtil.reportListVideoPlay(this.reportInfo);
            // Status, position and scene are cleared after the list report so they do not reach
            // later reports.
            this.reportInfo.setStatus(null);
            this.reportInfo.setPosition(null);
            this.reportInfo.setScene(null);
            return;
        }
        // The social branch uses this page's fromCode and sends neither status nor position.
        this.reportInfo.setVideoId(videoItemModel.getId()).setProfileId(videoItemModel.getSocialId()).setFrom(this.fromCode).setPublisherId(videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "").setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(videoItemModel.getId()))).setCategoryId(String.valueOf(videoItemModel.getCategory())).setAction(isClick ? "2" : "1");
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            this.reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        ReportUtil.reportSocialPlay(this.reportInfo);
    }

    /**
     * Reports how far a play got. Favourites alone use the list reports, while works and the other
     * pages use the social reports. The 80% and four-second reports are sent only when their flags
     * are set, and the play-end report is always sent.
     */
    private void reportPlayProgress(boolean isContinue, boolean isClick, VideoReportInfo videoReportInfo, VideoItemModel videoItemModel) {
        boolean isEightyPercent = videoReportInfo.isEightyPercent;
        boolean isFourSeconds = videoReportInfo.isFourSeconds;
        // Any restart gives type "1". For example, restartCount 2 gives "1" and 0 gives "0".
        String restartType = videoReportInfo.restartCount > 0 ? "1" : "0";
        ensureReportInfo();
        // The favourites branch sends from "26" and page "7", plus album, episode and algorithm
        // id.
        if (this.pageType == SocialPageType.VIDEO_FAVORITE) {
            this.reportInfo.setPvId(this.pvId).setVideoId(videoItemModel.getId()).setDuration(String.valueOf(videoReportInfo.watchTime)).setPlayDuration(String.valueOf(videoReportInfo.playDuration)).setPublisherId(videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "").setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(videoItemModel.getId()))).setCategoryId(String.valueOf(videoItemModel.getCategory())).setAlgorithmId(PlayerUtils.getAlgorithmId(videoItemModel)).setAlbumId(videoItemModel.getAlbumId()).setEpisode(videoItemModel.getEpisode()).setFrom("26").setType(restartType).setIsFullscreen(this.isFullScreen ? "0" : "1").setFullScreenClick(String.valueOf(videoReportInfo.screenClickNum)).setScreenType(String.valueOf(videoReportInfo.screenType)).setPage("7").setValue(videoItemModel.isHotInsert() ? "1" : "0").setIsContinuePlay(isContinue ? "1" : "0").setSeekNum(String.valueOf(videoReportInfo.seekNum)).setAction(isClick ? "2" : "1");
            if (PlayerViewManager.getInstance().isMusicPlayingState()) {
                this.reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
            }
            if (videoItemModel.getDataPosition() >= 0) {
                this.reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
            }
            // The eighty-percent and four-second reports share the same filled ReportInfo as the
            // end report that follows.
            if (isEightyPercent) {
                ReportUtil.reportListPlayEighty(this.reportInfo);
            }
            if (isFourSeconds) {
                ReportUtil.reportListPlayFourSeconds(this.reportInfo);
            }
            // After the end report, status, position and scene are cleared on the shared object.
            ReportUtil.reportListPlayEnd(this.reportInfo);
            this.reportInfo.setStatus(null);
            this.reportInfo.setPosition(null);
            this.reportInfo.setScene(null);
            return;
        }
        // The social branch sends this page's fromCode and the full-screen click count, screen
        // type and seek count.
        this.reportInfo.setPvId(this.pvId).setVideoId(videoItemModel.getId()).setDuration(String.valueOf(videoReportInfo.watchTime)).setProfileId(videoItemModel.getSocialId()).setPlayDuration(String.valueOf(videoReportInfo.playDuration)).setPublisherId(videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "").setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(videoItemModel.getId()))).setCategoryId(String.valueOf(videoItemModel.getCategory())).setFrom(this.fromCode).setType(restartType).setFullScreenClick(String.valueOf(videoReportInfo.screenClickNum)).setScreenType(String.valueOf(videoReportInfo.screenType)).setSeekNum(String.valueOf(videoReportInfo.seekNum)).setAction(isClick ? "2" : "1");
        if (isEightyPercent) {
            ReportUtil.reportSocialPlayEighty(this.reportInfo);
        }
        if (isFourSeconds) {
            ReportUtil.reportSocialPlayFourSeconds(this.reportInfo);
        }
        ReportUtil.reportSocialPlayEnd(this.reportInfo);
    }

    /**
     * Page code "5" for author home, "6" for favourites and "4" for plaza and works. It builds a
     * fresh ReportInfo, so the shared one is unchanged.
     */
    @Override
    public void reportMenuAction(int position, String type) {
        if (!ListUtils.isValidIndex(position, this.videoList)) {
            return;
        }
        VideoItemModel videoItemModel = this.videoList.get(position);
        // The default covers every page type not listed in the switch below.
        String menuPage = "4";
        switch (this.pageType) {
            case AUTHOR_HOME:
                menuPage = "5";
                break;
            case VIDEO_FAVORITE:
                menuPage = "6";
                break;
        }
        ReportUtil.reportMenuAction(new ReportInfo().setVideoId(videoItemModel.getId()).setPage(menuPage).setCategoryId(String.valueOf(videoItemModel.getCategory())).setType(type).setPublisherId(videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "").setChannel(String.valueOf(CHANNEL_ID)));
    }

    /**
     * Reports browsing of an image set with 1-based positions. For example, entering at index 0
     * and leaving at index 2 sends "1" and "3". Items without images send nothing, and
     * imageItemModel must not be null.
     */
    @Override
    public void reportImageBrowse(VideoItemModel videoItemModel, ImageItemModel imageItemModel, int enterIndex, int exitIndex) {
        if (videoItemModel == null) {
            return;
        }
        List<ImageItemModel> imagesInfo = videoItemModel.getImagesInfo();
        if (imagesInfo == null || imagesInfo.size() == 0) {
            return;
        }
        ensureReportInfo();
        // The size sent is the item's full image count, not the number of images viewed.
        this.reportInfo.setFrom(this.fromCode).setProfileId(videoItemModel.getSocialId()).setPublisherId(videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "").setSize(String.valueOf(imagesInfo.size())).setUrl(imageItemModel.getUrl()).setEnterPosition(String.valueOf(enterIndex + 1)).setExitPosition(String.valueOf(exitIndex + 1));
        ReportUtil.reportImageBrowse(this.reportInfo);
    }

    /**
     * Lazily creates the shared ReportInfo with the channel and current pvId, so reports work even
     * if reset was not called. An existing object is kept as is.
     */
    private void ensureReportInfo() {
        if (this.reportInfo != null) {
            return;
        }
        this.reportInfo = new ReportInfo();
        this.reportInfo.setChannel(String.valueOf(CHANNEL_ID)).setPvId(this.pvId);
    }
}
