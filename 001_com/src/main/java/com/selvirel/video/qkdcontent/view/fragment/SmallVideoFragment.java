/*
 * Shows a two-column grid of short videos and acts as the view for a SmallVideoPresenter, which
 * loads the data and reports back through the ISmallVideoView callbacks. initView builds the
 * adapter, grid and listeners, then loadData asks the presenter to refresh. The presenter answers
 * through onStartLoad, onVideoListLoaded, onVideoListLoadFailed or onLoadMoreEnd, and these stop
 * the shimmer placeholder, end the pull-to-refresh and pass the items to BaseAdapterUtil. A tap
 * opens the detail screen for a result, and onActivityResult writes the returned item back into
 * the adapter. EventBus handlers keep items in step with dislike, thumbs, mask-share and highlight
 * events, and each refresh or load-more entry point reports event 121 with its own style code.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.GridDividerDecoration;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoPresenter;
import com.selvirel.video.qkdcontent.view.ISmallVideoView;
import com.selvirel.video.qkdcontent.view.adapter.SmallVideoAdapter;
import com.selvirel.video.qkdcontent.weight.dialog.SmallVideoDislikeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/small_video_fragment")
public class SmallVideoFragment extends BaseFragment implements ISmallVideoView {

    /**
     * Request code given to the router when the detail screen is opened from openVideoDetail.
     */
    public static final int REQUEST_SMALL_VIDEO_DETAIL = 1001;
    @BindView(R2.id.frv_container)
    FrescoRecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    private ShimmerFrameLayout shimmerLayout;
    private SmallVideoAdapter adapter;
    private SmallVideoPresenter presenter;
    /**
     * Set true on any scroll-state change and reset to false when a loadType 2 result arrives; it
     * picks the detail "from" value (13 or 3) and decides whether onItemShow also reports a click.
     */
    private boolean hasScrolled;
    private ReportInfo reportInfo;
    /**
     * True only after the retry button on the failure view is tapped, so onStartLoad shows a
     * loading state over the list; every other load path sets it false first.
     */
    private AtomicBoolean forceRefresh = new AtomicBoolean(false);
    /**
     * Set true before the initial and tab-triggered loads and cleared again in finishRefresh.
     */
    private boolean pendingFirstLoad = false;
    /**
     * Guards finishRefresh so a nested call made while mSrlRefresh.finishRefresh is running does
     * nothing.
     */
    private AtomicBoolean refreshFinishing = new AtomicBoolean(false);
    private long lastLoadTime = 0L;
    private WeakHandler handler = new WeakHandler();
    /**
     * Lets the first video open automatically at most once per fragment instance; it is cleared
     * only when the auto-open actually happens.
     */
    private boolean autoPlayPending = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video;
    }

    @Override
    protected void initData() {
        // The presenter is created here because loadData, the adapter listeners and every view
        // callback call it directly.
        presenter = new SmallVideoPresenter(this);
        presenter.init();
        GdtAdManager.getInstance().initSmallVideoDetailAd();
        GdtAdManager.getInstance().release();
        CpcAdPoolManager2.getInstance().preloadSmallVideoFeed();
        PangolinAdManager.getInstance().preloadAd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cancels pending handler work and drops the handler, stops the shimmer and clears adapter
     * download listeners before super.onDestroy; this pairs with the resume call made in onResume.
     */
    @Override
    public void onDestroy() {
        CacheVideoListUtil.resetShareCount();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        if (adapter != null) {
            adapter.clearDownloadListeners();
        }
        ICpcAdManager.MANAGER.release();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the transition to hidden tells the adapter about its visible ad views, and it does
        // so before the superclass handles the change.
        if (hidden && adapter != null) {
            adapter.notifyVisibleAdViews();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Order matters: initAdapter must run before setupListeners, which attaches listeners to the
     * adapter, and the span lookup later reads adapter.getData().
     */
    @Override
    protected void initView(View rootView) {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        initAdapter();
        mRecyclerView.setLayoutManager(createGridLayoutManager(2));
        mRecyclerView.addItemDecoration(new GridDividerDecoration(getContext(), R.drawable.shape_grid_item_divider));
        setupListeners();
        // The first load runs with forceRefresh false, so no loading overlay is shown and the
        // shimmer placeholder covers the empty list until a result arrives.
        forceRefresh.set(false);
        pendingFirstLoad = true;
        loadData();
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        // Style "5" marks this first entry into the feed; the other paths use "1" for pull or
        // retry, "2" for tab reselect and "3" for load-more.
        reportInfo.setStyle("5").setFrom("3").setChannel("200");
        ReportUtil.reportEvent121(reportInfo);
        // If a video is still playing and the floating music view is not showing, the view is
        // shown over this activity.
        if (PlayerViewManager.getInstance().isPlaying() && !MusicFloatManager.getInstance().isShowing()) {
            MusicFloatManager.getInstance().show(activityRef.get());
        }
    }

    /**
     * Shared by initial load, pull-to-refresh, retry and tab reload; each path always goes through
     * presenter.refresh and notifies ColdStartManager of a feed load.
     */
    private void loadData() {
        presenter.refresh();
        ColdStartManager.getInstance().onLoadFeed(null);
    }

    private void initAdapter() {
        adapter = new SmallVideoAdapter(getActivity(), new ArrayList<>());
        adapter.setLoadMoreView(new BaseLoadMoreView().setLoadMoreCallback(adapter));
        // Load-more goes straight to the presenter, and its result comes back through
        // onVideoListLoaded, onVideoListLoadFailed or onLoadMoreEnd.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMore();
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("3").setFrom("3").setChannel("200");
                ReportUtil.reportEvent121(reportInfo);
                ColdStartManager.getInstance().onLoadFeed(null);
            }
        }, mRecyclerView);
        // Load-more is turned off while the first page does not fill the screen, and
        // setPreLoadNumber(4) makes BaseQuickAdapter request the next page once the list is
        // scrolled within four items of its end.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setPreLoadNumber(4);
        initPlaceholderView();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The empty view is inflated against the RecyclerView's parent without being attached, and the
     * shimmer placeholder is inflated into its loading_empty_view; the shimmer runs until the
     * first load succeeds or fails.
     */
    private void initPlaceholderView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout root = emptyView.findViewById(R.id.loading_empty_view);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_small_video_list_place_holder, root, true);
        shimmerLayout = content.findViewById(R.id.sfl_container);
        shimmerLayout.startShimmer();
        adapter.setEmptyView(emptyView);
    }

    /**
     * Data rows take one column each, and any position past the data, such as the load-more
     * footer, spans the full row. With 10 items and spanCount 2, positions 0 to 9 return 1 and
     * position 10 returns 2; with no data the empty view at position 0 also spans full width.
     */
    public GridLayoutManager createGridLayoutManager(int spanCount) {
        GridLayoutManager gridLayoutManager = new CrashCatchGridManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = adapter.getData().size();
                if (position < count) {
                    return 1;
                }
                return spanCount;
            }
        });
        return gridLayoutManager;
    }

    public void setupListeners() {
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull refresh never shows the loading overlay, because the refresh header
                // already shows progress.
                forceRefresh.set(false);
                loadData();
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("1").setFrom("3").setChannel("200");
                ReportUtil.reportEvent121(reportInfo);
            }
        });
        adapter.setOnItemClickListener(new SmallVideoAdapter.OnSmallVideoItemClickListener() {
            @Override
            public void onClick(int viewType, int position, SmallVideoAdapter.SmallVideoViewHolder holder) {
                // Repeated taps in quick succession are ignored so the detail screen or dialog
                // does not open twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // viewType 1 opens the detail screen, while 2 and 3 open the dislike dialog
                // anchored to holder.dislikeView for 2 and to holder.getDislikeView() for 3.
                switch (viewType) {
                    case 1:
                        openVideoDetail(position);
                        break;
                    case 2:
                    case 3:
                        if (activityRef == null) {
                            break;
                        }
                        if (activityRef.get() == null) {
                            break;
                        }
                        // The dialog opens only when the refresh layout is idle (None) or has just
                        // finished (RefreshFinish); during any other refresh state the tap does
                        // nothing.
                        if (mSrlRefresh != null
                                && (mSrlRefresh.getState() != RefreshState.RefreshFinish
                                && mSrlRefresh.getState() != RefreshState.None)) {
                            break;
                        }
                        final SmallVideoDislikeDialog dislikeDialog = new SmallVideoDislikeDialog(activityRef.get(), viewType == 2 ? holder.dislikeView : holder.getDislikeView());
                        dislikeDialog.show();
                        dislikeDialog.setOnDislikeClickListener(new SmallVideoDislikeDialog.OnDislikeClickListener() {
                            @Override
                            public void onClick(View target) {
                                if (presenter == null) {
                                    return;
                                }
                                // Hands the tapped position to the presenter; the removal itself
                                // is done through removeItem or onDislikeEvent.
                                presenter.selectItem(position);
                                if (dislikeDialog == null) {
                                    return;
                                }
                                dislikeDialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
        adapter.setVideoCallback(new SmallVideoAdapter.VideoCallback() {
            @Override
            public void onItemShow(SmallVideoAdapter.SmallVideoViewHolder holder, int position) {
                // Every shown item is reported as a show. Before the first scroll, a shown item is
                // also reported as a click; after that, clicks are reported for the visible range
                // when scrolling stops.
                presenter.reportItemShow(position);
                if (hasScrolled) {
                    return;
                }
                presenter.reportItemClick(position);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hasScrolled = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // The grid manager from createGridLayoutManager is a GridLayoutManager, which
                    // extends LinearLayoutManager, so this branch handles the grid. A position of
                    // -1 means nothing is laid out yet.
                    if (layoutManager instanceof LinearLayoutManager) {
                        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (first == -1 || last == -1) {
                            return;
                        }
                        presenter.preloadVideos(getContext(), adapter.getData().size(), first, last);
                        // The visible range is inclusive; for example, first 2 and last 5 give
                        // count 4 and report positions 2, 3, 4 and 5.
                        int count = last - first + 1;
                        for (int i = 0; i < count; i++) {
                            presenter.reportItemClick(first + i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reselecting the small-video tab reloads without the overlay, posts LoadFinishEvent when
     * autoRefresh reports that it started, and always jumps back to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        BottomTabType type = event.getType();
        if (type == BottomTabType.SMALL_VIDEO) {
            if (activityRef == null) {
                return;
            }
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setStyle("2").setFrom("3").setChannel("200");
            ReportUtil.reportEvent121(reportInfo);
            forceRefresh.set(false);
            pendingFirstLoad = true;
            if (mSrlRefresh.autoRefresh()) {
                EventBus.getDefault().post(new LoadFinishEvent());
            }
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The position, the item and a pager snapshot go to the detail screen; "extra_news_from" is 13
     * if the user has scrolled since the last loadType 2 result and 3 otherwise.
     */
    private void openVideoDetail(int position) {
        Bundle extras = new Bundle();
        extras.putInt("extra_news_item_position", position);
        extras.putSerializable("extra_news_item_model", presenter != null ? presenter.getItem(position) : null);
        extras.putSerializable("extra_pager_model", presenter.createPager());
        extras.putInt("extra_news_from", hasScrolled ? 13 : 3);
        Router.build("qkan://app/small_video_detail").requestCode(REQUEST_SMALL_VIDEO_DETAIL).with(extras).go(this);
    }

    /**
     * The detail screen returns the position and a possibly updated item, which replaces the
     * adapter entry only if the index is still valid and the item is non-null; the request code is
     * not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int position = data.getIntExtra("extra_news_item_position", -1);
        VideoItemModel item = (VideoItemModel) data.getSerializableExtra("extra_news_item_model");
        if (mRecyclerView == null
                || adapter == null) {
            return;
        }
        if (!ListUtils.isValidIndex(position, adapter.getData())) {
            return;
        }
        if (item == null) {
            return;
        }
        adapter.getData().set(position, item);
        adapter.notifyItemChanged(position);
    }

    /**
     * Results are dropped once the activity is gone or finishing. Shimmer and pull-to-refresh are
     * ended before BaseAdapterUtil places the items, using presenter.hasMore to decide the
     * load-more footer state.
     */
    @Override
    public void onVideoListLoaded(boolean isRefresh, int loadType, List<VideoItemModel> items, String toast, boolean insertDataToEnd) {
        if (activityRef == null) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        // loadType 2 resets hasScrolled, so the next shown items are reported as clicks again and
        // a detail opened from them is tagged 3.
        if (loadType == 2) {
            hasScrolled = false;
        }
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        finishRefresh();
        BaseAdapterUtil.dispatchWithLoadMoreView(isRefresh, presenter.hasMore(), items, insertDataToEnd, adapter, toast, R.drawable.img_no_data, false, null, null);
        // 首次加载后自动进入第一条视频详情
        if (loadType == 2 && autoPlayPending) {
            // Preloads positions 0 to 4 of the new page, passing its item count.
            presenter.preloadVideos(getContext(), items.size(), 0, 4);
            if (!ListUtils.isEmpty(items)) {
                // Auto-open happens only while the daily count kept under
                // "key_small_auto_play_limit" is within its limit, the fragment is visible, the
                // A/B flag is on, and the device is on Wi-Fi or 4G continuation is allowed. If any
                // check fails, autoPlayPending stays true and the next loadType 2 result tries
                // again.
                DailyLimitModel model = DailyLimitModel.getModelFromSp("key_small_auto_play_limit");
                if (!model.isUsedExceedLimit()) {
                    if (isVisible()
                            && AbTestManager.getInstance().isSmallAutoPlay()
                            && (NetworkUtil.isWifi(ContextUtil.getContext())
                            || AbTestManager.getInstance().isAutoContinuePlay4g())) {
                        model.increaseUsedAmountAndSave("key_small_auto_play_limit");
                        openVideoDetail(0);
                        autoPlayPending = false;
                    }
                }
            }
        }
        // LoadFinishEvent is posted after every result that passes the activity checks, including
        // auto-open cases.
        EventBus.getDefault().post(new LoadFinishEvent());
    }

    @Override
    public void onLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    /**
     * Load failures post LoadFinishEvent first, and only a failed load-more shows a toast. The
     * footer is then completed and BaseAdapterUtil shows the failure view.
     */
    @Override
    public void onVideoListLoadFailed(final boolean fromLoadMore) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        if (fromLoadMore) {
            MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common));
        }
        finishRefresh();
        adapter.loadMoreComplete();
        BaseAdapterUtil.showLoadFailWithListener(adapter, getActivity(), presenter.hasMore(), null, activityContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the failure view sets forceRefresh so onStartLoad shows a loading
                // state in place of the error, and it is reported as style "1", like a pull
                // refresh.
                forceRefresh.set(true);
                loadData();
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("1").setFrom("3").setChannel("200");
                ReportUtil.reportEvent121(reportInfo);
            }
        });
    }

    /**
     * Ends the pull-to-refresh animation and clears pendingFirstLoad; refreshFinishing makes
     * nested calls during finishRefresh no-ops.
     */
    private void finishRefresh() {
        if (!refreshFinishing.get()) {
            refreshFinishing.set(true);
            mSrlRefresh.finishRefresh();
            refreshFinishing.set(false);
            pendingFirstLoad = false;
        }
    }

    /**
     * Out-of-range positions, including the -1 a failed lookup can produce, are ignored; the whole
     * list is rebound after removal.
     */
    @Override
    public void removeItem(int position) {
        if (adapter == null) {
            return;
        }
        if (position < 0
                || position >= adapter.getData().size()) {
            return;
        }
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter == null) {
            return;
        }
        // Only dislikes with from value 1 are handled here, and the item is matched against the
        // adapter's current data.
        if (event.getFrom() != 1) {
            return;
        }
        if (adapter != null) {
            final int position = event.getVideoPositionInArray(adapter.getData());
            removeItem(position);
        }
    }

    @Override
    public void onStartLoad() {
        // Marks when the latest load began; the overlay shows only on the forced retry path.
        lastLoadTime = System.currentTimeMillis();
        if (mSrlRefresh != null
                && forceRefresh.get()) {
            BaseAdapterUtil.showLoadingState(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the CPC ad manager on every resume; it is released in onDestroy.
        ICpcAdManager.MANAGER.resume();
    }

    /**
     * Applies a like or unlike from elsewhere to the presenter's items, skipping ads and cases
     * where the item already has the same state. For example, a like on "12" gives "13"; an empty
     * count is treated as "0", and unliking "0" gives -1, which is clamped to "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> models = presenter.getItems();
        if (models == null) {
            return;
        }
        int position = event.getVideoPositionInArray(models);
        boolean hasThumbs = event.isThumbs();
        int has = hasThumbs ? 1 : 0;
        if (!ListUtils.isValidIndex(position, models)) {
            return;
        }
        VideoItemModel item = models.get(position);
        if (item.getItemType() == VideoItemModel.TYPE_AD) {
            return;
        }
        // An event that repeats the current state is skipped: liked with a like (1 and 1) or
        // unliked with an unlike (0 and 0).
        int hasTb = item.getHasThumbs();
        if (hasTb == 1 && has != 0) {
            return;
        }
        if (hasTb == 0 && has == 0) {
            return;
        }
        item.setHasThumbs(has);
        String thumbsNum = item.getThumbsNum();
        if (TextUtils.isEmpty(thumbsNum)) {
            thumbsNum = "0";
        }
        // Parses the count with 0 as the fallback argument.
        int thumbs = NumberUtil.parseInt(thumbsNum, 0);
        if (has != 0) {
            thumbs += 1;
        } else {
            thumbs -= 1;
        }
        thumbs = Math.max(thumbs, 0);
        item.setThumbsNum(String.valueOf(thumbs));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterDataChangeEvent(HighLightEvent event) {
        // Only highlight events of type 6 rebind the list.
        if (event.type != 6) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks for the first item whose id matches the shared video and turns off its mask switch
     * only if that mask's action is SHARE. The loop stops at the first id match either way, and
     * the adapter is not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {
        final List<VideoItemModel> data = presenter.getItems();
        if (data == null) {
            return;
        }
        String videoId = event.getVideoId();
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        for (VideoItemModel model : data) {
            if (!TextUtils.equals(model.getId(), videoId)) {
                continue;
            }
            VideoMaskModel maskModel = model.getVideoMask();
            if (maskModel == null) {
                break;
            }
            if (maskModel.getAction() != VideoMaskModel.Action.SHARE) {
                break;
            }
            maskModel.closeSwitch();
            break;
        }
    }

    @Override
    protected void initEvents() {

    }
}
