/*
 * Adds a scale animation on top of the selection handling of SimplePagerTitleView, growing the
 * title on select and returning it to normal size on deselect.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;

/** A title that grows a little when selected. */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final float SELECTED_SCALE = 1.15f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Each animation starts from the current scale, so switching tabs quickly before 150 ms
        // have passed reverses the motion smoothly.
        animate().scaleX(SELECTED_SCALE).scaleY(SELECTED_SCALE).setDuration(150).start();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }
}
