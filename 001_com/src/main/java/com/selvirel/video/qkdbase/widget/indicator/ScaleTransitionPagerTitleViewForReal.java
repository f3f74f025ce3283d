/*
 * Adds a bold typeface while the title is selected, on top of the scale animation, and goes back
 * to the default typeface on deselect.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;

/** A growing title that is also bold while selected. */
public class ScaleTransitionPagerTitleViewForReal extends ScaleTransitionPagerTitleView {

    public ScaleTransitionPagerTitleViewForReal(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The scale animation has already started when the typeface is changed.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
