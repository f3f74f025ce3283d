/*
 * The same bobbing as the single-icon version, but applied to a frame. The whole container, and
 * with it whatever setData placed inside, moves 8 dp down and back every second from attach to
 * detach. setData replaces the content rather than adding to it, so the frame holds at most one
 * guide view.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Holds a guide view (setData) and bobs it up and down while shown. */
public class TransYAnimViewContainer extends FrameLayout {

    private ObjectAnimator animator;

    public TransYAnimViewContainer(Context context) {
        super(context);
    }

    public void setData(View view) {
        // Cleared first, so passing null empties the container and passing a new view replaces the
        // old one.
        removeAllViews();
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        float distance = 8 * getResources().getDisplayMetrics().density;
        // Animating the container's translation moves the child too, without touching the child's
        // own properties.
        animator = ObjectAnimator.ofFloat(this, "translationY", 0, distance, 0);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
