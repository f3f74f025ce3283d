/*
 * Holds at most one CommonNavigator as its only child, filling the frame, and passes page
 * selections on to it.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Tab strip over a ViewPager: holds a CommonNavigator (see ViewPagerHelper.bind). */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again does nothing, so it is not detached and attached again.
        if (this.navigator == navigator) {
            return;
        }
        // Every child is removed, not just the old navigator; passing null leaves the frame empty.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    /**
     * Before a navigator is set, page selections are ignored.
     */
    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
