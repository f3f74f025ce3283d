/*
 * Splits a fixed spacing among grid columns so that every item gives up the same width. Each
 * column's left and right offsets are fractions of spacing chosen so that neighbouring offsets add
 * up to exactly one spacing. Layout managers that are not grids count as one span.
 */
package com.selvirel.video.qkdbase.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Equal spacing between grid items; with includeEdge also around the grid. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 12 and 3 spans, columns get left/right of 12/4, 8/8 and 4/12. The outer
            // edges are 12, each inner gap is 4 + 8 = 12, and every item gives up 16.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing, and every item adds bottom spacing, so rows end
            // up exactly one spacing apart.
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Same example without edges: 0/8, 4/4 and 8/0. The outer edges are zero, inner gaps
            // are 8 + 4 = 12, and each item gives up 8.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
