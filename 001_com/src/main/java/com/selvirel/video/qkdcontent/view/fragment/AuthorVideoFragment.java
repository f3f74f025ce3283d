/*
 * Lists one author's videos in a pull-to-refresh list, paged through AuthorVideoPresenter, which
 * reports back through showVideos, showError and hideLoading. The first page loads only once both
 * onViewCreated and a visible hint have happened. It does so by starting the refresh header, whose
 * listener requests the first page. Further pages ask for the items after the id of the last
 * adapter item. Small videos use a three-column grid and are also published to the shared main
 * video list in CacheVideoListUtil, cleared on destroy; other videos use a vertical list. Exposure
 * is reported on each bind. Clicks are reported on bind until the first scroll, and then for the
 * visible items whenever scrolling stops.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.GridDividerDecoration;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorVideoPresenter;
import com.selvirel.video.qkdcontent.view.IAuthorVideoView;
import com.selvirel.video.qkdcontent.view.adapter.AuthorVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthorVideoFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, IAuthorVideoView, AuthorVideoAdapter.VideoCallback {

    /**
     * Handed to the load-more footer together with the adapter.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.srl_refresh_layout)
    SmartRefreshLayout mSrlRefreshLayout;
    @BindView(R.id.frv_list)
    FrescoRecyclerView mFrvList;

    private AuthorVideoPresenter presenter;
    private AuthorVideoAdapter adapter;
    /**
     * viewCreated and visibleToUser act as latches: loadIfReady fires once both are true and then
     * resets both, so each pairing starts at most one load.
     */
    private boolean isSmallVideo, viewCreated, visibleToUser;
    /**
     * Becomes true on the first scroll state change and never resets; after that, onVideoBind
     * stops reporting clicks.
     */
    private boolean hasScrolled;
    private String authorId;
    /**
     * 最后一次加载到的视频
     */
    private VideoItemModel lastItem;
    protected WeakHandler handler = new WeakHandler();
    /**
     * True only after the error view's retry is tapped, which makes hideLoading show the loading
     * state. A pull-to-refresh or a visibility-triggered load resets it.
     */
    private AtomicBoolean retrying = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_author_video;
    }

    @Override
    protected void initView(View view) {
        mSrlRefreshLayout.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        mSrlRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh forgets the last item and asks for the first page with an empty
                // cursor.
                lastItem = null;
                retrying.set(false);
                requestFirstPage();
            }
        });

        // Arguments are read before setupAdapter because the layout manager chosen there depends
        // on isSmallVideo.
        if (getArguments() != null) {
            isSmallVideo = getArguments().getBoolean("is_small_video", false);
            authorId = getArguments().getString("extra_author_id");
        }
        setupAdapter();
        presenter = new AuthorVideoPresenter(this);
        mFrvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hasScrolled = true;

                // On each stop, every visible row is reported as a click; for example, rows 2 to 5
                // visible gives 4 reports, for positions 2, 3, 4 and 5. Both the grid and the
                // linear manager pass the instanceof check, since GridLayoutManager extends
                // LinearLayoutManager.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && presenter != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        int endPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // 空闲不可见直接return
                        if (firstPosition == -1 || endPosition == -1) {
                            return;
                        }
                        final List<VideoItemModel> models = adapter.getData();
                        for (int i = 0; i < endPosition - firstPosition + 1; i++) {
                            int position = firstPosition + i;
                            if (position >= 0) {
                                // Positions past the data, such as the load-more footer, have no
                                // model and are skipped.
                                if (models != null && position < models.size()) {
                                    VideoItemModel itemModel = models.get(position);
                                    presenter.reportVideoClick(itemModel);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint that arrives before the view exists only records visibility;
        // onViewCreated then completes the pair.
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }

    private void loadIfReady() {
        // The view may already exist while viewCreated was used up by an earlier load. If the list
        // is still empty, the flag is set again, so becoming visible once more retries the load. A
        // list with data is not reloaded this way.
        if (!viewCreated && mFrvList != null && adapter != null
                && (adapter.getData() == null || adapter.getData().isEmpty())) {
            viewCreated = true;
        }
        if (viewCreated && visibleToUser) {
            retrying.set(false);
            viewCreated = false;
            visibleToUser = false;
            // Both flags are cleared before the refresh starts, so a later hint does not load
            // again. The refresh header's listener then calls requestFirstPage.
            mSrlRefreshLayout.autoRefresh(200);
        }
    }

    private void setupAdapter() {
        adapter = new AuthorVideoAdapter(new ArrayList<>());
        // Load-more requests from the end of the list call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mFrvList);
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter, PAGE_SIZE));
        adapter.setOnItemClickListener(this);
        setupEmptyView();
        mFrvList.setAdapter(adapter);
        if (isSmallVideo) {
            mFrvList.setLayoutManager(createGridLayoutManager(3));
            mFrvList.addItemDecoration(new GridDividerDecoration(getContext(), R.drawable.shape_grid_item_divider));
        } else {
            LinearLayoutManager linearLayoutManager = new CrashCatchLinearManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mFrvList.setLayoutManager(linearLayoutManager);
        }
        adapter.setVideoCallback(this);
    }

    public GridLayoutManager createGridLayoutManager(int spanCount) {
        CrashCatchGridManager layoutManager = new CrashCatchGridManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer and any other rows past the data fill a whole row. With 7 items and 3
                // columns, position 7 takes span 3 and positions 0 to 6 take 1.
                return position >= adapter.getData().size() ? spanCount : 1;
            }
        });
        return layoutManager;
    }

    private void setupEmptyView() {
        // 空页面
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mFrvList.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showVideos(List<VideoItemModel> data, boolean isCache) {
        mSrlRefreshLayout.finishRefresh();
        // The recycled view pool is emptied before the new data is dispatched, so rows are created
        // again rather than taken from the pool.
        mFrvList.getRecycledViewPool().clear();
        if (!ListUtils.isEmpty(data)) {
            // An empty batch leaves lastItem at its previous value.
            lastItem = data.get(data.size() - 1);
        }
        BaseAdapterUtil.dispatchListRefresh(presenter.isFirstPage(), data, adapter, "", R.drawable.img_no_data, mFrvList);
        if (isSmallVideo) {
            // The whole adapter list, not just this batch, goes to the shared cache together with
            // the cache flag.
            CacheVideoListUtil.setMainVideoList(adapter.getData(), isCache);
        }
    }

    @Override
    public void showError(int errorCode, String message) {
        mSrlRefreshLayout.finishRefresh();
        // Ends the footer's loading state. The error view's retry marks retrying and restarts from
        // the first page.
        adapter.loadMoreComplete();
        BaseAdapterUtil.showLoadFailWithListener(adapter, getActivity(), presenter.isFirstPage(), null, activityContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrying.set(true);
                requestFirstPage();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position >= 0 && position < adapter.getData().size()) {
            VideoItemModel itemModel = (VideoItemModel) adapter.getData().get(position);
            // Content type 1 opens the video detail page by id alone. Any other type opens the
            // small video detail with the position, model, page number, pager and author id.
            if (Integer.valueOf(itemModel.getContentType()).intValue() == 1) {
                Router.build("qkan://app/video_detail").with("extra_news_id_only", true).with("extra_news_from", 19)
                        .with("extra_news_video_id", itemModel.getId()).go(activityRef.get());
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_news_item_position", position);
                bundle.putSerializable("extra_news_item_model", presenter != null ? this.adapter.getData().get(position) : null);
                bundle.putInt("extra_pager_index", presenter.getCurrentPage());
                bundle.putInt("extra_news_from", 19);
                bundle.putSerializable("extra_pager_model", presenter.buildPager());
                bundle.putString("extra_author_id", authorId);
                // Started from the fragment with request code 1001; onActivityResult only passes
                // the result on to the base class.
                Router.build("qkan://app/small_video_detail")
                        .requestCode(1001)
                        .with(bundle).go(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadMoreRequested() {
        // The type argument is 3 for small videos and 1 otherwise, the same as for the first page;
        // the cursor is the id of the last adapter item.
        presenter.loadMoreVideos(authorId, isSmallVideo ? 3 : 1, getLastItemId(false));
    }

    private void requestFirstPage() {
        presenter.loadVideos(authorId, isSmallVideo ? 3 : 1, getLastItemId(true));
    }

    /**
     * For a refresh, or when the adapter is empty, the cursor is an empty string. Otherwise it is
     * the id of the last item, so with 20 items loaded the next request passes the 20th item's id.
     */
    private String getLastItemId(boolean isRefresh) {
        String lastItemId = "";
        if (!isRefresh && adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            lastItemId = adapter.getData().get(adapter.getData().size() - 1).getId();
        }
        return lastItemId;
    }

    @Override
    public void hideLoading() {
        // Only a retry from the error view shows the loading state here.
        if (mSrlRefreshLayout != null && retrying.get()) {
            BaseAdapterUtil.showLoadingState(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Returns the last item of the most recent non-empty batch, or null after a refresh until new
     * data arrives.
     */
    @Override
    public VideoItemModel getCurrentVideo() {
        return lastItem;
    }

    @Override
    public void onVideoBind(VideoItemModel model) {
        // Exposure is reported for every bound row, but a click only for rows bound before the
        // user first scrolls. After that, clicks come from the idle scroll handler.
        presenter.reportVideoExposure(model);
        if (hasScrolled) {
            return;
        }
        presenter.reportVideoClick(model);
    }

    @Override
    public void onDestroy() {
        // Only small video mode wrote the shared list, so only it clears it. Pending handler
        // messages are then dropped and the handler is released.
        if (isSmallVideo) {
            CacheVideoListUtil.clearMainVideoList();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

}
