/*
 * Applies the same exception guarding as the grid variant to LinearLayoutManager. Layout, focus
 * search, prefetch, vertical scrolling, scroll metrics and first or last visible position each
 * delegate to the superclass and return a fallback instead of letting an exception propagate.
 * Fallbacks are 0 for scroll distances and metrics, -1 for positions, null for focus search and
 * nothing for void methods. Unlike the grid variant, a failed layout pass prints its stack trace.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CrashCatchLinearManager extends LinearLayoutManager {

    public CrashCatchLinearManager(Context context) {
        super(context);
    }

    public CrashCatchLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CrashCatchLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * IndexOutOfBoundsException has its own catch clause but is handled exactly like any other
     * Exception: the trace is printed and the layout pass ends.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        try {
            return super.onFocusSearchFailed(focused, direction, recycler, state);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prefetch failures are swallowed silently, and the registry keeps only positions added before
     * the exception.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
        }
    }

    /**
     * A return of 0 reports that no part of dy was consumed, so RecyclerView sees the scroll as
     * stopped.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Each scroll-metric override starts from 0, so a thrown measurement yields a zero offset or
     * range rather than an exception.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        int position = 0;
        try {
            position =  super.computeVerticalScrollOffset(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        int position = 0;
        try {
            position =  super.computeHorizontalScrollOffset(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        int position = 0;
        try {
            position =  super.computeVerticalScrollRange(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        int position = 0;
        try {
            position =  super.computeHorizontalScrollRange(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Starts at -1, RecyclerView.NO_POSITION, and keeps it if the lookup throws, matching what the
     * superclass returns for an empty list.
     */
    @Override
    public int findFirstVisibleItemPosition() {
        int position = -1;
        try {
            position =  super.findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int findLastVisibleItemPosition() {
        int position = -1;
        try {
            position =  super.findLastVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;

    }
}
