/*
 * Loads watch-history or collected video lists in two ways: from the local database (refreshList,
 * loadMoreList) or through the remote user API, whose replies arrive as UserEvent posts handled in
 * onUserEvent. Both paths insert a header item whenever the watch type changes, starting from the
 * view's current video, and then pass the list to the view. The fields pvId, page and pageSize are
 * shared: each load sets them and every report reads them. isRefresh is set before a load and
 * tells the base class whether data arrived for a refresh (1) or a load-more (2). collectMode
 * picks which event codes this instance answers, and the request field must hold the latest list
 * request so that replies to any other request are dropped.
 */
package com.selvirel.video.qkduser.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.SparseArray;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkduser.presenter.ICollectPresenter;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.ICollectView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class CollectPresenter extends BasePagePresenter<ICollectView> implements ICollectPresenter {

    /**
     * Paging id copied into reports; a local load sets it to the current time in milliseconds, and
     * a remote list reply sets it to the pager's pvId.
     */
    private String pvId;
    /**
     * Set before each load so that onDataLoaded and onLoadFailed get 1 for a refresh and 2 for a
     * load-more.
     */
    private boolean isRefresh;
    /**
     * When true, onUserEvent answers the even codes (40, 30, 10, 20, 12, 22, 50, 60) and
     * onVideoEvent does nothing; when false it answers the odd codes (41, 31, 11, 21, 13, 23, 51,
     * 61).
     */
    private boolean collectMode;
    /**
     * Latest request sent by refreshRemote, loadMoreRemote or request(type); list replies whose
     * requestId differs are ignored.
     */
    private EMRequest request;
    /**
     * Starts at 1 and pageSize at 8 until a load replaces both: 20 after a local load, the pager's
     * values after a remote one.
     */
    private int page =1;
    private int pageSize = 8;
    /**
     * Maps a delete request's id to the qty given with it, so the qty can be read back when that
     * delete's reply arrives.
     */
    private SparseArray<Integer> requestTypes = new SparseArray<>();
    private SoftReference<ICollectView> viewRef;

    /**
     * A single instance reused by every report: each call overwrites the fields it sets, and any
     * field it skips keeps the value from an earlier call.
     */
    private ReportInfo reportInfo;

    public CollectPresenter(ICollectView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        reportInfo = new ReportInfo();
    }

    public void setCollectMode(boolean collectMode) {
        this.collectMode = collectMode;
    }

    /**
     * The local query runs inside the base refresh callback, after VideoHistoryManager has synced
     * to the database, so the query sees the state after the sync.
     */
    @Override
    public void refreshList(int type, String pvId, int pageSize) {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int state) {
                VideoHistoryManager.getInstance().syncToDB();
                isRefresh = true;
                // isRefresh was set to true on the line above, so this call always passes 1.
                onDataLoaded(isRefresh ? 1 : 2);
                ICollectView view = viewRef.get();
                if (view == null) {
                    return;
                }
                List<HistoryVideoModel> models = new ArrayList<>();
                // Type 1 reads history and any other type reads collected items; pvId and pageSize
                // here are the method's parameters, not the fields.
                if (type == 1) {
                    models = QkdDBApi.getHistoryRepository().queryHistoryList(pvId,pageSize);
                } else {
                    models = QkdDBApi.getHistoryRepository().queryCollectList(pvId,pageSize);
                }
                // The fields are reset after the query (pvId to the current time in ms, page to 1,
                // pageSize to 20), and the reports made below carry these new values.
                CollectPresenter.this.pvId = System.currentTimeMillis()+"";
                page = 1;
                CollectPresenter.this.pageSize = 20;
                List<HistoryVideoModel> data = new ArrayList<>();
                // Grouping starts from the current video's watch type. Example: current type 1 and
                // models of types 1, 1, 2 give [m1, m2, header(2), m3].
                int lastType = getLastWatchType(view);
                for (int index = 0; index < models.size(); index++) {
                    int watchType = models.get(index).getWatchAtType();
                    if (watchType != lastType) {
                        HistoryVideoModel greenHeader = createHeaderModel(watchType);
                        data.add(greenHeader);
                        lastType = watchType;
                    }
                    // getItemType maps 10 to 10 for history and 11 to 11 for collected items.
                    if (type == 1) {
                        models.get(index).setItemType(getItemType(10));
                    } else {
                        models.get(index).setItemType(getItemType(11));
                    }
                    data.add(models.get(index));
                    // Each loaded item is reported as event 240 at once, without the dedup cache
                    // that reportExposure uses.
                    reportClick2(models.get(index),type == 1);
                }
                view.showHistoryList(data, "");
            }
        });
    }


    /**
     * Mirrors refreshList under loadMore: it passes 2 to onDataLoaded and adds one to page (1
     * after a refresh, 2 after the first load-more), and its codes 12 and 13 map to the same item
     * types 10 and 11.
     */
    public void loadMoreList(int type, String pvId, int pageSize) {
        loadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int state) {
                VideoHistoryManager.getInstance().syncToDB();
                isRefresh = false;
                onDataLoaded(isRefresh ? 1 : 2);
                ICollectView view = viewRef.get();
                if (view == null) {
                    return;
                }
                List<HistoryVideoModel> models = new ArrayList<>();
                if (type == 1) {
                    models = QkdDBApi.getHistoryRepository().queryHistoryList(pvId,pageSize);
                } else {
                    models = QkdDBApi.getHistoryRepository().queryCollectList(pvId,pageSize);
                }
                CollectPresenter.this.pvId = System.currentTimeMillis()+"";
                page = page+1;
                CollectPresenter.this.pageSize = 20;
                List<HistoryVideoModel> data = new ArrayList<>();
                int lastType = getLastWatchType(view);
                for (int index = 0; index < models.size(); index++) {
                    int watchType = models.get(index).getWatchAtType();
                    if (watchType != lastType) {
                        HistoryVideoModel greenHeader = createHeaderModel(watchType);
                        data.add(greenHeader);
                        lastType = watchType;
                    }
                    if (type == 1) {
                        models.get(index).setItemType(getItemType(12));
                    } else {
                        models.get(index).setItemType(getItemType(13));
                    }
                    data.add(models.get(index));
                    reportClick2(models.get(index),type == 1);
                }
                view.showHistoryList(data, "");
            }
        });
    }


    /**
     * Only sends the request; the list comes back later as a UserEvent in the 10–23 group, which
     * onUserEvent handles once its requestId matches the stored request.
     */
    @Override
    public void refreshRemote(int type, String pvId, int pageSize) {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int state) {
                isRefresh = true;
                viewRef.get().showLoading();
                request = QkdApi.getUserApi().getVideoList(type, pvId, pageSize);
            }
        });
    }

    /**
     * Same as refreshRemote but without showLoading; with isRefresh false, the reply is reported
     * to the base class as a load-more (2).
     */
    public void loadMoreRemote(int type, String pvId, int pageSize) {
        loadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int state) {
                isRefresh = false;
                request = QkdApi.getUserApi().getVideoList(type, pvId, pageSize);
            }
        });
    }

    /**
     * Deletes the row locally and passes qty straight to showCount; returns false whether or not
     * the view is still present.
     */
    @Override
    public boolean deleteRecord(int type, String id, int qty) {
        ICollectView view = viewRef.get();
        if (view == null) {
            return false;
        }
        QkdDBApi.getHistoryRepository().delete(id);
        view.showCount(qty);
        return false;
    }

    /**
     * qty is stored under the new requestId so that the 40/30/41/31 branch of onUserEvent can pass
     * it to showCount when the reply arrives; always returns false.
     */
    @Override
    public boolean sendDeleteRequest(int type, String id, int qty) {
        EMRequest request = QkdApi.getUserApi().deleteVideo(type, id);
        requestTypes.put(request.requestId,qty);
        return false;
    }

    /**
     * Shows the event's video only for type 8 whose ext is the Integer 1, and only outside collect
     * mode; an ext that is not an Integer counts as 0 and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        ICollectView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (event.type == 8) {
            if (event.ext == null) {
                return;
            }
            int caller = 0;
            try {
                caller = event.ext instanceof Integer ? (Integer) event.ext : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (caller != 1 || collectMode) {
                return;
            }
            view.showVideoItem((VideoItemModel) event.data);
        }
    }

    /**
     * Sorts events into groups by type code; within each group one set of codes is handled only in
     * collect mode and the other only outside it, so each presenter answers only the replies for
     * its own list.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserEvent event) {
        ICollectView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (event.type == 40 ||
                event.type == 30 ||
                event.type == 41 ||
                event.type == 31
                ) {
            if ((event.type == 40 || event.type == 30) && !collectMode) {
                return;
            }
            if ((event.type == 41 || event.type == 31) && collectMode) {
                return;
            }
            // A null or failed reply shows the empty state with -1; a successful one passes the
            // qty stored for that requestId.
            Response response = (Response) event.data;
            if (response != null && response.success()) {
                view.showCount(requestTypes.get(event.requestId));
            } else {
                view.showEmptyState(-1);

            }
        } else if (event.type == 41 || event.type == 31) {
            if (collectMode) {
                return;
            }
            Response response = (Response) event.data;
            if (response != null && response.success()) {
                view.showCount(requestTypes.get(event.requestId));
            } else {
                view.showEmptyState(-1);
            }
        } else if (event.type == 10
                || event.type == 20
                || event.type == 21
                || event.type == 11
                || event.type == 12
                || event.type == 22
                || event.type == 23
                || event.type == 13) {
            // List replies are matched against the latest stored request, so replies to earlier
            // requests, or to any request made after request(type) replaced it, are dropped.
            if (request == null || request.requestId != event.requestId) {
                return;
            }
            if ((event.type == 10 || event.type == 20 || event.type == 12 || event.type == 22) && !collectMode) {
                return;
            }
            if ((event.type == 11 || event.type == 21 || event.type == 13 || event.type == 23) && collectMode) {
                return;
            }
            HistoryVideoResponse response = (HistoryVideoResponse) event.data;
            if (response != null && response.success()) {
                onDataLoaded(isRefresh ? 1 : 2);
                List<HistoryVideoModel> models = response.getData().getItems();
                Pager pager = response.getData().getPager();
                // Paging state now comes from the server pager, and later reports use it.
                pvId = pager.getPvId();
                page = pager.getCurrentPage();
                pageSize = pager.getPageSize();
                List<HistoryVideoModel> data = new ArrayList<>();
                int lastType = getLastWatchType(view);
                for (int index = 0; index < models.size(); index++) {
                    int watchType = models.get(index).getWatchAtType();
                    if (watchType != lastType) {
                        HistoryVideoModel greenHeader = createHeaderModel(watchType);
                        data.add(greenHeader);
                        lastType = watchType;
                    }
                    // The item type follows the event code; for example 22 maps to 20 and 23 maps
                    // to 21.
                    models.get(index).setItemType(getItemType(event.type));
                    data.add(models.get(index));
                }
                view.showHistoryList(data, "");
            } else {
                // The failure is reported as a refresh (1) or a load-more (2) according to
                // isRefresh.
                onLoadFailed(isRefresh ? 1 : 2);
                view.onCollectStart();
            }
        } else if (event.type == 50 || event.type == 60 || event.type == 51 || event.type == 61) {
            // Clear replies: 50/60 count only in collect mode, 51/61 only outside it; on success
            // the view gets the same -10 that clearRecords passes.
            if ((event.type == 50 || event.type == 60) && !collectMode) {
                return;
            }
            if ((event.type == 51 || event.type == 61) && collectMode) {
                return;
            }
            Response response = (Response) event.data;
            if (response != null && response.success()) {
                view.showCount(-10);
            } else {
                view.showEmptyState(-1);
            }
        }
    }

    /**
     * 获取上一条观看的类型
     */
    private int getLastWatchType(ICollectView view) {
        // Returns 0 when the view has no current video, so the first item gets a header unless its
        // watch type is 0.
        HistoryVideoModel video = view.getCurrentVideo();
        int lastType = 0;
        if (video != null) {
            lastType = video.getWatchAtType();
        }
        return lastType;
    }

    /**
     * Builds a header item with first argument 1; watch types 1–3 each get their own label, while
     * 4 and every other value share the last label.
     */
    private HistoryVideoModel createHeaderModel(int type) {
        HistoryVideoModel model = null;
        if (type == 1) {
            model = new HistoryVideoModel(1, "今天");
        } else if (type == 2) {
            model = new HistoryVideoModel(1, "昨天");
        } else if (type == 3) {
            model = new HistoryVideoModel(1, "一周内");
        } else if (type == 4) {
            model = new HistoryVideoModel(1, "更早");
        } else {
            model = new HistoryVideoModel(1, "更早");
        }
        return model;
    }

    /**
     * Runs on the ON_DESTROY lifecycle event through the annotation and only delegates to the base
     * class.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Type 1 clears local history and any other type clears collected items, then the view gets
     * -10 without any network call.
     */
    @Override
    public void clearRecords(int type) {
        ICollectView view = viewRef.get();
        if (view == null) {
            return;
        }
        QkdDBApi.getHistoryRepository().clearAll(type==1);
        view.showCount(-10);
    }

    /**
     * Replaces the stored request with the clear request, so replies to any list request still in
     * flight no longer match.
     */
    @Override
    public void request(int type) {
        request = QkdApi.getUserApi().clearVideos(type);
    }

    /**
     * Reports a non-effective exposure, which becomes event 102.
     */
    @Override
    public void reportExposure(HistoryVideoModel historyModel, boolean isHistory) {
        if (null == historyModel) return;
        reportExposure(historyModel, isHistory, false);
    }

    /**
     * Reports an effective view, which becomes event 137 with action "1".
     */
    @Override
    public void reportClick(HistoryVideoModel historyModel, boolean isHistory) {
        if (null == historyModel) return;
        reportExposure(historyModel, isHistory, true);
    }

    private void reportExposure(HistoryVideoModel historyModel, boolean isHistory, boolean isEffective) {
        if (null == historyModel) return;
        String id =historyModel.getId();
        String cateId =historyModel.getCategory();
        // The cache key is (isEffective, list name, id), so an id is reported at most once per
        // flag and list while the cache holds it; an exposure and a click for the same id are
        // still reported separately.
        if (CacheCollectListUtil.contains(isEffective, isHistory ? "history" : "collect", id))
            return;
        CacheCollectListUtil.add(isEffective, isHistory ? "history" : "collect", id);
        reportInfo.setPvId(pvId).setVideoId(id)
                .setFrom(isHistory ? "6" : "7").setPage(String.valueOf(page))
                .setPageSize(String.valueOf(pageSize)).setDirect("1").setCategoryId(String.valueOf(cateId))
                .setIsContinuePlay("0");
        // Task status is set only when a task model exists; otherwise the shared reportInfo keeps
        // any status set by an earlier call.
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        if (isEffective) {
            reportInfo.setAction("1");
            ReportUtil.reportEvent137Default(reportInfo);
        } else {
            ReportUtil.reportEvent102(reportInfo);
        }

    }

    /**
     * Sends event 240 with the current paging fields and no dedup; fields it does not set, such as
     * action or task status, keep their earlier values in the shared reportInfo.
     */
    private void reportClick2(HistoryVideoModel historyModel, boolean isHistory) {
        String id =historyModel.getId();
        String cateId =historyModel.getCategory();
        reportInfo.setPvId(pvId).setVideoId(id)
                .setFrom(isHistory ? "6" : "7").setPage(String.valueOf(page))
                .setPageSize(String.valueOf(pageSize)).setDirect("1").setCategoryId(String.valueOf(cateId))
                .setIsContinuePlay("0");
        ReportUtil.reportEvent240(reportInfo);

    }

    /**
     * History items are keyed by album id and collected ones by video id, with an "album" prefix
     * so the keys stay apart from video ids in the same cache. Effective calls are cached and
     * logged, but only non-effective ones send event 151, with position "4" for history and "5"
     * for collected.
     */
    public void reportAlbumExposure(HistoryVideoModel historyModel, boolean isHistory, boolean isEffective) {
        if (null == historyModel) return;
        String id = isHistory ? historyModel.getAlbumId() : historyModel.getId();
        if (CacheCollectListUtil.contains(isEffective, isHistory ? "history" : "collect", "album" + id))
            return;
        CacheCollectListUtil.add(isEffective, isHistory ? "history" : "collect", "album" + id);
        SLog.d("AlbumExposureReport", "onAlbumExposureReport isEffective = " + isEffective + ",isHistory = "
                + isHistory + " id = " + id + ",title = " + historyModel.getTitle());
        if (!isEffective) ReportUtil.reportEvent151(new ReportInfo()
                .setAlbumId(id).setPosition(isHistory ? "4" : "5"));
    }

    /**
     * Pairs codes into item types: 10/12→10, 11/13→11, 20/22→20, 21/23→21, and any other value
     * →10.
     */
    private int getItemType(int eventType){
        switch (eventType){
            case 10:
            case 12:
                return 10;
            case 11:
            case 13:
                return 11;
            case 20:
            case 22:
                return 20;
            case 21:
            case 23:
                return 21;
            default:
                return 10;
        }
    }

}
