/*
 * Moves an up-arrow icon 30 dp up and back every 1.2 s, repeating endlessly, from attach to
 * detach. Every attach builds a fresh animator. Detaching cancels the current one, so it stops
 * updating the view.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

/** A hand icon moving up and down: the "scroll the list" hint. */
public class ListScrollAnimView extends ImageView {

    private ObjectAnimator animator;

    public ListScrollAnimView(Context context) {
        super(context);
        setImageResource(android.R.drawable.arrow_up_float);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Multiplying by density turns 30 dp into pixels, so the travel is the same physical
        // length on every screen.
        float distance = 30 * getResources().getDisplayMetrics().density;
        animator = ObjectAnimator.ofFloat(this, "translationY", 0, -distance, 0);
        animator.setDuration(1200);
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
