/*
 * Holds ad views in a list item. Each ad view is detached from wherever it was before and added
 * full-width.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holder of one ad view in a list item. */
public class AdParentLayout extends FrameLayout {

    public AdParentLayout(Context context) {
        super(context);
    }

    public AdParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAdView(View adView) {
        // A null view is ignored.
        if (adView == null) {
            return;
        }
        // addView throws if the child still has a parent, so an ad view moved from another holder
        // is detached first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Views already in the holder are kept, so each call stacks another child on top.
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
