/*
 * Turns a divider drawable's intrinsic size into RecyclerView item gaps. The drawable is never
 * drawn, only measured. Each item gets a top gap when it is not in the first row and a right gap
 * when it is not in the last column, so the outer edges of the grid stay flush.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Grid spacing as wide as the divider drawable, between columns and rows only. */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public GridDividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A null drawable, or the -1 that drawables without a fixed size report, gives a zero gap.
        int width = divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), 0);
        int height = divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0);
        // With 3 spans: position 4 is in column 1, and 1 < 2, so right = width; 4 >= 3, so top =
        // height. Position 2 gets neither gap.
        outRect.set(0, position >= spanCount ? height : 0, (position % spanCount) < spanCount - 1 ? width : 0, 0);
    }
}
