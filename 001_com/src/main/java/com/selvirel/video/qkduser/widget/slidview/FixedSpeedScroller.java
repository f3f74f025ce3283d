/*
 * A Scroller that ignores any duration it is given and makes every scroll last mDuration ms, which
 * is 500 by default and can be changed with setmDuration.
 */
package com.selvirel.video.qkduser.widget.slidview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager scroller whose page changes always take mDuration ms.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads replace the requested duration with mDuration, so a long swipe and a
        // short one take the same time.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
