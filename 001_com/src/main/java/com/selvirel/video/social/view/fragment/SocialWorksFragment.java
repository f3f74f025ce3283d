/*
 * Shows one author's works in a three-column grid with pull-to-refresh, load-more and a shimmer
 * placeholder, using a presenter configured from the page type and author id in the arguments.
 * Loading is lazy: the first request fires only after both onViewCreated and a visible hint have
 * happened, and lazyLoad then clears both flags. Tapping an item copies the shown list into a
 * shared cache and opens the detail screen for a result. onActivityResult reads back the page
 * index and position, and replaces the presenter's list if the cache grew. The presenter answers
 * through showVideoList, showLoadFailed and finishRefresh, and the force-refresh flag decides
 * whether finishRefresh shows the loading state.
 */
package com.selvirel.video.social.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.GridDividerDecoration;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.presenter.ISocialPresenter;
import com.selvirel.video.social.presenter.impl.SocialPresenter;
import com.selvirel.video.social.view.ISocialView;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.selvirel.video.social.view.adapter.SocialWorksAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SocialWorksFragment extends BaseFragment implements ISocialView {

    /**
     * Sent with the detail route so that the detail screen's result comes back to
     * onActivityResult.
     */
    public static final int REQUEST_CODE_DETAIL = 1001;

    @BindView(R2.id.recycler_authors)
    FrescoRecyclerView mRecyclerView;
    @BindView(2131493610)
    SmartRefreshLayout mSrlRefresh;

    /**
     * Set by setUserVisibleHint and cleared by lazyLoad once it has started a request.
     */
    protected boolean mIsVisibleToUser; // 是否显示给用户

    private String mAuthorId;
    private ISocialPresenter mPresenter;
    private SocialWorksAdapter mAdapter;
    /**
     * Set on any scroll-state change and read by the video callback, which skips marking while it
     * is true.
     */
    private boolean mScrolling;
    private ReportInfo mReportInfo;
    private ShimmerFrameLayout mShimmerLayout;
    /**
     * True only after the retry button on the failure view is tapped, which makes finishRefresh
     * show the loading state; initView, lazyLoad and pull-to-refresh clear it.
     */
    private AtomicBoolean mForceRefresh = new AtomicBoolean(false);
    private WeakHandler mHandler = new WeakHandler();
    /**
     * Set by onViewCreated and cleared by lazyLoad when it requests data; lazyLoad can also set it
     * again while the list is still empty.
     */
    private boolean mViewCreated;
    /**
     * Guards finishRefreshSafely against re-entering while the refresh layout is being finished.
     */
    private AtomicBoolean mRefreshing = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_author;
    }

    @Override
    protected void initData() {
        // The presenter is kept across repeated initData calls, but reset clears its state before
        // the new page type and author id are applied.
        if (mPresenter == null) {
            mPresenter = new SocialPresenter(this);
        }

        // Fragment arguments take priority and the host activity's intent extras are the fallback;
        // with neither, the activity is closed and the presenter is left unconfigured.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = activityRef.get().getIntent().getExtras();
        }
        if (bundle == null) {
            activityRef.get().finish();
            return;
        }
        // The page type is null when the key is absent and is passed to the presenter unchanged.
        SocialPageType acquiredType = (SocialPageType) bundle.getSerializable("social_author_page_type");
        mAuthorId = bundle.getString("extra_author_id");
        mPresenter.reset();
        mPresenter.setPageType(acquiredType);
        mPresenter.setAuthorId(mAuthorId);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        CacheVideoListUtil.resetShareCount();
        // Queued handler messages are removed before the handler is dropped, so none of them run
        // after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmer();
        }
        // Paired with onPageResume in onResume.
        ICpcAdManager.INSTANCE.onPageDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (mAdapter != null) {
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initView(View view) {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        // The adapter is created before the grid manager because the span lookup reads mAdapter's
        // data whenever the grid lays out.
        initAdapter();
        mRecyclerView.setLayoutManager(createLayoutManager(3));
        mRecyclerView.addItemDecoration(new GridDividerDecoration(getContext(), R.drawable.shape_grid_item_divider_images));
        initListeners();
        // A fresh view starts without a forced refresh, so finishRefresh will not show the loading
        // state.
        mForceRefresh.set(false);
        if (mReportInfo == null) {
            mReportInfo = new ReportInfo();
        }
        // The page view is reported with style "5" and from "3"; a pull-to-refresh reports the
        // same event with style "1" and from "1".
        mReportInfo.setStyle("5").setFrom("3").setChannel("200");
        ReportUtil.reportEvent121(mReportInfo);
        // If music is still playing and its floating window is hidden, the window is shown again
        // over this page.
        if (PlayerViewManager.getInstance().isMusicPlayingState()
                && !MusicFloatManager.getInstance().isShowing()) {
            MusicFloatManager.getInstance().show(activityRef.get());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marking the view as created lets lazyLoad fire right away if the visible hint has
        // already arrived.
        mViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) { // 可见
            mIsVisibleToUser = true;
            // This requests data only if the view already exists; otherwise onViewCreated triggers
            // the load later.
            lazyLoad();
        } else { // 不可见
            mIsVisibleToUser = false;
            // When the page is hidden, a non-empty list is notified so that all rows are bound
            // again.
            if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getData())) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: if the hint arrives before the view, mIsVisibleToUser is true but mViewCreated is
     * false and mSrlRefresh is still null, so nothing is requested. onViewCreated then sets
     * mViewCreated and calls back here, and the request goes out with both flags cleared. When the
     * user later returns, both flags are false, but a bound view with an empty list sets
     * mViewCreated again and reloads. A non-empty list is not reloaded.
     */
    private void lazyLoad() {
        if (!mViewCreated) {
            if (mSrlRefresh != null && mAdapter != null && (mAdapter.getData() == null || mAdapter.getData().isEmpty())) {
                mViewCreated = true;
            }
        }
        if (mViewCreated && mIsVisibleToUser) {
            // Both flags are cleared, so later visibility changes reload only through the
            // empty-list case above.
            mForceRefresh.set(false);
            mViewCreated = false;
            mIsVisibleToUser = false;
            requestData();
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        mPresenter.reloadList();
    }

    private void initAdapter() {
        mAdapter = new SocialWorksAdapter(new ArrayList<>());
        mAdapter.setLoadMoreView(new BaseLoadMoreView().setLoadMoreCallback(mAdapter));

        // Load-more is attached to mRecyclerView, and each trigger asks the presenter for the next
        // page.
        mAdapter.setOnLoadMoreListener(() -> {
            mPresenter.loadMore();
        }, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mAdapter.setPreLoadNumber(4);
        initEmptyView();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEmptyView() {
        // The empty view is inflated against the list's parent for layout params but is not
        // attached; the adapter shows it while there are no rows.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout container = emptyView.findViewById(R.id.loading_empty_view);
        // With attachToRoot set to true, the placeholder goes into the empty view's loading
        // container and the call returns that container, which is then searched for the shimmer.
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_sociall_works_list_place_holder, container, true);
        mShimmerLayout = loadingView.findViewById(R.id.sfl_container);
        // The shimmer runs from here until showLoadFailed or onDestroy stops it.
        mShimmerLayout.startShimmer();
        mAdapter.setEmptyView(emptyView);
    }

    public GridLayoutManager createLayoutManager(final int spanCount) {
        GridLayoutManager gridLayoutManager = new CrashCatchGridManager(getContext(), spanCount);
        // Positions inside the data take one column, and any later position spans the full width.
        // With spanCount 3 and 10 videos, positions 0 to 9 get span 1 and position 10 gets span 3.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < mAdapter.getData().size()) {
                    return 1;
                }
                return spanCount;
            }
        });

        return gridLayoutManager;
    }

    public void initListeners() {
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A manual pull never forces the loading state, unlike the retry button.
                mForceRefresh.set(false);
                requestData();
                if (mReportInfo == null) {
                    mReportInfo = new ReportInfo();
                }
                mReportInfo.setStyle("1").setFrom("1").setChannel("200");
                ReportUtil.reportEvent121(mReportInfo);
            }
        });

        mAdapter.setItemClickListener((position, holder) -> {
            // Taps that ClickUtil counts as a fast double click are ignored, so the detail screen
            // opens only once.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            openDetail(position);
        });

        mAdapter.setVideoCallback((holder, position) -> {
            // The presenter drops the video at this position, and the video is marked again only
            // when mScrolling is false.
            mPresenter.removeVideoAt(position);
            if (mScrolling) {
                return;
            }
            mPresenter.markVideoAt(position);
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Set on every state change, idle included.
                mScrolling = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter == null) {
                        return;
                    }
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // The grid manager is a LinearLayoutManager subclass, so this branch runs for
                    // this list.
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // A value of -1 means no item is visible, so there is nothing to preload
                        // or mark.
                        if (firstVisibleItem == -1 || lastVisibleItem == -1) {
                            return;
                        }
                        mPresenter.preloadVideos(getContext(), mAdapter.getData().size(), firstVisibleItem, lastVisibleItem);
                        // Example: first 3 and last 8 give 6 visible items, so positions 3 to 8
                        // are marked after preloading is requested with the list size and that
                        // range.
                        int visibleCount = lastVisibleItem - firstVisibleItem + 1;
                        for (int i = 0; i < visibleCount; i++) {
                            mPresenter.markVideoAt(firstVisibleItem + i);
                        }
                    }
                }
            }
        });
    }

    private void openDetail(int position) {
        // The full shown list goes into the shared cache so that the detail screen works on the
        // same videos; onActivityResult reads it back.
        CacheVideoListUtil.replaceExtraVideos(mAdapter.getData());
        Bundle bundle = new Bundle();
        bundle.putInt("extra_news_item_position", position);
        bundle.putSerializable("extra_news_item_model", mAdapter != null ? (Serializable) mAdapter.getData().get(position) : null);
        // The current page index is sent here and comes back as extra_pager_index in the result.
        bundle.putInt("extra_pager_index", mPresenter.getPage());
        bundle.putInt("extra_news_from", 31);
        bundle.putString("extra_author_id", mAuthorId);
        Router.build("qkan://app/small_video_detail")
                .requestCode(REQUEST_CODE_DETAIL)
                .with(bundle)
                .go(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing.
        if (data == null) {
            return;
        }
        int position = data.getIntExtra("extra_news_item_position", -1);
        // The returned page index replaces the presenter's page even when it is the -1 default.
        int lastPosition = data.getIntExtra("extra_pager_index", -1);
        if (mPresenter != null) {
            Log.d("works_debug", String.format("updatePage lastPage = %s, nowPage= %s", mPresenter.getPage(), lastPosition));
            mPresenter.setPage(lastPosition);
        }
        if (mRecyclerView != null && mAdapter != null) {
            List<VideoItemModel> shownVideos = mAdapter.getData();
            List<VideoItemModel> newModelList = CacheVideoListUtil.getExtraVideos();
            // The list is replaced only when the cache holds more videos than are shown. For
            // example, 12 shown and 24 cached replaces the list, while 24 and 24 leaves it as it
            // is.
            if (shownVideos != null && newModelList != null && shownVideos.size() < newModelList.size()) {
                Log.d("works_debug", "setNewData~~");
                mPresenter.setVideoList(newModelList);
                BaseAdapterUtil.dispatchWithLoadMoreView(false, mPresenter.hasMore(), mPresenter.getVideoList(), true,
                        mAdapter, "", R.drawable.img_no_data, false, null, null);
            }
            // Scrolls to the position the detail screen ended on, which is -1 when no position was
            // returned.
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onUnlikeFailed(String msg) {

    }

    @Override
    public void showItemMenu(boolean mute, ViewGroup container, int position, VideoItemModel model) {

    }

    @Override
    public void showVideoItem(int position, VideoItemModel model, boolean isShare, boolean isSlide) {

    }

    @Override
    public void tearDownPlayback(RelativeLayout layout) {

    }

    @Override
    public void onFollowSucceeded(boolean unfollow) {

    }

    @Override
    public void setEmptyVisible(boolean visible) {

    }

    @Override
    public void showVideoList(boolean isCache, int loadType, List<VideoItemModel> videoList, String emptyText, boolean hasItems) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        finishRefreshSafely();
        // hasMore is taken from the presenter rather than from the callback's arguments.
        BaseAdapterUtil.dispatchWithLoadMoreView(isCache, mPresenter.hasMore(), videoList, hasItems,
                mAdapter, emptyText, R.drawable.img_no_data, false, null, null);
    }

    @Override
    public void setFollowState(boolean isFollow, Author author) {

    }

    @Override
    public void updateViewHolder(int position, SocialAdapter.SocialViewHolder holder, boolean isMute) {

    }

    @Override
    public void setContinueFullScreen(boolean enabled) {
    }

    /**
     * Shows the network-failure state with a retry and optionally a toast.
     */
    @Override
    public void showLoadFailed(boolean showToast) {
        // Stops the placeholder shimmer before the failure view is shown.
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmer();
        }
        if (showToast) {
            MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common));
        }

        finishRefreshSafely();
        // Also ends any load-more in progress, so the footer does not keep spinning.
        mAdapter.loadMoreComplete();
        BaseAdapterUtil.showLoadFailWithListener(mAdapter, getActivity(),
                true, null, activityContext.getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 点击刷新，显示加载中的状态
                        mForceRefresh.set(true);
                        // Setting the force flag before the request is what makes finishRefresh
                        // switch to the loading state during this retry.
                        requestData();
                    }
                });
    }

    @Override
    public void onShareClick(int position) {

    }

    /**
     * mRefreshing is set for as long as finishRefresh runs, so a call made from inside it returns
     * without calling finishRefresh again.
     */
    private void finishRefreshSafely() {
        if (!mRefreshing.get()) {
            mRefreshing.set(true);
            mSrlRefresh.finishRefresh();
            mRefreshing.set(false);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void finishRefresh() {
        // The loading state is shown only when the retry button set the force flag; the flag stays
        // set until the next lazyLoad, pull-to-refresh or initView.
        if (mSrlRefresh != null && mForceRefresh.get()) {
            BaseAdapterUtil.showLoadingState(mAdapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onFollowFailed(boolean unfollow, String msg) {

    }

    @Override
    public void onLikeFailed(String message) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void onResume() {
        super.onResume();
        ICpcAdManager.INSTANCE.onPageResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterDataChangeEvent(HighLightEvent event) {
        // Only events of type 6 redraw all rows; other types are ignored.
        if (event.type == 6) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
