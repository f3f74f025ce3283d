/*
 * Drives a paged RecyclerView list built on BaseQuickAdapter. Each dispatch method takes one page
 * of results and a refresh flag. It either replaces the adapter's rows (first page) or appends
 * them (next page), then decides whether load-more stays on, whether a padding or end footer is
 * added, and whether the empty view shows a no-data or failure message. The public entry points
 * forward to a few refresh workers (the refreshAdapter* methods) and append workers (the append*
 * methods and loadMoreByFlag), which then use the empty-view and footer helpers further down. The
 * empty-view helpers look up child views by id inside the adapter's empty view, so an empty view
 * holding those ids, such as the one setEmptyView installs, must be set before they run. When a
 * caller passes an OnEmptyCallback, the workers call it instead of touching the shared empty view.
 */
package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.share.util.DensityUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static methods and nested types, with no fields, so every method acts solely on the
 * adapter, views and flags passed to it.
 */
public final class BaseAdapterUtil {

    /**
     * 设置是否加载更多
     */
    public static void setLoadMoreByCount(@NonNull BaseQuickAdapter baseQuickAdapter,
                                          int size, int pageSize) {
        // Example: a page of 8 rows with pageSize 20 turns load-more off, because a short page is
        // taken as the last one. A page of 20 or more keeps it on for another request.
        if (size < pageSize) {
            baseQuickAdapter.setEnableLoadMore(false);
        } else {
            baseQuickAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * Uses the same comparison as setLoadMoreByCount. refreshAdapterAlt calls this one, so a
     * change here affects only that path.
     */
    public static void setLoadMoreByCountAlt(@NonNull BaseQuickAdapter baseQuickAdapter,
                                             int size, int pageSize) {
        if (size < pageSize) {
            baseQuickAdapter.setEnableLoadMore(false);
        } else {
            baseQuickAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * Appends a next page. A null or empty page ends load-more, and whether the library's end view
     * stays visible depends on the rows the adapter already holds, not on the new page.
     */
    public static void appendPageData(@NonNull BaseQuickAdapter baseQuickAdapter,
                                      List<?> list, int pageSize) {
        // Read before addData, so it counts the rows already shown. Example with pageSize 20: 45
        // rows gives true, so loadMoreEnd(false) keeps the end view visible. 12 rows gives false,
        // so loadMoreEnd(true) hides it.
        boolean hadMore = baseQuickAdapter.getData() != null && baseQuickAdapter.getData().size() > pageSize;
        if (list != null && list.size() > 0) {
            baseQuickAdapter.addData((List<Object>) list);
            // loadMoreComplete resets the load-more view so the next scroll to the bottom can
            // request again.
            baseQuickAdapter.loadMoreComplete();
        } else {
            // Footers added during refresh, such as the padding or end view, are cleared before
            // the end state is shown.
            baseQuickAdapter.removeAllFooterView();
            baseQuickAdapter.loadMoreEnd(!hadMore);
        }
    }

    /**
     * Unlike appendPageData, a short page that is not empty is both appended and treated as the
     * last page.
     */
    public static void appendPageLenient(@NonNull BaseQuickAdapter baseQuickAdapter,
                                         List<?> list, int pageSize) {
        // Computed from the new page, not from the adapter. The end branch below runs only for a
        // null page or one smaller than pageSize, and in both cases this value is false, so that
        // branch always hands true to loadMoreEnd.
        boolean hadMore = list != null && list.size() > pageSize;
        if (list != null && list.size() > 0) {
            baseQuickAdapter.addData((List<Object>) list);
            baseQuickAdapter.loadMoreComplete();
        }
        // Example with pageSize 20: a page of 20 is appended and load-more continues. A page of 7
        // is appended, completed and then ended. A null page goes straight to the end.
        if (list == null || list.size() < pageSize) {
            baseQuickAdapter.removeAllFooterView();
            baseQuickAdapter.loadMoreEnd(!hadMore);
        }
    }

    /**
     * Follows the same flow as appendPageLenient, but the caller supplies through showEnd the
     * value handed to loadMoreEnd instead of it being derived from the page.
     */
    public static void appendPageWithEnd(@NonNull BaseQuickAdapter baseQuickAdapter,
                                         List<?> list, int pageSize,
                                         boolean showEnd) {
        if (list != null && list.size() > 0) {
            baseQuickAdapter.addData((List<Object>) list);
            baseQuickAdapter.loadMoreComplete();
        }
        if (list == null || list.size() < pageSize) {
            baseQuickAdapter.removeAllFooterView();
            baseQuickAdapter.loadMoreEnd(showEnd);
        }
    }

    /**
     * Replaces all rows and ends load-more at once, for lists that arrive in one piece. The list
     * is given to setNewData as it is, including null.
     */
    public static void replaceData(@NonNull BaseQuickAdapter baseQuickAdapter, List<?> list) {
        baseQuickAdapter.setNewData((List<Object>) list);
        baseQuickAdapter.loadMoreComplete();
        baseQuickAdapter.loadMoreEnd();
    }

    /**
     * With rows, this behaves as replaceData. With a null or empty list, only the empty view's
     * text and icon are set, the adapter's rows are not changed, and the action button is hidden.
     */
    public static void replaceDataOrShowEmpty(@NonNull BaseQuickAdapter baseQuickAdapter,
                                              List<?> list,
                                              @NonNull String emptyHint,
                                              @DrawableRes int emptyIcon) {
        if (list != null && list.size() > 0) {
            baseQuickAdapter.setNewData((List<Object>) list);
            baseQuickAdapter.loadMoreComplete();
            baseQuickAdapter.loadMoreEnd();
        } else {
            showEmptyText(baseQuickAdapter, emptyHint, emptyIcon, false);
        }
    }

    /**
     * Entry point for screens that page by a fixed page size. The callback is null here, so empty
     * results use emptyText and emptyIcon.
     */
    public static void dispatchRefresh(boolean refresh,
                                       boolean isLoadMoreEnable,
                                       List<?> itemList,
                                       int pageSize,
                                       @NonNull BaseQuickAdapter baseQuickAdapter,
                                       String emptyText,
                                       @DrawableRes int emptyIcon,
                                       boolean needShowExceptionTip,
                                       @Nullable LayoutInflater inflater,
                                       @Nullable RecyclerView recyclerView) {
        if (refresh) {
            // First page: the rows replace the list and load-more follows the page size. A null or
            // empty page changes nothing here, because refreshAdapterData only acts when rows are
            // present.
            refreshAdapterData(baseQuickAdapter, itemList, pageSize, needShowExceptionTip, inflater, recyclerView, null, true);
        } else {
            // isLoadMoreEnable is passed as dispatchLoadData's refresh flag. True replaces the
            // rows through refreshAdapterWithPaddingFlags, and false appends them through
            // appendPageData.
            dispatchLoadData(isLoadMoreEnable, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, null);
        }
    }

    public static void dispatchRefreshWithCallback(boolean refresh,
                                                   boolean isLoadMoreEnable,
                                                   List<?> itemList,
                                                   int pageSize,
                                                   @NonNull BaseQuickAdapter baseQuickAdapter,
                                                   boolean needShowExceptionTip,
                                                   @Nullable LayoutInflater inflater,
                                                   @Nullable RecyclerView recyclerView,
                                                   @NonNull OnEmptyCallback callback) {
        // Same routing as dispatchRefresh, but the non-null callback receives onDataLoaded and
        // onShowEmpty instead of the shared empty view being changed.
        if (refresh) {
            refreshAdapterData(baseQuickAdapter, itemList, pageSize, needShowExceptionTip, inflater, recyclerView, callback, true);
        } else {
            // No empty text or icon is needed, because the callback takes the empty case, so null
            // and 0 are passed.
            dispatchLoadData(isLoadMoreEnable, itemList, pageSize, baseQuickAdapter, null, 0, needShowExceptionTip, inflater, recyclerView, callback);
        }
    }

    public static void dispatchRefreshSimple(boolean refresh,
                                             List<?> itemList,
                                             @NonNull BaseQuickAdapter baseQuickAdapter,
                                             boolean isLoadMoreEnable,
                                             int pageSize,
                                             @Nullable LayoutInflater inflater,
                                             @Nullable RecyclerView recyclerView,
                                             @NonNull OnEmptyCallback callback) {
        // keepFooter is false, so a full page on the non-refresh path ends with the end footer.
        dispatchRefreshFull(refresh, itemList, baseQuickAdapter, isLoadMoreEnable, pageSize, inflater, recyclerView, callback, false);
    }

    public static void dispatchRefreshFull(boolean refresh,
                                           List<?> itemList,
                                           @NonNull BaseQuickAdapter baseQuickAdapter,
                                           boolean isLoadMoreEnable,
                                           int pageSize,
                                           @Nullable LayoutInflater inflater,
                                           @Nullable RecyclerView recyclerView,
                                           @NonNull OnEmptyCallback callback,
                                           boolean keepFooter) {
        // On refresh, isLoadMoreEnable fills refreshAdapterData's padding switch, and load-more
        // itself is not touched. With it true and a page shorter than pageSize, a padding footer
        // is added.
        if (refresh) {
            refreshAdapterData(baseQuickAdapter, itemList, pageSize, isLoadMoreEnable, inflater, recyclerView, callback, false);
        } else {
            // Here too the rows replace the list, with load-more off and padding on. A short page
            // gets the padding footer, a full page gets the end footer unless keepFooter is true,
            // and an empty result goes to callback.onShowEmpty with all footers removed.
            refreshAdapterWithPaddingFlags(itemList, pageSize, baseQuickAdapter, null, 0, true, inflater, recyclerView, callback, false, false, keepFooter);
        }
    }

    public static void dispatchRefreshWithEmptyText(boolean refresh,
                                                    List<?> itemList,
                                                    @NonNull BaseQuickAdapter baseQuickAdapter,
                                                    boolean isLoadMoreEnable,
                                                    int pageSize,
                                                    @Nullable LayoutInflater inflater,
                                                    @Nullable RecyclerView recyclerView,
                                                    String emptyText,
                                                    int emptyIcon) {
        // Same as dispatchRefreshSimple without a callback, so the empty view shows emptyText and
        // emptyIcon instead.
        dispatchRefreshWithEmptyTextFull(refresh, itemList, baseQuickAdapter, isLoadMoreEnable, pageSize, inflater, recyclerView, emptyText, emptyIcon, false);
    }

    public static void dispatchRefreshWithEmptyTextFull(boolean refresh,
                                                        List<?> itemList,
                                                        @NonNull BaseQuickAdapter baseQuickAdapter,
                                                        boolean isLoadMoreEnable,
                                                        int pageSize,
                                                        @Nullable LayoutInflater inflater,
                                                        @Nullable RecyclerView recyclerView,
                                                        String emptyText,
                                                        int emptyIcon,
                                                        boolean keepFooter) {
        if (refresh) {
            // A null or empty refresh page changes nothing on this branch.
            refreshAdapterData(baseQuickAdapter, itemList, pageSize, isLoadMoreEnable, inflater, recyclerView, null, false);
        } else {
            // emptyText and emptyIcon reach showLoadingState through the null callback. keepFooter
            // suppresses the end footer after a full page.
            refreshAdapterWithPaddingFlags(itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, true, inflater, recyclerView, null, false, false, keepFooter);
        }
    }

    /**
     * Variant without a page size: load-more turns on after any first page with rows, and a later
     * page ends it only when that page is empty.
     */
    public static void dispatchListRefresh(boolean refresh,
                                           List<?> pageList,
                                           @NonNull BaseQuickAdapter baseQuickAdapter,
                                           String emptyText,
                                           @DrawableRes int emptyIcon,
                                           @Nullable RecyclerView recyclerView) {
        if (refresh) {
            refreshListOrEmpty(pageList, baseQuickAdapter, emptyText, emptyIcon, recyclerView);
        } else {
            appendOrEnd(baseQuickAdapter, pageList);
        }
    }

    public static void refreshListOrEmpty(List<?> pageList,
                                          @NonNull BaseQuickAdapter baseQuickAdapter,
                                          String emptyText,
                                          int emptyIcon,
                                          @Nullable RecyclerView recyclerView) {
        // Hides any earlier empty text before the new rows appear.
        if (pageList != null && pageList.size() > 0) {
            hideEmptyViews(baseQuickAdapter);
            baseQuickAdapter.setNewData((List<Object>) pageList);
            // Turned on without comparing against a page size, so another page is always requested
            // after a refresh that had rows.
            baseQuickAdapter.setEnableLoadMore(true);
        } else {
            // The rows are cleared first, so the test below reads the adapter's list as it is
            // after setNewData.
            baseQuickAdapter.setNewData(new ArrayList<>());
            baseQuickAdapter.setEnableLoadMore(false);
            if (ListUtils.isEmpty(baseQuickAdapter.getData())) {
                // The no-data state with its action button hidden.
                showLoadingState(baseQuickAdapter, LoadingStatus.STATUS_LOAD_NO_DATA, emptyText, emptyIcon, false, null);
            } else {
                // The inflater comes from ContextUtil's context because this method receives no
                // inflater of its own.
                addFooterEndView(baseQuickAdapter, LayoutInflater.from(ContextUtil.getContext()), recyclerView);
            }
        }
    }

    /**
     * Appends a page that has rows. A null or empty page clears the footers and ends load-more
     * with the library's default end view.
     */
    public static void appendOrEnd(@NonNull BaseQuickAdapter baseQuickAdapter, List<?> pageList) {
        if (!ListUtils.isEmpty(pageList)) {
            baseQuickAdapter.addData((List<Object>) pageList);
            baseQuickAdapter.loadMoreComplete();
        } else {
            baseQuickAdapter.removeAllFooterView();
            baseQuickAdapter.loadMoreEnd();
        }
    }

    /**
     * Page-size routing with a lenient append for next pages.
     */
    public static void dispatchLoadDataAlt(boolean refresh,
                                           List<?> itemList,
                                           int pageSize,
                                           @NonNull BaseQuickAdapter baseQuickAdapter,
                                           String emptyText,
                                           @DrawableRes int emptyIcon,
                                           boolean needShowExceptionTip,
                                           @Nullable LayoutInflater inflater,
                                           @Nullable RecyclerView recyclerView,
                                           @Nullable OnEmptyCallback callback,
                                           boolean merge,
                                           boolean isEmptyTextTopMargin) {
        if (refresh) {
            // Load-more is on by page size. merge becomes the action-button switch of the no-data
            // state. isEmptyTextTopMargin is only read when load-more is off, which this call
            // never sets.
            refreshAdapterWithPaddingFlags(itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, true, merge, isEmptyTextTopMargin);
        } else {
            // Next pages go through appendPageLenient, so a short page is appended and then ends
            // load-more.
            appendPageLenient(baseQuickAdapter, itemList, pageSize);
        }
    }

    /**
     * For screens where the server reports through isLoadMoreEnd whether more pages exist, instead
     * of comparing against a page size.
     */
    public static void dispatchWithLoadMoreView(boolean refresh, boolean isLoadMoreEnable, List<?> dataList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView) {
        // Adapters that implement IAdapterLoadMoreView receive this page's row count, or 0 for a
        // null list, before the rows are bound.
        if (isLoadMoreEnable && baseQuickAdapter instanceof IAdapterLoadMoreView) {
            ((IAdapterLoadMoreView) baseQuickAdapter).setDataSize(dataList != null ? dataList.size() : 0);
        }
        if (refresh) {
            // Refresh replaces the rows and sets load-more from isLoadMoreEnd. A null or empty
            // refresh leaves the adapter and empty view as they were.
            refreshAdapterDataFlags(baseQuickAdapter, dataList, isLoadMoreEnd, needShowExceptionTip, inflater, recyclerView, null, true);
        } else {
            // isLoadMoreEnable becomes dispatchLoadDataBool's refresh flag. True goes through
            // refreshAdapterWithFlags with the action button hidden, and false only updates the
            // load-more state through loadMoreByFlag.
            dispatchLoadDataBool(isLoadMoreEnable, dataList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, null, false, false);
        }
    }

    /**
     * Its only caller is dispatchWithLoadMoreView, which passes true as the last argument, so on
     * that path load-more is set from isLoadMoreEnd.
     */
    private static void refreshAdapterDataFlags(BaseQuickAdapter baseQuickAdapter, List<?> dataList, boolean isLoadMoreEnd, boolean showPadding, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback,
                                               boolean isLoadMoreEnable) {
        // Null or empty lists fall through with no change to rows, load-more or the empty view.
        if (dataList != null && dataList.size() > 0) {
            // Without a callback, the shared empty view's text, icon and action are hidden here.
            // With one, the caller updates its own empty UI.
            if (callback == null) {
                hideEmptyViews(baseQuickAdapter);
            } else {
                callback.onDataLoaded();
            }
            baseQuickAdapter.setNewData((List<Object>) dataList);
            if (isLoadMoreEnable) {
                setLoadMoreEnabled(baseQuickAdapter, isLoadMoreEnd);
            } else {
                if (!isLoadMoreEnd && showPadding) {
                    addPaddingView(baseQuickAdapter, inflater, recyclerView);
                }
            }
        }
    }

    /**
     * isLoadMoreEnd is read as "more pages remain": true turns load-more on and false turns it
     * off.
     */
    public static void setLoadMoreEnabled(@NonNull BaseQuickAdapter baseQuickAdapter, boolean isLoadMoreEnd) {
        baseQuickAdapter.setEnableLoadMore(isLoadMoreEnd);
    }

    /**
     * Routes a page flagged by the server. Refresh replaces the rows, and any other call only
     * updates the load-more state.
     */
    public static void dispatchLoadDataBool(boolean refresh,
                                            List<?> itemList,
                                            boolean isLoadMoreEnd,
                                            @NonNull BaseQuickAdapter baseQuickAdapter,
                                            String emptyText,
                                            @DrawableRes int emptyIcon,
                                            boolean needShowExceptionTip,
                                            @Nullable LayoutInflater inflater,
                                            @Nullable RecyclerView recyclerView,
                                            @Nullable OnEmptyCallback callback,
                                            boolean merge,
                                            boolean isEmptyTextTopMargin) {
        if (refresh) {
            // isBottomLoadMore is fixed to true, so the empty view's title is shown when the list
            // comes back empty.
            refreshAdapterWithFlags(itemList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, true, merge, isEmptyTextTopMargin, true);
        } else {
            loadMoreByFlag(baseQuickAdapter, itemList, isLoadMoreEnd);
        }
    }

    /**
     * Same as dispatchLoadDataBool, except that the caller chooses isBottomLoadMore, which decides
     * whether tv_empty_title shows in the empty state.
     */
    public static void dispatchLoadDataBoolFull(boolean refresh,
                                            List<?> itemList,
                                            boolean isLoadMoreEnd,
                                            @NonNull BaseQuickAdapter baseQuickAdapter,
                                            String emptyText,
                                            @DrawableRes int emptyIcon,
                                            boolean needShowExceptionTip,
                                            @Nullable LayoutInflater inflater,
                                            @Nullable RecyclerView recyclerView,
                                            @Nullable OnEmptyCallback callback,
                                            boolean merge,
                                            boolean isEmptyTextTopMargin,
                                            boolean isBottomLoadMore) {
        if (refresh) {
            refreshAdapterWithFlags(itemList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, true, merge, isEmptyTextTopMargin, isBottomLoadMore);
        } else {
            loadMoreByFlag(baseQuickAdapter, itemList, isLoadMoreEnd);
        }
    }

    /**
     * Refresh worker for server-flagged paging. loadMore chooses between load-more control and
     * footer views, alwaysFooter becomes the empty state's action-button switch,
     * isTopMarginEmptyHin suppresses the end footer, and isBottomLoadMore sets the empty title's
     * visibility.
     */
    public static void refreshAdapterWithFlags(List<?> itemList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback,
                                               boolean loadMore, boolean alwaysFooter, boolean isTopMarginEmptyHin, boolean isBottomLoadMore) {
        if (itemList != null && itemList.size() > 0) {
            // Without a callback, earlier empty text is hidden before the new rows show. With one,
            // the callback is told that rows arrived.
            if (callback == null) {
                hideEmptyViews(baseQuickAdapter);
            } else {
                callback.onDataLoaded();
            }
            baseQuickAdapter.setNewData((List<Object>) itemList);
            if (loadMore) {
                setLoadMoreEnabled(baseQuickAdapter, isLoadMoreEnd);
            }
            // With load-more off, a footer is chosen instead. If more pages are pending and
            // needShowExceptionTip is set, the padding view is added. Otherwise the end footer is
            // added, unless isTopMarginEmptyHin is true.
            if (!loadMore) {
                if (!isLoadMoreEnd && needShowExceptionTip) {
                    addPaddingView(baseQuickAdapter, inflater, recyclerView);
                } else if (!isTopMarginEmptyHin) {
                    addFooterEndView(baseQuickAdapter, inflater, recyclerView);
                }
            }
        } else {
            // The list is cleared so the adapter falls back to its empty view, then either the
            // no-data state or the callback runs.
            baseQuickAdapter.setNewData(new ArrayList<>());
            if (callback == null) {
                showLoadingStateFull(baseQuickAdapter, LoadingStatus.STATUS_LOAD_NO_DATA, emptyText, emptyIcon, alwaysFooter, null, null, isBottomLoadMore);
            } else {
                callback.onShowEmpty();
            }
            // Footers are removed only when load-more is off, matching the branch above, which
            // adds them only in that mode.
            if (!loadMore) {
                baseQuickAdapter.removeAllFooterView();
            }
        }
    }

    /**
     * Like refreshAdapterWithFlags, but instead of replacing the list it reports itemCount rows
     * inserted at positionStart, so those rows must already be in the adapter's list. itemList is
     * only tested for having rows. Example: 10 existing rows plus 5 new ones gives positionStart
     * 10 and itemCount 5.
     */
    public static void refreshAdapterRange(List<?> itemList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback,
                                           boolean loadMore, boolean alwaysFooter, boolean isTopMarginEmptyHin, int positionStart, int itemCount) {
        if (itemList != null && itemList.size() > 0) {
            if (callback == null) {
                hideEmptyViews(baseQuickAdapter);
            } else {
                callback.onDataLoaded();
            }
            // Only the inserted range is redrawn, so rows already on screen keep their views.
            baseQuickAdapter.notifyItemRangeInserted(positionStart, itemCount);
            if (loadMore) {
                setLoadMoreEnabled(baseQuickAdapter, isLoadMoreEnd);
            }
            if (!loadMore) {
                if (!isLoadMoreEnd && needShowExceptionTip) {
                    addPaddingView(baseQuickAdapter, inflater, recyclerView);
                } else if (!isTopMarginEmptyHin) {
                    addFooterEndView(baseQuickAdapter, inflater, recyclerView);
                }
            }
        } else {
            // An empty result still replaces the whole list with an empty one, including rows
            // added earlier.
            baseQuickAdapter.setNewData(new ArrayList<>());
            if (callback == null) {
                // Goes through showLoadingState, so the empty title is always shown here, whereas
                // refreshAdapterWithFlags lets the caller choose.
                showLoadingState(baseQuickAdapter, LoadingStatus.STATUS_LOAD_NO_DATA, emptyText, emptyIcon, alwaysFooter, null);
            } else {
                callback.onShowEmpty();
            }
            if (!loadMore) {
                baseQuickAdapter.removeAllFooterView();
            }
        }
    }

    /**
     * Next-page handler driven by isLoadMoreEnd instead of a page size. True completes the current
     * load so more can be requested, and false clears the footers and ends load-more.
     */
    public static void loadMoreByFlag(@NonNull BaseQuickAdapter baseQuickAdapter, List<?> itemList, boolean isLoadMoreEnd) {
        // Read before ending. With rows on screen, loadMoreEnd(false) keeps the end view visible,
        // and with none it is hidden.
        boolean hasData = baseQuickAdapter.getData() != null && baseQuickAdapter.getData().size() > 0;
        if (isLoadMoreEnd) {
            baseQuickAdapter.loadMoreComplete();
        } else {
            baseQuickAdapter.removeAllFooterView();
            baseQuickAdapter.loadMoreEnd(!hasData);
        }
    }

    /**
     * Fixes the last flag to false. dispatchLoadDataExtra hands that flag to refreshAdapterAlt as
     * its isTopMarginEmptyHin.
     */
    public static void dispatchLoadDataNoExtra(boolean refresh,
                                               List<?> itemList,
                                               int pageSize,
                                               @NonNull BaseQuickAdapter baseQuickAdapter,
                                               String emptyText,
                                               @DrawableRes int emptyIcon,
                                               boolean needShowExceptionTip,
                                               @Nullable LayoutInflater inflater,
                                               @Nullable RecyclerView recyclerView,
                                               @Nullable OnEmptyCallback callback,
                                               boolean alwaysFooter,
                                               boolean isTopMarginEmptyHin) {
        dispatchLoadDataExtra(refresh, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, alwaysFooter, isTopMarginEmptyHin, false);
    }

    /**
     * Parameter roles: isAlwaysFooter becomes the empty state's action-button switch,
     * isTopMarginEmptyHin becomes the showEnd value for next pages, and loadMore fills
     * refreshAdapterAlt's isTopMarginEmptyHin slot.
     */
    public static void dispatchLoadDataExtra(boolean refresh,
                                               List<?> itemList,
                                               int pageSize,
                                               @NonNull BaseQuickAdapter baseQuickAdapter,
                                               String emptyText,
                                               @DrawableRes int emptyIcon,
                                               boolean needShowExceptionTip,
                                               @Nullable LayoutInflater inflater,
                                               @Nullable RecyclerView recyclerView,
                                               @Nullable OnEmptyCallback callback,
                                               boolean isAlwaysFooter,
                                               boolean isTopMarginEmptyHin,
                                               boolean loadMore) {
        if (refresh) {
            // Refresh always turns load-more on by page size here.
            refreshAdapterAlt(itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, true, isAlwaysFooter, loadMore);
        } else {
            // Next pages go through appendPageWithEnd, so a short page is appended and then ended
            // with isTopMarginEmptyHin as the value passed to loadMoreEnd.
            appendPageWithEnd(baseQuickAdapter, itemList, pageSize, isTopMarginEmptyHin);
        }
    }

    /**
     * Refresh worker where a short page gets the padding footer even while load-more is on. The
     * end footer is only considered when load-more is off.
     */
    public static void refreshAdapterAlt(List<?> itemList, int pageSize, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback,
                                                boolean enableLoadMore, boolean isShowNoMore, boolean isTopMarginEmptyHin) {
        if (itemList != null && itemList.size() > 0) {
            if (callback == null) {
                hideEmptyViews(baseQuickAdapter);
            } else {
                callback.onDataLoaded();
            }
            baseQuickAdapter.setNewData((List<Object>) itemList);
            if (enableLoadMore) {
                // Uses setLoadMoreByCountAlt: a page shorter than pageSize turns load-more off.
                setLoadMoreByCountAlt(baseQuickAdapter, itemList.size(), pageSize);
            }
            // Example: 5 rows with pageSize 10 and needShowExceptionTip true turns load-more off
            // above and adds the padding footer. 10 rows with load-more off adds the end footer,
            // unless isTopMarginEmptyHin is true.
            if (itemList.size() < pageSize && needShowExceptionTip) {
                addPaddingView(baseQuickAdapter, inflater, recyclerView);
            } else if (!enableLoadMore) {
                if (!isTopMarginEmptyHin) {
                    addFooterEndView(baseQuickAdapter, inflater, recyclerView);
                }
            }
        } else {
            baseQuickAdapter.setNewData(new ArrayList<>());
            if (callback == null) {
                // isShowNoMore sets whether the action button is visible. showEmptyText also hides
                // the loading views.
                showEmptyText(baseQuickAdapter, emptyText, emptyIcon, isShowNoMore);
            } else {
                callback.onShowEmpty();
            }
            // Footers are removed only when load-more is off.
            if (!enableLoadMore) {
                baseQuickAdapter.removeAllFooterView();
            }
        }
    }

    /**
     * Main page-size refresh worker. The rows replace the list, then either load-more is set from
     * the page size or, with load-more off, a footer is chosen.
     */
    public static void refreshAdapterWithPaddingFlags(List<?> itemList, int pageSize, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback,
                                                      boolean isLoadMoreEnable, boolean isAlwaysFooter, boolean isTopMarginEmptyHin) {
        if (itemList != null && itemList.size() > 0) {
            if (callback == null) {
                // Hides earlier empty text when no callback takes over the empty UI.
                hideEmptyViews(baseQuickAdapter);
            } else {
                callback.onDataLoaded();
            }
            baseQuickAdapter.setNewData((List<Object>) itemList);
            if (isLoadMoreEnable) {
                setLoadMoreByCount(baseQuickAdapter, itemList.size(), pageSize);
            }
            if (!isLoadMoreEnable) {
                // Example with pageSize 20: 12 rows with needShowExceptionTip true adds the
                // padding view. 20 rows adds the end footer, unless isTopMarginEmptyHin is true.
                if (itemList.size() < pageSize && needShowExceptionTip) {
                    addPaddingView(baseQuickAdapter, inflater, recyclerView);
                } else if (!isTopMarginEmptyHin) {
                    addFooterEndView(baseQuickAdapter, inflater, recyclerView);
                }
            }
        } else {
            baseQuickAdapter.setNewData(new ArrayList<>());
            if (callback == null) {
                // isAlwaysFooter becomes the action-button switch of the no-data state.
                showLoadingState(baseQuickAdapter, LoadingStatus.STATUS_LOAD_NO_DATA, emptyText, emptyIcon, isAlwaysFooter, null);
            } else {
                callback.onShowEmpty();
            }
            // Footers from an earlier refresh are cleared only when load-more is off.
            if (!isLoadMoreEnable) {
                baseQuickAdapter.removeAllFooterView();
            }
        }
    }

    public static void dispatchLoadData(boolean refresh,
                                        List<?> itemList,
                                        int pageSize,
                                        @NonNull BaseQuickAdapter baseQuickAdapter,
                                        String emptyText,
                                        @DrawableRes int emptyIcon,
                                        boolean needShowExceptionTip,
                                        @Nullable LayoutInflater inflater,
                                        @Nullable RecyclerView recyclerView,
                                        @Nullable OnEmptyCallback callback) {
        // Covers the common case: no action button on the empty state and the end footer not
        // suppressed.
        dispatchLoadDataFull(refresh, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, false, false);
    }

    public static void dispatchLoadDataWithFlag(boolean refresh,
                                                List<?> itemList,
                                                int pageSize,
                                                @NonNull BaseQuickAdapter baseQuickAdapter,
                                                String emptyText,
                                                @DrawableRes int emptyIcon,
                                                boolean needShowExceptionTip,
                                                @Nullable LayoutInflater inflater,
                                                @Nullable RecyclerView recyclerView,
                                                @Nullable OnEmptyCallback callback,
                                                boolean alwaysshowNoMore) {
        // alwaysshowNoMore lands in dispatchLoadDataFull's isTopMarginEmptyHint slot, while
        // alwaysShowNoMore is fixed to false.
        dispatchLoadDataFull(refresh, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, false, alwaysshowNoMore);
    }

    public static void dispatchLoadDataFull(boolean refresh,
                                        List<?> itemList,
                                        int pageSize,
                                        @NonNull BaseQuickAdapter baseQuickAdapter,
                                        String emptyText,
                                        @DrawableRes int emptyIcon,
                                        boolean needShowExceptionTip,
                                        @Nullable LayoutInflater inflater,
                                        @Nullable RecyclerView recyclerView,
                                        @Nullable OnEmptyCallback callback,
                                        boolean alwaysShowNoMore,
                                        boolean isTopMarginEmptyHint) {
        if (refresh) {
            // Load-more is on, so no padding or end footer is added here. alwaysShowNoMore shows
            // the action button when the list is empty.
            refreshAdapterWithPaddingFlags(itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, true, alwaysShowNoMore, isTopMarginEmptyHint);
        } else {
            // Next pages are appended. An empty next page ends load-more, and appendPageData keeps
            // the end view visible only once more than pageSize rows are on screen.
            appendPageData(baseQuickAdapter, itemList, pageSize);
        }
    }

    /**
     * Range variant of dispatchLoadDataBool. On refresh, the caller has already put the rows in
     * the adapter and gives their position and count.
     */
    public static void dispatchLoadDataRange(boolean refresh,
                                            List<?> itemList,
                                            boolean isLoadMoreEnd,
                                            @NonNull BaseQuickAdapter baseQuickAdapter,
                                            String emptyText,
                                            @DrawableRes int emptyIcon,
                                            boolean needShowExceptionTip,
                                            @Nullable LayoutInflater inflater,
                                            @Nullable RecyclerView recyclerView,
                                            @Nullable OnEmptyCallback callback,
                                            boolean alwaysshowNoMore,
                                            boolean isTopMarginEmptyHint, int positionStart, int itemCount) {
        if (refresh) {
            // loadMore is fixed to true, so load-more follows isLoadMoreEnd and no footer is
            // added.
            refreshAdapterRange(itemList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, true, alwaysshowNoMore, isTopMarginEmptyHint, positionStart, itemCount);
        } else {
            // Next pages only update the load-more state.
            loadMoreByFlag(baseQuickAdapter, itemList, isLoadMoreEnd);
        }
    }

    /**
     * Refresh worker used by the dispatchRefresh family. A null or empty list returns without
     * changing anything, so earlier rows and the empty view stay as they were.
     */
    private static void refreshAdapterData(BaseQuickAdapter baseQuickAdapter, List<?> itemList, int pageSize, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback,
                                           boolean loadMore) {
        if (itemList != null && itemList.size() > 0) {
            if (callback == null) {
                hideEmptyViews(baseQuickAdapter);
            } else {
                callback.onDataLoaded();
            }
            baseQuickAdapter.setNewData((List<Object>) itemList);
            // With loadMore, load-more follows the page size. Without it, load-more is left alone
            // and a short page may get the padding footer instead.
            if (loadMore) {
                setLoadMoreByCount(baseQuickAdapter, itemList.size(), pageSize);
            } else {
                // Example: needShowExceptionTip true with 6 rows and pageSize 10 adds the padding
                // view, and 10 rows adds nothing.
                if (needShowExceptionTip && itemList.size() < pageSize) {
                    addPaddingView(baseQuickAdapter, inflater, recyclerView);
                }
            }
        }
    }

    /**
     * The failure handlers share one rule. With no rows, the whole empty view shows the message.
     * With rows, only the load-more footer changes, and only while isLoadMoreEnd is false.
     */
    public static void showLoadFailOrEmpty(@NonNull BaseQuickAdapter baseQuickAdapter, boolean isLoadMoreEnd, String emptyHint, @DrawableRes int emptyIcon) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            // The action button is hidden and the hint falls back to the placeholder when it is
            // empty.
            showEmptyText(baseQuickAdapter, emptyHint, emptyIcon, false);
        } else {
            // isLoadMoreEnd true with rows present leaves the list unchanged.
            if (!isLoadMoreEnd) {
                baseQuickAdapter.loadMoreFail();
            }
        }
    }

    /**
     * callback is called without a null check, so it must not be null.
     */
    public static void showLoadFailOrCallback(@NonNull BaseQuickAdapter baseQuickAdapter, boolean isLoadMoreEnd, OnShowEmptyCallback callback) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            callback.onShowEmpty();
        } else {
            if (!isLoadMoreEnd) {
                baseQuickAdapter.loadMoreFail();
            }
        }
    }

    public static void showLoadFailOrEmptyContext(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            if (callback == null) {
                // Uses the network-error string and image. This is the one place where context is
                // read.
                showNetworkError(baseQuickAdapter, context);
            } else {
                callback.onShowEmpty();
            }
        } else {
            if (!isLoadMoreEnd) {
                baseQuickAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Failure with a custom hint and icon. listener is attached to the action button only when
     * showActionBtn is true.
     */
    public static void showLoadFailWithListener(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            if (callback == null) {
                // A null or empty emptyHint falls back to the network-error string in
                // showLoadingStateFull.
                showLoadingState(baseQuickAdapter, LoadingStatus.STATUS_LOAD_FAIL, emptyHint, emptyIcon, showActionBtn, listener);
            } else {
                callback.onShowEmpty();
            }
        } else {
            if (!isLoadMoreEnd) {
                baseQuickAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Same as showLoadFailWithListener for an empty list. With rows, load-more is ended with the
     * end view hidden instead of showing a retry state.
     */
    public static void showLoadEndOrFailListener(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            if (callback == null) {
                showLoadingState(baseQuickAdapter, LoadingStatus.STATUS_LOAD_FAIL, emptyHint, emptyIcon, showActionBtn, listener);
            } else {
                callback.onShowEmpty();
            }
        } else {
            if (!isLoadMoreEnd) {
                baseQuickAdapter.loadMoreEnd(true);
            }
        }
    }

    /**
     * Like showLoadFailWithListener, plus a custom label for the action button.
     */
    public static void showLoadFailWithTextListener(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, String actionText, View.OnClickListener listener) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            if (callback == null) {
                // A non-empty actionText replaces the button label, and the empty title is shown.
                showLoadingStateFull(baseQuickAdapter, LoadingStatus.STATUS_LOAD_FAIL, emptyHint, emptyIcon, showActionBtn, actionText, listener, true);
            } else {
                callback.onShowEmpty();
            }
        } else {
            if (!isLoadMoreEnd) {
                baseQuickAdapter.loadMoreFail();
            }
        }
    }

    /**
     * On refresh, the rows are cleared and the empty text is shown without an action button. On a
     * next-page failure, only the load-more retry state appears.
     */
    public static void resetOrLoadFail(@NonNull BaseQuickAdapter baseQuickAdapter, boolean isRefresh, String emptyText, @DrawableRes int emptyIcon) {
        if (isRefresh) {
            baseQuickAdapter.setNewData(new ArrayList<>());
            showEmptyText(baseQuickAdapter, emptyText, emptyIcon, false);
        } else {
            baseQuickAdapter.loadMoreFail();
        }
    }

    /**
     * Installs the default empty layout and keeps its own background.
     */
    public static void setEmptyView(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, @NonNull RecyclerView recyclerView, @Nullable OnRefreshCallBack callBack) {
        setEmptyViewWithBackground(baseQuickAdapter, context, recyclerView, callBack, -1);
    }

    public static void setEmptyViewWithBackground(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, @NonNull RecyclerView recyclerView, @Nullable OnRefreshCallBack callBack, int background) {
        // Inflated against the RecyclerView's parent so its layout params fit, but not attached to
        // it, since the adapter hosts it.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        // -1 keeps the layout's background, and any other value is used as a resource id.
        if (background != -1) {
            emptyView.setBackgroundResource(background);
        }
        baseQuickAdapter.setEmptyView(emptyView);
        // Tapping the empty icon asks the screen to reload through callBack, if one was given.
        ImageView imageView = (ImageView) baseQuickAdapter.getEmptyView().findViewById(R.id.img_empty);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onRefresh();
                }
            }
        });
    }

    public static void setEmptyViewWithLayout(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, @NonNull RecyclerView recyclerView,
                                              @NonNull OnRefreshCallBack callBack, @LayoutRes int layoutId) {
        // -1 selects the default layout. A custom layout must also contain an ImageView with id
        // img_empty, because the click listener is attached to it without a check.
        baseQuickAdapter.setEmptyView(LayoutInflater.from(context).inflate(layoutId == -1 ? R.layout.view_empty_base : layoutId, (ViewGroup) recyclerView.getParent(), false));
        ImageView imageView = (ImageView) baseQuickAdapter.getEmptyView().findViewById(R.id.img_empty);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onRefresh();
                }
            }
        });
    }

    /**
     * Shows a text-and-icon empty state. The empty view must contain tv_empty, img_empty,
     * tv_action and a RelativeLayout with id loading_empty_view. ll_wait is optional.
     */
    public static void showEmptyText(BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int resId, boolean showActionBtn) {
        TextView tvEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView imgEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.img_empty);
        TextView actionTxt = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_action);
        ((RelativeLayout) baseQuickAdapter.getEmptyView().findViewById(R.id.loading_empty_view)).setVisibility(View.GONE);
        // ll_wait is optional here, so layouts without a waiting view also work with this method.
        View llWait = baseQuickAdapter.getEmptyView().findViewById(R.id.ll_wait);
        if (llWait != null) {
            llWait.setVisibility(View.GONE);
        }
        // A null or empty text falls back to a fixed placeholder text.
        if (TextUtils.isEmpty(emptyText)) {
            emptyText = "暂无内容";
        }
        tvEmpty.setText(emptyText);
        // -1 hides the icon instead of loading a resource.
        if (resId == -1) {
            imgEmpty.setVisibility(View.GONE);
        } else {
            imgEmpty.setImageResource(resId);
            imgEmpty.setVisibility(View.VISIBLE);
        }
        tvEmpty.setVisibility(View.VISIBLE);
        // Only the visibility is set here, so a click listener attached earlier to tv_action
        // stays.
        if (showActionBtn) {
            actionTxt.setVisibility(View.VISIBLE);
        } else {
            actionTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading overlay. showEmptyText and showLoadingStateFull hide it again, so one of
     * them must run when loading ends.
     */
    public static void showLoadingStatus(BaseQuickAdapter baseQuickAdapter) {
        ((RelativeLayout) baseQuickAdapter.getEmptyView().findViewById(R.id.loading_empty_view)).setVisibility(View.VISIBLE);
    }

    /**
     * Places the icon to the left of the text instead of using img_empty, with 4.5dp between them.
     * img_empty and tv_action are not changed.
     */
    public static void showEmptyTextWithIcon(BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int resId) {
        TextView tvEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_empty);
        Drawable drawable = ContextCompat.getDrawable(ContextUtil.getContext(), resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置图片大小，否则不显示
        tvEmpty.setCompoundDrawables(drawable, null, null, null);
        tvEmpty.setCompoundDrawablePadding(DensityUtil.dp2px(4.5f));
        tvEmpty.setText(emptyText);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * layout_empty must sit in a FrameLayout, since its params are cast to
     * FrameLayout.LayoutParams. Example: margin 48 with hasTopMargin true pins it 48dp below the
     * top, and false centres it and ignores margin.
     */
    public static void showEmptyTextWithMargin(BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int resId, boolean hasTopMargin, int margin) {
        showEmptyText(baseQuickAdapter, emptyText, resId, false);
        View frameLayout = baseQuickAdapter.getEmptyView().findViewById(R.id.layout_empty);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        if (!hasTopMargin) {
            layoutParams.topMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(margin);
            layoutParams.gravity = Gravity.TOP;
        }
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Network error with the default image, no action button and centred as laid out.
     */
    public static void showNetworkError(BaseQuickAdapter baseQuickAdapter, Context context) {
        String emptyText = context.getString(R.string.network_error);
        showEmptyText(baseQuickAdapter, emptyText, R.drawable.img_network_err, false);
    }

    /**
     * Passes no custom action label and shows the empty title.
     */
    public static void showLoadingState(BaseQuickAdapter baseQuickAdapter, LoadingStatus status, String text, @DrawableRes int iconId,
                                        boolean showActionBtn, View.OnClickListener listener) {
        showLoadingStateFull(baseQuickAdapter, status, text, iconId, showActionBtn, null, listener, true);
    }

    public static void showLoadingStateFull(BaseQuickAdapter baseQuickAdapter, LoadingStatus status, String text, @DrawableRes int iconId,
                                        boolean showActionBtn, String textAction, View.OnClickListener listener, boolean isTopMarginEmptyHint) {
        // ll_wait is used without a null check here, unlike in showEmptyText, so layouts used with
        // this method must contain it.
        LinearLayout llWait = baseQuickAdapter.getEmptyView().findViewById(R.id.ll_wait);
        TextView tvEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView imgEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.img_empty);
        TextView actionTxt = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_action);
        View tvEmptyTitle = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_empty_title);
        ((RelativeLayout) baseQuickAdapter.getEmptyView().findViewById(R.id.loading_empty_view)).setVisibility(View.GONE);
        // Set before the switch so it applies in every state. A null or empty label keeps the
        // current text.
        if (!TextUtils.isEmpty(textAction)) {
            actionTxt.setText(textAction);
        }
        // tv_empty_title is optional. When present, isTopMarginEmptyHint shows or hides it.
        if (tvEmptyTitle != null) {
            tvEmptyTitle.setVisibility(isTopMarginEmptyHint ? View.VISIBLE : View.GONE);
        }
        // A null status throws here, as with any switch over an enum.
        switch (status) {
            case STATUS_LOADING:
                // Loading shows only ll_wait and hides the text, icon and action.
                llWait.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                imgEmpty.setVisibility(View.GONE);
                actionTxt.setVisibility(View.GONE);
                break;
            case STATUS_LOAD_FAIL:
                llWait.setVisibility(View.GONE);
                // An empty text falls back to the network-error string.
                tvEmpty.setText(TextUtils.isEmpty(text) ? ContextUtil.getContext().getString(R.string.network_error) : text);
                if (iconId == -1) {
                    imgEmpty.setVisibility(View.GONE);
                } else {
                    imgEmpty.setImageResource(iconId);
                    imgEmpty.setVisibility(View.VISIBLE);
                }
                tvEmpty.setVisibility(View.VISIBLE);
                if (showActionBtn) {
                    actionTxt.setVisibility(View.VISIBLE);
                    // A null listener leaves any earlier listener on the button in place.
                    if (listener != null) {
                        actionTxt.setOnClickListener(listener);
                    }
                } else {
                    actionTxt.setVisibility(View.GONE);
                }
                break;
            case STATUS_LOAD_NO_DATA:
                llWait.setVisibility(View.GONE);
                // An empty text falls back to the no-data string.
                tvEmpty.setText(TextUtils.isEmpty(text) ? ContextUtil.getContext().getString(R.string.no_data) : text);
                if (iconId == -1) {
                    imgEmpty.setVisibility(View.GONE);
                } else {
                    imgEmpty.setImageResource(iconId);
                    imgEmpty.setVisibility(View.VISIBLE);
                }
                tvEmpty.setVisibility(View.VISIBLE);
                // No listener is attached in the no-data state, even when the button is visible.
                if (showActionBtn) {
                    actionTxt.setVisibility(View.VISIBLE);
                } else {
                    actionTxt.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public static void showNetworkErrorWithMargin(BaseQuickAdapter baseQuickAdapter, Context context, boolean hasTopMargin, int margin) {
        String emptyText = context.getString(R.string.network_error);
        showEmptyTextWithMargin(baseQuickAdapter, emptyText, R.drawable.img_network_err, hasTopMargin, margin);
    }

    /**
     * Hides the text, icon and action only. ll_wait and loading_empty_view keep their current
     * visibility.
     */
    public static void hideEmptyViews(BaseQuickAdapter baseQuickAdapter) {
        TextView tvEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView imgEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.img_empty);
        TextView actionTxt = baseQuickAdapter.getEmptyView().findViewById(R.id.tv_action);
        tvEmpty.setVisibility(View.GONE);
        imgEmpty.setVisibility(View.GONE);
        actionTxt.setVisibility(View.GONE);
    }

    public static void hideEmptyIcon(BaseQuickAdapter baseQuickAdapter) {
        ImageView imgEmpty = baseQuickAdapter.getEmptyView().findViewById(R.id.img_empty);
        imgEmpty.setVisibility(View.GONE);
    }

    /**
     * Unlike setEmptyViewWithBackground, background has no -1 case and is always applied.
     */
    public static void addPaddingViewWithBackground(BaseQuickAdapter baseQuickAdapter, @NonNull LayoutInflater inflater, @NonNull RecyclerView recyclerView, @DrawableRes int background) {
        View paddingView = inflater.inflate(R.layout.item_recycle_padding, (ViewGroup) recyclerView.getParent(), false);
        paddingView.setBackgroundResource(background);
        addFooterViewSafely(baseQuickAdapter, paddingView);
    }

    public static void addPaddingView(BaseQuickAdapter baseQuickAdapter, @NonNull LayoutInflater inflater, @NonNull RecyclerView recyclerView) {
        // Adds the spacer footer, replacing whatever footer content is there.
        addFooterViewSafely(baseQuickAdapter, inflater.inflate(R.layout.item_recycle_padding, (ViewGroup) recyclerView.getParent(), false));
    }

    public static void addFooterEndView(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull LayoutInflater inflater, @NonNull RecyclerView recyclerView) {
        addFooterViewSafely(baseQuickAdapter, inflater.inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false));
    }

    /**
     * Keeps a single footer view for views added this way. When the adapter already has a footer
     * layout, its children are swapped. Otherwise, addFooterView creates it. Adding the padding
     * and then the end view leaves only the end view.
     */
    public static void addFooterViewSafely(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View footerView) {
        if (baseQuickAdapter.getFooterLayout() != null) {
            baseQuickAdapter.getFooterLayout().removeAllViews();
            baseQuickAdapter.getFooterLayout().addView(footerView);
        } else {
            baseQuickAdapter.addFooterView(footerView);
        }
    }

    /**
     * Only the empty state is updated, and nothing happens when rows exist.
     */
    public static void showEmptyIfNoData(@NonNull BaseQuickAdapter baseQuickAdapter, boolean pureEmptyHint, String emptyText, @DrawableRes int emptyIcon) {
        if (baseQuickAdapter.getData() == null || baseQuickAdapter.getData().size() == 0) {
            showEmptyText(baseQuickAdapter, emptyText, emptyIcon, false);
        }
    }

    /* Names other screens call the methods above by. */

    public static void handleLoadedData(boolean refresh, boolean isLoadMoreEnable, List<?> dataList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView) {
        // Same path as dispatchWithLoadMoreView.
        dispatchWithLoadMoreView(refresh, isLoadMoreEnable, dataList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView);
    }

    public static void dispatchRefreshEmpty(boolean refresh, boolean isLoadMoreEnable, List<?> dataList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView) {
        dispatchWithLoadMoreView(refresh, isLoadMoreEnable, dataList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView);
    }

    public static void handleData(boolean refresh, List<?> itemList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback, boolean merge, boolean isEmptyTextTopMargin) {
        // Server-flagged routing with isBottomLoadMore fixed to true.
        dispatchLoadDataBool(refresh, itemList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, merge, isEmptyTextTopMargin);
    }

    public static void handlePageData(boolean refresh, List<?> itemList, int pageSize, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback, boolean alwaysShowNoMore, boolean isTopMarginEmptyHint) {
        // Page-size routing with both flags chosen by the caller.
        dispatchLoadDataFull(refresh, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, alwaysShowNoMore, isTopMarginEmptyHint);
    }

    public static void setData(boolean refresh, List<?> itemList, int pageSize, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback) {
        // Page-size routing with no action button and the end footer not suppressed.
        dispatchLoadData(refresh, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback);
    }

    public static void setData(boolean refresh, boolean isLoadMoreEnable, List<?> dataList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView) {
        dispatchWithLoadMoreView(refresh, isLoadMoreEnable, dataList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView);
    }

    public static void setListData(boolean refresh, boolean isLoadMoreEnable, List<?> dataList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView) {
        // Same path as dispatchWithLoadMoreView, chosen by this overload's isLoadMoreEnd
        // parameter.
        dispatchWithLoadMoreView(refresh, isLoadMoreEnable, dataList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView);
    }

    public static void setListData(boolean refresh, List<?> itemList, int pageSize, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback, boolean alwaysShowNoMore) {
        // alwaysShowNoMore reaches the isTopMarginEmptyHint slot through dispatchLoadDataWithFlag.
        dispatchLoadDataWithFlag(refresh, itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, alwaysShowNoMore);
    }

    public static void setAdapterData(boolean refresh, List<?> itemList, boolean isLoadMoreEnd, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback, boolean alwaysShowNoMore, boolean isTopMarginEmptyHint, int positionStart, int itemCount) {
        // Range variant. The rows must already be in the adapter before this is called.
        dispatchLoadDataRange(refresh, itemList, isLoadMoreEnd, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, alwaysShowNoMore, isTopMarginEmptyHint, positionStart, itemCount);
    }

    public static void bindData(boolean refresh, List<?> pageList, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, @DrawableRes int emptyIcon, @Nullable RecyclerView recyclerView) {
        // Routing without a page size.
        dispatchListRefresh(refresh, pageList, baseQuickAdapter, emptyText, emptyIcon, recyclerView);
    }

    public static void bindPageData(List<?> itemList, int pageSize, @NonNull BaseQuickAdapter baseQuickAdapter, String emptyText, int emptyIcon, boolean needShowExceptionTip, @Nullable LayoutInflater inflater, @Nullable RecyclerView recyclerView, @Nullable OnEmptyCallback callback, boolean isLoadMoreEnable, boolean isAlwaysFooter, boolean isTopMarginEmptyHin) {
        // Refresh only, with every flag of refreshAdapterWithPaddingFlags exposed.
        refreshAdapterWithPaddingFlags(itemList, pageSize, baseQuickAdapter, emptyText, emptyIcon, needShowExceptionTip, inflater, recyclerView, callback, isLoadMoreEnable, isAlwaysFooter, isTopMarginEmptyHin);
    }

    public static void setLoadingStatus(BaseQuickAdapter baseQuickAdapter, LoadingStatus status, String text, @DrawableRes int iconId, boolean showActionBtn, View.OnClickListener listener) {
        // Empty-view state with the title shown and no custom action label.
        showLoadingState(baseQuickAdapter, status, text, iconId, showActionBtn, listener);
    }

    public static void setStatus(BaseQuickAdapter baseQuickAdapter, LoadingStatus status, String text, @DrawableRes int iconId, boolean showActionBtn, View.OnClickListener listener) {
        showLoadingState(baseQuickAdapter, status, text, iconId, showActionBtn, listener);
    }

    public static void dispatchLoadingStatus(BaseQuickAdapter baseQuickAdapter, LoadingStatus status, String text, @DrawableRes int iconId, boolean showActionBtn, View.OnClickListener listener) {
        showLoadingState(baseQuickAdapter, status, text, iconId, showActionBtn, listener);
    }

    public static void showErrorView(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        // Failure handling with a custom hint, icon and action listener.
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void showError(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void showLoadError(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void handleLoadError(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void setAdapterError(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void showErrorWithEmptyText(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void dispatchLoadFailWithListener(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, View.OnClickListener listener) {
        showLoadFailWithListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, listener);
    }

    public static void showErrorWithButton(@NonNull BaseQuickAdapter baseQuickAdapter, Context context, boolean isLoadMoreEnd, @Nullable OnShowEmptyCallback callback, String emptyHint, @DrawableRes int emptyIcon, boolean showActionBtn, String actionText, View.OnClickListener listener) {
        // Failure handling with a custom action-button label.
        showLoadFailWithTextListener(baseQuickAdapter, context, isLoadMoreEnd, callback, emptyHint, emptyIcon, showActionBtn, actionText, listener);
    }

    /** Hands a result (for example the rows after an insert) back to the caller. */
    public interface ICallback<T> {
        void callback(T t);
    }

    /**
     * Called in place of showing the shared empty view, so the caller draws its own empty or
     * failure UI.
     */
    public interface OnShowEmptyCallback {
        void onShowEmpty();
    }

    /**
     * onDataLoaded is called instead of hideEmptyViews when rows arrive, and onShowEmpty instead
     * of the no-data state, so an implementer handles both changes.
     */
    public interface OnEmptyCallback extends OnShowEmptyCallback {

        void onDataLoaded();
    }

    /**
     * Chooses which parts of the empty view showLoadingStateFull shows.
     */
    public enum LoadingStatus {
        STATUS_LOADING,
        STATUS_LOAD_FAIL,
        STATUS_LOAD_NO_DATA
    }

    /**
     * Fired by taps on the empty view's img_empty.
     */
    public interface OnRefreshCallBack {
        void onRefresh();
    }
}
