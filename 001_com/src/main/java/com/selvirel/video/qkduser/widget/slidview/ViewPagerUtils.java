/*
 * Replaces the ViewPager's private scroller field, by reflection, with a FixedSpeedScroller that
 * uses an accelerating interpolator, then sets that scroller's duration to the given value. Any
 * exception is swallowed, so if the field lookup or assignment fails the pager keeps its own
 * scroller.
 */
package com.selvirel.video.qkduser.widget.slidview;

import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

public class ViewPagerUtils {

    public static void setViewPagerScrollSpeed(ViewPager pager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(),
                    new AccelerateInterpolator());
            field.set(pager, scroller);
            scroller.setmDuration(duration);
        } catch (Exception e) {
        }
    }
}
