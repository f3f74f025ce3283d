/*
 * Shows a paged list with pull-to-refresh and forwards the user's list actions to registered
 * observers as BaseEvent codes; the observers do the loading. A pull-down sends code 2, reaching
 * the end of the list sends code 3 with the last item's id, and the retry button on the error view
 * sends whatever code showErrorView was given. Observers answer by calling update for a fresh
 * first page, loadMore for the next page, or showErrorView on failure. Child views are found in
 * onFinishInflate, so the class works only when inflated from XML with its children, and the other
 * methods rely on that having run.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.observer.BaseEvent;
import com.selvirel.video.social.observer.IObserver;
import com.selvirel.video.social.view.adapter.ChartAdapter;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class FaceListLayout extends ObservableConstraintLayout {
    private static final String TAG = "FaceListLayout";
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ChartAdapter mChartAdapter;

    public FaceListLayout(Context context) {
        this(context, null);
    }

    public FaceListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void init(Context context, AttributeSet attrs) {

    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_facelist);
        mSmartRefreshLayout = findViewById(R.id.srl_refresh_facelist);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter starts with an empty list; rows arrive only through update and loadMore.
        List<FaceListModel.Data.Items> datas = new ArrayList<>(2);
        CrashCatchLinearManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mChartAdapter = new ChartAdapter(datas);
        BaseLoadMoreView loadMoreView = new BaseLoadMoreView();
        mChartAdapter.setLoadMoreView(loadMoreView.build(mChartAdapter));
        mRecyclerView.setAdapter(mChartAdapter);
        BaseAdapterUtil.setEmptyView(mChartAdapter, getContext(), mRecyclerView, null);
        mChartAdapter.setOnLoadMoreListener(() -> {
            // With fewer than 12 adapter items, paging ends without asking for a next page; for
            // example, 8 items end paging at once.
            if (mChartAdapter.getItemCount() < 12) {
                mChartAdapter.loadMoreEnd();
                return;
            }
            // No page is requested while a pull-to-refresh is still running, so a refresh and a
            // load-more never overlap.
            if (mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                return;
            }
            for (IObserver iObserver : mObservers) {
                if (iObserver != null) {
                    int lastRecentId = 0;
                    List<FaceListModel.Data.Items> data = mChartAdapter.getData();
                    // The last row's id, parsed as an int with 0 as the fallback, tells observers
                    // where the next page starts; an empty list sends 0.
                    if (data.size() > 0) {
                        lastRecentId = NumberUtil.parseInt(data.get(data.size() - 1).getId(), 0);
                    }
                    iObserver.onEvent(new BaseEvent(3, lastRecentId));
                }
            }
        }, mRecyclerView);
    }

    private void initRefreshLayout() {
        mSmartRefreshLayout.setRefreshHeader(new CustomRefreshLayoutHeaderNew(getContext()));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            for (IObserver iObserver : mObservers) {
                if (iObserver != null) {
                    iObserver.onEvent(new BaseEvent(2));
                }
                ReportUtil.reportEvent121(new ReportInfo().setStyle("1").setFrom("1").setChannel(String.valueOf(9527)));
            }
        });
    }

    /**
     * Pull-to-refresh stays off while the error view shows, and the retry button reports the given
     * type to each non-null observer. The next update or loadMore turns refresh back on.
     */
    public void showErrorView(int type) {
        mSmartRefreshLayout.setEnableRefresh(false);
        BaseAdapterUtil.showLoadFailWithListener(mChartAdapter, getContext(), true,
                null, getContext().getString(R.string.network_error), R.drawable.img_network_err,
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (IObserver iObserver : mObservers) {
                            if (iObserver != null) {
                                iObserver.onEvent(new BaseEvent(type));
                            }
                        }
                    }
                });
    }

    /**
     * A null or empty page ends paging, while a non-empty page is appended and lets the footer ask
     * for more.
     */
    public void loadMore(List<FaceListModel.Data.Items> items) {
        mSmartRefreshLayout.setEnableRefresh(true);
        if (items != null && items.size() > 0) {
            mChartAdapter.addData(items);
            mChartAdapter.loadMoreComplete();
        } else {
            mChartAdapter.loadMoreEnd();
        }
    }

    /**
     * Ends any running refresh and replaces every row; this is also how the first page is shown.
     */
    public void update(List<FaceListModel.Data.Items> items) {
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.finishRefresh();
        mChartAdapter.setNewData(items);
    }

}
