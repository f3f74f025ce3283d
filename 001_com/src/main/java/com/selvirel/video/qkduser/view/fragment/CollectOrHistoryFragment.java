/*
 * Shows a paged list of saved or watched items, with pull-to-refresh and pages of 20 (PAGE_SIZE).
 * The "is_history" and "is_video" arguments pick which presenter calls run and which type code (1
 * or 2) is sent. The first load waits until the view exists and the fragment is visible to the
 * user. The presenter answers through the ICollectView callbacks: pages go through
 * BaseAdapterUtil, delete results remove rows and orphaned section headers, and each change pushes
 * the row count to the host CollectOrHistoryActivity. Exposure and click reports go out as rows
 * are bound and again for every visible row when scrolling stops, with hasScrolled deciding which
 * of the two sends the second report.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.impl.CollectPresenter;
import com.selvirel.video.qkduser.view.ICollectView;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.adapter.CollectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the adapter's click, child-click, load-more and VideoCallback listener, so
 * every list event and every row bind comes back here.
 */
public class CollectOrHistoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, ICollectView, CollectAdapter.VideoCallback {

    @BindView(R2.id.smart_refreshLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.mRecyclerView)
    FrescoRecyclerView mRecyclerView;

    /**
     * Used as the page size for every presenter load, for the load-more footer binding and for the
     * empty-page binding.
     */
    private static final int PAGE_SIZE = 20;

    private CollectAdapter adapter;

    private CollectPresenter presenter;

    /**
     * Read from the arguments in initView and false when absent; in history mode, loads call
     * refreshList/loadMoreList and deletes call deleteRecord instead of the remote variants.
     */
    private boolean isHistory;

    /**
     * Chooses type code 1 (true) or 2 (false) for presenter calls, and title tab index 0 or 1 for
     * the host activity.
     */
    private boolean isVideo;

    protected WeakHandler handler = new WeakHandler();

    /**
     * Set when the view is created, or re-armed while the list is empty; loadIfReady consumes it.
     */
    private boolean pendingLoad;

    /**
     * Follows setUserVisibleHint, but it is also cleared after each deferred load so the next load
     * needs a fresh visible hint.
     */
    private boolean visible;

    /**
     * True only after the user taps retry on the network error view; showLoading checks it, and
     * pull-to-refresh and deferred loads reset it.
     */
    private AtomicBoolean retryRequested = new AtomicBoolean(false);

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setUserVisibleHint(true) came before the view existed, visible is already true and
        // the first load fires here; otherwise it waits for the hint.
        pendingLoad = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            loadIfReady();
        } else {
            visible = false;
        }
    }

    /**
     * Example: view created (pendingLoad true) and hint false means no load; hint true then loads
     * and clears both flags; a later hint true with rows present does nothing, but with an empty
     * list pendingLoad is re-armed and the load is retried.
     */
    private void loadIfReady() {
        if (!pendingLoad && mRecyclerView != null && adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            pendingLoad = true;
        }
        if (pendingLoad && visible) {
            retryRequested.set(false);
            pendingLoad = false;
            // Clearing both flags before loading makes one visibility change trigger at most one
            // load.
            visible = false;
            loadData();
        }
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Drops the cached last item so getCurrentVideo returns null until the refreshed
                // page arrives; loadData asks for the first page with an empty cursor.
                lastItem = null;
                retryRequested.set(false);
                loadData();
            }
        });
        setupAdapter();
        if (getArguments() != null) {
            isHistory = getArguments().getBoolean("is_history", false);
            isVideo = getArguments().getBoolean("is_video", false);
        }
        presenter = new CollectPresenter(this);
        presenter.setCollectMode(isVideo);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change counts; from then on onItemBound stops sending its
                // second report.
                hasScrolled = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (presenter != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int begin = linearLayoutManager.findFirstVisibleItemPosition();
                            int end = linearLayoutManager.findLastVisibleItemPosition();
                            // Either position is -1 when nothing is laid out, for example an empty
                            // list.
                            if (begin == -1 || end == -1) {
                                return;
                            }
                            List<HistoryVideoModel> data = adapter.getData();
                            // Example: begin 3 and end 7 give length 5, so positions 3 to 7 are
                            // reported; positions past the data list are skipped.
                            int length = end - begin + 1;
                            for (int i = 0; i < length; i++) {
                                int position = begin + i;
                                if (position >= 0 && data != null && position < data.size()) {
                                    HistoryVideoModel videoItemModel = data.get(position);
                                    // item types 21 and 11 are album entries
                                    if (videoItemModel.getItemType() == HistoryVideoModel.TYPE_COLLECT_ALBUM || videoItemModel.getItemType() == HistoryVideoModel.TYPE_HISTORY_ALBUM) {
                                        presenter.reportAlbumExposure(videoItemModel, isHistory, true);
                                    } else {
                                        presenter.reportClick(videoItemModel, isHistory);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The load-more listener is bound to mRecyclerView before the adapter is attached. The empty
     * view is inflated against the recycler's parent only for layout params and is not attached to
     * it.
     */
    private void setupAdapter() {
        adapter = new CollectAdapter(new ArrayList<HistoryVideoModel>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setLoadMoreView(new BaseLoadMoreView().bind(adapter, PAGE_SIZE));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        setupEmptyView();
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // view type 1 is the pinned section header
        PinnedHeaderItemDecoration itemDecoration = new PinnedHeaderItemDecoration.Builder(1).create();
        mRecyclerView.addItemDecoration(itemDecoration);
        // Makes this fragment receive onItemBound and answer getCurrentVideo for the adapter.
        adapter.setVideoCallback(this);
    }

    private void setupEmptyView() {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false));
    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * Switches the adapter into editing (enableEditing); does nothing until setupAdapter has run.
     */
    public void pauseAdapter() {
        if (adapter != null) {
            adapter.enableEditing();
        }
    }

    /**
     * Switches the adapter out of editing (disableEditing); does nothing before setupAdapter.
     */
    public void resumeAdapter() {
        if (adapter != null) {
            adapter.disableEditing();
        }
    }

    @Override
    public void showHistoryList(List<HistoryVideoModel> historyList, String msg) {
        // Ignores results that arrive after the host activity is gone or finishing.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            mSwipeRefreshLayout.finishRefresh();
            // Clears the recycled view pool so holders bound to the old rows are not reused for
            // the new page.
            mRecyclerView.getRecycledViewPool().clear();
            if (historyList != null && !historyList.isEmpty()) {
                // Remembers the last row of the incoming page, which getCurrentVideo returns; an
                // empty page keeps the previous value.
                lastItem = historyList.get(historyList.size() - 1);
            }
            // bindData also receives presenter.hasMore(), and the row count sent to the title
            // afterwards is read back from the adapter.
            BaseAdapterUtil.bindData(
                    presenter.hasMore(),
                    historyList,
                    adapter,
                    msg,
                    R.drawable.img_no_data, mRecyclerView);

            ((CollectOrHistoryActivity) getActivity()).refreshTitleActions(isVideo ? 0 : 1, adapter.getData().size());
        }
    }

    /**
     * Stops both the refresh header and the load-more footer, then shows the network error view;
     * its retry button loads again with retryRequested set, so showLoading shows the in-list
     * loading state.
     */
    @Override
    public void onCollectStart() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            mSwipeRefreshLayout.finishRefresh();
            adapter.loadMoreComplete();
            BaseAdapterUtil.showLoadError(adapter, getActivity(),
                    presenter.hasMore(),
                    null, activityContext.getString(R.string.network_error),
                    R.drawable.img_network_err, true,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            retryRequested.set(true);
                            loadData();
                        }
                    });
            ((CollectOrHistoryActivity) getActivity()).refreshTitleActions(isVideo ? 0 : 1, adapter.getData().size());
        }
    }

    @Override
    public void showCollectState(String msg, int errCode) {

    }

    /**
     * count is either -10, meaning the whole list was cleared, or the position of the single row
     * to remove; in both cases the list is shown empty once no rows remain.
     */
    @Override
    public void showCount(int count) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            mRecyclerView.getRecycledViewPool().clear();
            if (count == -10) {
                clearAndShowEmpty();
            } else {
                removeItemAt(count);
                if (adapter.getData().size() == 0) {
                    clearAndShowEmpty();
                }
            }
            ((CollectOrHistoryActivity) getActivity()).refreshTitleActions(isVideo ? 0 : 1, adapter.getData().size());
        }
    }

    /**
     * Outside video mode, posts a VideoEvent of type 8 with ext 3 and an empty model before
     * clearing. It then rebinds an empty page to show the no-data placeholder.
     */
    private void clearAndShowEmpty() {
        if (!isVideo) {
            VideoItemModel model = new VideoItemModel();
            EventBus.getDefault().post(new VideoEvent().type(8).data(model).ext(3));
        }
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        BaseAdapterUtil.bindPageData(adapter.getData(), PAGE_SIZE, adapter, "空空如也", R.drawable.img_no_data, false, LayoutInflater.from(getActivity()), mRecyclerView, null, false, false, false);
    }

    private void removeItemAt(int count) {
        // The removed row's watchAtType is compared with the next row's to decide whether its
        // section header must go too.
        int watchedType = adapter.getData().get(count).getWatchAtType();
        // Example: rows [header, A, B] with A and B sharing watchAtType; removing A at 1 finds B
        // next, so only A goes. Removing the last row of [header, A] takes the else branch and
        // also removes the header at position 0.
        if (count + 1 < adapter.getData().size() && adapter.getItemViewType(count + 1) != 1 && adapter.getData().get(count + 1).getWatchAtType() == watchedType) {
            if (!isVideo) {
                // The album id is read before adapter.remove, while the row is still at this
                // position.
                VideoItemModel model = new VideoItemModel();
                model.setAlbumId(adapter.getData().get(count).getAlbumId());
                EventBus.getDefault().post(new VideoEvent().type(8).data(model).ext(2));
            }
            adapter.remove(count);
        } else {
            if (!isVideo) {
                VideoItemModel model = new VideoItemModel();
                model.setAlbumId(adapter.getData().get(count).getAlbumId());
                EventBus.getDefault().post(new VideoEvent().type(8).data(model).ext(2));
            }
            adapter.remove(count);
            // drop the section header left without items
            if (adapter.getItemViewType(count - 1) == 1) {
                adapter.remove(count - 1);
            }
        }
    }

    /**
     * Despite its name, this shows the delete-failed toast and refreshes the title count; the list
     * is left unchanged.
     */
    @Override
    public void showEmptyState(int errCode) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            MsgUtilsWrapper.showToast(getActivity(), getString(R.string.str_del_failed));
            ((CollectOrHistoryActivity) getActivity()).refreshTitleActions(isVideo ? 0 : 1, adapter.getData().size());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position >= 0 && position < adapter.getData().size()) {
            HistoryVideoModel data = (HistoryVideoModel) adapter.getData().get(position);
            // Section header rows do not open anything.
            if (data.getItemType() != HistoryVideoModel.TYPE_HEADER) {
                if (!isVideo) {
                    // Outside video mode the content type is forced to "1", so the video detail
                    // route is always used.
                    data.setContentType("1");
                }
                long lastProgress = 0;
                int type = Integer.valueOf(data.getContentType());
                try {
                    // An empty or unparsable progress leaves lastProgress at 0, so playback starts
                    // from the beginning.
                    if (!TextUtils.isEmpty(data.getLastVideoProgress())) {
                        lastProgress = Long.valueOf(data.getLastVideoProgress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 1 opens video_detail and anything else opens small_video_detail. In the
                // saved-album mode (not history, not video) the row id is the album id and
                // playVideoId is the episode to open.
                Router.build(type == 1 ? "qkan://app/video_detail" : "qkan://app/small_video_detail")
                        .with("extra_news_id_only", true)
                        .with("extra_news_from", isHistory ? 6 : 7)
                        .with("extra_news_video_id", isHistory ? data.getId() : isVideo ? data.getId() : data.getPlayVideoId())
                        .with("extra_news_album_id", isHistory ? data.getAlbumId() : isVideo ? data.getAlbumId() : data.getId())
                        .with("extra_album_play_progress", lastProgress)
                        .go(getActivity());
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that come too fast after the previous one are dropped, so the same row cannot be
        // deleted twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.collect_delete_bt && adapter != null) {
            if (!ListUtils.isValidIndex(position, adapter.getData())) return;
            HistoryVideoModel itemModel = (HistoryVideoModel) adapter.getData().get(position);
            if (itemModel == null) {
                return;
            }
            String key = "";
            if (isHistory) {
                key = itemModel.getId();
            } else {
                key = itemModel.getId();
            }
            // Rows without an id send no request.
            if (TextUtils.isEmpty(key)) return;
            // History rows go through deleteRecord and others through sendDeleteRequest; both
            // receive the row position together with the type code and id.
            if (isHistory)
                presenter.deleteRecord(isVideo ? 1 : 2, key, position);
            else
                presenter.sendDeleteRequest(isVideo ? 1 : 2, key, position);
        }
    }

    /**
     * Calls clearRecords for the current type code; does nothing before initView creates the
     * presenter.
     */
    public void enableEditMode() {
        if (presenter != null) {
            presenter.clearRecords(isVideo ? 1 : 2);
        }
    }

    /**
     * Calls request for the current type code; does nothing before initView creates the presenter.
     */
    public void disableEditMode() {
        if (presenter != null) {
            presenter.request(isVideo ? 1 : 2);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // The cursor is the last row's id in history mode; otherwise getLastItemKey uses the id in
        // video mode and the album id in album mode.
        if (isHistory) {
            presenter.loadMoreList(isVideo ? 1 : 2, getLastItemId(false), PAGE_SIZE);
        } else {
            presenter.loadMoreRemote(isVideo ? 1 : 2, getLastItemKey(false, isVideo), PAGE_SIZE);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Passing isRefresh true makes both cursor helpers return "", so the presenter is asked
        // for the first page.
        if (isHistory) {
            presenter.refreshList(isVideo ? 1 : 2, getLastItemId(true), PAGE_SIZE);
        } else {
            presenter.refreshRemote(isVideo ? 1 : 2, getLastItemKey(true, isVideo), PAGE_SIZE);
        }
    }

    /**
     * Returns "" on refresh or when the adapter has no rows; otherwise returns the last row's id
     * (video) or album id. Callers pass the isVideo field into the parameter of the same name.
     */
    private String getLastItemKey(boolean isRefresh, boolean isVideo) {
        String lastItemId = "";
        if (!isRefresh && adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            HistoryVideoModel historyVideoModel = adapter.getData().get(adapter.getData().size() - 1);
            lastItemId = isVideo ? historyVideoModel.getId() : historyVideoModel.getAlbumId();
        }
        return lastItemId;
    }

    /**
     * Same as getLastItemKey but always uses the row id; "" on refresh or with no rows.
     */
    private String getLastItemId(boolean isRefresh) {
        String lastItemId = "";
        if (!isRefresh && adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            HistoryVideoModel historyVideoModel = adapter.getData().get(adapter.getData().size() - 1);
            lastItemId = historyVideoModel.getId();
        }
        return lastItemId;
    }

    @Override
    public void showLoading() {
        // The in-list loading state appears only for a retry tapped on the error view; first loads
        // and pull-to-refresh do not show it.
        if (null != mSwipeRefreshLayout && retryRequested.get()) {
            BaseAdapterUtil.setLoadingStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    /**
     * Last row of the most recently received page; set to null by pull-to-refresh.
     */
    private HistoryVideoModel lastItem;
    /**
     * Stays false until the first scroll state change.
     */
    private boolean hasScrolled;

    @Override
    public HistoryVideoModel getCurrentVideo() {
        return lastItem;
    }

    @Override
    public void onItemBound(HistoryVideoModel data) {
        // Before any scroll, each bound row gets both its exposure report and its second report
        // (click, or album exposure with true). After scrolling starts, the second report is sent
        // only for rows visible when scrolling stops.
        if (data.getItemType() == HistoryVideoModel.TYPE_COLLECT_ALBUM || data.getItemType() == HistoryVideoModel.TYPE_HISTORY_ALBUM) {
            presenter.reportAlbumExposure(data, isHistory, false);
            if (!hasScrolled) {
                presenter.reportAlbumExposure(data, isHistory, true);
            }
        } else {
            presenter.reportExposure(data, isHistory);
            if (!hasScrolled) {
                presenter.reportClick(data, isHistory);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending callbacks are removed and the handler reference dropped before the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    public void updateTabCount() {
        // Does nothing before the adapter exists; otherwise the host must be a
        // CollectOrHistoryActivity for the cast to succeed.
        if (adapter != null) {
            ((CollectOrHistoryActivity) getActivity()).refreshTitleActions(isVideo ? 0 : 1, adapter.getData().size());
        }
    }

    @Override
    public void showVideoItem(VideoItemModel itemModel) {
        if (itemModel == null) {
            return;
        }
        // Only runs in album mode (neither video nor history) and only when the list has rows.
        if (!isVideo && !isHistory && adapter != null && !ListUtils.isEmpty(adapter.getData())) {
            int length = adapter.getData().size();
            for (int i = 0; i < length; i++) {
                HistoryVideoModel videoItemModel = adapter.getData().get(i);
                if (!TextUtils.isEmpty(videoItemModel.getId()) && !TextUtils.isEmpty(itemModel.getAlbumId())) {
                    // Example: a row with id "abc" matches a model with album id "ABC". Its
                    // playVideoId and progress "0" are what onItemClick opens next; the loop stops
                    // at the first match and redraws only that row.
                    if (videoItemModel.getId().equalsIgnoreCase(itemModel.getAlbumId())) {
                        videoItemModel.setLastEpisode(itemModel.getEpisode());
                        videoItemModel.setPlayVideoId(itemModel.getId());
                        videoItemModel.setLastVideoProgress("0");
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
