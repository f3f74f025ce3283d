/*
 * Every method except loadMoreEnd has a default, so an adapter overrides only the paging facts it
 * tracks. By default it never reaches its last page and keeps paging enabled.
 */
package com.selvirel.video.qkdbase.base;

/**
 * An adapter that takes part in paging: told the size of the last page or the total, asked
 * whether more pages remain, and told when its load-more row changes state (LoadMoreView.STATUS_*).
 */
public interface IAdapterLoadMoreView {

    /** The number of rows the last page brought (before they are added). */
    default void setDataSize(int size) {
    }

    default void setTotalCount(int count) {
    }

    default boolean isLastPage() {
        return false;
    }

    default boolean hasMore() {
        // hasMore and hasMoreData both derive from isLastPage, so overriding isLastPage changes
        // all three answers.
        return !isLastPage();
    }

    default boolean hasMoreData() {
        return hasMore();
    }

    /**
     * BaseLoadMoreView hides its end row when this returns false.
     */
    default boolean isLoadMoreEnabled() {
        return true;
    }

    default void onLoadMoreStateChanged(int state) {
    }

    /** Ends paging (BaseQuickAdapter supplies it). */
    void loadMoreEnd();
}
