/*
 * Forwards only page selections to the indicator, not scroll offsets. Each bind call adds another
 * listener, so binding twice reports every selection twice.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.support.v4.view.ViewPager;

/** Keeps a MagicIndicator's selected title in step with a ViewPager. */
public class ViewPagerHelper {

    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
