/*
 * Inflates a top or bottom guide layout into this FrameLayout and makes it bob up by 4 dp and back
 * every 2 seconds, repeating without end. The animation starts when the view is attached to a
 * window and is cancelled when it is detached, so it runs only while attached.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;

public class LiveGuideView extends FrameLayout {

    private ObjectAnimator mAnimatorTransY;

    public LiveGuideView(@NonNull Context context, boolean isTop) {
        super(context);
        LayoutInflater.from(context).inflate(isTop ? R.layout.layout_live_guid_top_view : R.layout.layout_live_guid_bottom_view , this, true);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScrollAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScrollAnim();
    }

    public void startScrollAnim() {
        if (mAnimatorTransY == null) {
            // The Y values are read once, when the animator is first built, and are reused for
            // every later start.
            mAnimatorTransY = ObjectAnimator.ofFloat(this, "translationY", getY(), getY() - DensityUtil.dip2px(4.0F), getY());
            mAnimatorTransY.setDuration(2000L);
            mAnimatorTransY.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimatorTransY.setRepeatCount(ObjectAnimator.INFINITE);
        }
        // After a cancel isStarted is false, so reattaching starts the animation again.
        if (!mAnimatorTransY.isStarted()) {
            mAnimatorTransY.start();
        }
    }

    public void cancelScrollAnim() {
        if (mAnimatorTransY != null && mAnimatorTransY.isRunning()) {
            mAnimatorTransY.cancel();
        }
    }
}
