/*
 * Links a header to a horizontal list inside a CoordinatorLayout. A horizontal drag on the list
 * slides the list right to reveal the header, fading the header in as it appears. Only horizontal
 * nested scrolls are accepted. Each pre-scroll step keeps the list's translationX between 0 and
 * the header's width, and only while the list's first item is fully visible.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HeaderBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    public HeaderBehavior() {

    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, ConstraintLayout child, MotionEvent ev) {
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Requires the RecyclerView to use a LinearLayoutManager; any other manager type makes the
        // cast throw ClassCastException.
        if (target instanceof RecyclerView) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) target).getLayoutManager();
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int childWidth = child.getWidth();
            float translationX = target.getTranslationX();
            // The drag is taken only when the first item is fully visible and the list is not
            // already at 0 with a leftward drag (dx > 0). When it is taken, the parent is told not
            // to intercept touches.
            if (canScroll(translationX, dx) && firstCompletelyVisibleItemPosition == 0) {
                target.getParent().requestDisallowInterceptTouchEvent(true);
                // dx is subtracted, so a rightward drag (negative dx) grows the shift. With width
                // 200, shift 150 and dx -80, the shift clamps to 200 and alpha becomes 1.
                translationX = translationX - dx;
                if (translationX > childWidth) {
                    translationX = childWidth;
                } else if (translationX < 0) {
                    translationX = 0;
                }
                child.setAlpha((float) translationX / (float) childWidth);
                target.setTranslationX(translationX);
                // Marking all of dx as consumed stops the list from scrolling its own content
                // during this step.
                consumed[0] = dx;
            } else {
                target.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private boolean canScroll(float translationX, int dx) {
        return !(dx > 0 && translationX == 0);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
    }

}
