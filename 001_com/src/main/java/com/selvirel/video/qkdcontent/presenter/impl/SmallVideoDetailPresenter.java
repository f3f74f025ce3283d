/*
 * Drives a vertically paged small-video detail screen. It builds the starting list from a passed
 * item, a cached list or a bare id, then extends it with paged requests as the user nears the end,
 * while keeping the current item's like, collect, comment and follow state in step. Requests go
 * out through QkdApi and store an EMRequest; the EventBus subscriber methods act on a reply only
 * when its requestId matches the stored request. The video list, current video, paging counters
 * and one shared ReportInfo are read and changed by many methods. initDetailData has to run first,
 * because it creates reportInfo and fills the list.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.manager.AudioRecordManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.util.VideoReportFromUtil;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.view.ISmallVideoDetailView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Presenter for the small-video detail view; as a LifecycleObserver its onDestroy is also
 * annotated to run on the owner's ON_DESTROY event.
 */
public class SmallVideoDetailPresenter extends BasePagePresenter<ISmallVideoDetailView> implements ISmallVideoDetailPresenter, LifecycleObserver {

    public static final String TAG = "SmallVideoDetailPresenter";
    /**
     * Look-ahead distance for paging: loadMoreIfNeeded asks for the next page once index plus this
     * value is greater than the list size.
     */
    private static final int PRELOAD_THRESHOLD = 4;

    /**
     * Held softly, so every callback reads it again and returns early or skips the view call when
     * the view has been cleared.
     */
    private SoftReference<ISmallVideoDetailView> viewRef;

    private VideoItemModel currentVideo;
    private List<VideoItemModel> videoList = new ArrayList<>();
    private boolean hasMore = true;
    /**
     * Last position passed to onItemSelected; after a page is appended, ads are loaded around this
     * position again.
     */
    private int selectedIndex;

    private long startTimeMillis;
    private String pvId;
    /**
     * Id of the item passed to initDetailData; when set, the default branch of loadMoreIfNeeded
     * uses it as the seed for related-video requests.
     */
    private String anchorVideoId;
    /**
     * Last loaded page for list types other than 31; requests ask for pageUp + 1, and
     * handleVideoList moves it forward from the reply's pager.
     */
    private int pageUp;
    /**
     * Index of the passed item inside the starting list, read by the view as its starting
     * position; stays 0 when no item matches.
     */
    private int matchedIndex;
    private int currentPage = 1;
    private int pageSize = 8;

    private int startPage = 1;
    /**
     * Page counter for list type 31; it starts at pageUp and is post-incremented each time a
     * social-list page is requested.
     */
    private int pageNumber;
    private List<Integer> pendingPositions = new ArrayList<>();
    /**
     * Counts appended pages; it is pre-incremented and passed to AdManager2.prepareFeedAds for
     * each page added to the list.
     */
    private int adPageCount;

    /**
     * One mutable ReportInfo reused by most report methods; each sets only some fields, so values
     * from an earlier report stay in place for later ones unless overwritten.
     */
    private ReportInfo reportInfo;
    private int sourceType;
    private int entryType;
    private String reportFromEx;
    /**
     * Set true by a START player action and false by SCROLL; reportVideoExposure skips reporting
     * while this is true and the entry from code is "3".
     */
    private boolean startedPlaying = true;
    private String listSourceId = "";

    /**
     * Copy of the source type that picks the paging API in loadMoreIfNeeded and the cache that
     * handleVideoList writes back to.
     */
    private int listType;
    /**
     * Paging cursor for list type 20; filterVisibleVideos replaces it with the last received
     * item's id, or with an empty string after an empty page.
     */
    private String cursor;
    private boolean offlineMode;
    private boolean singleVideoMode;
    /**
     * Stops overlapping page requests: it is set when a page request is sent and cleared by the
     * list reply handlers.
     */
    private boolean loadingMore;

    /**
     * Shared by like, collect, comment, follow and social actions; each new action overwrites it,
     * so only the reply to the latest of these is handled.
     */
    private EMRequest socialRequest;
    private EMRequest listRequest;
    private EMRequest detailRequest;
    private EMRequest speechRequest;
    private EMRequest socialListRequest;

    /**
     * Besides handing the view to the base class, a soft reference is kept for the event handlers
     * below.
     */
    public SmallVideoDetailPresenter(ISmallVideoDetailView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    /**
     * Sets up one of three modes: offline (the passed item has an offline cache path), single
     * (only an id is known) or list (items come from a cache chosen by sourceType). Source and
     * report fields are stored before the view check, so they are set even when the view is gone
     * and the list is left unfilled.
     */
    @Override
    public void initDetailData(VideoItemModel model, Pager pager, boolean singleMode, String videoId,
                               int pageUp, int sourceType, String pvId, String categoryId, String sourceId, String cursor) {
        listSourceId = sourceId;
        listType = sourceType;
        this.cursor = cursor;
        if (model != null) {
            anchorVideoId = model.getId();
        }
        // reportInfo is created here, before the early return, so report methods called later do
        // not meet a null ReportInfo.
        initReportInfo(pvId, sourceType, categoryId);
        this.sourceType = sourceType;
        ISmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        this.pageUp = pageUp;
        pageNumber = pageUp;
        this.singleVideoMode = singleMode;
        // The offline flag is only ever raised here, never cleared, and it takes precedence over
        // single mode in the branch below.
        if (model != null && !TextUtils.isEmpty(model.getOfflineCachePath())) {
            offlineMode = true;
        }
        if (offlineMode) {
            videoList.clear();
            videoList.add(model);
            currentVideo = model;
            view.updateVideoState(currentVideo, false);
            view.setLikeState(offlineMode);
        } else if (singleMode) {
            // Single mode starts from a placeholder that carries only the id; for source types 8
            // and 17 the details are fetched at once and swapped in by onVideoEvent type 3.
            VideoItemModel videoModel = new VideoItemModel();
            videoModel.setId(videoId);
            videoList.clear();
            videoList.add(videoModel);
            currentVideo = videoList.get(0);
            view.setLikeState(offlineMode);
            if (sourceType == 8 || sourceType == 17) {
                loadVideoDetail();
            }
        } else {
            switch (sourceType) {
                case 19:
                    // Source type 19 appends only TYPE_VIDEO_DATA items from the main cached list
                    // to whatever videoList already holds; hasMore follows the cache's own flag.
                    int mainCount = CacheVideoListUtil.getMainVideoList().size();
                    for (int i = 0; i < mainCount; i++) {
                        VideoItemModel item = CacheVideoListUtil.getMainVideoList().get(i);
                        if (item != null && item.getItemType() == VideoItemModel.TYPE_VIDEO_DATA) {
                            videoList.add(item);
                        }
                    }
                    hasMore = CacheVideoListUtil.isFromCache();
                    break;
                case 20:
                    // Source type 20 does the same with the secondary cached list, keeping only
                    // TYPE_ATTENTION_SMALL_VIDEO items.
                    int secondaryCount = CacheVideoListUtil.getSecondaryVideoList().size();
                    for (int i = 0; i < secondaryCount; i++) {
                        VideoItemModel item = CacheVideoListUtil.getSecondaryVideoList().get(i);
                        if (item != null && item.getItemType() == VideoItemModel.TYPE_ATTENTION_SMALL_VIDEO) {
                            videoList.add(item);
                        }
                    }
                    hasMore = CacheVideoListUtil.isFromCache();
                    break;
                case 31:
                    // Source type 31 replaces the list with the cached extra videos and leaves
                    // hasMore unchanged.
                    videoList.clear();
                    videoList.addAll(CacheVideoListUtil.getExtraVideos());
                    break;
                default:
                    if (model != null) {
                        videoList.add(model);
                    } else {
                        SLog.d(TAG, "init small video detail clickModel is null");
                    }
                    break;
            }

            // Finds the passed item by id, first match wins; with a list [a, b, c] and model b,
            // matchedIndex becomes 1. With no match or a null model, matchedIndex keeps its
            // earlier value.
            int matchIndex = 0;
            for (int i = 0; i < videoList.size(); i++) {
                VideoItemModel item = videoList.get(i);
                if (model != null && item != null && TextUtils.equals(item.getId(), model.getId())) {
                    matchIndex = i;
                    matchedIndex = matchIndex;
                    break;
                }
            }
            // A passed pager overrides the default paging values (page 1, size 8) used in exposure
            // and show reports.
            if (pager != null) {
                this.pvId = pager.getPvId();
                this.currentPage = pager.getCurrentPage();
                this.pageSize = pager.getPageSize();
            }
        }
    }

    /**
     * Called with pvId as the type, the source type as the entry type and the category id as the
     * page; entryType later picks the from codes in exposure and player reports.
     */
    private void initReportInfo(String type, int from, String page) {
        entryType = from;
        reportInfo = new ReportInfo();
        reportInfo.setType(type).setPage(page).setRecFrom(null).setChannel("200");
    }

    @Override
    public boolean isSingleVideoMode() {
        return singleVideoMode;
    }

    @Override
    public boolean isOfflineMode() {
        return offlineMode;
    }

    @Override
    public int getMatchedIndex() {
        return matchedIndex;
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String getCurrentVideoId() {
        // Returns the id of the nearest playable item at or before the current one, as chosen by
        // findPreviousVideo, or null when there is none.
        VideoItemModel videoItemModel = findPreviousVideo();
        return videoItemModel != null ? videoItemModel.getId() : null;
    }

    /**
     * Returns the current item when it is video data that is not disliked; otherwise it walks back
     * from the current item's index to the first earlier item that is. For [v0, ad, v2 disliked]
     * with v2 current, the walk checks index 1 (ad, skipped), then returns v0. A current item at
     * index 0 or absent from the list gives null.
     */
    private VideoItemModel findPreviousVideo() {
        if (currentVideo == null) {
            return null;
        }
        if (videoList == null) {
            return null;
        }
        if (currentVideo.getItemType() == VideoItemModel.TYPE_VIDEO_DATA && !currentVideo.isDisLike()) {
            return currentVideo;
        }
        int currentIndex = -1;
        for (VideoItemModel item : videoList) {
            if (item != null && item.equals(currentVideo)) {
                // indexOf uses equals, so with equal duplicates the first one's index is taken.
                currentIndex = videoList.indexOf(item);
                break;
            }
        }
        if (currentIndex > 0 && currentIndex < videoList.size()) {
            for (int i = currentIndex - 1; i >= 0; i--) {
                if (videoList.get(i) != null && videoList.get(i).getItemType() == VideoItemModel.TYPE_VIDEO_DATA && !videoList.get(i).isDisLike()) {
                    return videoList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getPageNumber() {
        // List type 31 pages with its own counter; every other type reports the last related-list
        // page.
        if (listType == 31) {
            return pageNumber;
        } else {
            return pageUp;
        }
    }

    @Override
    public void onItemSelected(Context context, int direction, int position, ViewGroup parent) {
        // Out-of-range positions are ignored. currentVideo is assigned before the id check, so a
        // null or id-less item still becomes current while the view update, ads and click report
        // are skipped.
        if (videoList == null || position < 0 || position >= videoList.size()) {
            return;
        }
        currentVideo = videoList.get(position);
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getId())) {
            return;
        }

        if (viewRef != null) {
            ISmallVideoDetailView view = viewRef.get();
            if (view != null) {
                view.updateVideoState(currentVideo, false);
            }
        }
        // selectedIndex is stored before ads load so later page appends reload ads around the same
        // position.
        selectedIndex = position;
        loadAdsAround(position);
        recordVideoView(currentVideo.getId());
    }

    /**
     * The passed id goes to the click report, while the extend string is built from currentVideo.
     */
    private void recordVideoView(String videoId) {
        String reportExtend = VideoUtil.buildReportExtend(currentVideo, "1", "2", null, "0");
        QkdApi.getVideoApi().reportClick(videoId, reportExtend);
    }

    @Override
    public void reportCurrentExposure() {
        // Sends two exposures for the current item: false goes to event 102 and true to event 137,
        // each deduplicated under its own visited key.
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getId()) || currentVideo.getVideoInfo() == null) {
            return;
        }
        reportVideoExposure(false, currentVideo);
        reportVideoExposure(true, currentVideo);
    }

    @Override
    public void loadVideoDetail() {
        // Offline items are not fetched. The reply comes back as VideoEvent type 3 and is matched
        // against detailRequest.
        if (offlineMode) {
            return;
        }
        int from = VideoReportFromUtil.mapChannelType(sourceType, null);
        detailRequest = QkdApi.getVideoApi().getVideoDetail(getVideoIdOrEmpty(), from);
    }

    @Override
    public void requestSpeechToken() {
        // A token is fetched only when the stored one is not valid; onSocialEvent type 28 stores
        // the reply in AudioRecordManager.
        if (!AudioRecordManager.isTokenValid()) {
            speechRequest = QkdApi.getSocialApi().getSpeechToken();
        }
    }

    /**
     * Shows any ad already attached at the position and requests ads for both neighbours. For
     * position 5 in a 10-item list: show at 5, load for 4 backward and 6 forward; at position 0
     * only the forward neighbour is loaded.
     */
    @Override
    public void loadAdsAround(int position) {
        if (ListUtils.isValidIndex(position, videoList)) {
            showContentAdAt(position);
        }
        int prev = position - 1;
        int next = position + 1;
        if (ListUtils.isValidIndex(prev, videoList)) {
            loadAdForItem(prev, false);
        }
        if (ListUtils.isValidIndex(next, videoList)) {
            loadAdForItem(next, true);
        }
    }

    /**
     * When the neighbour is an ad slot, the item one step further in the same direction becomes
     * the target, or the ad slot itself when that index is out of range. For index 6 holding an ad
     * and forward=true, item 7 is the target and its list position is set to 6.
     */
    private void loadAdForItem(int index, boolean forward) {
        VideoItemModel item = videoList.get(index);
        VideoItemModel target = item;
        if (item.getItemType() == VideoItemModel.TYPE_AD) {
            int adjacentIndex = forward ? index + 1 : index - 1;
            if (ListUtils.isValidIndex(adjacentIndex, videoList)) {
                target = videoList.get(adjacentIndex);
            }
        }
        // Skips targets that already hold ad data or carry no content-ad config, so each item is
        // filled at most once.
        if (target.getAdData() != null || target.getContentAd() == null) {
            return;
        }
        target.setAdListPosition(index);
        AdManager2.getInstance().applySmallVideoContentAd(target);
    }

    private void showContentAdAt(int index) {
        VideoItemModel item = videoList.get(index);
        // The view is refreshed only when both the loaded ad data and its config are present.
        if (item.getAdData() == null || item.getContentAd() == null) {
            return;
        }
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().updateVideoItem(item);
        }
    }

    @Override
    public void loadMoreIfNeeded(int index) {
        // Offline, single mode, a page already in flight, or a missing list all stop paging.
        if (offlineMode || isSingleVideoMode() || loadingMore || videoList == null) {
            return;
        }
        // Request the next page once fewer than PRELOAD_THRESHOLD items are left ahead of the index
        int remaining = videoList.size() - (index + PRELOAD_THRESHOLD);
        // With 10 items and index 6, remaining is 0 and nothing is sent; at index 7 it is -1 and
        // the next page is requested.
        if (remaining < 0) {
            String currentId = null;
            if (listType == 19) {
                loadingMore = true;
                // The author list continues after the last item's id, or from an empty id when the
                // list is empty.
                String skipId = ListUtils.isEmpty(videoList) ? "" : videoList.get(videoList.size() - 1).getId();
                listRequest = QkdApi.getAuthorApi().getAuthorVideoList(listSourceId, 3, skipId);
            } else if (listType == 20) {
                loadingMore = true;
                // List type 20 asks for page pageUp + 1 and passes the cursor from the last
                // received page.
                listRequest = QkdApi.getVideoApi().getVideoList(4, 5000, pageUp + 1, CacheVideoListUtil.getShareCount() + 1, 1, false, cursor, 3);
            } else if (listType == 31) {
                loadingMore = true;
                // Continues after the last item's social id, or from "0" on an empty list;
                // pageNumber is post-incremented, so this request uses the current value.
                String sinceId = ListUtils.isEmpty(videoList) ? "0" : videoList.get(videoList.size() - 1).getSocialId();
                socialListRequest = QkdApi.getSocialApi().getSocialVideoList(pageNumber++, 8, sinceId, TextUtils.isEmpty(listSourceId) ? null : listSourceId);
            } else {
                // Seed id preference is the anchor id, then the current video, then the item at
                // index; with no id found nothing is sent and loadingMore stays false, so a later
                // call tries again.
                if (!TextUtils.isEmpty(anchorVideoId)) {
                    currentId = anchorVideoId;
                } else if (currentVideo != null) {
                    currentId = currentVideo.getId();
                } else if (ListUtils.isValidIndex(index, videoList)) {
                    VideoItemModel item = videoList.get(index);
                    if (item != null) {
                        currentId = item.getId();
                    }
                }
                if (!TextUtils.isEmpty(currentId)) {
                    loadingMore = true;
                    listRequest = QkdApi.getVideoApi().getRelatedVideoList(currentId, pageUp + 1);
                }
            }
            SLog.d(TAG, "=== preRequestDate listSize:" + videoList.size() + " mPositionIndex:" + index + " isLoadingMore:" + loadingMore + " mPageUp:" + pageUp + " videoId:" + currentId);
        }
    }

    /**
     * An out-of-range index falls back to the last element; a null item or empty id gives null.
     */
    private String getSafeVideoId(int index) {
        if (videoList == null) {
            return null;
        }
        if (!ListUtils.isValidIndex(index, videoList)) {
            index = videoList.size() - 1;
        }
        return (videoList.get(index) == null || TextUtils.isEmpty(videoList.get(index).getId())) ? null : videoList.get(index).getId();
    }

    @Override
    public void markStartTime() {
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        startTimeMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public void reportPlayTime() {
        // Without an earlier markStartTime, startTimeMillis is 0 and the reported duration is the
        // time since boot.
        long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
        if (currentVideo == null) {
            return;
        }
        String fromCode = VideoReportFromUtil.mapFromCodeAlt(sourceType);
        reportInfo.setPvId(pvId).setVideoId(currentVideo.getId())
                .setFromEx("2").setFrom(fromCode)
                .setDuration(String.valueOf(elapsed));
        ReportUtil.reportEvent113(reportInfo);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Delegates teardown to the base presenter.
        super.onDestroy();
    }

    @Override
    public void onThumbsUp() {
        if (currentVideo != null) {
            thumbsUpVideo(currentVideo.getId());
        }
    }

    @Override
    public void onCancelThumbsUp() {
        if (currentVideo != null) {
            cancelThumbsUpVideo(currentVideo.getId());
        }
    }

    @Override
    public void onCollect() {
        if (currentVideo != null) {
            collectVideo(currentVideo.getId());
        }
    }

    @Override
    public void onCancelCollect() {
        if (currentVideo != null) {
            cancelCollect(currentVideo.getId());
        }
    }

    @Override
    public void thumbsUpVideo(String videoId) {
        // Order: login-popup check, broadcast of the thumbs event, the request, then the local
        // count change, which happens before any reply; onSocialEvent type 22 subtracts it again
        // on failure.
        LoginPopupManager.getInstance().shouldShow(LoginPopupManager.Type.LIKE);
        EventBus.getDefault().post(new SmallVideoThumbsEvent(videoId, true));
        socialRequest = QkdApi.getSocialApi().addThumbs(SocialType.VIDEO, videoId);
        updateThumbsState(true);
    }

    @Override
    public void cancelThumbsUpVideo(String videoId) {
        // Mirror of thumbsUpVideo without the login popup check; onSocialEvent type 23 adds the
        // count back on failure.
        EventBus.getDefault().post(new SmallVideoThumbsEvent(videoId, false));
        socialRequest = QkdApi.getSocialApi().removeThumbs(SocialType.VIDEO, videoId);
        updateThumbsState(false);
    }

    @Override
    public void reportClickShare(String videoId) {
        // Overwrites type, from and action on the shared reportInfo, and those values stay for
        // later reports that do not set them.
        reportInfo.setVideoId(videoId).setType("2").setFrom("3").setAction("1");
        ReportUtil.reportEvent223(reportInfo);
    }

    @Override
    public void collectVideo(String videoId) {
        // Favorite requests carry the current pvId; the local favorite count changes right away,
        // before any reply.
        socialRequest = QkdApi.getSocialApi().addFavorite(pvId, videoId, null);
        EventBus.getDefault().post(new SmallVideoCollectEvent(videoId, true));
        updateCollectState(true);
    }

    @Override
    public void cancelCollect(String videoId) {
        socialRequest = QkdApi.getSocialApi().removeFavorite(videoId, null);
        EventBus.getDefault().post(new SmallVideoCollectEvent(videoId, false));
        updateCollectState(false);
    }

    @Override
    public boolean hasComments() {
        if (currentVideo == null) {
            return false;
        }
        String commentNum = currentVideo.getCommentNum();
        // An empty string or exactly "0" means no comments; any other text, such as "00", counts
        // as having comments.
        return !TextUtils.isEmpty(commentNum) && !commentNum.equals("0");
    }

    @Override
    public void requestComments(String socialId, int pageSize, int requestType, String commentId) {
        // Arguments are passed on in order to sendComment along with the current video id;
        // sendCommentAfterLogin passes its stored text in the first slot.
        socialRequest = QkdApi.getSocialApi().sendComment(SocialType.VIDEO, getVideoIdOrEmpty(), socialId, null, null, null, null, pageSize, requestType, commentId);
    }

    @Override
    public void requestSocialAction(String videoId, int socialType) {
        // Uses the current video id as the first argument; the reply is matched through
        // socialRequest.
        socialRequest = QkdApi.getSocialApi().replyComment(getVideoIdOrEmpty(), videoId, socialType);
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public VideoPlayerInfo getPlayerInfo() {
        // No player info exists until a current video is set.
        if (currentVideo == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(currentVideo);
    }

    @Override
    public void markDisliked(String videoId) {
        // Only the current item is flagged, and only when its id matches; findPreviousVideo then
        // skips it.
        if (currentVideo != null && TextUtils.equals(currentVideo.getId(), videoId)) {
            currentVideo.setIsDisLike();
        }
    }

    /**
     * Runs on the posting thread. Types 2 and 3 are matched against socialRequest and types 5 and
     * 6 against listRequest; a reply whose id does not match returns before loadingMore is
     * cleared.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        ISmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 2:
                if (socialRequest == null || socialRequest.requestId != event.requestId) {
                    return;
                }
                Response response = (Response) event.data;
                if (response == null || !response.success()) {
                    view.onLikeError(event.code, event.msg);
                } else {
                    view.showLoading();
                }
                break;
            case 3:
                if (socialRequest == null || socialRequest.requestId != event.requestId) {
                    return;
                }
                Response unfollowResponse = (Response) event.data;
                if (unfollowResponse == null || !unfollowResponse.success()) {
                    view.onDislikeError(event.code, event.msg);
                } else {
                    view.hideLoading();
                }
                break;
            case 5:
            case 6:
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    return;
                }
                VideoListResponse multiResponse = (VideoListResponse) event.data;
                VideoListResponse listResponse = (VideoListResponse) event.data;
                if (event.success && listResponse != null) {
                    // A matching list reply is filtered, numbered and appended by handleVideoList;
                    // loadingMore is then cleared whatever the outcome.
                    handleVideoList(listResponse.getData());
                } else {
                    viewRef.get().onFavoriteSuccess();
                }
                loadingMore = false;
                break;
        }
    }

    @Override
    public void followAuthor(String userId) {
        // The request is stored in socialRequest so onAuthorEvent can match its reply by
        // requestId.
        socialRequest = QkdApi.getAuthorApi().follow(userId, true);
    }

    @Override
    public void unfollowAuthor(String userId) {
        socialRequest = QkdApi.getAuthorApi().follow(userId, false);
    }

    /**
     * Runs on the main thread. Types 17 and 19 carry list pages matched against listRequest; type
     * 3 carries video detail matched against detailRequest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        ISmallVideoDetailView view = viewRef.get();
        switch (event.type) {
            case 17:
            case 19:
                if (view == null || listRequest == null || listRequest.requestId != event.requestId) {
                    return;
                }
                Log.d(TAG, "=== preRequestDate vidoeList success");
                VideoListResponse listResponse = (VideoListResponse) event.data;
                if (event.success && listResponse != null) {
                    handleVideoList(listResponse.getData());
                } else {
                    viewRef.get().onFavoriteSuccess();
                }
                loadingMore = false;
                break;
            case 3:
                if (view == null || detailRequest == null || detailRequest.requestId != event.requestId) {
                    return;
                }
                if (!event.success || event.data == null) {
                    viewRef.get().showError(event.code, event.msg);
                    return;
                }
                if (!(event.data instanceof VideoItemResponse)) {
                    return;
                }
                // Only the first item of the detail reply is used, and it is dropped unless its id
                // still equals the current video's id, since onItemSelected may have moved
                // currentVideo meanwhile.
                VideoItemModel videoModel = ((VideoItemResponse) event.data).getData().get(0);
                if (videoModel == null || currentVideo == null || !TextUtils.equals(currentVideo.getId(), videoModel.getId())) {
                    return;
                }
                currentVideo = videoModel;
                // In single mode the detailed item replaces the placeholder list; otherwise only
                // follow state and the presupposed comment are copied onto the matching list
                // entry, while currentVideo now points to the new object.
                if (singleVideoMode) {
                    videoList.clear();
                    videoList.add(currentVideo);
                } else {
                    updateVideoFields(videoModel);
                }
                viewRef.get().updateVideoState(videoModel, true);
                viewRef.get().onShareSuccess();
                // The detailed item is added to viewing history only after the view has been
                // updated.
                VideoHistoryManager.getInstance().addHistory(videoModel);
                break;
        }
    }

    /**
     * Handles social-list pages (type 217). loadingMore is cleared before the request-id check, so
     * any type 217 event clears it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialListEvent(SocialEvent event) {
        ISmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 217:
                loadingMore = false;
                if (socialListRequest == null || socialListRequest.requestId != event.requestId) {
                    return;
                }
                if (!event.success || event.data == null || !(event.data instanceof VideoListResponse)) {
                    viewRef.get().onFavoriteSuccess();
                    return;
                }
                VideoListModel listModel = ((VideoListResponse) event.data).getData();
                if (listModel == null) {
                    viewRef.get().onFavoriteSuccess();
                    return;
                }
                // Social-list pages are appended without the content-type filter and without pager
                // updates.
                appendVideos(listModel.getItems());
                break;
        }
    }

    /**
     * Copies fields onto the first list entry with the same id only.
     */
    private void updateVideoFields(VideoItemModel model) {
        if (ListUtils.isEmpty(videoList)) {
            return;
        }
        int count = videoList.size();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(videoList.get(i).getId(), model.getId())) {
                videoList.get(i).setHasFollow(model.getHasFollow());
                videoList.get(i).setPresupposeComment(model.getPresupposeComment());
                break;
            }
        }
    }

    /**
     * The cursor is taken from the last item of the unfiltered page, before any item is dropped;
     * items with content type "1" are removed. For [a type 0, b type 1] the cursor becomes b's id
     * and the result is [a].
     */
    private List<VideoItemModel> filterVisibleVideos(List<VideoItemModel> sourceList) {
        List<VideoItemModel> result = new ArrayList<>();
        if (!ListUtils.isEmpty(sourceList)) {
            cursor = sourceList.get(sourceList.size() - 1).getId();
            for (VideoItemModel item : sourceList) {
                if (TextUtils.equals(item.getContentType(), "1")) {
                    continue;
                }
                result.add(item);
            }
        } else {
            cursor = "";
        }
        return result;
    }

    /**
     * Numbers non-ad items from 1 per page, skipping ads: [v, ad, v, v] gets positions 1, 2 and 3
     * on the three videos, and each numbered item is passed to reportVideoShow.
     */
    private void appendVideos(List<VideoItemModel> videos) {
        ISmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        int adCount = 0;
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                VideoItemModel item = videos.get(i);
                if (item.getItemType() == VideoItemModel.TYPE_AD) {
                    adCount++;
                } else {
                    item.setDataPosition(i + 1 - adCount);
                    reportVideoShow(item);
                }
            }
        }

        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (videos.size() == 0) {
            // An empty or null page goes to onFavoriteCancelled and nothing is appended.
            view.onFavoriteCancelled();
        } else {
            if (listType == 31) {
                // Social-list pages are also appended to the shared extra-video cache that
                // initDetailData reads for source type 31.
                CacheVideoListUtil.addExtraVideos(videos);
            }
            // Ads are prepared on the new page before it is appended, using the previous list size
            // as the offset and the incremented page count; ads are then reloaded around the
            // selected position.
            AdManager2.getInstance().prepareFeedAds(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, ++adPageCount, videoList.size(), videos);
            videoList.addAll(videos);
            loadAdsAround(selectedIndex);
            view.showRecommendVideos(videoList, false);
        }
    }

    /**
     * Same numbering and append path as appendVideos, plus content-type filtering, pager and
     * cursor updates, and write-back to the cached lists.
     */
    private void handleVideoList(VideoListModel listModel) {
        ISmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (listModel == null) {
            view.onFavoriteSuccess();
            return;
        }
        List<VideoItemModel> filtered = filterVisibleVideos(listModel.getItems());
        Pager pager = listModel.getPager();
        if (pager != null) {
            pvId = pager.getPvId();
            currentPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
        }
        int adCount = 0;
        if (filtered != null) {
            for (int i = 0; i < filtered.size(); i++) {
                VideoItemModel item = filtered.get(i);
                if (item.getItemType() == VideoItemModel.TYPE_AD) {
                    adCount++;
                } else {
                    item.setDataPosition(i + 1 - adCount);
                    reportVideoShow(item);
                }
            }
        }

        if (filtered == null) {
            filtered = new ArrayList<>();
        }
        if (filtered.size() == 0) {
            view.onFavoriteCancelled();
        } else {
            if (listModel.getPager() != null) {
                // pageUp advances only on a non-empty page, so after an empty page the next
                // request asks for the same page again.
                pageUp = listModel.getPager().getCurrentPage();
            }
            // A page without a pager keeps the previous hasMore value.
            cacheVideoList(filtered, pager != null ? pager.getHasMore() == 1 : hasMore);
            AdManager2.getInstance().prepareFeedAds(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, ++adPageCount, videoList.size(), filtered);
            videoList.addAll(filtered);
            loadAdsAround(selectedIndex);
            // With a pager, hasMore is 1-means-true from the server; list types 19 and 20 pass it
            // to the view, others pass whether single mode is off.
            hasMore = pager != null ? pager.getHasMore() == 1 : hasMore;
            if (listType == 19 || listType == 20) {
                view.showRecommendVideos(videoList, hasMore);
            } else {
                view.showRecommendVideos(videoList, !singleVideoMode);
            }
        }
    }

    /**
     * Only list types 19 and 20 write back, so the cached lists that initDetailData copies from
     * grow with each page loaded here.
     */
    private void cacheVideoList(List<VideoItemModel> items, boolean hasMorePage) {
        if (listType == 19) {
            CacheVideoListUtil.appendMainVideoList(items, hasMorePage);
        } else if (listType == 20) {
            CacheVideoListUtil.appendSecondaryVideoList(items, hasMorePage);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // Speech tokens are stored before the socialRequest id check, so a successful type 28
        // event is stored whoever sent it.
        if (event.type == 28) {
            SpeechTokenResponse tokenResponse = (SpeechTokenResponse) event.data;
            if (tokenResponse != null && tokenResponse.success()) {
                storeSpeechToken(tokenResponse.getData());
            }
        }

        ISmallVideoDetailView view = viewRef.get();
        if (view == null || socialRequest == null || socialRequest.requestId != event.requestId) {
            return;
        }
        // event.data is cast to Response before the switch, for every event type that passes the
        // id check.
        Response response = (Response) event.data;
        switch (event.type) {
            case 22:
                // Failure unless the response succeeded or its message equals one fixed server
                // text; a failed reply with that text takes the success branch and no count is
                // reverted.
                if (response == null || !response.success() && !TextUtils.equals(response.getMessage(), "该视频已经点过赞了")) {
                    view.showToast(response != null ? response.getMessage() : null);
                    updateThumbsState(false);
                } else {
                    view.showReplyDialog((String) event.ext);
                }
                break;
            case 23:
                if (response == null || !response.success()) {
                    view.showCommentDialog(event.msg);
                    updateThumbsState(true);
                } else {
                    view.onCommentFailed((String) event.ext);
                }
                break;
            case 5:
            case 31:
                SendCommentResponse sendResponse = (SendCommentResponse) event.data;
                if (sendResponse != null && sendResponse.success()) {
                    CommentInfo comment = sendResponse.getData();
                    if (comment == null) {
                        return;
                    }
                    // A comment carrying a forbidden value goes back to the view as is; otherwise
                    // it is cached, broadcast as a type 2 SendCommentEvent and counted.
                    if (comment.getForbidden() != null) {
                        view.onCommentSent(sendResponse);
                    } else {
                        CommentItemModel commentItemModel = new CommentItemModel().turnCommentMOdel(comment);
                        // The comment is cached before the null check on currentVideo, so it is
                        // kept even when the broadcast and count update are skipped.
                        CommentCacheUtil.getInstance().addCachedComment(CommentCacheUtil.CacheFrom.SMALL_VIDEO, commentItemModel);
                        if (currentVideo == null) {
                            return;
                        }
                        EventBus.getDefault().post(new SendCommentEvent().type(2).data(commentItemModel));
                        view.showVideoDetail(currentVideo);
                        String commentNum = currentVideo.getCommentNum();
                        if (TextUtils.isEmpty(commentNum)) {
                            commentNum = "0";
                        }
                        // An empty count is read as "0", so the first comment sets it to "1"; "12"
                        // becomes "13".
                        int count = NumberUtil.parseInt(commentNum, 0);
                        currentVideo.setCommentNum(String.valueOf(count + 1));
                    }
                } else {
                    view.showShareDialog("" + event.code, event.msg);
                }
                break;
            case 25:
                if (response != null && response.success()) {
                    view.showEmptyView();
                } else {
                    view.showCommentCount(event.msg);
                }
                break;
            case 26:
                if (response != null && response.success()) {
                    view.hideEmptyView();
                } else {
                    view.showLikeCount(event.msg);
                }
                break;
        }
    }

    private void storeSpeechToken(SpeechTokenModel token) {
        // A null token is ignored and the stored one kept.
        if (token != null) {
            AudioRecordManager.speechToken = token;
        }
    }

    private void updateThumbsState(boolean liked) {
        if (currentVideo == null) {
            return;
        }
        // An empty or unparsable count is read as 0; liking "12" gives "13" with hasThumbs 1,
        // unliking gives "11" with hasThumbs 0.
        String thumbsNum = currentVideo.getThumbsNum();
        if (TextUtils.isEmpty(thumbsNum)) {
            thumbsNum = "0";
        }
        int count = NumberUtil.parseInt(thumbsNum, 0);
        if (liked) {
            currentVideo.setThumbsNum(String.valueOf(count + 1));
            currentVideo.setHasThumbs(1);
        } else {
            currentVideo.setThumbsNum(String.valueOf(count - 1));
            currentVideo.setHasThumbs(0);
        }
    }

    private void updateCollectState(boolean collected) {
        if (currentVideo == null) {
            return;
        }
        // Same counting as updateThumbsState, applied to the likes count and hasLike flag that
        // collect actions change.
        String likesNum = currentVideo.getLikesNum();
        if (TextUtils.isEmpty(likesNum)) {
            likesNum = "0";
        }
        int count = NumberUtil.parseInt(likesNum, 0);
        if (collected) {
            currentVideo.setLikesNum(String.valueOf(count + 1));
            currentVideo.setHasLike(1);
        } else {
            currentVideo.setLikesNum(String.valueOf(count - 1));
            currentVideo.setHasLike(0);
        }
    }

    @Override
    public void reportEnterDetail() {
        // Enter-detail report (event 105) with from "4" and the current category id, or an empty
        // id when no video is current.
        reportInfo.setPvId(pvId).setVideoId(getVideoIdOrEmpty()).setFrom("4").setCategoryId(getCategoryIdOrEmpty());
        ReportUtil.reportEvent105(reportInfo);
    }

    @Override
    public void reportAction(String from, String type, String setting, String action) {
        // Four-argument action report (event 106); style takes the setting value.
        reportInfo.setPvId(pvId).setVideoId(getVideoIdOrEmpty()).setFrom(from).setType(type).setStyle(setting).setAction(action);
        ReportUtil.reportEvent106(reportInfo);
    }

    @Override
    public void reportDislikeVideo() {
        // Flags the current item as disliked, so findPreviousVideo skips it, then reports event
        // 108 with type "1"; the author variant below uses type "2".
        if (currentVideo != null) {
            currentVideo.setIsDisLike();
            reportInfo.setPvId(pvId).setVideoId(currentVideo.getId()).setType("1").setFrom("5");
            ReportUtil.reportEvent108(reportInfo);
        }
    }

    @Override
    public void reportDislikeAuthor() {
        if (currentVideo != null) {
            currentVideo.setIsDisLike();
            reportInfo.setPvId(pvId).setVideoId(currentVideo.getId()).setType("2").setFrom("5");
            ReportUtil.reportEvent108(reportInfo);
        }
    }

    @Override
    public void reportClickComment() {
        // Comment-click report (event 109) with from "4".
        reportInfo.setPvId(pvId).setVideoId(getVideoIdOrEmpty()).setFrom("4");
        ReportUtil.reportEvent109(reportInfo);
    }

    @Override
    public void reportAction(String profileType, String type) {
        // Two-argument overload: sets type "2" and sends event 114 with the passed profile type as
        // from.
        reportInfo.setType("2").setVideoId(getVideoIdOrEmpty()).setFrom(profileType).setAction(type);
        ReportUtil.reportEvent114(reportInfo);
    }

    /**
     * Each item is reported at most once per isCurrent value, tracked by visited keys under
     * "smallVideoDetail". When the from code is "3" and playback started from START, the report is
     * only logged and the key stays unmarked, so it can be sent after a later SCROLL.
     */
    private void reportVideoExposure(boolean isCurrent, VideoItemModel videoModel) {
        if (videoModel == null) {
            return;
        }
        String videoId = videoModel.getId();
        int categoryId = videoModel.getCategory();
        if (CacheVideoListUtil.isKeyVisited(isCurrent, "smallVideoDetail", videoId)) {
            return;
        }
        String fromCode = VideoReportFromUtil.mapFromCode(entryType);
        if (TextUtils.equals(fromCode, "3") && startedPlaying) {
            SLog.d("smallVideoExposure", String.format("videoId = %s , title = %S", videoId, videoModel.getTitle()));
            return;
        }
        // The key is marked before sending; the position is added only for items numbered by a
        // page append.
        CacheVideoListUtil.markKeyVisited(isCurrent, "smallVideoDetail", videoId);
        reportInfo.setVideoId(videoId).setPvId(pvId).setFrom("5").setFromEx(fromCode)
                .setPage(String.valueOf(currentPage)).setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getShareCount())).setDirect("1")
                .setCategoryId(String.valueOf(categoryId)).setIsContinuePlay("0");
        if (videoModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoModel.getDataPosition()));
        }
        // isCurrent adds action "1" and sends event 137; otherwise event 102 is sent.
        if (isCurrent) {
            reportInfo.setAction("1");
            ReportUtil.reportEvent137Default(reportInfo);
        } else {
            ReportUtil.reportEvent102(reportInfo);
        }
    }

    /**
     * Only TYPE_VIDEO_DATA items are reported, with no deduplication; task status is added when a
     * task model exists.
     */
    private void reportVideoShow(VideoItemModel videoModel) {
        if (videoModel.getItemType() != VideoItemModel.TYPE_VIDEO_DATA) {
            return;
        }
        String videoId = videoModel.getId();
        int categoryId = videoModel.getCategory();
        reportInfo.setVideoId(videoId).setPvId(pvId).setChannel("200").setFrom("5")
                .setPage(String.valueOf(currentPage)).setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getShareCount())).setDirect("1")
                .setCategoryId(String.valueOf(categoryId)).setIsContinuePlay("0");
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        if (videoModel.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoModel.getDataPosition()));
        }

        ReportUtil.reportEvent240(reportInfo);
    }

    @Override
    public void reportPlayerEvent(SmallVideoPlayerManager.Action action, String originalDuration, String originalFrequency, String playDuration) {
        if (currentVideo == null) {
            return;
        }
        // Repeat count is frequency minus one, floored at 0: "3" gives 2 and type "2", "1" gives 0
        // and type "0", unparsable text gives -1 then 0.
        int count = NumberUtil.parseInt(originalFrequency, 0) - 1;
        if (count < 0) {
            count = 0;
        }
        reportInfo.setVideoId(currentVideo.getId())
                .setPublisherId(currentVideo.getAuthor() != null ? currentVideo.getAuthor().getId() : "")
                .setDuration(originalDuration)
                .setFrequency(originalFrequency)
                .setPlayDuration(playDuration)
                .setType(count > 0 ? "2" : "0")
                .setPvId(pvId)
                .setCategoryId(String.valueOf(currentVideo.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(currentVideo))
                .setPage("3")
                .setChannel("200")
                .setIsContinuePlay("0")
                .setAction("1")
                .setRestart(null);
        String fromCode = VideoReportFromUtil.mapFromCode(entryType);
        String fromCodeAlt = VideoReportFromUtil.mapFromCodeAlt(entryType);
        String fromCodeCompact = VideoReportFromUtil.mapFromCodeCompact(entryType);
        // START stores the compact from code and SCROLL stores "7" in reportFromEx; percent and
        // end actions then report from "7" after a scroll or restart and the alternate code
        // otherwise.
        switch (action) {
            case START:
                startedPlaying = true;
                reportFromEx = fromCodeCompact;
                reportInfo.setFrom(fromCode).setFromEx(fromCodeCompact);
                if (SocialKeyManager.getInstance().getTaskModel() != null) {
                    reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
                }
                ReportUtil.reportEvent110Default(reportInfo);
                ReportUtil.reportEvent104(reportInfo);
                break;
            case SCROLL:
                startedPlaying = false;
                reportFromEx = "7";
                reportInfo.setFrom("5").setFromEx(reportFromEx);
                if (SocialKeyManager.getInstance().getTaskModel() != null) {
                    reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
                }
                ReportUtil.reportEvent110Default(reportInfo);
                ReportUtil.reportEvent104(reportInfo);
                break;
            case PERCENT:
                if (TextUtils.equals(reportFromEx, "7")) {
                    reportInfo.setFrom("7");
                } else {
                    reportInfo.setFrom(fromCodeAlt);
                }
                ReportUtil.reportEvent111(reportInfo);
                break;
            case PERCENT2:
                if (TextUtils.equals(reportFromEx, "7")) {
                    reportInfo.setFrom("7");
                } else {
                    reportInfo.setFrom(fromCodeAlt);
                }
                ReportUtil.reportEvent241(reportInfo);
                break;
            case END:
            case COMPLETION:
            case BREAK:
                if (TextUtils.equals(reportFromEx, "7")) {
                    reportInfo.setFrom("7");
                } else {
                    reportInfo.setFrom(fromCodeAlt);
                }
                ReportUtil.reportEvent112Default(reportInfo);
                break;
            case RESTART:
                reportFromEx = "7";
                // After START the entry from code is used; after SCROLL, "5".
                String reportFrom = startedPlaying ? fromCode : "5";
                reportInfo.setFrom(reportFrom).setFromEx(reportFromEx).setFrequency(originalFrequency).setRestart("1");
                if (SocialKeyManager.getInstance().getTaskModel() != null) {
                    reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
                }
                ReportUtil.reportEvent110Default(reportInfo);
                ReportUtil.reportEvent104(reportInfo);
                break;
        }
        SLog.d(TAG, "onSendReportInfo vidoeId:" + reportInfo.getVideoId()
                + " duration:" + reportInfo.getDuration()
                + " count:" + reportInfo.getFrequency()
                + " action:" + action
                + " from:" + reportInfo.getFrom()
                + " mFromEx:" + reportInfo.getFromEx()
                + " page:" + reportInfo.getPage()
                + " categoryId:" + reportInfo.getCategoryId()
                + " pd:" + reportInfo.getPlayDuration()
                + " pvId:" + reportInfo.getPvId());
    }

    @Override
    public void reportPlayProgress(String duration, String velocity) {
        if (currentVideo == null) {
            return;
        }
        // Same minus-one-and-floor step as player reports: "1" gives "0", passed in the extend
        // string.
        int count = NumberUtil.parseInt(duration, 0) - 1;
        if (count < 0) {
            count = 0;
        }
        String reportExtend = VideoUtil.buildReportExtend(currentVideo, "1", "2", String.valueOf(count), "0");
        QkdApi.getVideoApi().reportPlay(1, duration, velocity, velocity, currentVideo.getId(), 2, -9999, pvId, reportExtend);
    }

    @Override
    public void reportPlaySuccess(VideoReportInfo info) {
        if (info == null) {
            return;
        }
        // A fresh ReportInfo is built here, so playback metrics do not touch the shared one.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setPvId(pvId)
                .setVideoId(info.contentId)
                .setPlayerVersion(info.playerVersion)
                .setVideoUrl(info.url)
                .setConnectIp(info.connectIpAddr)
                .setDuration(String.valueOf(info.watchTime))
                .setDnsParser(String.valueOf(info.dnsUseTime))
                .setConnectTime(String.valueOf(info.ipUseTime))
                .setFirstPkgRcv(String.valueOf(info.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(info.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(info.firstRenderComUseTime))
                .setBlockNum(String.valueOf(info.blockNum))
                .setBlockTime(String.valueOf(info.blockTime))
                .setSeekNum(String.valueOf(info.seekNum))
                .setSeekTime(String.valueOf(info.seekTime))
                .setAvchw(info.isUsingAVCHW ? "1" : "0")
                .setFrom("2");
        ReportUtil.reportEvent133(reportInfo, info.playerExtMap);
    }

    @Override
    public void reportPlayError(VideoReportInfo info) {
        if (info == null) {
            return;
        }
        // Also a fresh ReportInfo, carrying only connection details and the player error code.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setPvId(pvId)
                .setVideoId(info.contentId)
                .setPlayerVersion(info.playerVersion)
                .setVideoUrl(info.url)
                .setConnectIp(info.connectIpAddr)
                .setErrorCode(String.valueOf(info.playErrorCode))
                .setAvchw(info.isUsingAVCHW ? "1" : "0")
                .setFrom("2");
        ReportUtil.reportEvent134(reportInfo, info.playerExtMap);
    }

    @Override
    public void reportClickFrom(String from) {
        reportInfo.setPvId(pvId).setVideoId(getVideoIdOrEmpty()).setFrom(from).setChannel("200");
        ReportUtil.reportEvent107(reportInfo);
    }

    @Override
    public boolean shouldShowAd() {
        // Both the A/B flag and a playable MP4 current video are needed.
        return AbTestManager.getInstance().isOfflineVideo() && VideoUtil.isPlayableMp4Video(currentVideo);
    }

    @Override
    public OfflineVideoEntity getOfflineEntity() {
        return VideoUtil.toOfflineVideoEntity(currentVideo, true);
    }

    @Override
    public String getVideoIdOrEmpty() {
        // Returns "" only when there is no current video; a current video with a null id returns
        // null.
        if (currentVideo != null) {
            return currentVideo.getId();
        }
        return "";
    }

    private String getCategoryIdOrEmpty() {
        if (currentVideo != null) {
            return String.valueOf(currentVideo.getCategory());
        }
        return "";
    }

    // Names the small-video detail fragment calls, mapped onto the methods above.
    private String commentAfterLogin;
    /**
     * Comment id for the pending comment; commentAfterLogin being non-null marks a comment as
     * pending.
     */
    private int commentIdAfterLogin;

    /**
     * initParams and the one-line methods below forward to the matching methods above.
     */
    @Override
    public void initParams(VideoItemModel model, Pager pager, boolean singleMode, String videoId, int pageUp, int sourceType, String pvId, String categoryId, String sourceId, String cursor) {
        initDetailData(model, pager, singleMode, videoId, pageUp, sourceType, pvId, categoryId, sourceId, cursor);
    }
    @Override
    public boolean isIdOnly() { return isSingleVideoMode(); }
    @Override
    public boolean isShareDisabled() { return isOfflineMode(); }
    @Override
    public int getInitialPosition() { return getMatchedIndex(); }
    @Override
    public int getPagerIndex() { return getPageNumber(); }
    @Override
    public String getResultPvId() { return getPvId(); }
    @Override
    public VideoPlayerInfo getPlayInfo() { return getPlayerInfo(); }
    @Override
    public OfflineVideoEntity getDownloadInfo() { return getOfflineEntity(); }
    @Override
    public void onVideoBound() { reportCurrentExposure(); }
    @Override
    public void onDislikeVideo() { reportDislikeVideo(); }

    /** Keeps a picked comment while the user signs in; it is sent once the sign-in arrives. */
    @Override
    public void sendCommentAfterLogin(String content, int commentId) {
        commentAfterLogin = content;
        commentIdAfterLogin = commentId;
        // Opens the login route with from "2" using the application context.
        Router.build("qkan://app/account_login").with("from", "2").go(ContextUtil.getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // The pending comment is sent only when the account is logged in; any login or logout
        // event clears it afterwards, so a cancelled login drops it.
        if (commentAfterLogin != null && AccountUtil.getInstance().isLogin()) {
            requestComments(commentAfterLogin, 2, commentIdAfterLogin, null);
        }
        commentAfterLogin = null;
    }
}
