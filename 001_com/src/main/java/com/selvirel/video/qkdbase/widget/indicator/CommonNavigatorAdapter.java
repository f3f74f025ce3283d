/*
 * Provides the count and title views for CommonNavigator, and remembers the one navigator that
 * attached it so it can ask for a rebuild.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;

/** Supplies the tab titles of a CommonNavigator; notifyDataSetChanged rebuilds them. */
public abstract class CommonNavigatorAdapter {

    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Package-private, so only CommonNavigator.setAdapter sets the link; a later setAdapter call
     * on another navigator replaces it.
     */
    void attach(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    public final void notifyDataSetChanged() {
        // Before any navigator is attached, this call does nothing.
        if (navigator != null) {
            navigator.rebuild();
        }
    }
}
