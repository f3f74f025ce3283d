/*
 * Places a RecyclerView beside a header in a CoordinatorLayout by resetting the list's x each time
 * the header changes.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    public RecyclerViewBehavior() {
    }

    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any ConstraintLayout sibling counts as the dependency.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return (dependency instanceof ConstraintLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        int width = dependency.getWidth();
        float originLeft = child.getLeft();
        // The x position is the header width minus the list's layout left, floored at 0; width 300
        // with layout left 100 gives x 200.
        float left = width - originLeft;
        if (left < 0) {
            left = 0;
        }
        child.setX(left);
        // Returning true tells the CoordinatorLayout that the child's position changed.
        return true;
    }
}
