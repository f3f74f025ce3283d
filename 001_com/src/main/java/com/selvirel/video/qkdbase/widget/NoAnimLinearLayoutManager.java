/*
 * A standard LinearLayoutManager that reports no support for predictive item animations.
 * RecyclerView therefore skips the extra pre-layout pass that predictive add and remove animations
 * rely on.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Vertical linear layout without predictive item animations. */
public class NoAnimLinearLayoutManager extends LinearLayoutManager {

    public NoAnimLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
