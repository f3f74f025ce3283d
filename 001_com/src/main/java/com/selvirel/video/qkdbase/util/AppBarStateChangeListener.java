/*
 * Turns an AppBarLayout's vertical offset into two callbacks. onStateChanged fires only when the
 * bar moves between expanded, collapsed and in-between (IDLE). onOffsetPercentChanged receives the
 * scrolled fraction of the total scroll range, but only when that fraction differs from the
 * previous one. Subclasses implement the two abstract callbacks.
 */
package com.selvirel.video.qkdbase.util;

import android.support.design.widget.AppBarLayout;
import android.util.Log;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener
{

    /**
     * Starts at -1, a value no real ratio takes, so the first offset event always reports a ratio.
     */
    private float lastOffsetRatio = -1;

    public enum State
    {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first event partway through the scroll does not trigger onStateChanged.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i)
    {
        Log.e("--show--", "onOffsetChanged--" + i + "--" + appBarLayout.getTotalScrollRange());
        // An offset of 0 means fully expanded. Offsets go negative as the bar collapses, down to
        // minus the total scroll range.
        if (i == 0)
        {
            if (currentState != State.EXPANDED)
            {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
            // The expanded branch reports 0 directly. The ratio block below reports 0 again only
            // if the previous ratio was not already 0.
            onOffsetPercentChanged(0);
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange())
        {
            if (currentState != State.COLLAPSED)
            {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else
        {
            if (currentState != State.IDLE)
            {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }

        // For example, with a range of 300 and an offset of -150, the ratio is 0.5 and the state
        // is IDLE. At -300 the ratio is 1.0 and the state is COLLAPSED.
        float offsetRatio = (float) Math.abs(i) / appBarLayout.getTotalScrollRange();
        if (lastOffsetRatio != offsetRatio)
        {
            onOffsetPercentChanged(offsetRatio);
            lastOffsetRatio = offsetRatio;
        }
    }

    /**
     * Notifies when the app bar layout enters a new state.
     *
     * @param appBarLayout the app bar layout.
     * @param state        the new app bar state.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * Receives a value from 0 for expanded to 1 for fully collapsed.
     */
    public abstract void onOffsetPercentChanged(float percent);

}
