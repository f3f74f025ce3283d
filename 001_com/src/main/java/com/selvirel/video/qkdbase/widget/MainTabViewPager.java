/*
 * Adds no behaviour of its own. Both constructors only pass through to ViewPagerFixed, so all
 * paging and touch handling comes from that class.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;

/** Channel pager of a main tab (ViewPager without the multi-touch errors). */
public class MainTabViewPager extends ViewPagerFixed {

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
