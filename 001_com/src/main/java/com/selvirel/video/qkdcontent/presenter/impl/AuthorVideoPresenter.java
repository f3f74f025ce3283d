/*
 * Pages through an author's video list and reports list shows, exposures and clicks. loadVideos
 * and loadMoreVideos hand a callback to the base class refresh or loadMore. That callback records
 * whether this is follow mode (type 3) and a first page (empty cursor), then stores the new
 * EMRequest. onAuthorEvent accepts only the matching response, takes pvId, page and page size from
 * its pager, reports each item and hands the retyped list to the view. The report methods read
 * this shared paging state, so their page and direct values reflect the most recent load.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdcontent.presenter.IAuthorVideoPresenter;
import com.selvirel.video.qkdcontent.view.IAuthorVideoView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class AuthorVideoPresenter extends BasePagePresenter<IAuthorVideoView> implements IAuthorVideoPresenter {

    private SoftReference<IAuthorVideoView> viewReference;
    private EMRequest request;
    private String pvId;
    /**
     * The defaults hold until the first successful response overwrites both from its pager, so any
     * exposure reported before then sends page size 20.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * This is reset to 0 only on a first-page load in follow mode, and set from the pager only on
     * event types 5 and 6; other loads leave it unchanged.
     */
    private int currentPage;
    private boolean isFirstPage;
    /**
     * A single ReportInfo is reused by every report path. initReportInfo creates it only once, so
     * each report overwrites fields on the same object.
     */
    private ReportInfo reportInfo;
    private boolean isFromFollow = false;

    public AuthorVideoPresenter(IAuthorVideoView view) {
        super(view);
        viewReference = new SoftReference<>(view);
        initReportInfo();
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    @Override
    public void loadVideos(String authorId, int type, String cursor) {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int page) {
                // Example: type 3 with an empty cursor gives follow mode and a first page, so
                // currentPage goes back to 0. Type 3 with a non-empty cursor keeps the previous
                // currentPage.
                isFromFollow = type == 3;
                isFirstPage = TextUtils.isEmpty(cursor);
                if (isFromFollow && isFirstPage) {
                    currentPage = 0;
                }
                // Replacing request makes onAuthorEvent ignore responses to any earlier load.
                request = QkdApi.getAuthorApi().requestAuthorVideos(authorId, type, cursor);
            }
        });
    }

    /**
     * Follows the same steps as loadVideos, but routes them through the base class loadMore
     * instead of refresh.
     */
    public void loadMoreVideos(String authorId, int type, String cursor) {
        loadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int page) {
                isFromFollow = type == 3;
                isFirstPage = TextUtils.isEmpty(cursor);
                if (isFromFollow && isFirstPage) {
                    currentPage = 0;
                }
                request = QkdApi.getAuthorApi().requestAuthorVideos(authorId, type, cursor);
            }
        });
    }

    @Override
    public void reportVideoExposure(VideoItemModel videoItemModel) {
        reportVideoItem(videoItemModel, false);
    }

    @Override
    public void reportVideoClick(VideoItemModel videoItemModel) {
        reportVideoItem(videoItemModel, true);
    }

    private void reportVideoItem(VideoItemModel videoItemModel, boolean isClick) {
        if (videoItemModel == null) {
            return;
        }
        String id = videoItemModel.getId();
        int category = videoItemModel.getCategory();
        // Skips ids that CacheExposureListUtil already reports as visited for this isClick value
        // under author_video_list, and marks a new id before reporting it. The check is split by
        // isClick, so an exposure and a click for the same id are tracked apart.
        if (CacheExposureListUtil.isKeyVisited(isClick, "author_video_list", id)) {
            return;
        }
        CacheExposureListUtil.markKeyVisited(isClick, "author_video_list", id);

        // A first page reports page 0 and direct 2. Later pages report currentPage and direct 1;
        // for example, after a type 5 response whose pager page is 3, a non-first-page exposure
        // reports page 3.
        int page = isFirstPage ? 0 : currentPage;
        String direct = isFirstPage ? "2" : "1";

        reportInfo.setVideoId(id)
                .setFrom(isFromFollow ? "13" : "12")
                .setPage(String.valueOf(page))
                .setPageSize(String.valueOf(pageSize))
                .setDirect(direct)
                .setCategoryId(String.valueOf(category))
                .setIsContinuePlay("0");
        // Task status is set only when SocialKeyManager has a task model.
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        // Clicks set action 1 and go to reportEvent137Default; exposures go to reportEvent102.
        if (isClick) {
            reportInfo.setAction("1");
            ReportUtil.reportEvent137Default(reportInfo);
        } else {
            ReportUtil.reportEvent102(reportInfo);
        }
    }

    /**
     * Sends a list-show event through reportEvent240 for one item and is called for every item of
     * each successful response. Unlike reportVideoItem, it does not consult the visited cache.
     */
    private void reportVideoShow(VideoItemModel videoItemModel) {
        // initReportInfo returns early once the object exists, so this reuses the shared
        // ReportInfo; pvId is therefore set explicitly below.
        initReportInfo();
        String id = videoItemModel.getId();
        int category = videoItemModel.getCategory();

        int page = isFirstPage ? 0 : currentPage;
        String direct = isFirstPage ? "2" : "1";

        reportInfo.setVideoId(id)
                .setPvId(pvId)
                .setFrom(isFromFollow ? "13" : "12")
                .setPage(String.valueOf(page))
                .setPageSize(String.valueOf(pageSize))
                .setDirect(direct)
                .setCategoryId(String.valueOf(category))
                .setIsContinuePlay("0");
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        ReportUtil.reportEvent240(reportInfo);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        IAuthorVideoView view = viewReference.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 3:
            case 4:
            case 5:
            case 6:
                // Follow mode accepts only types 5 and 6, and the other mode only types 3 and 4. A
                // mismatched type is ignored even though its requestId matched.
                if (isFromFollow && (event.type == 3 || event.type == 4)) {
                    return;
                }
                if (!isFromFollow && (event.type == 5 || event.type == 6)) {
                    return;
                }
                VideoListResponse videoListResponse = (VideoListResponse) event.data;
                if (videoListResponse != null && videoListResponse.success()) {
                    // Tells the base class a load finished, passing 1 for a first page and 2 for a
                    // later one; onLoadFailed below uses the same mapping.
                    onDataLoaded(isFirstPage ? 1 : 2);
                    List<VideoItemModel> videoItemModels = videoListResponse.getData().getItems();
                    Pager pager = videoListResponse.getData().getPager();
                    // 更新 pvId、pageNum、pageSize
                    pvId = pager.getPvId();
                    // Keeps the shared ReportInfo's pvId in step, so later exposure and click
                    // reports carry the new pvId.
                    if (reportInfo != null) {
                        reportInfo.setPvId(pvId);
                    }
                    pageNum = pager.getCurrentPage();
                    pageSize = pager.getPageSize();
                    // Only types 5 and 6 move currentPage; for types 3 and 4 it keeps its earlier
                    // value.
                    if (event.type == 5 || event.type == 6) {
                        currentPage = pageNum;
                    }
                    if (videoItemModels != null) {
                        // Items are reported before the view receives them and after pvId and
                        // pageSize are updated, so each show event carries this response's values.
                        for (VideoItemModel videoItemModel : videoItemModels) {
                            reportVideoShow(videoItemModel);
                        }
                    }
                    // hasMore is true only when the pager's hasMore equals 1; any other value
                    // reads as no more pages.
                    view.showVideos(assignItemType(event.type, videoItemModels), videoListResponse.getData().getPager().getHasMore() == 1);
                } else {
                    onLoadFailed(isFirstPage ? 1 : 2);
                    view.showError(event.code, event.msg);
                }
                break;
        }
    }

    private List<VideoItemModel> assignItemType(int eventType, List<VideoItemModel> data) {
        if (!ListUtils.isEmpty(data)) {
            for (VideoItemModel model : data) {
                // Types 3 and 4 set item type 1, and any other event type sets item type 3. The
                // models are changed in place and the same list is returned.
                model.setItemType(eventType == 3 || eventType == 4 ? 1 : 3);
            }
        }
        return data;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns a new Pager that carries only the latest pvId, which stays null until a successful
     * response sets it.
     */
    public Pager buildPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    private void initReportInfo() {
        if (reportInfo != null) {
            return;
        }
        reportInfo = new ReportInfo();
        reportInfo.setPvId(pvId);
    }

}
