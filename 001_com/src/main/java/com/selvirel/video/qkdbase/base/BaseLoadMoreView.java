/*
 * Keeps a link to its adapter and the expected page size; bindAdapter and all its aliases set
 * these two values, with the size defaulting to 10. Status changes are forwarded to an adapter
 * that implements IAdapterLoadMoreView. The end row's view id is worked out again each time it is
 * asked for, so the decision follows the adapter's current row count.
 */
package com.selvirel.video.qkdbase.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selvirel.video.qkdbase.R;

/**
 * The app's load-more row (loading / failed / end). The end row only shows when it is enabled
 * and the list holds at least one full page, so a short list does not end with "no more".
 */
public class BaseLoadMoreView extends LoadMoreView {

    private static final int DEFAULT_PAGE_SIZE = 10;
    private BaseQuickAdapter<?, ?> adapter;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private boolean showEnd = true;

    /**
     * Until this is called the adapter stays null, and the end row is then treated as following a
     * full page.
     */
    public BaseLoadMoreView bindAdapter(BaseQuickAdapter<?, ?> adapter, int pageSize) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        return this;
    }

    public BaseLoadMoreView bindAdapter(BaseQuickAdapter<?, ?> adapter) {
        return bindAdapter(adapter, DEFAULT_PAGE_SIZE);
    }

    public BaseLoadMoreView bind(BaseQuickAdapter<?, ?> adapter, int pageSize) {
        return bindAdapter(adapter, pageSize);
    }

    public BaseLoadMoreView build(BaseQuickAdapter<?, ?> adapter) {
        return bindAdapter(adapter);
    }

    public BaseLoadMoreView attach(BaseQuickAdapter<?, ?> adapter) {
        return bindAdapter(adapter);
    }

    public BaseLoadMoreView attachAdapter(BaseQuickAdapter<?, ?> adapter) {
        return bindAdapter(adapter);
    }

    public BaseLoadMoreView setLoadMoreCallback(BaseQuickAdapter<?, ?> adapter) {
        return bindAdapter(adapter);
    }

    public BaseLoadMoreView setShowLoadEnd(boolean show) {
        this.showEnd = show;
        return this;
    }

    public BaseLoadMoreView setShowEnd(boolean show) {
        return setShowLoadEnd(show);
    }

    @Override
    public void setLoadMoreStatus(int loadMoreStatus) {
        // The old status is read before super updates it, so the adapter hears only real changes.
        // Setting the same status twice notifies once.
        boolean changed = loadMoreStatus != getLoadMoreStatus();
        super.setLoadMoreStatus(loadMoreStatus);
        if (changed && adapter instanceof IAdapterLoadMoreView) {
            ((IAdapterLoadMoreView) adapter).onLoadMoreStateChanged(loadMoreStatus);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_base_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        // Example with pageSize 10: 7 rows give false and no end row, while 10 or 12 rows give
        // true. With no adapter bound the check counts as passed.
        boolean fullPage = adapter == null || adapter.getData().size() >= pageSize;
        if (adapter instanceof IAdapterLoadMoreView && !((IAdapterLoadMoreView) adapter).isLoadMoreEnabled()) {
            fullPage = false;
        }
        // An id of 0 stands for no end view. The end row is therefore hidden when showEnd is off,
        // when the list is short, or when the adapter has paging disabled.
        return showEnd && fullPage ? R.id.load_more_end : 0;
    }
}
