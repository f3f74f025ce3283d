/*
 * Grows this RecyclerView from zero to a fixed height of 171 or 135 dp, using one ValueAnimator
 * that writes the animated height into its layout params. Showing is skipped when the list is
 * already visible at the target height. Hiding sets the view GONE and cancels a running animation,
 * and detaching from the window also cancels it.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.selvirel.util.DensityUtil;

public class ExpandRecyclerView extends RecyclerView {

    protected ValueAnimator mAnimatorValue;

    public ExpandRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showExpandView() {
        // The check compares against the pixel height, so it uses the same dip2px conversion as
        // the animation.
        if (getVisibility() == View.VISIBLE && getLayoutParams() != null && getLayoutParams().height == DensityUtil.dip2px(171.0F)) {
            return;//已经全部展开了
        }
        startScrollAnim(171);
    }

    public void showInsertExpandView() {
        if (getVisibility() == View.VISIBLE && getLayoutParams() != null && getLayoutParams().height == DensityUtil.dip2px(135.0F)) {
            return;//已经全部展开了
        }
        startScrollAnim(135);
    }

    /**
     * Visibility changes first; the height keeps the last value written by the animation.
     */
    public void hiddenExpandView() {
        setVisibility(View.GONE);
        cancelScrollAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScrollAnim();
    }

    /**
     * The animator is built once; each start sets its target height from the given height.
     */
    protected void startScrollAnim(int height) {
        if (mAnimatorValue == null) {
            // Example: at density 2.0, 171 dp gives 342 pixels, reached over 300 ms after a 100 ms
            // delay, starting slowly and speeding up.
            mAnimatorValue = ValueAnimator.ofInt(0, DensityUtil.dip2px((float) height));
            mAnimatorValue.setDuration(300L);
            mAnimatorValue.setStartDelay(100L);
            mAnimatorValue.setInterpolator(new AccelerateInterpolator());
            mAnimatorValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value as the height in pixels and requests
                    // layout so the list resizes.
                    if (getLayoutParams() != null) {
                        getLayoutParams().height = (int) animation.getAnimatedValue();
                        requestLayout();
                    }
                }
            });
            mAnimatorValue.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // At start the height is forced to 0 before the view turns visible, so it
                    // never flashes at its old height.
                    if (getLayoutParams() != null) {
                        getLayoutParams().height = 0;
                        requestLayout();
                    }
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
        // isStarted is also true during the start delay, so a call made while an animation is
        // pending or running is ignored, including one that asks for the other height.
        if (!mAnimatorValue.isStarted()) {
            mAnimatorValue.setIntValues(0, DensityUtil.dip2px((float) height));
            mAnimatorValue.start();
        }
    }

    protected void cancelScrollAnim() {
        if (mAnimatorValue != null && mAnimatorValue.isRunning()) {
            mAnimatorValue.cancel();
        }
    }
}
