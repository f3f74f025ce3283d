/*
 * Runs ViewPager's horizontal paging logic on vertical gestures by rescaling touch coordinates
 * with X and Y swapped, and a page transformer draws the pages stacked vertically. Tap detection
 * happens in dispatchTouchEvent on the unswapped coordinates before any paging, so it works even
 * when sliding is off. A single tap is posted to run after the double-tap timeout, and it is
 * withdrawn if a second tap arrives in time.
 */
package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that pages vertically (touch X/Y swapped, pages moved by a transformer). Taps are
 * reported to an OnTouchContinuousListener: a single tap once the double-tap time has passed,
 * quick repeated taps each as a continuous click.
 */
public class VerticalViewPager extends ViewPager {

    public interface OnTouchContinuousListener {
        void onContinuousClick(View v, MotionEvent motionEvent);

        void onOnceClick(View v);
    }

    private OnTouchContinuousListener continuousListener;
    private long lastTapTime;
    private float downX;
    private float downY;
    private boolean continuous;
    private boolean canSlide = true;
    private boolean touchContinuousEnable = true;
    private final Runnable onceClick = () -> {
        if (continuousListener != null && !continuous) {
            continuousListener.onOnceClick(this);
        }
        continuous = false;
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // translationX cancels ViewPager's own horizontal offset, and translationY places the page
        // a full height above or below. Pages more than one position away are hidden.
        setPageTransformer(true, (page, position) -> {
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnTouchContinuousListener(OnTouchContinuousListener listener) {
        this.continuousListener = listener;
    }

    /** false holds the pager on its page (no paging by drag). */
    public void setCanSlid(boolean canSlide) {
        this.canSlide = canSlide;
    }

    /** false stops reporting taps and double taps to the OnTouchContinuousListener. */
    public void setTouchContinuousEnable(boolean enable) {
        this.touchContinuousEnable = enable;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis proportionally onto the other. Example: on a 1080x1920 view, (1080, 0)
        // becomes (0, 1920). Applying the mapping twice returns the original point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            // Returning false here and in onTouchEvent leaves touches to the children, and taps
            // are still detected.
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so child views receive the event with its real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (continuousListener != null && touchContinuousEnable) {
            detectTap(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private void detectTap(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
            long now = ev.getEventTime();
            int doubleTap = ViewConfiguration.getDoubleTapTimeout();
            if (now - lastTapTime < doubleTap) {
                continuous = true;
                // Example with a 300 ms timeout and taps at 0 and 200 ms: the second tap cancels
                // the pending single-tap post, reports a continuous click and posts again. At 500
                // ms that post sees continuous set, reports nothing and clears the flag.
                removeCallbacks(onceClick);
                continuousListener.onContinuousClick(this, ev);
            } else {
                continuous = false;
            }
            lastTapTime = now;
            removeCallbacks(onceClick);
            postDelayed(onceClick, doubleTap);
        }
    }
}
