/*
 * Wraps GridLayoutManager so that exceptions from layout, focus search, prefetch, vertical
 * scrolling, scroll metrics and visible-position lookups are caught here rather than reaching
 * RecyclerView. Each override delegates to the superclass and substitutes a fallback on failure: 0
 * for scroll distances and metrics, -1 for visible positions, null for focus search, and no action
 * for the void methods. Only the scroll-metric and visible-position overrides print the stack
 * trace; the others discard the exception.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CrashCatchGridManager extends GridLayoutManager{


    public CrashCatchGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CrashCatchGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CrashCatchGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A failure during the layout pass is dropped without logging and the pass simply ends.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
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
     * On failure the registry keeps only the prefetch positions added before the exception, so
     * fewer nearby items may be prepared ahead of the scroll.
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
     * Returning 0 on failure tells RecyclerView that none of dy was consumed, so the scroll is
     * treated as having moved nothing.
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
     * Falls back to 0 when the superclass throws, so a failed measurement reads as an offset of
     * zero to scroll bars and callers.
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
     * -1 on failure equals RecyclerView.NO_POSITION, the same value the superclass returns when no
     * item is visible, so callers already have to handle it.
     */
    @Override
    public int findFirstVisibleItemPosition() {
        int position = -1;
        try {
            position = super.findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int findLastVisibleItemPosition() {
        int position = -1;
        try {
            position = super.findLastVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;

    }


}
