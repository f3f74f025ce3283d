/*
 * Fragment that lists offline (cached) videos, tracks their download progress and lets the user
 * pause, resume or delete them. Pull-to-refresh, which initView triggers at once, asks
 * OfflineVideoPresenter to load the list; the presenter answers through showOfflineVideos or
 * showOfflineError, and the first of these registers the fragment with VideoDownloadManger.
 * Download callbacks then look up the matching row by video id, cache its index in
 * currentPosition, and update that entity and its row. Edit mode pauses every unfinished entity,
 * and leaving it deletes the selected ones. The bottom bar always shows the summed cached size
 * against the free SD space read in initEvents.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SDUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.OfflineVideoDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.impl.OfflineVideoPresenter;
import com.selvirel.video.qkduser.view.IOfflineVideoView;
import com.selvirel.video.qkduser.view.activity.OfflineVideoActivity;
import com.selvirel.video.qkduser.view.adapter.OfflineVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import statistic.report.ReportUtil;

public class OfflineVideoFragment extends BaseFragment implements VideoDownloadManger.OnDownLoadListener, IOfflineVideoView {
    @BindView(R2.id.tv_edit_all)
    TextView mTvEditAll;
    @BindView(R2.id.iv_edit_all)
    ImageView mIvEditAll;
    @BindView(R2.id.layout_edit_all)
    View mLayoutEditAll;
    @BindView(R2.id.rv_list)
    FrescoRecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R2.id.tv_bottom)
    TextView mTvBottom;
    /**
     * Holds the list shown on screen; every download callback mutates its entities in place.
     */
    private OfflineVideoAdapter adapter;
    private OfflineVideoPresenter presenter;
    private String sdcardAvailFormat;
    private String sdcardSize;
    /**
     * Cached lazily from the RecyclerView by the scroll listener, not from the manager built in
     * initView.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Both visible positions are written by the scroll listener just before dispatchScrollView
     * reads them.
     */
    private int lastVisiblePosition;
    private int firstVisiblePosition;
    /**
     * Read only by showEmpty; initView and onRefresh clear it.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    private AtomicBoolean refreshingFlag = new AtomicBoolean(false);
    /**
     * Index of the row the current download belongs to, or -1 when it is unknown; findItemPosition
     * searches only while it is negative.
     */
    private int currentPosition = -1;
    /**
     * One instance reused for every exposure report, so its fields are overwritten on each send.
     */
    private ReportInfo reportInfo = new ReportInfo();

    /**
     * True only once the adapter exists and holds at least one entity.
     */
    public boolean hasData() {
        return adapter != null && !ListUtils.isEmpty(adapter.getData());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offline_video;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initData() {
        presenter = new OfflineVideoPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hands the current list and selection to the presenter before the listener is removed, so
        // the last state is kept even after the view is gone.
        if (presenter != null && adapter != null) {
            presenter.updateVideos(adapter.getData(), adapter.getSelectedList());
        }
        VideoDownloadManger.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        // Attaches the custom pull-to-refresh header to the refresh layout.
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        adapter = new OfflineVideoAdapter();
        // Load-more is kept off when the rows do not fill the page, because the whole list arrives
        // in one load.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setOnItemActionListener(new OfflineVideoAdapter.OnItemActionListener() {
            @Override
            public void onDataChanged() {
                // Any data change in the adapter recomputes the bottom size text.
                updateBottomText(getCachedSizeText());
            }
        });
        initEmptyView();
        mRecyclerView.setAdapter(adapter);
        CrashCatchLinearManager linearManager = new CrashCatchLinearManager(getContext());
        linearManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearManager);
        // Adds pinned section headers to the list.
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(1).create());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    // Exposure reporting is enabled on the first scroll state change of any kind.
                    adapter.setReportEnabled(true);
                }
                // The layout manager is fetched once; if it is not a LinearLayoutManager, the
                // method returns and nothing is reported.
                if (layoutManager == null) {
                    RecyclerView.LayoutManager tempLayoutManager = recyclerView.getLayoutManager();
                    if (tempLayoutManager instanceof LinearLayoutManager) {
                        layoutManager = (LinearLayoutManager) tempLayoutManager;
                    } else {
                        return;
                    }
                }
                if (layoutManager == null || adapter == null || ListUtils.isEmpty(adapter.getData())) {
                    return;
                }
                // Either position can be NO_POSITION when nothing is laid out; both must be valid
                // before reporting.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }
                dispatchScrollView(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        setRefreshListener();
        // Cleared before autoRefresh so showEmpty does not show the loading state during the first
        // load.
        loadingFlag.set(false);
        mSrlRefresh.autoRefresh();
    }

    private void initEmptyView() {
        // Inflated against the list's parent without attaching it, so the layout params resolve
        // while the adapter owns the view.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvAction = emptyView.findViewById(R.id.tv_action);
        // The empty view shows only its message, with no action button.
        tvAction.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void initEvents() {
        sdcardAvailFormat = ContextUtil.getContext().getString(R.string.str_sdcard_avail);
        // Free space in MB divided by 1024 with integer division, e.g. 5000 MB gives "4"; it is
        // read once and not refreshed later.
        sdcardSize = String.valueOf(SDUtil.getAvailableSizeMb() / 1024L);
    }

    public void setRefreshListener() {
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (presenter == null) {
                    return;
                }
                // Each pull resets the loading flag and reloads the whole list through the
                // presenter.
                loadingFlag.set(false);
                presenter.loadOfflineVideos();
            }
        });
    }

    private void finishRefresh() {
        // The flag makes a nested call, made while finishRefresh is running, do nothing.
        if (!refreshingFlag.get()) {
            refreshingFlag.set(true);
            mSrlRefresh.finishRefresh(false);
            refreshingFlag.set(false);
        }
    }

    private void dispatchScrollView(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
            // 上报可见的数据
            for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {
                if (!ListUtils.isValidIndex(firstVisiblePosition + i, adapter.getData())) {
                    return;
                }
                OfflineVideoEntity entity = adapter.getData().get(firstVisiblePosition + i);
                if (entity == null || TextUtils.isEmpty(entity.getVideoId())) {
                    continue;
                }
                // Each video id is reported only once under the "offlineVide" key; later scrolls
                // past the same row send nothing.
                if (!CacheVideoListUtil.isKeyVisited(true, "offlineVide", entity.getVideoId())) {
                    CacheVideoListUtil.markKeyVisited(true, "offlineVide", entity.getVideoId());
                    reportInfo.setVideoId(entity.getVideoId())
                            .setStatus(String.valueOf(entity.getStatus()))
                            .setFrom("19")
                            .setDirect("1");
                    ReportUtil.reportEvent137Default(reportInfo);
                }
            }
        }
    }

    @Override
    public void showOfflineVideos(@NonNull List<OfflineVideoEntity> videos) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Fills the adapter, or shows the empty state with its picture when the list is empty.
        BaseAdapterUtil.dispatchRefreshEmpty(false, presenter.isRefreshing(), videos, false, adapter, "暂无缓存视频\r\n快去缓存喜欢的视频吧", R.drawable.img_no_data, false, null, null);
        // All videos come in one load, so load-more is ended at once.
        adapter.loadMoreEnd();
        // The fragment listens for downloads only after the list is in place, so callbacks can
        // find their rows.
        VideoDownloadManger.getInstance().addListener(this);
        updateBottomText(getCachedSizeText());
        if (getActivity() != null && getActivity() instanceof OfflineVideoActivity) {
            ((OfflineVideoActivity) getActivity()).onVideoListLoaded();
        }
        // Ends the refresh animation last, after the activity has been told the list is loaded.
        finishRefresh();
    }

    private String getCachedSizeText() {
        // Sums getCurrentSize over all entities, e.g. rows at 70 and 130 give "200"; an empty or
        // missing list gives "0".
        long cacheVideoSize = 0L;
        if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
            for (OfflineVideoEntity entity : adapter.getData()) {
                cacheVideoSize += entity.getCurrentSize();
            }
        }
        return String.valueOf(cacheVideoSize);
    }

    @Override
    public void showOfflineError(String msg) {
        // The refresh is ended first so the spinner stops even if the error display fails.
        finishRefresh();
        adapter.loadMoreComplete();
        BaseAdapterUtil.showErrorWithEmptyText(adapter, getActivity(), presenter.isRefreshing(), null, "暂无缓存视频\r\n快去缓存喜欢的视频吧", R.drawable.img_network_err, false, null);
        // Without a list there is no cached size, so the bar shows zero.
        updateBottomText(String.valueOf("0"));
        if (getActivity() != null && getActivity() instanceof OfflineVideoActivity) {
            ((OfflineVideoActivity) getActivity()).onVideoListLoaded();
        }
    }

    @Override
    public void showEmpty() {
        // The loading placeholder appears only while loadingFlag is set and the view is bound.
        if (mSrlRefresh != null && loadingFlag.get()) {
            BaseAdapterUtil.showLoadingState(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    @Override
    public void showEditMode() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        OfflineVideoDialog dialog = new OfflineVideoDialog(getActivity());
        // Cancel leaves every entity in its current state.
        dialog.setmCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不做处理
            }
        });
        dialog.setmConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queue is rebuilt only when no download is running, so a dialog confirm never
                // competes with an active download.
                if (!VideoDownloadManger.getInstance().isDownloadRunning()) {
                    List<OfflineVideoEntity> videos = collectWaitingEntities();
                    VideoDownloadManger.getInstance().restoreQueue(videos);
                }
            }
        });
        DialogManager.showDialog(getContext(), dialog);
    }

    /**
     * Marks every entity whose status is not 4 as waiting, in memory and in the database, and
     * returns them in list order for the download queue.
     */
    public List<OfflineVideoEntity> collectWaitingEntities() {
        List<OfflineVideoEntity> needDownUrls = new ArrayList<>();
        if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return needDownUrls;
        }
        for (OfflineVideoEntity entity : adapter.getData()) {
            if (entity.getStatus() == 4) {
                continue;
            }
            entity.statusWait();
            needDownUrls.add(entity);
        }
        // Entities are changed in place, so the whole list is redrawn before the database is
        // updated.
        adapter.notifyDataSetChanged();
        QkdDBApi.getInstance().updateOfflineVideosToWait();
        return needDownUrls;
    }

    /**
     * Mirror of collectWaitingEntities: entities with status 4 keep their state and all others are
     * paused, both in memory and in the database.
     */
    @Override
    public void hideEditMode() {
        if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        for (OfflineVideoEntity entity : adapter.getData()) {
            if (entity.getStatus() == 4) {
                continue;
            }
            entity.statusPause();
        }
        adapter.notifyDataSetChanged();
        QkdDBApi.getInstance().updateOfflineVideosToPause();
    }

    /**
     * Linear search by video id that stores the first match in currentPosition; it does nothing
     * while a position is cached, so callers reset currentPosition to -1 to force a new search.
     */
    private void findItemPosition(String videoId) {
        if (currentPosition < 0 && adapter != null && !ListUtils.isEmpty(adapter.getData())) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                OfflineVideoEntity entity = adapter.getItem(i);
                if (entity != null && TextUtils.equals(videoId, entity.getVideoId())) {
                    currentPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void enterEditMode() {
        if (adapter != null) {
            // The queue is cleared before entities are paused, so no queued download starts again
            // while the user is editing.
            VideoDownloadManger.getInstance().clearDownloadQueue();
            // Pausing rewrites every unfinished entity's state before the rows switch to edit
            // mode.
            hideEditMode();
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void exitEditMode() {
        if (adapter != null) {
            // The selection is read and deleted before edit mode is turned off.
            if (presenter != null && !ListUtils.isEmpty(adapter.getSelectedList())) {
                presenter.deleteVideos(adapter.getSelectedList());
            }
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateBottomText(String size) {
        if (mTvBottom != null) {
            // Fills the format string read in initEvents with the cached size and the free space
            // in GB, then renders it as HTML.
            String text = String.format(sdcardAvailFormat, size, sdcardSize);
            mTvBottom.setText(Html.fromHtml(text));
            // The bar stays hidden until the first size update, then stays visible.
            if (mTvBottom.getVisibility() != View.VISIBLE) {
                mTvBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDownloadStart(OfflineVideoEntity entity) {
        if (entity == null) {
            return;
        }
        // A new download always starts a new search, so a position left from an earlier item is
        // never reused.
        currentPosition = -1;
        findItemPosition(entity.getVideoId());
        if (adapter != null && ListUtils.isValidIndex(currentPosition, adapter.getData())) {
            OfflineVideoEntity updateEntity = adapter.getItem(currentPosition);
            if (updateEntity != null) {
                // Progress is counted from zero for the item whose download is starting.
                updateEntity.setCurrentSize(0);
                updateEntity.statusDownloading();
                adapter.notifyItemChanged(currentPosition);
            }
        }
    }

    @Override
    public void onProgress(OfflineVideoEntity entity, int currentProgress) {
        if (entity == null) {
            return;
        }
        // The position cached by onDownloadStart is reused, so each progress tick costs no search.
        findItemPosition(entity.getVideoId());
        if (adapter != null && ListUtils.isValidIndex(currentPosition, adapter.getData())) {
            OfflineVideoEntity updateEntity = adapter.getItem(currentPosition);
            if (updateEntity != null) {
                updateEntity.statusDownloading();
                // Current size is total size times percent over 100, e.g. total 200 at 35 percent
                // gives 70.0.
                updateEntity.setCurrentSize(updateEntity.getTotalSize() * currentProgress / 100.0);
                // Only a row that is on screen is rebound directly through its holder; an
                // off-screen row takes the new state on its next bind.
                View itemParentView = adapter.getViewByPosition(mRecyclerView, currentPosition, R.id.layout_item);
                if (itemParentView != null) {
                    OfflineVideoAdapter.VideoViewHolder holder = (OfflineVideoAdapter.VideoViewHolder) mRecyclerView.getChildViewHolder(itemParentView);
                    holder.bindStatus(updateEntity);
                }
                updateBottomText(getCachedSizeText());
            }
        }
    }

    @Override
    public void onDownloadSuccess(OfflineVideoEntity entity) {
        if (entity == null) {
            return;
        }
        findItemPosition(entity.getVideoId());
        if (adapter != null && ListUtils.isValidIndex(currentPosition, adapter.getData())) {
            OfflineVideoEntity updateEntity = adapter.getItem(currentPosition);
            if (updateEntity != null) {
                updateEntity.statusIdel();
                // File path and date are copied from the callback's entity, and the current size
                // is set to the full total.
                updateEntity.setFilePath(entity.getFilePath());
                updateEntity.setCurrentSize(updateEntity.getTotalSize());
                updateEntity.setDate(entity.getDate());
                adapter.notifyItemChanged(currentPosition);
                updateBottomText(getCachedSizeText());
            }
        }
        // Resets the cache so the next download callback searches again.
        currentPosition = -1;
    }

    @Override
    public void onDownloadError(OfflineVideoEntity entity, String msg) {
        if (entity == null) {
            return;
        }
        findItemPosition(entity.getVideoId());
        if (adapter != null && ListUtils.isValidIndex(currentPosition, adapter.getData())) {
            OfflineVideoEntity updateEntity = adapter.getItem(currentPosition);
            if (updateEntity != null) {
                // A failed download is paused rather than removed, so it can be resumed later.
                updateEntity.statusPause();
                adapter.notifyItemChanged(currentPosition);
                updateBottomText(getCachedSizeText());
                ToastUtil.showToast("视频下载失败了");
            }
        }
        currentPosition = -1;
    }

    @Override
    public void onDownloadCancel(OfflineVideoEntity entity) {
        if (entity == null) {
            return;
        }
        findItemPosition(entity.getVideoId());
        if (adapter != null && ListUtils.isValidIndex(currentPosition, adapter.getData())) {
            OfflineVideoEntity updateEntity = adapter.getItem(currentPosition);
            if (updateEntity != null) {
                updateEntity.statusPause();
                // A cancel redraws the whole list, not just one row.
                adapter.notifyDataSetChanged();
                updateBottomText(getCachedSizeText());
            }
        }
        currentPosition = -1;
    }

    @Override
    public void showDownloadProgress(String videoId, int progress) {

    }
}
