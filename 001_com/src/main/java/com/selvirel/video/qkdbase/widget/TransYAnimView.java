/*
 * Moves itself 8 dp down and back every second, repeating endlessly, while attached to a window.
 * Each attach builds and starts a new animator, and each detach cancels the current one. It sets
 * no image of its own, so the icon comes from the caller.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

/** A guide icon that bobs up and down while shown. */
public class TransYAnimView extends ImageView {

    private ObjectAnimator animator;

    public TransYAnimView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Multiplying by density turns 8 dp into pixels, so the bob covers the same physical
        // distance on every screen.
        float distance = 8 * getResources().getDisplayMetrics().density;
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
