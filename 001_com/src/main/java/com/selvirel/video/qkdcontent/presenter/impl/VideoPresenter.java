/*
 * Runs a vertical video feed. It requests pages of videos from the video API into videoList,
 * starts playback of one position through the shared VideoPlayerManager, and reports views, plays
 * and social actions. Network answers come back as EventBus VideoEvent or SocialEvent posts, and
 * each subscriber drops any event whose requestId differs from the EMRequest it stored. setChannel
 * must run before loading or playing, because it creates videoList and reportInfo, and before
 * setMode(MODE_SUB_CHANNEL), which reads the channel id. Each startPlayback also prefetches end
 * and stripe ads, an insert or next video and hot-insert items, which the player callbacks later
 * splice into the list or pass to the view.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.VideoStripeAdResponse;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.CheckVolumeTooSmallEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.util.VideoReportFromUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.IVideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoPresenter extends BasePagePresenter<IVideoView> implements IVideoPresenter {

    public static final int MODE_VIDEO_LIST = 0; // 视频频道页模式
    public static final int MODE_LOCK_SCREEN = 1; // 锁屏模式
    public static final int MODE_LABEL = 2; // 标签进入
    public static final int MODE_DETAIL_DEED = 3; // 详情赚模式
    public static final int MODE_SUB_CHANNEL = 4; // 二级频道模式

    /**
     * One of the MODE_ constants, set through setMode. Request methods, player callbacks and
     * report builders all branch on it, so changing it after loading changes how later answers and
     * reports are handled.
     */
    private int mode;
    /**
     * Per-mode codes written by setMode. sourceCode becomes the from value of show and recommend
     * reports, and fromCode the from value of play-tip reports.
     */
    private String sourceCode;
    private String fromCode;
    /**
     * Per-mode list type sent with fetchVideoList and inside every play-time and play-start report
     * extension built by VideoUtil.
     */
    private int listType;
    /**
     * Prefix of the visited-key namespace used by reportVideoItem and markItemsVisited. The
     * boolean withStatus is appended to it as text, so the namespace for mode list is
     * "videoListfalse" or "videoListtrue".
     */
    private String pageName;
    /**
     * The list the view renders; every position passed in by the view or captured by a player
     * callback indexes into it. Insert items are added into it, so later positions shift by one
     * after an insert.
     */
    private List<VideoItemModel> videoList;
    /**
     * Pre-incremented before each list request, so the first request sends 1. In sub-channel mode
     * it is saved under subChannelKey after each answer and reset to 0 once the pager reports no
     * more pages.
     */
    private int requestCount;
    /**
     * Page of the last load-more answer. loadMoreVideos asks for loadPage + 1, requestVideoList
     * sends it as is, and refresh requests and setNextVideoId reset it to 0.
     */
    private int loadPage;
    /**
     * Current page of the last refresh answer, sent as the page of the next refresh request and
     * used as the report page after a refresh.
     */
    private int refreshPage;
    /**
     * 2 for a refresh and 1 for a load-more, written by each request method and read when the
     * answer arrives to choose between replacing and appending the list, and to pick the page and
     * direction sent in reports.
     */
    private int loadType;
    private int loadCount;
    /**
     * Blocks a second loadMoreVideos call while one fetchMoreVideoList is in flight; cleared when
     * any type-25 event arrives.
     */
    private boolean isLoadingMore;
    /**
     * When true, the next load-more in requestVideoList asks for page 0; cleared by every refresh
     * answer.
     */
    private boolean resetPage;
    private int pageSize;
    /**
     * Index of the item last passed to startPlayback; -1 means no playback has started since
     * construction or resetState.
     */
    private int currentIndex = -1;
    /**
     * One-shot flag: the next list answer has its ads removed by AutoRefreshHelper instead of
     * getting feed ads prepared, and the flag is cleared there.
     */
    private boolean autoRefreshPending;
    /**
     * One-shot flag sent as the last argument of the next fetchVideoList and cleared right after
     * that request.
     */
    private boolean reloadPending;
    /**
     * Page-view id taken from the pager of every list answer and sent with recommend, insert and
     * social requests and most reports.
     */
    private String pvId;
    private ChannelModel channel;
    private ReportInfo reportInfo;
    /**
     * Player type handed to VideoPlayerManager when playing, pausing and releasing. setMode picks
     * it; the default matches the video-list mode.
     */
    private @VideoPlayerManager.VideoType int videoType = 1001;
    /**
     * Runs the delayed empty-view reveal from showEmptyDelayed; cancelDelayed clears everything
     * queued on it.
     */
    private WeakHandler refreshHandler;
    /**
     * Runs the delayed login popup; onDestroy clears it so the popup cannot show after the page is
     * gone.
     */
    private WeakHandler loginHandler;
    /**
     * Each EMRequest field holds only the latest request of its kind. Its subscriber compares
     * requestId with the event, so starting a new request of one kind makes any earlier answer of
     * that kind ignored.
     */
    private EMRequest listRequest;
    /**
     * Shared by like, unlike, collect, uncollect and video detail requests, so only the answer to
     * whichever of them was started last is handled.
     */
    private EMRequest socialRequest;
    private EMRequest menuRequest;
    /**
     * False once setHideLayout(1) is called. It then marks loaded items as lock-screen ads, counts
     * show clicks on the lock-screen counter, changes report from codes and suppresses the login
     * popup.
     */
    private boolean supportFullScreen = true;
    /**
     * Soft reference to the view. The view may be gone when an event or callback arrives, which is
     * why nearly every handler checks get() before using it.
     */
    private SoftReference<IVideoView> videoViewRef;
    private VideoPlayerManager playerManager;
    private List<String> pendingKeys;
    /**
     * Whether the current playback was started as a continuation, such as after onVideoBind or a
     * next or previous switch, rather than by a fresh user start.
     */
    private boolean continuePlay;
    private EMRequest loadMoreRequest;
    private EMRequest recommendRequest;
    private EMRequest albumRequest;
    private EMRequest albumHotRequest;
    /**
     * Next album-hot page to request; set to the answered page plus one, and reset to 1 by
     * refreshAlbumHot.
     */
    private int albumHotPage = 1;
    /**
     * Gap style from setHideLayout; -1 means unset and is turned into 0 by applyGapStyle.
     */
    private int videoGapStyle = -1;
    /**
     * Mirrors the flag from onLoadingChanged. When true, startPlayback with fillHole keeps the new
     * video in full screen, and play reports send isFullscreen "0".
     */
    private boolean fullScreenMode;
    /**
     * Scratch buffers for preCacheVideos, cleared and refilled on every call, so their contents
     * are valid only for that call.
     */
    private List<String> playUrls = new ArrayList<>();
    private List<QkmPlayOption> playOptions = new ArrayList<>();
    private List<Integer> positionList = new ArrayList<>();
    /**
     * Option object reused by every single-file pre-cache; its p2pType is overwritten before each
     * use.
     */
    private QkmPlayOption playOption;
    private EMRequest videoEndAdRequest;
    private EMRequest stripeAdRequest;
    private EMRequest insertRequest;
    private EMRequest hotInsertRequest;
    /**
     * End-of-video ad from the last matching end-ad answer, or null when the answer failed or
     * carried none.
     */
    private VideoItemModel videoEndAd;
    /**
     * Hot-insert batch from the last answer. onPlayerFullChanged hands it to the view once and
     * then clears it, and startPlayback clears it when the interval does not trigger.
     */
    private List<VideoItemModel> hotInsertItems;
    /**
     * Candidate for the next video, set from the play list or a recommend answer.
     * onRecommendVideoEvent nulls it in several cases while keeping fallbackItem.
     */
    private VideoItemModel nextRecommendItem;
    /**
     * Items of the last recommend answer that had no next-album item; getNextVideoItem picks a
     * replacement from them.
     */
    private List<VideoItemModel> recommendItems;
    /**
     * True once a next candidate is ready. onPlayerStatusReport consumes it by setting it back to
     * false when it falls back to that candidate.
     */
    private boolean recommendFetched;
    /**
     * Same item as nextRecommendItem when chosen, but never cleared by the mode filter, so a
     * manual next still has a target.
     */
    private VideoItemModel fallbackItem;
    private VideoItemModel currentItem;
    private String nextVideoId;
    private boolean playerCompleted;
    /**
     * Item of the last non-continuation start. refresh methods clear it, and updateVideoItem does
     * nothing while it is null.
     */
    private VideoItemModel lastPlayedItem;
    /**
     * Read only inside setMode(MODE_DETAIL_DEED), so it must be set before that call to choose the
     * alternate player type.
     */
    private boolean detailDeedVariant;
    private int reportFromType;
    /**
     * Video fetched by the insert request. The player callbacks place it right after the current
     * item once playback stops or leaves end mode.
     */
    private VideoItemModel insertItem;
    /**
     * Album detail for the item at currentIndex, kept only when its album id matches that item.
     */
    private VideoItemModel albumDetailItem;
    /**
     * Record count at which the last hot-insert request was made, so the same count does not
     * trigger a second request.
     */
    private int lastRecordCount;

    /**
     * Holds the view only through a SoftReference and takes the process-wide player manager
     * singleton.
     */
    public VideoPresenter(IVideoView videoView) {
        super(videoView);
        videoViewRef = new SoftReference<>(videoView);
        playerManager = VideoPlayerManager.getInstance();
    }

    /**
     * A value of 1 also turns full-screen support off. Since applyGapStyle runs on later list
     * answers, call this before loading for the style to reach the items.
     */
    public void setHideLayout(int hide) {
        videoGapStyle = hide;
        supportFullScreen = videoGapStyle != 1;
    }

    /**
     * Fixes the codes, list type and player type for a mode. A value outside the five constants
     * leaves the earlier settings untouched.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_VIDEO_LIST:
                sourceCode = "1";
                fromCode = "1";
                pageName = "videoList";
                listType = 0;
                videoType = 1001;
                break;
            case MODE_LOCK_SCREEN:
                sourceCode = "16";
                fromCode = "2";
                pageName = "lockScreen";
                listType = 1;
                videoType = 1005;
                break;
            case MODE_LABEL:
                sourceCode = "18";
                fromCode = "3";
                pageName = "label";
                listType = 2;
                videoType = 1001;
                break;
            case MODE_DETAIL_DEED:
                sourceCode = "20";
                fromCode = "4";
                this.pageName = "detailDeed";
                listType = 5;
                // detailDeedVariant is read here once, so changing it after setMode has no effect
                // on videoType.
                if (detailDeedVariant) {
                    videoType = 1007;
                } else {
                    videoType = 1006;
                }
                break;
            case MODE_SUB_CHANNEL:
                sourceCode = "24";
                fromCode = "8";
                this.pageName = "sub_channel";
                listType = 6;
                videoType = 1001;
                // Restores the request count saved for this channel, so the sub-channel feed
                // continues its server paging across sessions; needs channel already set.
                requestCount = SpUtil.getData(subChannelKey(), 0);
                break;
        }
    }

    public void setDetailDeedVariant(boolean variant) {
        detailDeedVariant = variant;
    }

    public void setReportFromType(int reportFromType) {
        this.reportFromType = reportFromType;
    }

    /**
     * A null channel is replaced by a default with id 255. Every call replaces videoList and
     * reportInfo with new objects, so a list reference obtained earlier from getVideoList no
     * longer follows the presenter's list.
     */
    @Override
    public void setChannel(ChannelModel channel) {
        if (channel == null) {
            channel = new ChannelModel();
            channel.setId(255);
            channel.setTitle("推荐");
            channel.setTitle("255");
        }
        this.channel = channel;
        videoList = new ArrayList<>();
        pendingKeys = new ArrayList<>();
        reportInfo = new ReportInfo();
        // reportInfo is one mutable record reused by most report methods; fields they do not
        // overwrite carry over from the previous report.
        reportInfo.setChannel(String.valueOf(this.channel.getId()));
    }

    /**
     * Copies into the existing list instead of replacing it, so a reference handed out earlier by
     * getVideoList sees the new contents.
     */
    @Override
    public void setVideoList(List<VideoItemModel> videoList) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        this.videoList.clear();
        this.videoList.addAll(videoList);
    }

    /**
     * The page number supplied by the base presenter is ignored; requestVideoList works out the
     * page from its own fields, and source is sent as the refresh config.
     */
    @Override
    public void loadMoreFromSource(String source) {
        loadMore((OnReqLoadMoreCallBack) page -> requestVideoList(1, source, null));
    }

    @Override
    public void refreshFromChannel() {
        refreshWithSource(null);
    }

    /**
     * Searches by the title stored on the channel set in setChannel.
     */
    @Override
    public void loadMoreWithTitle(String title) {
        loadMore((OnReqLoadMoreCallBack) page -> requestByTitle(1));
    }

    @Override
    public void refreshSearch() {
        refreshWithTitle(null);
    }

    @Override
    public void loadMoreById() {
        loadMore((OnReqLoadMoreCallBack) page -> requestById(1));
    }

    /**
     * Clears continuation state and ends the view's loading state before asking for a refresh of
     * the channel-id list.
     */
    @Override
    public void refreshById() {
        refresh((OnReqRefreshCallBack) page -> {
            continuePlay = false;
            lastPlayedItem = null;
            videoViewRef.get().onLoadEnd();
            requestById(2);
        });
    }

    public void setAutoRefreshPending() {
        autoRefreshPending = true;
    }

    public void setReloadPending() {
        reloadPending = true;
    }

    /**
     * The source is sent as the key argument with an empty refresh config; submitInterest uses
     * this to send its interest JSON.
     */
    private void refreshWithSource(String source) {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int page) {
                continuePlay = false;
                lastPlayedItem = null;
                videoViewRef.get().onLoadEnd();
                requestVideoList(2, "", source);
            }
        });
    }

    private void refreshWithTitle(String title) {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int page) {
                continuePlay = false;
                lastPlayedItem = null;
                videoViewRef.get().onLoadEnd();
                requestByTitle(2);
            }
        });
    }

    /**
     * Applies a list from JSON without a network request. loadType 2 makes it replace the list
     * like a refresh; a parse failure is only printed, leaving the list as it was.
     */
    @Override
    public void refreshWithJson(String json) {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int page) {
                continuePlay = false;
                lastPlayedItem = null;
                loadType = 2;
                try {
                    VideoListResponse response = JSONUtils.toObj(json, VideoListResponse.class);
                    if (response != null) {
                        handleListResponse(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the page after a cursor id: nextVideoId when set, otherwise the id of the last list
     * item. An empty list or empty id sends nothing and leaves isLoadingMore false. For example,
     * with ten items, nextVideoId null and loadPage 2, it asks after item 9's id for page 3.
     */
    public void loadMoreVideos() {
        if (isLoadingMore) {
            return;
        }
        loadType = 1;
        String previousId = "";
        if (!TextUtils.isEmpty(nextVideoId)) {
            previousId = nextVideoId;
        } else if (videoList == null ||
                !ListUtils.isValidIndex(videoList.size() - 1, videoList)) {
            return;
        } else {
            previousId = videoList.get(videoList.size() - 1).getId();
        }
        if (TextUtils.isEmpty(previousId)) {
            return;
        }
        isLoadingMore = true;
        loadMoreRequest = QkdApi.getVideoApi().fetchMoreVideoList(previousId, loadPage + 1);
    }

    /**
     * Makes loadMoreVideos page after this id instead of the list's last item; loadPage resets so
     * the first request asks for page 1.
     */
    public void setNextVideoId(String videoId) {
        nextVideoId = videoId;
        loadPage = 0;
    }

    @Override
    public VideoItemModel getVideoItem(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return null;
        }
        return videoList.get(position);
    }

    /**
     * If the next candidate is the insert already spliced in, a random other item from the last
     * recommend list is used, excluding the insert; with nothing to pick it stays. The current
     * item's gap style is copied over, with HIDE_WITH_PLAYING lowered to HIDE, and a hot-insert
     * item may still replace the result.
     */
    @Override
    public VideoItemModel getNextVideoItem() {
        // 如果下一个是插入的视频，则随机一个视频
        VideoItemModel nextModel = nextRecommendItem;
        if (nextRecommendItem != null && insertItem != null
                && TextUtils.equals(nextRecommendItem.getId(), insertItem.getId())) {
            VideoItemModel videoItemModel = VideoUtil.pickRandomVideo(recommendItems, insertItem);
            nextModel = videoItemModel == null ? nextModel : videoItemModel;
        }
        if (this.currentItem != null && nextModel != null) {
            nextModel.setVideoGapStyle(currentItem.getVideoGapStyle() == VideoItemModel.VIDEO_GAP_STYLE_HIDE_WITH_PLAYING ? VideoItemModel.VIDEO_GAP_STYLE_HIDE : currentItem.getVideoGapStyle());
        }
        return pickHotInsertItem(nextModel);
    }

    /**
     * Walks the current item's hot-insert list using the view's current position as index. With
     * three items and position 0 it returns item 1 and deselects item 0. At position 1 it returns
     * the last item and, one second later, requests a new batch after it. At position 2 (next
     * equals size) it wraps to item 0. Otherwise the given candidate is returned.
     */
    private VideoItemModel pickHotInsertItem(VideoItemModel nextModel) {
        if (currentItem == null || currentItem.getHotInsertList() == null) {
            return nextModel;
        }
        List<VideoItemModel> hotInsertList = currentItem.getHotInsertList();
        if (hotInsertList == null){
            return nextModel;
        }
        if (videoViewRef != null && videoViewRef.get() != null) {
            int currentPosition = videoViewRef.get().getCurrentPosition();
            int next = currentPosition + 1;
            if (ListUtils.isValidIndex(next, hotInsertList)) {
                VideoItemModel hotItem = hotInsertList.get(next);
                hotItem.setSelected(true);
                if (ListUtils.isValidIndex(currentPosition, hotInsertList)) {
                    hotInsertList.get(currentPosition).setSelected(false);
                }
                if (next == hotInsertList.size() - 1) {
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> {
                        if (hotItem == null) {
                            return;
                        }
                        requestHotInsert(hotItem, AbTestManager.getInstance().getHotInsertSize());
                    }, 1 * 1000);
                }
                return hotItem;
            } else if (hotInsertList != null && next == hotInsertList.size()) {
                VideoItemModel hotItem = hotInsertList.get(0);
                hotItem.setSelected(true);
                return hotItem;
            }
        }
        return nextModel;
    }

    @Override
    public VideoItemModel getCurrentItem() {
        return currentItem;
    }

    /**
     * Replaces the item only when the position is valid, a non-continuation playback has started,
     * and the new item differs by equals; then the view refreshes that row.
     */
    @Override
    public void updateVideoItem(int position, VideoItemModel item, boolean appendVideo, boolean scrollTo) {
        if (!ListUtils.isValidIndex(position, videoList) || lastPlayedItem == null || item == null) {
            return;
        }
        if (videoList.get(position).equals(item)) {
            return;
        }
        videoList.set(position, item);
        if (videoViewRef != null && videoViewRef.get() != null) {
            videoViewRef.get().refreshItem(position, item, appendVideo, scrollTo);
        }
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    /**
     * Scrolls to the first item with this id that is not a detail header; the header row can share
     * the id of the video it describes.
     */
    @Override
    public void scrollToVideoId(String videoId) {
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            if (!ListUtils.isValidIndex(i, videoList)) {
                return;
            }
            VideoItemModel videoItemModel = videoList.get(i);
            if (videoItemModel != null && !TextUtils.isEmpty(videoItemModel.getId())
                    && videoItemModel.getId().equals(videoId) && videoItemModel.getItemType() != VideoItemModel.TYPE_VIDEO_DETAIL_HEADER) {
                videoViewRef.get().scrollToItem(i);
                return;
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        videoViewRef.get().scrollToItem(position);
    }

    @Override
    public void release() {
        if (playerManager == null) {
            return;
        }
        playerManager.releasePlayer();
    }

    @Override
    public boolean isPlayerCompleted() {
        return playerCompleted;
    }

    /**
     * Plays videoList[position] and prepares what follows it: counters and a start record, end and
     * stripe ads, album detail, an insert or next candidate, a hot-insert batch, then the player
     * with preloaded neighbours and a callback that reacts to player events. A null context
     * returns before anything changes, but a missing player manager or invalid position returns
     * only after currentIndex and the ad managers were already reset.
     */
    @Override
    public void startPlayback(Context context, boolean preRequest, int position, ViewGroup container,
                              boolean continuePlay, boolean fromStart, boolean fillHole, boolean scrollTo) {
        if (context == null) return;
        playerCompleted = false;
        currentIndex = position;
        GdtAdManager.getInstance().initVideoFeedEndAd();
        PangolinAdManager.getInstance().resetAd(AdConstants.AdPlot.VIDEO_END_FEED);
        if (playerManager == null) {
            return;
        }
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel videoItemModel = videoList.get(position);
        // A continuation keeps lastPlayedItem and the next/previous history of the original start;
        // only a fresh start resets them.
        if (!continuePlay) {
            lastPlayedItem = videoItemModel;
            CacheVideoListUtil.clearHistory();
        }
        currentItem = videoItemModel;
        this.continuePlay = continuePlay;
        // Must run before the hot-insert check below, because it raises the record count that
        // check reads.
        recordVideoStart(videoItemModel, continuePlay);
        requestVideoEndAd(videoItemModel);
        if (mode == MODE_LOCK_SCREEN) {
            if (AbTestManager.getInstance().isLockScreenStripeAd()) {
                requestStripeAd(videoItemModel);
            }
        } else if (videoItemModel.getItemType() != VideoItemModel.TYPE_VIDEO_DETAIL_HEADER) {
            requestStripeAd(videoItemModel);
        }
        if (fromStart) {
            reportInfo.setFrom(sourceCode).setIsContinuePlay("0").setAction("2");
            reportItemShowInternal(position, true);
        }
        // Raises the per-id play count that reports send as frequency.
        CacheVideoListUtil.incrementKeyCount(videoItemModel.getId());
        // Album detail is fetched only outside album channels; the answer is kept by
        // handleAlbumDetail and passed to the view in onPlayerInfoReady.
        if (channel != null && !channel.isAlbumChannel()
                && videoItemModel.isVideoAlbum()) {
            requestAlbumDetail(videoItemModel.getId(), videoItemModel.getAlbumId());
        }
        if (videoItemModel.isVideoAlbum()) {
            // onVideoEvent case 8 receives this and passes ext, here 1, as the index for the
            // view's updateItemAt.
            EventBus.getDefault().post(new VideoEvent().type(8)
                    .data(videoItemModel).ext(1));
        }
        // Drops an empty-view reveal still queued from the previous video.
        cancelDelayed();
        boolean requestInsert = false;
        // && binds tighter than ||, so the rule is: not an attention channel, and either list or
        // lock-screen mode with feed insert enabled, or detail-deed mode with detail insert
        // enabled at any position but 0.
        if (!isAttentionChannel() &&
                ((mode == MODE_VIDEO_LIST || mode == MODE_LOCK_SCREEN)
                        && AbTestManager.getInstance().isFeedInsertEnabled()
                || (mode == MODE_DETAIL_DEED && AbTestManager.getInstance().isDetailInsertEnabled()
                        && position != 0))
        ) {
            requestInsert = true;
            requestInsertVideo(videoItemModel);
        }
        // When an insert was requested, the next candidate is chosen later in onInsertVideoEvent
        // case 12 once that answer arrives, so only one path picks it per start.
        if (!requestInsert) {
            if (!tryNextInPlayList(videoItemModel)) {
                requestRecommend(videoItemModel);
            }
        }

        // Hot inserts are requested on fresh starts in list mode only, for plain videos outside
        // attention channels when the feature flag is on.
        if (!continuePlay && mode == MODE_VIDEO_LIST && !videoItemModel.isVideoAlbum()
                && !isAttentionChannel() && !videoItemModel.isHotInsert()
                && AbTestManager.getInstance().isHotInsertEnabled()) {
            int interval = AbTestManager.getInstance().getHotInsertLoopNum();
            int total = CacheVideoListUtil.getRecordCount();
            // With interval 3 the requests fire at record counts 1, 4, 7: count 4 gives (4-1)%3 =
            // 0, count 5 gives 1 and clears the held batch. Interval 0 sets mod to 0, so every new
            // count triggers; lastRecordCount stops a repeat at the same count.
            int mod = interval == 0 ? 0 : (total - 1) % interval;
            if (total == 1 || (mod == 0 && lastRecordCount != total)) {
                lastRecordCount = total;
                int size = AbTestManager.getInstance().getHotInsertSize();
                requestHotInsert(videoItemModel, size);
            } else {
                hotInsertItems = null;
            }
        }

        // No playable resource means no playback, though the ad, insert and recommend requests
        // above were already sent.
        VideoPlayerInfo playerInfo = buildPlayerInfo(position);
        if (playerInfo == null) {
            return;
        }
        // Keeps full screen across the switch when this start fills the slot of a video that was
        // playing in full screen.
        if (fillHole && fullScreenMode) {
            playerManager.setResumeFullScreen(true);
            playerManager.setFullScreenOnStart(true);
        }
        VideoItemModel finalVideoItemModel = videoItemModel;
        // Passes the previous and the next two items for preloading; any of them is null at the
        // list's ends or without a usable resource.
        playerManager.startPlaybackWithPreload(context, videoType, container, playerInfo, buildPlayerInfo(position - 1),
                buildPlayerInfo(position + 1),
                buildPlayerInfo(position + 2), position, continuePlay, scrollTo, new VideoPlayerCallback() {
                    @Override
                    public void onVideoBind(VideoItemModel model, VideoPlayerLayout playerLayout) {
                        CacheVideoListUtil.clearHistory();
                        model.setItemType(VideoItemModel.TYPE_VIDEO_DATA);
                        videoList.set(position, model);
                        if (videoViewRef != null && videoViewRef.get() != null) {
                            videoViewRef.get().setEndViewVisible(false);
                            videoViewRef.get().replaceItemAt(position, model);
                        }
                        startPlayback(context, preRequest, position, container, true, fromStart, true, false);
                    }

                    @Override
                    public void onVideoStart() {
                        cancelDelayed();
                        showEmptyDelayed();
                    }

                    @Override
                    public void onToast(String action) {
                        ReportUtil.reportPlayerToast(new ReportInfo()
                                .setAction(action)
                                .setVideoId(finalVideoItemModel.getId())
                                .setCategoryId(finalVideoItemModel.getCategory() + "")
                                .setFrom(resolveFrom(fillHole, finalVideoItemModel))
                                .setStatus(PlayerViewManager.getInstance().isFullScreenMode() ? "1" : "0"));
                    }

                    @Override
                    public void onChildViewChanged(int type, View view) {
                        switch (type) {
                            case 1:
                                if (view == null) {
                                    return;
                                }
                                // A selected view means the video was liked, so this branch
                                // unlikes it; the view's selected state itself is the like flag.
                                if (view.isSelected()) {
                                    reportThumbs(finalVideoItemModel.getId(), "6", "2");
                                    view.setSelected(false);
                                    unlikeVideoAt(position);
                                    EventBus.getDefault().post(new ThumbsEvent(position, false));
                                    if (view instanceof TextView) {
                                        TextView likeCountView = (TextView) view;
                                        String likeCountStr = likeCountView.getText().toString();
                                        // The shown count is changed locally only for plain
                                        // numbers; counts abbreviated with "万" are left as they
                                        // are. For example "12" becomes "11", and unparsable text
                                        // falls back to 1 and becomes "0".
                                        if (!TextUtils.isEmpty(likeCountStr) && !likeCountStr.contains("万")) {
                                            likeCountView.setText(String.valueOf(NumberUtil.parseLong(likeCountStr, 1L) - 1L));
                                        }
                                    }
                                } else {
                                    reportThumbs(finalVideoItemModel.getId(), "6", "1");
                                    view.setSelected(true);
                                    likeVideoAt(view.getContext(), position);
                                    EventBus.getDefault().post(new ThumbsEvent(position, true));
                                    if (view instanceof TextView) {
                                        TextView likeCountView = (TextView) view;
                                        String likeCountStr = likeCountView.getText().toString();
                                        if (!TextUtils.isEmpty(likeCountStr) && !likeCountStr.contains("万")) {
                                            // Here the fallback is 0, so unparsable text becomes
                                            // "1" and "12" becomes "13".
                                            likeCountView.setText(String.valueOf(NumberUtil.parseLong(likeCountStr, 0L) + 1L));
                                        }
                                    }
                                }
                                break;
                            case 2:
                                // Passes currentItem, the item of the latest startPlayback, rather
                                // than the item captured for this callback.
                                Router.build("qkan://app/fullscreen_comment_activity")
                                        .with("extra_news_item_model", currentItem)
                                        .with("extra_pager_index", 1)
                                        .with("extra_feed_position", position)
                                        .go(context);
                                ReportUtil.reportFullScreenMenuClick(ReportInfo
                                        .newInstance()
                                        .setAction("0")
                                        .setFrom("0"));
                                break;
                            case 3:
                                if (videoViewRef != null && videoViewRef.get() != null) {
                                    videoViewRef.get().shareVideoAt(position);
                                }
                                ReportUtil.reportFullScreenMenuClick(ReportInfo
                                        .newInstance()
                                        .setAction("1")
                                        .setFrom("0"));
                                break;
                            case 4:
                                Router.build("qkan://app/relation_video_activity")
                                        .with("extra_key_video_id", currentItem.getId())
                                        .go(context);
                                ReportUtil.reportFullScreenMenuClick(ReportInfo
                                        .newInstance()
                                        .setAction("2")
                                        .setFrom("0"));
                                break;
                        }
                    }

                    @Override
                    public void onPlayStateChanged(int type) {
                        cancelDelayed();
                        if (videoViewRef == null || videoViewRef.get() == null) return;
                        videoViewRef.get().setRefreshing(true);
                        videoViewRef.get().setEmptyVisible(false);
                    }

                    @Override
                    public void onPause() {
                        if (videoViewRef == null || videoViewRef.get() == null) return;
                        videoViewRef.get().setRefreshing(true);
                    }

                    @Override
                    public void onPlayingChanged(boolean playing) {
                        if (!playing) {
                            cancelDelayed();
                            if (videoViewRef == null || videoViewRef.get() == null) return;
                            videoViewRef.get().setEmptyVisible(false);
                        }
                    }

                    @Override
                    public void onLoadingChanged(boolean showAd) {
                        if (videoViewRef == null || videoViewRef.get() == null) return;
                        videoViewRef.get().setLoadMoreEnabled(showAd);
                        fullScreenMode = showAd;
                        videoViewRef.get().setCollectStatusOrFullScreen(showAd);
                        if (!showAd) {
                            EventBus.getDefault().post(new NewFullScreenVideoEvent(0));
                        }
                    }

                    @Override
                    public void onPlayerInfoReady(VideoPlayerInfo info) {
                        if (videoViewRef == null || videoViewRef.get() == null || finalVideoItemModel == null) {
                            return;
                        }
                        boolean showIntro = false;
                        // The intro shows once per install: the preference key is written the
                        // first time an unfavourited album video plays outside an album channel.
                        if (channel != null && !channel.isAlbumChannel()
                                && finalVideoItemModel.isVideoAlbum() && !finalVideoItemModel.isAlbumFavorite() &&
                                !SpUtil.containsKey("key_intro_video_list_recommend")) {
                            SpUtil.putData("key_intro_video_list_recommend", true);
                            showIntro = true;
                        }
                        videoViewRef.get().playVideo(info, getAlbumDetailById(finalVideoItemModel.getId()), showIntro);
                    }


                    @Override
                    public void onPlayerStateChanged(boolean startPlay, VideoPlayerInfo info) {
                        if (mode == MODE_DETAIL_DEED) {
                            return;
                        }
                        AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
                        if (position == 0 && abTestConfig != null
                                && abTestConfig.isInsertV2Type()) {
                            return;
                        }
                        if (isAttentionChannel()) {
                            return;
                        }
                        if (startPlay) {
                            return;
                        }
                        if (continuePlay && abTestConfig != null
                                && !abTestConfig.isFeedContinuePlay()) {
                            return;
                        }
                        if (finalVideoItemModel != null && finalVideoItemModel.isHadInsert()) {
                            return;
                        }
                        if (videoViewRef == null || videoViewRef.get() == null) {
                            return;
                        }
                        if (videoList == null || insertItem == null) {
                            return;
                        }
                        if (!ListUtils.isValidIndex(position, videoList)) {
                            return;
                        }
                        reportItemFrom11(insertItem);
                        // hadInsert marks the current item so later stops of the same video do not
                        // splice a second copy.
                        finalVideoItemModel.setHadInsert(true);
                        insertItem.setInsert(true);
                        preCacheVideo(insertItem);
                        insertItem.setVideoGapStyle(videoList.get(position).getVideoGapStyle() == VideoItemModel.VIDEO_GAP_STYLE_HIDE_WITH_PLAYING ? VideoItemModel.VIDEO_GAP_STYLE_HIDE : videoList.get(position).getVideoGapStyle());
                        // Inserting at position + 1 shifts every later index by one, and the view
                        // receives the whole list along with the insert.
                        videoList.add(position + 1, insertItem);
                        videoViewRef.get().showPlayList(position, videoList, info, insertItem);
                    }

                    @Override
                    public void onVideoFinish() {
                        if (finalVideoItemModel == null) {
                            return;
                        }
                        ensureReportInfo();
                        reportInfo.setVideoId(finalVideoItemModel.getId()).setCategoryId(String.valueOf(finalVideoItemModel.getCategory())).setFrom("1");
                        ReportUtil.reportPlayComplete(reportInfo);
                    }

                    @Override
                    public void onPlayerModeChanged(boolean inEndMode, VideoPlayerInfo info) {
                        if (mode != MODE_DETAIL_DEED) {
                            return;
                        }
                        AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
                        if (position == 0) {
                            return;
                        }
                        if (abTestConfig != null && !abTestConfig.isDetailInsertUsable()) {
                            return;
                        }
                        if (isAttentionChannel()) {
                            return;
                        }
                        if (inEndMode) {
                            return;
                        }
                        if (continuePlay && abTestConfig != null
                                && !abTestConfig.isFeedContinuePlay()) {
                            return;
                        }
                        if (finalVideoItemModel != null && finalVideoItemModel.isHadInsert()) {
                            return;
                        }
                        if (videoViewRef == null || videoViewRef.get() == null) {
                            return;
                        }
                        if (videoList == null || insertItem == null) {
                            return;
                        }
                        if (!ListUtils.isValidIndex(position, videoList)) {
                            return;
                        }
                        reportItemFrom11(insertItem);
                        finalVideoItemModel.setHadInsert(true);
                        insertItem.setInsert(true);
                        preCacheVideo(insertItem);
                        insertItem.setDataPosition(finalVideoItemModel.getDataPosition());
                        insertItem.setVideoGapStyle(
                                videoList.get(position).getVideoGapStyle() == VideoItemModel.VIDEO_GAP_STYLE_HIDE_WITH_PLAYING ? VideoItemModel.VIDEO_GAP_STYLE_HIDE : videoList.get(position).getVideoGapStyle());
                        videoList.add(position + 1, insertItem);
                        videoViewRef.get().showPlayList(position, videoList, info, insertItem);
                    }

                    @Override
                    public void onPlayerVisibilityChanged(boolean forceHide, VideoPlayerInfo info) {
                        if (videoViewRef == null || videoViewRef.get() == null) return;
                        if (videoViewRef.get().getFeedAdView() != null) {
                            videoViewRef.get().getFeedAdView()
                                    .showAdView(mode == MODE_LOCK_SCREEN);
                        }
                    }

                    @Override
                    public void onPlayerFullChanged(boolean inEnd, VideoPlayerInfo info) {
                        if (videoViewRef == null || videoViewRef.get() == null || finalVideoItemModel == null) {
                            return;
                        }
                        if (finalVideoItemModel.isHotInsert()) {
                            return;
                        }
                        if (hotInsertItems == null || hotInsertItems.size() <= 0) {
                            return;
                        }
                        videoViewRef.get().playVideoList(info, hotInsertItems, position);
                        hotInsertItems = null;
                    }

                    @Override
                    public void onPlayerInfoUpdate(VideoPlayerInfo info) {
                        playerCompleted = true;
                    }

                    @Override
                    public void onLayoutChanged(boolean fullscreen, boolean feedAdVisible, boolean isDeedFullChangeComplete,
                                                VideoPlayerLayout videoPlayerLayout, VideoReportInfo info) {
                        if (fullscreen) {
                            EventBus.getDefault().post(new NewFullScreenVideoEvent(0));
                        }
                        if (videoList == null || videoList.size() == 0 || position < 0 ||
                                position >= videoList.size() || videoList.get(position) == null) {
                            return;
                        }
                        // The login popup is offered unless the full-screen change in detail-deed
                        // mode has finished; showLoginPopup also skips it while an ad is visible.
                        if (!isDeedFullChangeComplete) {
                            showLoginPopup(context, LoginPopupManager.Type.PLAY, feedAdVisible);
                        }
                        long playDuration = info.playDuration;
                        if (fullscreen && videoViewRef != null && videoViewRef.get() != null) {
                            videoViewRef.get().showAdItem(feedAdVisible,
                                    feedAdVisible ? videoPlayerLayout : container, position, videoList.get(position));
                            if (playerInfo != null && !TextUtils.isEmpty(playerInfo.durationOrigin)) {
                                playDuration = 1000L * NumberUtil.parseLong(playerInfo.durationOrigin, 0L);
                            }
                        }
                        QkdApi.getVideoApi().postPlayTime(0, String.valueOf(info.restartCount),
                                String.valueOf(info.watchTime),
                                String.valueOf(playDuration),
                                videoList.get(position).getId(), 1, channel.getId(), pvId,
                                VideoUtil.buildReportExtendWithTargetPage(videoList.get(position), "1", "1",
                                        String.valueOf(info.restartCount), continuePlay ? "1" : "0", listType));
                        reportPlayEnd(continuePlay, fromStart, fillHole, info, videoList.get(position));
                    }

                    @Override
                    public void onReport(VideoReportInfo info) {
                        if (!ListUtils.isValidIndex(position, videoList) || info == null) return;
                        QkdApi.getVideoApi().postPlayTime(0, String.valueOf(info.restartCount),
                                String.valueOf(info.watchTime),
                                String.valueOf(info.playDuration),
                                videoList.get(position).getId(), 1, channel.getId(), pvId,
                                VideoUtil.buildReportExtendWithTargetPage(videoList.get(position), "1", "1",
                                        String.valueOf(info.restartCount), continuePlay ? "1" : "0", listType));
                        reportPlayEnd(continuePlay, fromStart, fillHole, info, videoList.get(position));
                    }

                    @Override
                    public void onReportUpdated(VideoReportInfo info) {
                        if (videoViewRef != null && videoViewRef.get() != null) {
                            videoViewRef.get().setRefreshing(true);
                            videoViewRef.get().setEmptyVisible(false);
                        }
                        reportPlayerError(info);
                    }

                    @Override
                    public void onReportSent(VideoReportInfo info) {
                        reportPlayerStat(info);
                    }

                    @Override
                    public void onResume() {
                        if (videoList == null || videoList.size() == 0 || position < 0 ||
                                position >= videoList.size() || videoList.get(position) == null) {
                            return;
                        }
                        String videoId = videoList.get(position).getId();
                        String albumId = videoList.get(position).getAlbumId();
                        collectVideo(videoId, albumId);
                        EventBus.getDefault().post(new CollectEvent(position, true,
                                VideoUtil.isNonZeroNumber(albumId)));
                        reportCollect(videoId, "4");
                    }

                    @Override
                    public void onMuteChanged(boolean muted) {
                    }

                    @Override
                    public void onPlayerStatusReport(boolean isNext, VideoPlayerLayout playerLayout) {
                        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                            MsgUtilsWrapper.showMsg(ContextUtil.getContext(), "当前无网络，请检查网络后重试！");
                            return;
                        }
                        if (finalVideoItemModel != null) {
                            ensureReportInfo();
                            reportInfo.setVideoId(finalVideoItemModel.getId())
                                    .setCategoryId(String.valueOf(finalVideoItemModel.getCategory()))
                                    .setFrom("1").setAction(isNext ? "2" : "1");
                            ReportUtil.reportSwitchVideo(reportInfo);
                        }
                        if (CacheVideoListUtil.isHistoryEmpty()) {
                            CacheVideoListUtil.pushHistory(finalVideoItemModel);
                        }
                        VideoItemModel videoItemModel;
                        if (isNext) {
                            videoItemModel = CacheVideoListUtil.nextHistory();
                            if (videoItemModel == null) {
                                // Going past the end of the history needs a prepared candidate;
                                // recommendFetched is consumed here so the same candidate is not
                                // used twice.
                                if (!recommendFetched) {
                                    MsgUtilsWrapper.showMsg(ContextUtil.getContext(), "网络不佳请稍后重试");
                                    return;
                                }
                                recommendFetched = false;
                                // With a hot-insert batch on the current item, the next hot-insert
                                // item is added to the view; any other result from
                                // getNextVideoItem is dropped for fallbackItem.
                                if (finalVideoItemModel != null && finalVideoItemModel.getHotInsertList() != null
                                        && finalVideoItemModel.getHotInsertList().size() > 0) {
                                    videoItemModel = getNextVideoItem();
                                    if (videoItemModel != null && videoItemModel.isHotInsert()) {
                                        videoViewRef.get().addVideo(videoItemModel);
                                    } else {
                                        videoItemModel = fallbackItem;
                                    }
                                    CacheVideoListUtil.pushHistory(videoItemModel);
                                    if (currentItem != null && videoItemModel != null) {
                                        videoItemModel.setVideoGapStyle(videoGapStyle);
                                    }
                                } else {
                                    // In detail deed at position 0 the slot is the detail header,
                                    // so the fallback item takes the header type.
                                    if (mode == MODE_DETAIL_DEED && position == 0) {
                                        fallbackItem.setItemType(VideoItemModel.TYPE_VIDEO_DETAIL_HEADER);
                                    }
                                    CacheVideoListUtil.pushHistory(fallbackItem);
                                    videoItemModel = fallbackItem;
                                    if (currentItem != null && videoItemModel != null) {
                                        videoItemModel.setVideoGapStyle(videoGapStyle);
                                    }
                                }
                            }
                        } else {
                            videoItemModel = CacheVideoListUtil.previousHistory();
                            if (videoItemModel != null) {
                                videoViewRef.get().addVideo(videoItemModel);
                            }
                        }
                        if (videoItemModel == null) {
                            ToastUtil.show("网络异常了，请检查网络！");
                            VideoPresenter.this.isPlaying();
                            return;
                        }
                        reportItemFrom17(videoItemModel);
                        // Writes the chosen item into this slot before the restart, so
                        // startPlayback reads it at the same position.
                        updateVideoItem(position, videoItemModel, false, true);
                        if (playerManager != null) {
                            playerManager.stopPlay();
                        }
                        if (isNext && AbTestManager.getInstance().isNextLastAd()
                                && videoViewRef != null && videoViewRef.get() != null) {
                            if (playerManager != null) {
                                playerManager.changePlayState(false, videoType);
                            }
                            videoViewRef.get().showFeedAd(false, true, playerLayout, position, videoList.get(position));
                        } else {
                            if (videoViewRef != null && videoViewRef.get() != null) {
                                videoViewRef.get().setEndViewVisible(false);
                            }
                            startPlayback(context, preRequest, position, container, true, fromStart, true, false);
                        }
                    }

                    @Override
                    public void onErrorMessage(String type) {
                        if (finalVideoItemModel == null) {
                            return;
                        }
                        ReportUtil.reportPlayTip(new ReportInfo()
                                .setVideoId(finalVideoItemModel.getId())
                                .setCategoryId(String.valueOf(finalVideoItemModel.getCategory()))
                                .setId(channel == null ? null : channel.getReportParentChannelId())
                                .setType(type)
                                .setFrom(fromCode));
                        if (TextUtils.equals(type, "2") || TextUtils.equals(type, "1")) {
                            reportVideoItem(finalVideoItemModel, false, true);
                            reportVideoItem(finalVideoItemModel, true, true);
                            reportPlayAction(preRequest, continuePlay, fromStart, fillHole, finalVideoItemModel, 0.f);
                        }
                    }

                    @Override
                    public void onScrollProgress(float progress, float totalDistance, boolean horizontal) {
                        if (finalVideoItemModel == null) {
                            return;
                        }
                        ReportUtil.reportSpeedGesture(new ReportInfo().setVideoId(finalVideoItemModel.getId())
                                .setCategoryId(String.valueOf(finalVideoItemModel.getCategory()))
                                .setValue(String.format("2@%s", progress))
                                .setResult(String.format("2@%s", totalDistance))
                                .setFrom(resolveFrom(fillHole, finalVideoItemModel))
                                .setAction(horizontal ? "3" : "4"));
                    }

                    @Override
                    public void onPlayerInfoSaved(VideoPlayerInfo info) {
                    }

                    @Override
                    public void onPlayerDestroy() {
                    }
                }
        );
        // Play-start report for this start, with the player's current speed when a player manager
        // exists.
        reportPlayAction(preRequest, continuePlay, fromStart, fillHole,
                videoItemModel, playerManager != null ? playerManager.getPlaySpeed() : 0.f);
        if (AbTestManager.getInstance().isTipVolumeTooSmall()
                && (mode == MODE_VIDEO_LIST
                || mode == MODE_LABEL || mode == MODE_DETAIL_DEED
                || mode == MODE_SUB_CHANNEL)
        ) {
            // Volume-check type: 3 in full screen, 2 in detail deed, otherwise 1; the initial 2 is
            // always overwritten.
            int type = 2;
            if (fullScreenMode) {
                type = 3;
            } else if (mode == MODE_DETAIL_DEED) {
                type = 2;
            } else {
                type = 1;
            }
            EventBus.getDefault().post(new CheckVolumeTooSmallEvent(type,
                    PlayerViewManager.getInstance().getPlayerLayout()));
        }
    }

    /**
     * Returns the stored album detail only when it belongs to this id, so a detail fetched for
     * another video is never shown.
     */
    private VideoItemModel getAlbumDetailById(String id) {
        if (TextUtils.isEmpty(id) || albumDetailItem == null) {
            return null;
        }
        if (TextUtils.equals(albumDetailItem.getId(), id)) {
            return albumDetailItem;
        }
        return null;
    }

    /**
     * Reveals the empty view 500 ms later; onVideoStart schedules it and play-state, pause-to-stop
     * and reset paths cancel it.
     */
    private void showEmptyDelayed() {
        if (refreshHandler == null) {
            refreshHandler = new WeakHandler();
        }
        refreshHandler.postDelayed(() -> {
            if (videoViewRef == null || videoViewRef.get() == null) return;
            videoViewRef.get().setEmptyVisible(true);
        }, 500);
    }

    /**
     * Removes every queued callback on refreshHandler, not just the empty-view reveal.
     */
    public void cancelDelayed() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sub-channel mode never fetches recommendations; the answer is handled by
     * onRecommendVideoEvent.
     */
    private void requestRecommend(VideoItemModel videoItemModel) {
        if (mode == MODE_SUB_CHANNEL) {
            return;
        }
        recommendRequest = QkdApi.getVideoApi().fetchRecommendVideos("",
                videoItemModel.getId(), 13, pvId,
                videoItemModel.getAlbumId(), videoItemModel.getEpisode(), videoItemModel.getDataPosition());
    }

    /**
     * Answered in onInsertVideoEvent case 12, which also resolves the next candidate.
     */
    private void requestInsertVideo(VideoItemModel videoItemModel) {
        if (mode == MODE_SUB_CHANNEL) {
            return;
        }
        insertRequest = QkdApi.getVideoApi().fetchInsertVideos(String.valueOf(channel.getId()),
                videoItemModel.getId(), 1, pvId,
                videoItemModel.getAlbumId(), videoItemModel.getEpisode(), videoItemModel.getDataPosition());
    }

    /**
     * Answered in onInsertVideoEvent case 24, which attaches the batch to whatever currentItem is
     * at that moment.
     */
    public void requestHotInsert(VideoItemModel videoItemModel, int size) {
        if (mode == MODE_SUB_CHANNEL) {
            return;
        }
        hotInsertRequest = QkdApi.getVideoApi().fetchHotInsertVideos(String.valueOf(channel.getId()),
                videoItemModel.getId(), size, pvId,
                videoItemModel.getAlbumId(), videoItemModel.getEpisode(), videoItemModel.getDataPosition());
    }

    public void requestAlbumDetail(String videoId, String albumId) {
        int reportFrom = VideoReportFromUtil.mapChannelType(1, channel);
        albumRequest = QkdApi.getVideoApi().fetchAlbumDetail(videoId, albumId, reportFrom);
    }

    public void requestAlbumHot() {
        albumHotRequest = QkdApi.getVideoApi().fetchAlbumHot(255, albumHotPage);
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Counts views and records the start. Page views are counted for non-header items, or in lock
     * screen only under the stripe-ad flag; list views always. In list mode, a fresh start of a
     * non-hot-insert id not seen before also raises the record count that drives the hot-insert
     * interval.
     */
    private void recordVideoStart(VideoItemModel first, boolean appendVideo) {
        if (mode == MODE_LOCK_SCREEN) {
            if (AbTestManager.getInstance().isLockScreenStripeAd()) {
                CacheVideoListUtil.incrementPageViewCount();
            }
        } else if (first != null && first.getItemType() != VideoItemModel.TYPE_VIDEO_DETAIL_HEADER) {
            CacheVideoListUtil.incrementPageViewCount();
        }
        CacheVideoListUtil.incrementListViewCount();
        QkdApi.getVideoApi().postPlayStart(first.getId(), VideoUtil.buildReportExtendWithTargetPage(first, "1",
                "1", null, appendVideo ? "1" : "0", listType));
        VideoHistoryManager.getInstance().addHistory(first);
        if (mode == MODE_VIDEO_LIST && !appendVideo) {
            if (!first.isHotInsert() && !CacheVideoListUtil.containsVideoId(first.getId())) {
                CacheVideoListUtil.addVideoId(first.getId());
                CacheVideoListUtil.incrementRecordCount();
            }
        }
    }

    /**
     * Sent after recordVideoStart, so the list-view count includes this start.
     */
    private void requestVideoEndAd(VideoItemModel model) {
        if (mode == MODE_SUB_CHANNEL) {
            return;
        }
        videoEndAdRequest = QkdApi.getVideoApi().fetchVideoEndAd(model.getId(),
                String.valueOf(CacheVideoListUtil.getListViewCount()), "1");
    }

    /**
     * Sends the page-view count, already raised by recordVideoStart for this start.
     */
    private void requestStripeAd(VideoItemModel model) {
        if (mode == MODE_SUB_CHANNEL) {
            return;
        }
        stripeAdRequest = QkdApi.getVideoApi().fetchVideoStripeAd(model.getId(),
                String.valueOf(CacheVideoListUtil.getPageViewCount()), "1");
    }

    /**
     * Null for an index outside the list or an item without a usable resource; startPlayback
     * treats a null neighbour as nothing to preload.
     */
    private VideoPlayerInfo buildPlayerInfo(int position) {
        if (position < 0 || position >= videoList.size()) return null;
        VideoItemModel video = videoList.get(position);
        if (VideoUtil.getUsableVideoRes(video.getVideoInfo()) == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(video, position)
                .setSupportFullScreen(supportFullScreen)
                .setSubChannel(mode == MODE_SUB_CHANNEL);
    }

    /**
     * refresh is 2 for a refresh and 1 for load-more. A refresh resets loadPage and flushes play
     * history to the database first. Without a channel it reports failure: 1 on refresh, 2 on
     * load-more. Channel 5000 sends commodity position 4, and entrance is 1 for 255, 5 for 5000, 4
     * for 2001 and 2 otherwise.
     */
    private void requestVideoList(int refresh, String refreshConfig, String key) {
        loadType = refresh;
        if (loadType == 2) {
            loadPage = 0;
            VideoHistoryManager.getInstance().syncToDB();
        }
        if (channel == null) {
            onLoadFailed(loadType == 2 ? 1 : 2);
            return;
        }
        // A refresh asks for refreshPage; a load-more asks for loadPage, or 0 while resetPage is
        // set.
        int page = refresh == 2 ? refreshPage : (resetPage ? 0 : loadPage);
        int commodityPosition = 1;
        if (channel.getId() == 5000) {
            commodityPosition = 4;
        }
        int entrance = 1;
        switch (channel.getId()) {
            case 255:
                entrance = 1;
                break;
            case 5000:
                entrance = 5;
                break;
            case 2001:
                entrance = 4;
                break;
            default:
                entrance = 2;
                break;
        }
        // The boolean argument is true only for a refresh whose page is 1.
        listRequest = QkdApi.getVideoApi().fetchVideoList(commodityPosition, channel.getId(), ++requestCount,
                CacheVideoListUtil.getDetailCount() + 1, refresh,
                page == 1 &&
                        refresh == 2, refreshConfig, listType, key, entrance, this.reloadPending);
        reloadPending = false;
    }

    /**
     * Same page bookkeeping as requestVideoList, but searches by the channel title.
     */
    private void requestByTitle(int refresh) {
        loadType = refresh;
        if (loadType == 2) {
            loadPage = 0;
            VideoHistoryManager.getInstance().syncToDB();
        }
        if (channel == null) {
            onLoadFailed(loadType == 2 ? 1 : 2);
            return;
        }
        listRequest = QkdApi.getVideoApi().fetchVideoListByTitle(++requestCount, refresh, channel.getTitle());
    }

    /**
     * Same page bookkeeping as requestVideoList, but lists by channel id.
     */
    private void requestById(int refresh) {
        loadType = refresh;
        if (loadType == 2) {
            loadPage = 0;
            VideoHistoryManager.getInstance().syncToDB();
        }
        if (channel == null) {
            onLoadFailed(loadType == 2 ? 1 : 2);
            return;
        }
        listRequest = QkdApi.getVideoApi().fetchVideoListByChannel(++requestCount, refresh, channel.getId());
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlayerPlaying();
    }

    @Override
    public void resumePlayback(int index) {
        if (playerManager != null) {
            playerManager.resume(index);
        }
    }

    @Override
    public void updatePlayState(boolean autoContinuePlay, @VideoPlayerManager.VideoType int type) {
        if (playerManager != null) {
            playerManager.changePlayState(autoContinuePlay, type);
        }
    }

    /**
     * After this, currentIndex is -1, so isPlayerOutOfScreen and onDestroy's release both treat
     * nothing as started.
     */
    @Override
    public void resetState() {
        clearStopState();
        currentIndex = -1;
        if (playerManager != null) {
            playerManager.stop(true, false);
        }
        cancelDelayed();
        if (videoViewRef != null && videoViewRef.get() != null) {
            videoViewRef.get().setEmptyVisible(false);
        }
    }

    /**
     * Counts the finished play for the frequency field and sends a play-start report flagged as a
     * continuation when autoContinuePlay is set.
     */
    @Override
    public void onVideoFinished(boolean autoContinuePlay, int position) {
        if (playerManager != null) {
            playerManager.finishPlay();
        }
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        PangolinAdManager.getInstance().resetAd(AdConstants.AdPlot.VIDEO_END_FEED);
        VideoItemModel videoItemModel = videoList.get(position);
        CacheVideoListUtil.incrementKeyCount(videoItemModel.getId());
        reportPlayAction(autoContinuePlay, false, false, false, videoItemModel,
                playerManager != null ? playerManager.getPlaySpeed() : 0.f);
    }

    @Override
    public boolean isFullScreen() {
        if (playerManager == null) {
            return false;
        }
        return playerManager.isInFullScreen();
    }

    @Override
    public void destroyPlayer() {
        if (playerManager == null) {
            return;
        }
        playerManager.destroy();
    }

    /**
     * Pre-caches positions offset through capacity inclusive, and only when index is greater than
     * capacity. onVisibleRangeChanged passes (size, first, last), so with size 10, first 3 and
     * last 5 the loop runs i = 0 to 2 over positions 3, 4 and 5. Items without a usable resource
     * are skipped.
     */
    @Override
    public void preCacheVideos(Context context, int index, int offset, int capacity) {
        if (context == null || index <= capacity) return;
        if (playerManager == null) {
            return;
        }
        playUrls.clear();
        playOptions.clear();
        for (int i = 0; i < capacity - offset + 1; i++) {
            VideoPlayerInfo info = buildPlayerInfo(offset + i);
            if (info != null) {
                playUrls.add(info.url);
                QkmPlayOption playOption = new QkmPlayOption();
                playOption.p2pType = info.p2pType;
                playOptions.add(playOption);
            }
        }
        playerManager.preCacheMediaFiles(playUrls, playOptions);
    }

    /**
     * Pre-caches one video with its own p2p type. It fetches the player manager again if it was
     * unset.
     */
    @Override
    public void preCacheVideo(VideoItemModel video) {
        if (video == null || video.getVideoInfo() == null) return;
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        if (playerManager == null) {
            playerManager = VideoPlayerManager.getInstance();
        }
        VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(video.getVideoInfo());
        if (res == null) {
            return;
        }
        playOption.p2pType = video.getP2pType();
        playerManager.preCacheMediaFile(res.getUrl(), playOption);
    }

    @Override
    public void likeVideoAt(Context context, int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        likeVideo(context, videoList.get(position).getId());
    }

    @Override
    public void unlikeVideoAt(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        unlikeVideo(videoList.get(position).getId());
    }

    /**
     * May queue a login popup for 500 ms later, then sends the like; onVideoEvent(SocialEvent)
     * case 22 handles the answer while socialRequest is still this like.
     */
    @Override
    public void likeVideo(Context context, String videoId) {
        showLoginPopup(context, LoginPopupManager.Type.LIKE, false);
        socialRequest = QkdApi.getSocialApi().like(SocialType.VIDEO, videoId);
    }

    @Override
    public void unlikeVideo(String videoId) {
        socialRequest = QkdApi.getSocialApi().unlike(SocialType.VIDEO, videoId);
    }

    /**
     * Always returns null; no request is sent.
     */
    @Override
    public EMRequest requestCommentAction(String targetId, String type, String result, String cmtIds) {
        return null;
    }

    @Override
    public EMRequest collectVideoById(String targetId) {
        return collectVideo(targetId, null);
    }

    @Override
    public EMRequest uncollectVideoById(String targetId) {
        return uncollectVideo(targetId, null);
    }

    /**
     * Sends the album id only when it is a non-zero number. The player is marked collected at
     * once, before any answer, and the method returns null while the request stays in
     * socialRequest.
     */
    @Override
    public EMRequest collectVideo(String targetId, String albumId) {
        socialRequest = QkdApi.getSocialApi().collect(pvId, targetId, VideoUtil.isNonZeroNumber(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setCollected(true);
        }
        return null;
    }

    /**
     * Mirrors collectVideo: same album-id rule, player unmarked at once, returns null.
     */
    @Override
    public EMRequest uncollectVideo(String targetId, String albumId) {
        socialRequest = QkdApi.getSocialApi().cancelCollect(targetId, VideoUtil.isNonZeroNumber(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setCollected(false);
        }
        return null;
    }

    /**
     * Answered in onVideoDetailEvent case 3 while socialRequest is still this request.
     */
    @Override
    public void requestVideoByType(String newsId, int reportfrom) {
        int reportFrom = VideoReportFromUtil.mapChannelType(reportfrom, channel);
        socialRequest = QkdApi.getVideoApi().fetchVideoDetail(newsId, reportFrom);
    }

    public boolean isVideoAlbumAt(int position) {
        if (ListUtils.isValidIndex(position, videoList)) {
            VideoItemModel model = videoList.get(position);
            if (model != null && model.isVideoAlbum()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches only answers to event type 2 for cacheable channels when the A/B cache time is
     * positive. The pager is rewritten to page 1, more pages and total 999, so the response
     * applied afterwards also gets current page 1, and the entry stores the channel id, the JSON
     * and the app version joined by "!@#".
     */
    private void cacheListResponse(int eventType, VideoListResponse response) {
        if (eventType != 2 || !channel.isChannelCanBeCached()) {
            return;
        }
        int timeOut = AbTestManager.getInstance().getVideoListCacheTime();
        if (AbTestManager.getInstance().isPositive(timeOut)) {
            Pager pager = response.getData().getPager();
            pager.setCurrentPage(1);
            pager.setHasMore(1);
            pager.setTotal(999);
            int cid = channel.getId();
            String value = JSONUtils.toJSON(response);
            String versionCode = AppUtil.getVersionCode() + "";
            SimpleCache.get(ContextUtil.getContext())
                    .put("key_cache_video_list_content",
                            cid + "!@#" + value + "!@#" + versionCode,
                            AbTestManager.getInstance().minutesToSeconds(timeOut));
        }
    }

    public void clearHotInsertItems() {
        hotInsertItems = null;
    }

    //******************************* subscribe *******************************//
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDetailEvent(VideoEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null || socialRequest == null || socialRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 3:
                if (!event.success || event.data == null) {
                    return;
                }
                if (!(event.data instanceof VideoItemResponse)) {
                    return;
                }
                // Shows the first item of the detail answer and records it in play history.
                VideoItemModel videoItem = ((VideoItemResponse) event.data).getData().get(0);
                videoViewRef.get().showVideo(videoItem);
                VideoHistoryManager.getInstance().addHistory(videoItem);
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null || event == null) {
            return;
        }
        switch (event.type) {
            case 2:
            case 19:
            case 20:
            case 21:
            case 27:
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    EventBus.getDefault().post(new LoadFinishEvent());
                    return;
                }
                VideoListResponse data = (VideoListResponse) event.data;
                if (event.success && data != null) {
                    // onDataLoaded and onLoadFailed take 1 for a refresh and 2 for a load-more,
                    // matching loadType.
                    onDataLoaded(loadType == 2 ? 1 : 2);
                    CacheVideoListUtil.incrementDetailCount();
                    cacheListResponse(event.type, data);
                    AdUtil.incrementVideoListLoadTimes();
                    applyListResponse(false, event.isCache(), data);
                } else {
                    onLoadFailed(loadType == 2 ? 1 : 2);
                    videoViewRef.get().setRefreshEnabled(loadType == 2);
                }
                break;
            case 25:
                // Cleared before the request-id check, so any type-25 event, even an unmatched
                // one, lets loadMoreVideos run again.
                isLoadingMore = false;
                if (loadMoreRequest == null || loadMoreRequest.requestId != event.requestId) {
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                if (event.success && response != null) {
                    onDataLoaded(2);
                    applyListResponse(false, event.isCache(), response);
                } else {
                    onLoadFailed(2);
                    videoViewRef.get().setRefreshEnabled(loadType == 2);
                }
                break;
            case 18:
                break;
            case 7:
                if (albumRequest == null || albumRequest.requestId != event.requestId) {
                    return;
                }
                VideoDetailResponse albumResponse = (VideoDetailResponse) event.data;
                if (event.success && albumResponse != null
                        && albumResponse.getData() != null) {
                    handleAlbumDetail(albumResponse.getData());
                }
                break;
            case 9:
                if (albumHotRequest == null || albumHotRequest.requestId != event.requestId) {
                    return;
                }
                if (event.success && event.ext != null) {
                    // ext carries the page just answered, so the next request asks for the
                    // following page.
                    albumHotPage = (int) event.ext + 1;
                    videoView.showAlbumHot((AlbumHotResponse) event.data);
                } else {
                    videoView.showAlbumHot((AlbumHotResponse) null);
                    ToastUtil.show(ContextUtil.getContext()
                            .getString(event.code == -1 ? R.string.network_error
                                    : R.string.loading_end));
                }
                break;
            case 23:
                if (menuRequest == null || menuRequest.requestId != event.requestId) {
                    return;
                }
                Response menuResponse = (Response) event.data;
                // sEnabled ends up false only when the menu request succeeded with a successful
                // response, and true otherwise.
                VideoSimpleMenuFragment.sEnabled = !event.success || menuResponse == null || !menuResponse.success();
                break;
            case 8:
                // ext is the index to update; startPlayback posts type 8 with ext 1 for album
                // videos.
                if (event.ext != null) {
                    videoView.updateItemAt((int) event.ext, event.data == null ?
                            null : (VideoItemModel) event.data);
                }
                break;
            case 10:
                if (event.data != null) {
                    videoView.removeVideo((VideoItemModel) event.data);
                }
                break;
            case 28:
                if (playerManager == null) return;
                // Only data 1 applies; ext then holds the boolean active state for the player.
                if (event.data != null && (int) event.data == 1) {
                    playerManager.setPlayerActive((boolean) event.ext);
                }
                break;
        }
    }

    /**
     * Keeps the detail only if its album matches the item now at currentIndex, so a late answer
     * for an earlier video is discarded.
     */
    private void handleAlbumDetail(@NonNull VideoItemModel model) {
        if (!ListUtils.isValidIndex(currentIndex, videoList)) {
            return;
        }
        VideoItemModel currentItem = videoList.get(currentIndex);
        if (!TextUtils.isEmpty(model.getAlbumId()) && currentItem != null
                && TextUtils.equals(currentItem.getAlbumId(), model.getAlbumId())) {
            albumDetailItem = model;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendVideoEvent(VideoEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null || recommendRequest == null || recommendRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 11:
                if (!event.success || event.data == null) {
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                if (response.getData() == null) {
                    return;
                }
                List<VideoItemModel> items = response.getData().getItems();
                if (response.getData() == null || response.getData().getNextAlbumItem() == null) {
                    recommendItems = items;
                    nextRecommendItem = VideoUtil.pickRandomVideo(items, null);
                    fallbackItem = nextRecommendItem;
                } else {
                    nextRecommendItem = response.getData().getNextAlbumItem();
                    fallbackItem = nextRecommendItem;
                }
                // An answer with no pickable item leaves recommendFetched as it was.
                if (nextRecommendItem == null) {
                    return;
                }
                recommendFetched = true;
                if (isAttentionChannel()) {
                    nextRecommendItem.setItemType(VideoItemModel.TYPE_ATTENTION_VIDEO);
                    fallbackItem.setItemType(VideoItemModel.TYPE_ATTENTION_VIDEO);
                }
                reportVideoPlay(nextRecommendItem, sourceCode, true);
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(nextRecommendItem.getCoverImgUrl()),
                        ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                if (mode == MODE_LABEL || !VideoUtil.isWifiContinueEnabled()
                        || (currentItem != null && currentItem.isVideoAlbum())
                        || (channel != null && channel.isAttention())) {
                    nextRecommendItem = null;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInsertVideoEvent(VideoEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null) {
            return;
        }
        switch (event.type) {
            case 12:
                if (insertRequest == null || insertRequest.requestId != event.requestId) {
                    return;
                }
                if (!tryNextInPlayList(currentItem)) {
                    requestRecommend(currentItem);
                }
                if (!event.success || event.data == null) {
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                if (response.getData() == null) {
                    return;
                }
                List<VideoItemModel> items = response.getData().getItems();
                if (response.getData() == null || response.getData().getNextAlbumItem() == null) {
                    insertItem = VideoUtil.pickRandomVideo(items, null);
                } else {
                    insertItem = response.getData().getNextAlbumItem();
                }
                if (insertItem == null) {
                    return;
                }
                // Insert recommend reports use from "11" with full-screen support and "16"
                // without.
                reportVideoPlay(insertItem, supportFullScreen ? "11" : "16", false);
                LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(insertItem.getCoverImgUrl()),
                        ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                break;
            case 24:
                if (hotInsertRequest == null || hotInsertRequest.requestId != event.requestId) {
                    return;
                }
                if (!event.success || event.data == null) {
                    return;
                }
                VideoListResponse hotInsertResponse = (VideoListResponse) event.data;
                hotInsertItems = hotInsertResponse.getData().getItems();
                if (hotInsertItems == null || hotInsertItems.size() <= 0) {
                    currentItem.setHotInsertList(null);
                    hotInsertItems = null;
                    return;
                }
                currentItem.setHotInsertList(hotInsertItems);
                // Each hot-insert item gets the current item's data position, its index in the
                // batch, the hot-insert flag and a link to the whole batch; only the last one is
                // flagged as last.
                for (int i = 0; i < hotInsertItems.size(); i++) {
                    VideoItemModel hotInsertItem = hotInsertItems.get(i);
                    if (i + 1 == hotInsertItems.size()) {
                        hotInsertItem.setLastHotInsert(true);
                    }
                    hotInsertItem.setDataPosition(currentItem.getDataPosition());
                    hotInsertItem.setHotInsertPosition(i);
                    hotInsertItem.setHotInsert(true);
                    hotInsertItem.setHotInsertList(hotInsertItems);
                    reportVideoItem(hotInsertItem, false, false);
                    reportVideoPlay(hotInsertItem, sourceCode, false);
                    LoadImageUtil.prefetchImage(LoadImageUtil.buildWebpUrl(hotInsertItem.getCoverImgUrl()),
                            ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdEvent(VideoEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null) {
            return;
        }
        if (videoEndAdRequest == null || videoEndAdRequest.requestId != event.requestId) {
            return;
        }
        if (event.type != 16) {
            return;
        }
        if (!event.success || event.data == null) {
            videoEndAd = null;
            return;
        }
        VideoEndAdResponse response = (VideoEndAdResponse) event.data;
        if (response.getData() == null || response.getData().getVideoEndAd() == null) {
            videoEndAd = null;
        } else {
            videoEndAd = response.getData().getVideoEndAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReadVideoEvent(VideoEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null) {
            return;
        }
        if (stripeAdRequest == null || stripeAdRequest.requestId != event.requestId) {
            return;
        }
        if (event.type != 26) {
            return;
        }
        if (!event.success || event.data == null) {
            PlayerViewManager.getInstance().setEnableTimeReport(false);
            return;
        }
        VideoStripeAdResponse response = (VideoStripeAdResponse) event.data;
        if (response.getData() == null || response.getData().getVideoStripeAd() == null) {
            PlayerViewManager.getInstance().setEnableTimeReport(false);
        } else {
            VideoItemModel videoStripeAd = response.getData().getVideoStripeAd();
            if (videoStripeAd == null || videoViewRef == null || videoViewRef.get() == null) {
                PlayerViewManager.getInstance().setEnableTimeReport(false);
                return;
            }
            FeedStripeAdView feedStripeAdView = videoViewRef.get().getFeedAdView();
            if (feedStripeAdView == null) {
                PlayerViewManager.getInstance().setEnableTimeReport(false);
            } else {
                boolean inserted = AdManager2.getInstance().bindStripeAd(videoStripeAd, feedStripeAdView, currentIndex);
                PlayerViewManager.getInstance().setEnableTimeReport(inserted);
            }
        }
    }

    /**
     * Used for lists given as JSON. Items are marked visited first so their plain show reports are
     * skipped, and cached=true skips their recommend-show reports.
     */
    public void handleListResponse(VideoListResponse response) {
        onDataLoaded(loadType == 2 ? 1 : 2);
        markItemsVisited(response);
        applyListResponse(true, false, response);
    }

    /**
     * Runs only while the view is not attached. It marks both the show and show-click keys under
     * pageName plus "false", the namespace reportVideoItem checks when withStatus is false;
     * reports with withStatus true use a different namespace and still fire.
     */
    private void markItemsVisited(VideoListResponse response) {
        if (response == null) {
            return;
        }
        if (videoViewRef == null || videoViewRef.get() == null) {
            return;
        }
        if (videoViewRef.get().isAttached()) {
            return;
        }
        VideoListModel videoListModel = response.getData();
        if (videoListModel == null) {
            return;
        }
        List<VideoItemModel> items = videoListModel.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (VideoItemModel item : items) {
            CacheVideoListUtil.markKeyVisited(true, pageName + false, item.getId());
            CacheVideoListUtil.markKeyVisited(false, pageName + false, item.getId());
        }
    }

    /**
     * Applies a list answer: takes pvId, numbers the items, pre-caches the first one, appends for
     * a load-more or replaces for a refresh, then retypes, styles and hands the list to the view.
     * cached skips recommend-show reports, and parallel is passed to the view.
     */
    private void applyListResponse(boolean cached, boolean parallel, VideoListResponse response) {
        if (response == null) {
            return;
        }
        VideoListModel videoListModel = response.getData();
        IVideoView videoView = videoViewRef.get();
        if (videoView == null) return;
        List<VideoItemModel> loadedItems = videoListModel.getItems();
        Pager pager = videoListModel.getPager();
        pvId = pager.getPvId();
        // 抓取数据位置
        if (loadedItems != null) {
            // Ads are not counted in data positions: for [video, ad, video] the videos get 1 and 2
            // and the ad keeps its own value.
            int weatherCount = 0;
            for (int i = 0; i < loadedItems.size(); i++) {
                VideoItemModel videoItemModel = loadedItems.get(i);
                if (videoItemModel.getItemType() == VideoItemModel.TYPE_AD) {
                    weatherCount++;
                } else {
                    videoItemModel.setDataPosition(i + 1 - weatherCount);
                    if (!cached) {
                        reportVideoPlay(videoItemModel, sourceCode, false);
                    }
                }
            }
        }
        if (reportInfo != null) {
            reportInfo.setPvId(pvId);
        }
        if (loadedItems == null) {
            loadedItems = new ArrayList<>();
        } else if (loadedItems.size() > 0 && loadedItems.get(0) != null
                && playerManager != null &&
                VideoUtil.getUsableVideoRes(loadedItems.get(0).getVideoInfo()) != null) {
            if (playOption == null) {
                playOption = new QkmPlayOption();
            }
            playOption.p2pType = loadedItems.get(0).getP2pType();
            playerManager.preCacheMediaFile(
                    VideoUtil.getUsableVideoRes(loadedItems.get(0).getVideoInfo()).getUrl(), playOption);
        }
        int count = loadedItems.size();
        loadCount++;
        if (!isAttentionChannel() && !supportFullScreen) {
            for (VideoItemModel loadedItem : loadedItems) {
                loadedItem.setLockScreenAd(true);
            }
        }
        if (loadType == 1) {
            // loadMore
            loadPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
            if (!isAttentionChannel()) {
                if (autoRefreshPending) {
                    // Ad preparation receives the list size before the append, which is where the
                    // new items will start.
                    autoRefreshPending = false;
                    AutoRefreshHelper.getInstance().removeAd(loadedItems);
                } else {
                    AdManager2.getInstance().prepareFeedAds(AdConstants.AdPlot.VIDEO_FEED,
                            loadPage == 0, loadCount,
                            videoList.size(), loadedItems);
                }
            }
            videoList.addAll(loadedItems);
        } else {
            videoView.hideLoading();
            // refresh
            refreshPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
            // Detail-deed mode keeps its existing items on refresh and appends the answer after
            // them.
            if (mode != MODE_DETAIL_DEED) {
                videoList.clear();
            }
            resetPage = false;
            if (!isAttentionChannel()) {
                if (autoRefreshPending) {
                    autoRefreshPending = false;
                    AutoRefreshHelper.getInstance().removeAd(loadedItems);
                } else {
                    AdManager2.getInstance().prepareFeedAds(AdConstants.AdPlot.VIDEO_FEED,
                            loadPage == 0, loadCount,
                            videoList.size(), loadedItems);
                }
            }
            videoList.addAll(loadedItems);
        }
        markChannelItemTypes();
        applyGapStyle(loadedItems);
        videoView.showFullData(parallel, loadType, videoList, "", loadedItems.size() != 0, count,
                videoListModel.getHistory(), videoListModel.getRecommend(), videoListModel.getBanners());
        // When the sub-channel has no more pages, all counters return to 0, so the next session
        // starts the sequence over; the count is saved either way.
        if (mode == MODE_SUB_CHANNEL) {
            if (!pager.hasMore()) {
                requestCount = 0;
                refreshPage = 0;
                loadPage = 0;
                pageSize = 0;
            }
            SpUtil.putData(subChannelKey(), requestCount);
        }
    }

    /**
     * Only for channel 5000, and over the whole list on every answer: an empty content type
     * becomes type 4, "1" becomes 7 and any other becomes 8.
     */
    private void markChannelItemTypes() {
        if (channel == null) {
            return;
        }
        if (channel.getId() != 5000) {
            return;
        }
        if (ListUtils.isEmpty(videoList)) {
            return;
        }
        for (VideoItemModel videoItemModel : videoList) {
            videoItemModel.setItemType(TextUtils.isEmpty(videoItemModel.getContentType()) ?
                    4 : (videoItemModel.getContentType().equals("1")
                    ? 7 : 8));
        }
    }

    /**
     * Skipped for album channels. Without full-screen support every item gets 1; otherwise it gets
     * the gap style, with -1 turned into 0, so a gap style of 2 gives 2.
     */
    private void applyGapStyle(List<VideoItemModel> items) {
        if (channel != null && channel.isAlbumChannel()) {
            return;
        }
        Log.e("--showme", "isSupportFullScreen=" + supportFullScreen + "--mHideLayout=" + videoGapStyle);
        if (!ListUtils.isEmpty(items)) {
            for (VideoItemModel item : items) {
                item.setVideoGapStyle(supportFullScreen ? videoGapStyle == -1 ? 0 : videoGapStyle : 1);
            }
        }
    }

    @Override
    public boolean isAttentionChannel() {
        if (channel == null) {
            return false;
        }
        return channel.isAttention();
    }

    @Override
    public VideoItemModel getVideoEndAd() {
        return videoEndAd;
    }

    /**
     * Builds a small interest JSON by string joining and refreshes the list with it as the key
     * argument.
     */
    @Override
    public void submitInterest(String tipContent, String tipType) {
        String interest = "{\"interest_sel\":{\"tipType\":\"" + tipType + "\",\"tipContent\":\"" + tipContent + "\"}}";
        videoViewRef.get().onRefreshEnd();
        refreshWithSource(interest);
    }

    @Override
    public void requestMenu() {
        menuRequest = QkdApi.getVideoApi().fetchMenu();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(SocialEvent event) {
        IVideoView videoView = videoViewRef.get();
        if (videoView == null || socialRequest == null || socialRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 22:
                if (!event.success) {
                    videoView.showTip("出错啦");
                    return;
                }
                Response likeResult = (Response) event.data;
                if (likeResult == null) {
                    videoView.showTip(event.msg);
                    return;
                }
                if (likeResult.getCode() == 0) {
                    videoView.notifyAdapter();
                } else if (likeResult.getCode() == -4003) {
                    videoView.showTip(likeResult.getMessage());
                }
                break;
            case 23:
                if (!event.success) {
                    videoView.setCategory("出错啦");
                    return;
                }
                Response dislikeResult = (Response) event.data;
                if (dislikeResult == null) {
                    videoView.showTip(event.msg);
                    return;
                }
                if (dislikeResult.getCode() == 0) {
                    videoView.clearVideos();
                } else if (dislikeResult.getCode() == -4003) {
                    videoView.setCategory(dislikeResult.getMessage());
                }
                break;
            case 25:
                Response live = (Response) event.data;
                if (live == null || !live.success()) {
                    videoView.setTabTitle(event.msg);
                    return;
                }
                videoView.onLoadStart();
                break;
            case 26:
                Response liveStop = (Response) event.data;
                if (liveStop == null || !liveStop.success()) {
                    videoView.setSubtitle(event.msg);
                    return;
                }
                videoView.hideAd();
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        cancelDelayed();
        if (playerManager != null && supportFullScreen && currentIndex >= 0) {
            playerManager.releaseByType(videoType);
        }
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
    }

    public void clearStopState() {

    }

    /**
     * Skipped without full-screen support, when the manager declines this type, while an ad is
     * visible, or with a null context. Otherwise the popup shows 500 ms later and the view is told
     * its data changed.
     */
    private void showLoginPopup(Context context, LoginPopupManager.Type type, boolean hasAd) {
        if (!supportFullScreen) {
            return;
        }
        LoginPopupManager manager = LoginPopupManager.getInstance();
        if (!manager.shouldShow(type) || hasAd || context == null) {
            return;
        }
        if (loginHandler == null) {
            loginHandler = new WeakHandler();
        }
        loginHandler.postDelayed(() -> {
            manager.show(context, type);
            if (videoViewRef != null && videoViewRef.get() != null) {
                videoViewRef.get().onDataChanged();
            }
        }, 500);
    }

    public boolean isLoginPopupShowing() {
        return LoginPopupManager.getInstance().isShowing();
    }

    @Override
    public boolean isRecommendChannel() {
        return channel != null && channel.isRecommend();
    }

    /**
     * Needs both the offline download flag and a playable MP4 item; an invalid position gives a
     * null item to the check.
     */
    @Override
    public boolean isPlayableAt(int position) {
        return AbTestManager.getInstance().isOfflineDownloadEnabled() &&
                VideoUtil.isPlayableMp4Video(getVideoItem(position));
    }

    @Override
    public OfflineVideoEntity toOfflineEntityAt(int position) {
        return VideoUtil.toOfflineVideoEntity(getVideoItem(position), false);
    }

    /**
     * Moves to the next entry of the item's own play list. For [a, b, c] with current b it picks c
     * and marks it fetched; with current c, or an id not in the list, it returns false so the
     * caller requests a recommendation.
     */
    private boolean tryNextInPlayList(VideoItemModel current) {
        if (current == null) {
            return false;
        }
        List<VideoItemModel> playList = current.getPlayList();
        if (playList == null || playList.size() == 0) {
            return false;
        }
        String id = current.getId();
        int pos = -1;
        for (int i = 0; i < playList.size(); i++) {
            if (TextUtils.equals(playList.get(i).getId(), id)) {
                pos = i;
                break;
            }
        }
        if (pos < 0) {
            return false;
        }
        int next = pos + 1;
        if (next == playList.size()) {
            return false;
        }
        if (!ListUtils.isValidIndex(next, playList)) {
            return false;
        }
        nextRecommendItem = playList.get(next);
        fallbackItem = nextRecommendItem;
        recommendFetched = true;
        return true;
    }

    /**
     * Like the other report methods here, it fills the shared reportInfo, so fields it does not
     * set keep the previous report's values.
     */
    @Override
    public void reportVideoClick(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel videoItem = videoList.get(position);
        reportInfo.setPvId(pvId).setVideoId(videoItem.getId()).setFrom("1")
                .setChannel(String.valueOf(this.channel.getId())).setCategoryId(String.valueOf(videoItem.getCategory()));
        ReportUtil.reportItemClick(reportInfo);
    }

    @Override
    public void reportPageAction(String from, String contentId, String type, String style, String action) {
        reportInfo.setPvId(pvId).setVideoId(contentId).setFrom(from).setType(type).setStyle(style).
                setChannel(String.valueOf(this.channel.getId())).setAction(action);
        ReportUtil.reportPageEvent(reportInfo);
    }

    /**
     * Sends from "0" for channel id "255" and "1" for any other.
     */
    @Override
    public void reportChannelAction(String channelId, String videoId) {
        String action = channelId.equals("255") ? "0" : "1";
        reportInfo.setVideoId(videoId).setType("1").setFrom(action).setAction("1");
        ReportUtil.reportChannelEvent(reportInfo);
    }

    @Override
    public void reportCollect(String videoId, String action) {
        reportInfo.setPvId(pvId).setVideoId(videoId).setFrom(action)
                .setChannel(String.valueOf(channel.getId()));
        ReportUtil.reportCollect(reportInfo);
    }

    @Override
    public void reportThumbs(String videoId, String action, String type) {
        reportInfo.setType("1").setVideoId(videoId).setFrom(action).
                setChannel(String.valueOf(channel.getId())).setAction(type);
        ReportUtil.reportLike(reportInfo);
    }

    @Override
    public void reportVideoOpen(String videoId, String type) {
        reportInfo.setPvId(pvId).setChannel(String.valueOf(this.channel.getId())).
                setVideoId(videoId).setType(type).setFrom("1");
        ReportUtil.reportOpenEvent(reportInfo);
    }

    @Override
    public void reportVideoOpenDefault(String videoId) {
        reportInfo.setPvId(pvId).setChannel(String.valueOf(this.channel.getId())).
                setVideoId(videoId).setType("2").setFrom("1");
        ReportUtil.reportOpenEvent(reportInfo);
    }

    @Override
    public void reportVideoShare(String videoId) {
        reportInfo.setPvId(pvId).setVideoId(videoId).
                setChannel(String.valueOf(this.channel.getId())).setFrom("1");
        ReportUtil.reportShareEvent(reportInfo);
    }

    /**
     * Plain show report; the item is reported at most once per key and namespace.
     */
    @Override
    public void reportItemShow(int pos) {
        ensureReportInfo();
        reportInfo.setFrom(sourceCode).setIsContinuePlay("0");
        reportItemShowInternal(pos, false);
    }

    @Override
    public void reportItemShowAsAction(int pos) {
        ensureReportInfo();
        reportInfo.setFrom(sourceCode).setIsContinuePlay("0")
                .setAction("1");
        reportItemShowInternal(pos, true);
    }

    /**
     * Only plain and attention video rows are reported; ads, headers and other types are skipped.
     */
    private void reportItemShowInternal(int pos, boolean first) {
        if (!ListUtils.isValidIndex(pos, videoList)) {
            return;
        }
        VideoItemModel item = videoList.get(pos);
        switch (item.getItemType()) {
            case VideoItemModel.TYPE_VIDEO_DATA:
            case VideoItemModel.TYPE_ATTENTION_VIDEO:
            case VideoItemModel.TYPE_ATTENTION_SMALL_VIDEO:
                break;
            default:
                return;
        }
        reportVideoItem(item, first, false);
    }

    /**
     * Sends a show and then a show-click with from "10". Each is deduplicated separately, so
     * either may be skipped if already sent for this id.
     */
    public void reportItemFrom10(VideoItemModel videoItemModel) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("10")
                .setAction(null);
        reportVideoItem(videoItemModel, false, false);
        reportInfo.setAction("1");
        reportVideoItem(videoItemModel, true, false);
    }

    public void reportItemContinue(VideoItemModel videoItemModel) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("1").setFrom(sourceCode)
                .setAction(null);
        reportVideoItem(videoItemModel, false, false);
        reportInfo.setAction("1");
        reportVideoItem(videoItemModel, true, false);
    }

    private void reportItemFrom11(VideoItemModel videoItemModel) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("11")
                .setAction(null);
        reportVideoItem(videoItemModel, false, false);
        reportInfo.setAction("1");
        reportVideoItem(videoItemModel, true, false);
    }

    private void reportItemFrom17(VideoItemModel videoItemModel) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("1").setFrom("17")
                .setAction(null);
        reportVideoItem(videoItemModel, false, false);
        reportInfo.setAction("1");
        reportVideoItem(videoItemModel, true, false);
    }

    public void reportItemFrom1(VideoItemModel videoItemModel) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("1").setAction("1");
        reportVideoItem(videoItemModel, true, false);
    }

    /**
     * Reports one show or show-click per id, deduplicated by CacheVideoListUtil under pageName
     * plus withStatus and split by minimalMode. Page and direction come from loadType. Show-clicks
     * also raise the normal or lock-screen counter, and position and fromEx are cleared afterwards
     * so they do not carry into the next report.
     */
    private void reportVideoItem(VideoItemModel videoItem, boolean minimalMode, boolean withStatus) {
        String key = videoItem.getId();
        int category = videoItem.getCategory();
        if (CacheVideoListUtil.isKeyVisited(minimalMode, pageName + withStatus, key)) {
            return;
        }
        ensureReportInfo();
        CacheVideoListUtil.markKeyVisited(minimalMode, pageName + withStatus, key);
        int page = loadType == 2 ? refreshPage : loadPage;
        String style = loadType == 2 ? "2" : "1";
        reportInfo.setVideoId(key).setChannel(String.valueOf(channel.getId()))
                .setId(channel.getReportParentChannelId())
                .setPage(String.valueOf(page)).setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getDetailCount()))
                .setDirect(style).setCategoryId(String.valueOf(category))
                .setAlbumId(channel.isAlbumChannel() ? videoItem.getAlbumId() : null)
                .setValue(videoItem.isHotInsert() ? "1" : "0")
                .setEpisode(channel.isAlbumChannel() ? videoItem.getEpisode() : null);
        if (videoItem.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItem.getDataPosition()));
        }
        if (withStatus) {
            // Status is "1" in the foreground, "2" in the background, and "0" when status is not
            // requested.
            reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
        } else {
            reportInfo.setStatus("0");
        }
        if (mode == MODE_DETAIL_DEED) {
            String from = VideoReportFromUtil.mapFromCode(reportFromType);
            reportInfo.setFromEx(from);
        }
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        if (minimalMode) {
            if (supportFullScreen) {
                LockScreenAmountUtil.increaseNormalCount();
            } else {
                LockScreenAmountUtil.increaseLockScreenCount();
            }
            ReportUtil.reportVideoShowClick(reportInfo);
        } else {
            ReportUtil.reportVideoShow(reportInfo);
        }
        reportInfo.setPosition(null);
        reportInfo.setFromEx(null);
    }

    /**
     * Recommend-show report without deduplication, only for plain video items. first sets
     * isContinuePlay to "1".
     */
    private void reportVideoPlay(VideoItemModel videoItemModel, String from, boolean first) {
        if (videoItemModel == null) {
            return;
        }
        ensureReportInfo();
        if (videoItemModel.getItemType() != VideoItemModel.TYPE_VIDEO_DATA) {
            return;
        }
        String key = videoItemModel.getId();
        int category = videoItemModel.getCategory();
        int page = loadType == 2 ? refreshPage : loadPage;
        String style = loadType == 2 ? "2" : "1";
        reportInfo.setVideoId(key).setChannel(String.valueOf(channel.getId()))
                .setPage(String.valueOf(page)).setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getDetailCount()))
                .setDirect(style).setCategoryId(String.valueOf(category))
                .setAlbumId(channel.isAlbumChannel() ? videoItemModel.getAlbumId() : null)
                .setEpisode(channel.isAlbumChannel() ? videoItemModel.getEpisode() : null)
                .setIsContinuePlay(first ? "1" : "0")
                .setValue(videoItemModel.isHotInsert() ? "1" : "0").setFrom(from);
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        if (mode == MODE_DETAIL_DEED) {
            reportInfo.setFromEx(VideoReportFromUtil.mapFromCode(reportFromType));
        }
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        ReportUtil.reportRecommendShow(reportInfo);
        reportInfo.setPosition(null);
        reportInfo.setFromEx(null);
    }

    /**
     * Deduplicated under the fixed "videoList" namespace rather than pageName, and sent with a
     * fresh ReportInfo.
     */
    private void reportBookVisit(VideoItemModel model, boolean hasItemReport) {
        String bookId = model.getNid();
        if (CacheVideoListUtil.isKeyVisited(hasItemReport, "videoList", bookId)) {
            return;
        }
        CacheVideoListUtil.markKeyVisited(hasItemReport, "videoList", bookId);
        if (hasItemReport) {
            ReportUtil.reportBookShowClick(new ReportInfo().setPvId(pvId).setBookId(bookId)
                    .setChannel(String.valueOf(channel.getId())));
        } else {
            ReportUtil.reportBookShow(new ReportInfo().setPvId(pvId).setBookId(bookId)
                    .setChannel(String.valueOf(channel.getId())));
        }
    }

    public void reportBookClick(VideoItemModel videoItemModel) {
        ReportUtil.reportBookEnter(new ReportInfo().setPvId(pvId).setBookId(videoItemModel.getNid())
                .setPublisherId(videoItemModel.getAuthorStr())
                .setPage(channel.isRecommend() ? "0" : "1")
                .setFromEx(videoViewRef.get().isRefreshing() ? "2" : "1")
                .setChannel(String.valueOf(channel.getId())));
    }

    /**
     * Checked in order: insert items "14", no full-screen support "18", fillHole "19", label "21",
     * detail deed "23", sub-channel "29", else "1". An insert in label mode gives "14"; in detail
     * deed the result is always replaced by the code mapped from reportFromType.
     */
    private String resolveFrom(boolean fillHole, VideoItemModel item) {
        String from = item != null && item.isInsert() ? "14" :
                (!supportFullScreen ? "18" :
                        (fillHole ? "19" :
                                (mode == MODE_LABEL ? "21" :
                                        (mode == MODE_DETAIL_DEED ? "23" :
                                                (mode == MODE_SUB_CHANNEL ? "29" : "1")))));
        if (mode == MODE_DETAIL_DEED) {
            from = VideoReportFromUtil.mapFromCode(reportFromType);
        }
        return from;
    }

    public void reportPlayAction(boolean preRequest, boolean autoContinuePlay, boolean fromStart, boolean fillHole,
                                 VideoItemModel videoItemModel, float multiple) {
        ensureReportInfo();
        String from = resolveFrom(fillHole, videoItemModel);
        if (mode == MODE_DETAIL_DEED) {
            reportInfo.setScene(videoItemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DETAIL_HEADER ? "1" : "2");
        }
        int playType = AbTestManager.getInstance().getMultiplePlayType();
        String multipleStr = null;
        if (playType != 0 && multiple > 0.f) {
            multipleStr = String.format("%1$s@%2$s", playType, multiple);
        }
        reportInfo.setVideoId(videoItemModel.getId())
                .setPublisherId(videoItemModel.getAuthor() == null ? "" :
                        videoItemModel.getAuthor().getId())
                .setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(videoItemModel.getId())))
                .setCategoryId(String.valueOf(videoItemModel.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(videoItemModel))
                .setAlbumId(videoItemModel.getAlbumId())
                .setEpisode(videoItemModel.getEpisode())
                .setFrom(from)
                .setIsFullscreen(fullScreenMode ? "0" : "1")
                .setFromEx(preRequest ? "2" : "1")
                .setPage(mode == MODE_DETAIL_DEED ? "6" : "1")
                .setValue(videoItemModel.isHotInsert() ? "1" : "0")
                .setIsContinuePlay(autoContinuePlay ? "1" : "0")
                .setAction(fromStart ? "2" : "1")
                .setMultipleInfo(multipleStr);
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
        } else {
            reportInfo.setStatus("0");
        }
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        ReportUtil.reportPlayStart(reportInfo);
        reportInfo.setStatus(null);
        reportInfo.setPosition(null);
        reportInfo.setScene(null);
    }

    /**
     * Sends the play-stop report, preceded by the eighty-percent and four-second reports when the
     * player flagged them. Type is "1" when the video restarted at least once; the from code
     * follows the same order as resolveFrom, with 12 instead of 1 while the view is refreshing.
     */
    private void reportPlayEnd(boolean autoContinuePlay, boolean fromStart, boolean fillHole,
                               VideoReportInfo videoReportInfo, VideoItemModel videoItemModel) {
        boolean is80Percent = videoReportInfo.isEightyPercent;
        boolean is4Seconds = videoReportInfo.isFourSeconds;
        String type = videoReportInfo.restartCount > 0 ? "1" : "0";
        String from = VideoReportFromUtil.mapFromCodeAlt(videoItemModel.isInsert() ? 18 :
                (!supportFullScreen ? 23 :
                        (fillHole ? 24 :
                                (mode == MODE_LABEL ? 26 :
                                        (mode == MODE_DETAIL_DEED ? 28 :
                                                (mode == MODE_SUB_CHANNEL ? 32 : (videoViewRef.get().isRefreshing() ? 12
                                                        : 1)))))));
        if (mode == MODE_DETAIL_DEED) {
            from = VideoReportFromUtil.mapFromCodeAlt(reportFromType);
            reportInfo.setScene(videoItemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DETAIL_HEADER ? "1" : "2");
        }
        ensureReportInfo();
        reportInfo.setPvId(pvId).setVideoId(videoItemModel.getId())
                .setDuration(String.valueOf(videoReportInfo.watchTime))
                .setPlayDuration(String.valueOf(videoReportInfo.playDuration))
                .setPublisherId(videoItemModel.getAuthor() == null ? "" :
                        videoItemModel.getAuthor().getId())
                .setFrequency(String.valueOf(CacheVideoListUtil.getKeyCount(videoItemModel.getId())))
                .setCategoryId(String.valueOf(videoItemModel.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(videoItemModel))
                .setAlbumId(videoItemModel.getAlbumId())
                .setEpisode(videoItemModel.getEpisode())
                .setFrom(from).setType(type)
                .setIsFullscreen(fullScreenMode ? "0" : "1")
                .setFullScreenClick(String.valueOf(videoReportInfo.screenClickNum))
                .setScreenType(String.valueOf(videoReportInfo.screenType))
                .setPage(mode == MODE_DETAIL_DEED ? "6" : "1")
                .setValue(videoItemModel.isHotInsert() ? "1" : "0")
                .setIsContinuePlay(autoContinuePlay ? "1" : "0")
                .setSeekNum(String.valueOf(videoReportInfo.seekNum))
                .setMultipleInfo(videoReportInfo.multipleWatchTime)
                .setAction(fromStart ? "2" : "1");
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            reportInfo.setStatus(AppLifeBroker.getInstance().isForeground() ? "1" : "2");
        }
        if (videoItemModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItemModel.getDataPosition()));
        }
        if (is80Percent) {
            ReportUtil.reportPlayEightyPercent(reportInfo);
        }
        if (is4Seconds) {
            ReportUtil.reportPlayFourSeconds(reportInfo);
        }
        ReportUtil.reportPlayStop(reportInfo);
        reportInfo.setStatus(null);
        reportInfo.setPosition(null);
        reportInfo.setScene(null);
    }

    /**
     * Player quality stats go in a fresh ReportInfo, so the shared record is not touched.
     */
    private void reportPlayerStat(VideoReportInfo videoReportInfo) {
        ReportUtil.reportPlayerQuality(new ReportInfo().setPvId(pvId)
                .setVideoId(videoReportInfo.contentId)
                .setPlayerVersion(videoReportInfo.playerVersion)
                .setVideoUrl(videoReportInfo.url)
                .setConnectIp(videoReportInfo.connectIpAddr)
                .setDuration(String.valueOf(videoReportInfo.watchTime))
                .setDnsParser(String.valueOf(videoReportInfo.dnsUseTime))
                .setConnectTime(String.valueOf(videoReportInfo.ipUseTime))
                .setFirstPkgRcv(String.valueOf(videoReportInfo.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(videoReportInfo.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(videoReportInfo.firstRenderComUseTime))
                .setBlockNum(String.valueOf(videoReportInfo.blockNum))
                .setBlockTime(String.valueOf(videoReportInfo.blockTime))
                .setSeekNum(String.valueOf(videoReportInfo.seekNum))
                .setSeekTime(String.valueOf(videoReportInfo.seekTime))
                .setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("1"), videoReportInfo.playerExtMap);
    }

    /**
     * Failure report, also in a fresh ReportInfo, with the player's error code.
     */
    private void reportPlayerError(VideoReportInfo videoReportInfo) {
        ReportUtil.reportPlayerFailure(new ReportInfo().setPvId(pvId)
                .setVideoId(videoReportInfo.contentId)
                .setPlayerVersion(videoReportInfo.playerVersion)
                .setVideoUrl(videoReportInfo.url)
                .setConnectIp(videoReportInfo.connectIpAddr)
                .setErrorCode(String.valueOf(videoReportInfo.playErrorCode))
                .setAvchw(videoReportInfo.isUsingAVCHW ? "1" : "0")
                .setFrom("1"), videoReportInfo.playerExtMap);
    }

    public void reportVideoShown(String videoId) {
        if (channel != null) {
            ReportUtil.reportItemVisible(new ReportInfo().setChannel(String.valueOf(channel.getId())).setVideoId(videoId));
        }
    }

    public void reportVideoHidden(String videoId) {
        if (channel != null) {
            ReportUtil.reportItemInvisible(new ReportInfo().setChannel(String.valueOf(channel.getId())).setVideoId(videoId));
        }
    }

    /**
     * Page code per mode: 1 for list, 2 lock screen, 3 label, 8 sub-channel; detail deed keeps
     * "1".
     */
    public void reportVideoAction(int position, String action) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel videoItemModel = videoList.get(position);
        String page = "1";
        switch (mode) {
            case MODE_VIDEO_LIST:
                page = "1";
                break;
            case MODE_LOCK_SCREEN:
                page = "2";
                break;
            case MODE_LABEL:
                page = "3";
                break;
            case MODE_DETAIL_DEED:
                break;
            case MODE_SUB_CHANNEL:
                page = "8";
                break;
        }
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setVideoId(videoItemModel.getId())
                .setPage(page)
                .setCategoryId(String.valueOf(videoItemModel.getCategory()))
                .setType(action)
                .setPublisherId((videoItemModel.getAuthor() == null ? "" :
                        videoItemModel.getAuthor().getId()));
        if (channel != null) {
            reportInfo.setChannel(String.valueOf(channel.getId()));
            reportInfo.setId(channel.getReportParentChannelId());
        }
        ReportUtil.reportVideoMenuAction(reportInfo);
    }

    public int getLoadPage() {
        return loadPage;
    }

    public Pager buildPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    /**
     * Recreates the shared record if it is missing, seeded with the channel id and pvId.
     */
    private void ensureReportInfo() {
        if (reportInfo != null) {
            return;
        }
        reportInfo = new ReportInfo();
        reportInfo.setChannel(channel == null ? null : String.valueOf(channel.getId()))
                .setPvId(pvId);
    }

    /**
     * One saved request count per channel id; reading it needs channel set.
     */
    private String subChannelKey() {
        return "key_sub_channel_page_" + channel.getId();
    }

    // Names the video fragments call, mapped onto the methods above.
    public List<VideoItemModel> getData() { return getVideoList(); }
    public VideoItemModel getItem(int position) { return getVideoItem(position); }
    public VideoItemModel getPlayingModel() { return getCurrentItem(); }
    public int getPlayingPosition() { return getCurrentIndex(); }
    public VideoItemModel getEndAdModel() { return getVideoEndAd(); }
    /**
     * True while an end ad from the last end-ad answer is held.
     */
    public boolean canPlayEndAd() { return getVideoEndAd() != null; }
    public VideoItemModel getNextVideo() { return getNextVideoItem(); }
    public VideoItemModel getNextItem() { return getNextVideoItem(); }
    public VideoItemModel findNextVideo() { return getNextVideoItem(); }
    /**
     * False once the recommend handler cleared the candidate, even if fallbackItem still allows a
     * manual next.
     */
    public boolean hasNextVideo() { return nextRecommendItem != null; }
    public boolean isContinuing() { return continuePlay; }
    public int getPageIndex() { return getLoadPage(); }
    public int getPagerIndex() { return getLoadPage(); }
    public Pager getPageModel() { return buildPager(); }
    public Pager getPagerModel() { return buildPager(); }
    /**
     * Sets the page directly; loadMoreVideos will ask for the page after it.
     */
    public void setStartPage(int page) { loadPage = page; }
    public void setPageIndex(int page) { loadPage = page; }
    public void clearVideoList() { if (videoList != null) videoList.clear(); }
    /**
     * Back to cursor-from-list paging from page 1, and unblocks loadMoreVideos.
     */
    public void resetLoadState() { loadPage = 0; isLoadingMore = false; nextVideoId = null; }
    public void setFeedType(int mode) { setMode(mode); }
    public void setListType(int mode) { setMode(mode); }
    public void setRequestSource(int mode) { setMode(mode); }
    public void setVideoGapStyle(int hide) { setHideLayout(hide); }
    public void setNewsFrom(int reportFrom) { setReportFromType(reportFrom); }
    public void setIdOnly(boolean idOnly) { setDetailDeedVariant(idOnly); }
    public void setDetailVideoId(String videoId) { setNextVideoId(videoId); }
    public void loadFromCache(String json) { refreshWithJson(json); }
    public void refresh() { refreshFromChannel(); }
    /**
     * Load-more with lastId sent as the key argument and an empty refresh config.
     */
    public void loadMore(String lastId) { loadMore((OnReqLoadMoreCallBack) page -> requestVideoList(1, "", lastId)); }
    public void loadMoreLabel(String title) { loadMoreWithTitle(title); }
    public void loadMoreSubChannel() { loadMoreById(); }
    public void refreshLabel() { refreshSearch(); }
    public void refreshSubChannel() { refreshById(); }
    public void loadAlbumHot() { requestAlbumHot(); }
    /**
     * Starts the album-hot paging over from page 1.
     */
    public void refreshAlbumHot() { albumHotPage = 1; requestAlbumHot(); }
    public void loadVideoById(String videoId, int reportFrom) { requestVideoByType(videoId, reportFrom); }
    public void loadMoreHotInsert(VideoItemModel item, boolean enabled) {
        if (enabled && item != null) requestHotInsert(item, AbTestManager.getInstance().getHotInsertSize());
    }
    public void submitHobby(String tipContent, String tipType) { submitInterest(tipContent, tipType); }

    public void play(Context context, boolean preRequest, int position, ViewGroup container, boolean continuePlay, boolean fromStart, boolean fillHole, boolean scrollTo) {
        startPlayback(context, preRequest, position, container, continuePlay, fromStart, fillHole, scrollTo);
    }
    public void playVideo(Context context, boolean preRequest, int position, ViewGroup container, boolean continuePlay, boolean fromStart, boolean fillHole, boolean scrollTo) {
        startPlayback(context, preRequest, position, container, continuePlay, fromStart, fillHole, scrollTo);
    }
    /**
     * Clears the completed flag, so isAdPlaying turns false, then replays without a new start
     * record or report.
     */
    public void replay(boolean scrolled, int position) {
        playerCompleted = false;
        if (playerManager != null) {
            playerManager.replay();
        }
    }
    public void pausePlay(boolean autoContinuePlay, int type) { updatePlayState(autoContinuePlay, type); }
    public void pausePlayer(boolean autoContinuePlay, int type) { updatePlayState(autoContinuePlay, type); }
    public void resumePlay(int type) { resumePlayback(type); }
    public void resumePlayer(int type) { resumePlayback(type); }
    public void stopPlay() { resetState(); }
    public void stopPlayback() { resetState(); }
    public void stopPlayer() { resetState(); }
    public void stopVideo() { resetState(); }
    public void stopCurrentVideo() { resetState(); }
    public void resetPlayer() { resetState(); }
    public void resetPlayState() { resetState(); }
    public void resetPlayingState() { resetState(); }
    public void clearPlayingState() { resetState(); }
    public void releaseVideo() { resetState(); }
    public void removePlayer() { destroyPlayer(); }
    public void removePlayerView() { destroyPlayer(); }
    public void reloadContinuePlay() { setReloadPending(); }
    /** Leaves full screen; true when the player was in full screen (the back press is used up). */
    public boolean exitFullScreen() {
        boolean full = isFullScreen();
        PlayerViewManager.getInstance().exitFullScreen();
        return full;
    }
    public boolean isInFullScreen() { return isFullScreen(); }
    /**
     * True after the player reported its info update (playerCompleted) while an end ad is held.
     */
    public boolean isAdPlaying() { return playerCompleted && videoEndAd != null; }
    /** The list player went out of view: a video was started and is no longer playing. */
    public boolean isPlayerOutOfScreen() { return currentIndex >= 0 && !isPlaying(); }
    public boolean isAutoPlayBlocked() { return isPlayerOutOfScreen(); }
    public boolean hasPendingPlay() { return isPlayerOutOfScreen(); }
    /** The login popup holds the next video back while it shows. */
    public boolean isNextBlocked() { return isLoginPopupShowing(); }
    public boolean isNextPlayBlocked() { return isLoginPopupShowing(); }
    public boolean isContinueDisabled() { return isLoginPopupShowing(); }
    public boolean isAutoPlayNext() { return !isLoginPopupShowing(); }

    public void preload(int position) { preCacheVideo(getVideoItem(position)); }
    public void preloadItem(int position) { preCacheVideo(getVideoItem(position)); }
    public void preloadNext(VideoItemModel model) { preCacheVideo(model); }
    public void prepareNext(VideoItemModel model) { preCacheVideo(model); }
    public void prepareNextVideo(VideoItemModel model) { preCacheVideo(model); }
    /**
     * Maps (size, first, last) onto preCacheVideos' (index, offset, capacity).
     */
    public void onVisibleRangeChanged(Context context, int size, int first, int last) { preCacheVideos(context, size, first, last); }
    public void replaceItem(int position, VideoItemModel item, boolean appendVideo, boolean scrollTo) {
        updateVideoItem(position, item, appendVideo, scrollTo);
    }

    public boolean canDownload(int position) { return isPlayableAt(position); }
    public boolean hasExtraMenu(int position) { return isPlayableAt(position); }
    public boolean isShareWithDownload(int position) { return isPlayableAt(position); }
    public OfflineVideoEntity getDownload(int position) { return toOfflineEntityAt(position); }
    public OfflineVideoEntity getDownloadInfo(int position) { return toOfflineEntityAt(position); }
    public boolean isFooterVisible(int position) { return isVideoAlbumAt(position); }
    public boolean isRepeatPlay(int position) { return isVideoAlbumAt(position); }
    public boolean isDetailOperationShown(int position) { return isVideoAlbumAt(position); }
    public boolean isShowNewBadge(int position) { return isVideoAlbumAt(position); }

    public void thumbsUp(Context context, String videoId) { likeVideo(context, videoId); }
    public void thumbsUp(Context context, int position) { likeVideoAt(context, position); }
    public void thumbsUpAt(Context context, int position) { likeVideoAt(context, position); }
    public void cancelThumbs(String videoId) { unlikeVideo(videoId); }
    public void cancelThumbs(int position) { unlikeVideoAt(position); }
    public void cancelThumbsAt(int position) { unlikeVideoAt(position); }
    public void addFavorite(String videoId, String albumId) { collectVideo(videoId, albumId); }
    public void collect(String videoId, String albumId) { collectVideo(videoId, albumId); }
    public void removeFavorite(String videoId, String albumId) { uncollectVideo(videoId, albumId); }
    public void uncollect(String videoId, String albumId) { uncollectVideo(videoId, albumId); }

    /** Drops the video from the list and from the view (dislike, report). */
    public void removeVideoById(String videoId) {
        if (videoList == null) return;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i) != null && TextUtils.equals(videoList.get(i).getId(), videoId)) {
                removeItem(i);
                return;
            }
        }
    }
    public void removeItem(String videoId) { removeVideoById(videoId); }
    public void dislike(String videoId) { removeVideoById(videoId); }
    /** The views drop the row from the list they show: most in scrollToPosition, the lock screen in removeItem. */
    public void removeItem(int position) {
        // This method leaves videoList itself unchanged and only calls the view, scrolling first
        // and removing second.
        if (!ListUtils.isValidIndex(position, videoList) || videoViewRef == null || videoViewRef.get() == null) return;
        videoViewRef.get().scrollToPosition(position);
        videoViewRef.get().removeItem(position);
    }
    public void dislikeAt(int position) { removeItem(position); }
    public void dislikeAd(int position) { removeItem(position); }

    public void onItemVisible(int position) { reportItemShow(position); }
    public void onItemAttached(int position) { reportItemShow(position); }
    public void reportItemBind(int position) { reportItemShow(position); }
    public void reportItemClick(int position) { reportVideoClick(position); }
    public void onDetailClick(int position) { reportVideoClick(position); }
    public void reportDetailOpen(int position) { reportVideoClick(position); }
    public void loadMore() { loadMoreVideos(); }
    public void onItemClick(int position, String action) { reportVideoAction(position, action); }
    public void reportPlay(int position, String action) { reportVideoAction(position, action); }
    public void reportPlayClick(int position, String action) { reportVideoAction(position, action); }
    public void onItemBound(VideoItemModel model) { reportItemFrom10(model); }
    public void handleItemBound(VideoItemModel model) { reportItemFrom10(model); }
    public void reportItemModel(VideoItemModel model) { reportItemFrom10(model); }
    public void reportItemExposure(VideoItemModel model) { reportItemFrom10(model); }
    public void reportInsertShow(VideoItemModel model) { reportItemFrom11(model); }
    public void reportNextShow(VideoItemModel model) { reportItemContinue(model); }
    public void reportNextVideoClick(VideoItemModel model) { reportItemContinue(model); }
    public void reportNovelClick(VideoItemModel model) { reportBookClick(model); }
    public void reportListPlay(String videoId) { reportVideoOpenDefault(videoId); }
    public void reportItemOpen(String videoId) { reportVideoOpenDefault(videoId); }
    public void reportBadgeShow(String videoId) { reportVideoShown(videoId); }
    public void reportFooterShow(String videoId) { reportVideoShown(videoId); }
    public void reportDetailOperation(String videoId) { reportVideoShown(videoId); }
    public void reportRepeatPlay(String videoId) { reportVideoShown(videoId); }
    /**
     * Dislike reports use type "7", with action "1" for the dislike and "0" for showing the
     * option.
     */
    public void reportDislike(String videoId, String from) { reportPageAction(from, videoId, "7", null, "1"); }
    public void reportDislikeShow(String videoId, String from) { reportPageAction(from, videoId, "7", null, "0"); }
    /**
     * Report uses type "8" and appeal "12", both with from "1" and action "1".
     */
    public void reportVideo(String videoId) { reportPageAction("1", videoId, "8", null, "1"); }
    public void report(String videoId) { reportVideo(videoId); }
    public void reportAppeal(String videoId) { reportPageAction("1", videoId, "12", null, "1"); }
}
