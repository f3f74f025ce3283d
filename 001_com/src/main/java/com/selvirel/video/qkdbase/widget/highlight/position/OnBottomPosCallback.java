/*
 * Sets the margins of a tip so its left edge lines up with the target's left edge and its top sits
 * a fixed pixel offset below the target's bottom.
 */
package com.selvirel.video.qkdbase.widget.highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

/** Places a tip below the highlighted view, offset pixels under it, left-aligned with it. */
public class OnBottomPosCallback {

    private final int offset;

    public OnBottomPosCallback(int offset) {
        this.offset = offset;
    }

    public void position(RectF target, FrameLayout.LayoutParams params) {
        params.leftMargin = (int) target.left;
        // For example, a target bottom of 350.0 with an offset of 10 gives a topMargin of 360.
        // Fractional edges are cut off by the int cast.
        params.topMargin = (int) (target.bottom + offset);
    }
}
