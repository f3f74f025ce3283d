/*
 * A vertical pager subclass whose only change is to report that no child view can scroll, so drag
 * gestures are not handed on to scrollable children during paging.
 */
package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoVerticalViewpager extends VerticalViewPager {

    public VideoVerticalViewpager(Context context) {
        super(context);
    }

    public VideoVerticalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false for every view, offset and point means nested scrolling content never
        // claims the drag.
        return false;
    }
}
