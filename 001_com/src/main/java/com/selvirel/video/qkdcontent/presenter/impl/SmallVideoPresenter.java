/*
 * Drives a small-video feed: loadMore and refresh go through the base class's paging callbacks
 * into requestVideoList, which sends a video-list request and keeps it so the EventBus subscriber
 * onVideoEvent can match its reply. handleVideoList then appends the reply's items to videoItems
 * or replaces them, and notifies the view. loadMode is set when a request is sent and read later
 * by the response handler and the report methods, so it decides whether page numbers come from
 * refreshPage or currentPage. Selection, show and click reporting, and video preloading all index
 * into the same videoItems list, which init creates and which must exist before a response is
 * handled.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoPresenter;
import com.selvirel.video.qkdcontent.view.ISmallVideoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SmallVideoPresenter extends BasePagePresenter<ISmallVideoView> implements ISmallVideoPresenter {

    /**
     * Each callback reads the view through get(); the two event subscribers return early when it
     * has been cleared.
     */
    private SoftReference<ISmallVideoView> viewRef;
    /**
     * Latest list request; onVideoEvent accepts only events whose requestId equals its id, so
     * replies to earlier requests are dropped.
     */
    private EMRequest videoListRequest;
    /**
     * Latest social report request, matched against replies the same way by onSocialEvent.
     */
    private EMRequest socialRequest;
    private List<VideoItemModel> videoItems;
    /**
     * Last valid position passed to selectItem; also tells the view which item a failed social
     * action belongs to.
     */
    private int selectedPosition = 0;
    // 1: 加载更多, 2: 刷新
    private int loadMode;
    /**
     * Taken from the pager of each handled response and put into selection reports and into pagers
     * built for other screens.
     */
    private String pvId;
    /**
     * Load-more page, reset to 0 when a refresh is sent and set from the response pager after a
     * load-more.
     */
    private int currentPage;
    private int pageSize;
    private ReportInfo reportInfo;
    /**
     * Page returned by the last refresh response; reports use it instead of currentPage while
     * loadMode is 2.
     */
    private int refreshPage;
    private int requestCount;
    /**
     * While true, load-more requests and getCurrentPageIndex use page 0; handling a refresh
     * response clears it.
     */
    private boolean resetPaging;

    private VideoPlayerManager playerManager;
    private QkmPlayOption playOption;
    /**
     * Incremented once per handled response and handed to the ad manager when feed ads are
     * prepared.
     */
    private int feedRound;
    /**
     * Pre-incremented per list request, so the first request sends 1.
     */
    private int requestSeq;
    private boolean canLoadMore = true;
    private List<Integer> pendingPositions = new ArrayList<>();
    /**
     * Reused preload buffers, cleared at the start of each doPreloadVideos and filled together so
     * index i in both refers to the same video.
     */
    private List<String> playUrls = new ArrayList<>();
    private List<QkmPlayOption> playOptions = new ArrayList<>();

    public SmallVideoPresenter(ISmallVideoView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
        playerManager = VideoPlayerManager.getInstance();
    }

    @Override
    public void init() {
        this.videoItems = new ArrayList<>();
        ensureReportInfo();
    }

    @Override
    public void loadMore() {
        loadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int page) {
                // Mode 1 means load-more; the page is taken from presenter state rather than the
                // callback argument.
                requestVideoList(1);
            }
        });
    }

    @Override
    public void refresh() {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int page) {
                // The view is told a refresh has started before the request; mode 2 also resets
                // currentPage to 0 inside requestVideoList.
                viewRef.get().onRefreshStart();
                requestVideoList(2);
            }
        });
    }

    @Override
    public void selectItem(int position) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            selectedPosition = position;
            // Keeping the request lets onSocialEvent match its reply to this selection.
            socialRequest = QkdApi.getSocialApi().reportAction("5",
                    pvId, "", videoItems.get(selectedPosition).getId(), null);

            // reportInfo is one shared object, so fields set here and not set again elsewhere,
            // such as type, stay in later show and click reports.
            reportInfo.setPvId(pvId).setChannel("200").setVideoId(videoItems.get(selectedPosition).getId()).setType("1").setFrom("4");
            ReportUtil.reportEvent108(reportInfo);

            viewRef.get().onItemSelected(selectedPosition);
        }
    }

    @Override
    public VideoItemModel getItem(int position) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            return videoItems.get(position);
        }
        return null;
    }

    @Override
    public VideoListModel buildListFrom(int position) {
        VideoListModel listModel = null;
        try {
            List<VideoItemModel> itemModels = new ArrayList<>();
            // Copies the tail from position to the end, e.g. position 3 of 10 items gives items 3
            // to 9; a position past the end throws inside the try, and null is returned.
            itemModels.addAll(videoItems.subList(position, videoItems.size()));
            listModel = new VideoListModel();
            Pager pager = new Pager();
            pager.setPvId(pvId);
            listModel.setPager(pager);
            listModel.setItems(itemModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listModel;
    }

    @Override
    public Pager createPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    private void requestVideoList(int mode) {
        loadMode = mode;
        if (loadMode == 2) {
            currentPage = 0;
        }
        // Refresh uses refreshPage from the previous refresh reply; load-more uses currentPage
        // unless resetPaging forces 0. Ads are requested only on a refresh whose page is 1.
        int page = loadMode == 2 ? refreshPage : (resetPaging) ? 0 : currentPage;
        boolean isRequestAds = (page == 1 && loadMode == 2);
        // The share count plus one is sent with the request; that count grows by one for each
        // handled response.
        videoListRequest = QkdApi.getVideoApi().getVideoList(3,
                -9999,
                ++requestSeq,
                CacheVideoListUtil.getShareCount() + 1,
                loadMode,
                isRequestAds,
                "",
                3);
    }

    @Override
    public void setCurrentPage(int page) {
        // Negative pages are ignored, so currentPage is never set below 0 here.
        if (page < 0) {
            return;
        }
        this.currentPage = page;
    }

    @Override
    public boolean replaceItem(int position, VideoItemModel itemModel) {
        if (ListUtils.isValidIndex(position, videoItems) && itemModel != null) {
            // Replaces only an empty slot or one holding a different id; an item with the same id
            // returns false and leaves the list unchanged.
            if (videoItems.get(position) == null || !TextUtils.equals(itemModel.getId(), videoItems.get(position).getId())) {
                videoItems.set(position, itemModel);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentPageIndex() {
        return resetPaging ? 0 : currentPage;
    }

    @Override
    public List<VideoItemModel> getItems() {
        // Returns the live list, so callers see later appends and clears.
        return videoItems;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        ISmallVideoView view = viewRef.get();
        // Drops the event when the view is gone, no list request has been sent, or the event
        // answers a different request.
        if (view == null || videoListRequest == null || videoListRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 2:
            case 19:
                VideoListResponse listResponse = (VideoListResponse) event.data;
                boolean requestOk = event.success && listResponse != null;
                if (requestOk) {
                    // Status 1 for a refresh and 2 for load-more goes to the base class before the
                    // list is processed.
                    int status = loadMode == 2 ? 1 : 2;
                    onDataLoaded(status);

                    handleVideoList(event.isCache(), listResponse);
                } else {
                    int status = loadMode == 2 ? 1 : 2;
                    onLoadFailed(status);
                    viewRef.get().onListLoadFailed(loadMode == 2);
                }
                break;
        }
    }

    private void handleVideoList(boolean fromCache, VideoListResponse response) {
        VideoListModel listModel = response.getData();
        ISmallVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        List<VideoItemModel> items = listModel.getItems();
        if (items != null) {
            // 广告条目不计入数据位置
            int replaceCount = 0;
            for (int i = 0; i < items.size(); i++) {
                VideoItemModel item = items.get(i);
                if (item.getItemType() == VideoItemModel.TYPE_AD) {
                    replaceCount++;
                } else {
                    item.setDataPosition(i + 1 - replaceCount);
                    reportVideoShow(item);
                }
            }
        }
        Pager pager = listModel.getPager();
        pvId = pager.getPvId();

        if (items == null) {
            items = new ArrayList<>();
        }
        // Counted once per handled response, cached or not; reports send it as the total page.
        CacheVideoListUtil.incrementShareCount();
        // Load-more appends after the existing items; refresh clears first, so the ad manager
        // receives a start offset of 0 and the refresh flag true.
        if (loadMode == 1) {
            currentPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
            ++feedRound;
            // videoItems.size() is read before the append, so it is the offset where the new items
            // start.
            AdManager2.getInstance().prepareFeedAds(AdConstants.AdPlot.SMALL_VIDEO_FEED, false, feedRound, videoItems.size(), items);
            videoItems.addAll(items);
        } else {
            refreshPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
            videoItems.clear();
            resetPaging = false;
            ++feedRound;
            AdManager2.getInstance().prepareFeedAds(AdConstants.AdPlot.SMALL_VIDEO_FEED, true, feedRound, videoItems.size(), items);
            videoItems.addAll(items);
        }
        boolean isEnd = items.size() != 0;
        // The whole accumulated list is passed, not only the new page.
        view.onListLoaded(fromCache, loadMode, videoItems, "", isEnd);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ISmallVideoView view = viewRef.get();
        // Only failures of the last social request are forwarded, with the currently selected
        // position.
        if (view == null || socialRequest == null || socialRequest.requestId != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        switch (event.type) {
            case 24:
                if (response == null || !response.success()) {
                    view.onSocialActionFailed(selectedPosition, event.msg);
                }
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reportItemShow(int position) {
        reportItemAt(position, false);
    }

    @Override
    public void reportItemClick(int position) {
        reportItemAt(position, true);
    }

    private void reportItemAt(int position, boolean clicked) {
        if (!ListUtils.isValidIndex(position, videoItems)) {
            return;
        }
        VideoItemModel videoItem = videoItems.get(position);
        // Only video-data items are reported; ads and other types are skipped.
        if (videoItem.getItemType() == VideoItemModel.TYPE_VIDEO_DATA) {
            reportVideoAction(videoItem, clicked);
        }
    }

    private void reportVideoAction(VideoItemModel item, boolean clicked) {
        if (item == null) {
            return;
        }
        String videoId = item.getId();
        int category = item.getCategory();
        // Skips ids CacheVideoListUtil already marks as visited for this kind (click or show)
        // under the list key, and marks the id before sending, so repeat calls for one video
        // report once.
        if (CacheVideoListUtil.isKeyVisited(clicked, "smallVideoList", videoId)) {
            return;
        }
        CacheVideoListUtil.markKeyVisited(clicked, "smallVideoList", videoId);
        // Page comes from refreshPage after a refresh and currentPage after a load-more; direct is
        // "2" or "1" to match.
        int currentPageIndex = loadMode == 2 ? refreshPage : currentPage;
        String direct = loadMode == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId).setFrom("3").setPage(String.valueOf(currentPageIndex))
                .setPageSize(String.valueOf(pageSize)).setTotalPage(String.valueOf(CacheVideoListUtil.getShareCount()))
                .setDirect(direct).
                setCategoryId(String.valueOf(category)).setIsContinuePlay("0");
        // Task status is set only when a task model exists; otherwise the previous value stays in
        // the shared reportInfo.
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        // Position is written only when non-negative, so a negative position leaves the earlier
        // value in place.
        if (item.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(item.getDataPosition()));
        }
        if (clicked) {
            // A click also raises the lock-screen amount and sets action "1", which stays set on
            // the shared reportInfo.
            LockScreenAmountUtil.addAmount();
            reportInfo.setAction("1");
            ReportUtil.reportEvent137Default(reportInfo);
        } else {
            ReportUtil.reportEvent102(reportInfo);
        }
    }

    private void reportVideoShow(VideoItemModel item) {
        // Called from handleVideoList, so the report object is created here if init has not done
        // so.
        ensureReportInfo();
        if (item.getItemType() != VideoItemModel.TYPE_VIDEO_DATA) {
            return;
        }
        String videoId = item.getId();
        int category = item.getCategory();
        int currentPageIndex = loadMode == 2 ? refreshPage : currentPage;
        String direct = loadMode == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId).setFrom("3").setPage(String.valueOf(currentPageIndex))
                .setPageSize(String.valueOf(pageSize)).setTotalPage(String.valueOf(CacheVideoListUtil.getShareCount()))
                .setDirect(direct).setCategoryId(String.valueOf(category)).setIsContinuePlay("0");
        if (item.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(item.getDataPosition()));
        }
        ReportUtil.reportEvent240(reportInfo);
    }

    //////////////////////// Video preload /////////////////////////

    /**
     * 预加载 [firstPosition, lastPosition] 范围内的视频
     *
     * @param context
     * @param itemCount     需大于 lastPosition，否则不预加载
     * @param firstPosition 起始位置
     * @param lastPosition  结束位置（含）
     */
    @Override
    public void preloadVideos(Context context,
                              int itemCount,
                              int firstPosition,
                              int lastPosition) {
        if (context == null) {
            return;
        }
        // itemCount must exceed lastPosition: with itemCount 5 and lastPosition 5 nothing is
        // preloaded.
        if (itemCount <= lastPosition) {
            return;
        }
        doPreloadVideos(firstPosition, lastPosition);
    }

    private void doPreloadVideos(int startIndex, int endIndex) {
        if (playerManager == null) {
            return;
        }
        playUrls.clear();
        playOptions.clear();
        // The range is inclusive, so start 2 and end 4 gives three indices; out-of-range indices
        // and items with no playable resource are skipped, so the lists can be shorter than the
        // range.
        for (int i = 0; i < (endIndex - startIndex + 1); i++) {
            VideoPlayerInfo playerInfo = getPlayerInfo(startIndex + i);
            if (playerInfo == null) {
                continue;
            }
            playUrls.add(playerInfo.url);
            QkmPlayOption option = new QkmPlayOption();
            option.p2pType = playerInfo.p2pType;
            playOptions.add(option);
        }
        playerManager.preCacheMediaFiles(playUrls, playOptions);
    }

    private VideoPlayerInfo getPlayerInfo(int index) {
        if (!ListUtils.isValidIndex(index, videoItems)) {
            return null;
        }
        VideoItemModel itemModel = videoItems.get(index);
        // An item counts as playable only when VideoUtil.selectVideoRes finds a resource in its
        // video info.
        if (VideoUtil.selectVideoRes(itemModel.getVideoInfo()) == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(itemModel, index);
    }

    private void ensureReportInfo() {
        if (reportInfo != null) {
            return;
        }
        reportInfo = new ReportInfo();
        // At init pvId may still be null; selectItem later sets the current pvId explicitly.
        reportInfo.setChannel("200").setPvId(pvId);
    }
}
