/*
 * onInterceptTouchEvent uses the down point and the first moves to decide whether a gesture is a
 * slide. Once it is, onTouchEvent moves the page by translationX and reports the share to the
 * listener, and on release settle animates to 0 or to the full width, finishing the activity in
 * the latter case. dispatchDraw dims the area the page uncovers.
 */
package com.selvirel.util.widget.slideback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a page's content: a finger dragged right from the edge moves the page along, and a
 * release past the slide-out share (or a fast fling) closes the activity.
 */
public class SlideBackLayout extends FrameLayout {

    private final Activity activity;
    private final SlideConfig config;
    private final OnSlideListener listener;
    private final int touchSlop;
    /**
     * Four times the system's minimum fling velocity, in pixels per second to match dx * 1000 /
     * time below.
     */
    private final float flingVelocity;
    private boolean enabled;
    private boolean sliding;
    private float downX;
    private float downY;
    private long downTime;
    private View page;

    SlideBackLayout(Activity activity, SlideConfig config, OnSlideListener listener) {
        super(activity);
        this.activity = activity;
        this.config = config;
        this.listener = listener;
        // locked is read only here; later changes go through setSlideEnabled.
        this.enabled = !config.locked;
        ViewConfiguration vc = ViewConfiguration.get(activity);
        touchSlop = vc.getScaledTouchSlop();
        flingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    void attachPage(View page) {
        this.page = page;
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Turns sliding back on or off.
     */
    public void setSlideEnabled(boolean enable) {
        enabled = enable;
        if (!enable) {
            // Turning sliding off puts a half-slid page back at once.
            reset();
        }
    }

    void reset() {
        sliding = false;
        if (page != null) {
            page.setTranslationX(0);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || page == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                sliding = false;
                // The down still goes on to the children; only a later move can take the gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                // With edgeOnly the down must fall in the left share: width 1080 and edgePercent
                // 0.1 allow downX up to 108.
                boolean fromEdge = !config.edgeOnly || downX <= getWidth() * config.edgePercent;
                float dx = ev.getX() - downX;
                // A slide needs more than the touch slop to the right and more than twice the
                // vertical distance, so vertical scrolling stays with the children.
                if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY) * 2) {
                    sliding = true;
                }
                return sliding;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child took the down, events come here without passing through interception, so
        // the same test runs here; claiming the down while enabled keeps the rest of that gesture
        // coming here.
        if (!sliding && !onInterceptTouchEvent(ev)) {
            boolean handled = super.onTouchEvent(ev);
            return handled || (enabled && page != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN);
        }
        // Clamped at 0, so dragging left of the down point never moves the page left.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                page.setTranslationX(dx);
                invalidate();
                if (listener != null && getWidth() > 0) {
                    listener.onSlide(dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // Held to at least 1 ms so the speed below never divides by zero; it is the
                // average speed since the down, not the speed at release.
                long time = Math.max(1, ev.getEventTime() - downTime);
                // A cancel always springs back; with width 1080 and slideOutPercent 0.4, an up
                // past 432px closes the page.
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (dx > getWidth() * config.slideOutPercent || dx * 1000f / time > flingVelocity);
                settle(close ? getWidth() : 0, close);
                return true;
            default:
                return true;
        }
    }

    private void settle(float to, final boolean close) {
        ValueAnimator anim = ValueAnimator.ofFloat(page.getTranslationX(), to);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                page.setTranslationX((float) animation.getAnimatedValue());
                invalidate();
                if (close && animation.getAnimatedFraction() >= 1f) {
                    if (listener != null) {
                        listener.onClose();
                    }
                    // The activity finishes with no transition, because the page has already slid
                    // off the screen.
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        anim.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (page != null && page.getTranslationX() > 0 && getWidth() > 0) {
            // The dim starts at alpha 0x99 and fades as the page leaves; halfway across it is
            // 0x4C.
            int alpha = (int) (0x99 * (1 - page.getTranslationX() / getWidth()));
            // With alpha in the top byte and zero colour bits, this draws translucent black.
            canvas.drawColor(alpha << 24);
        }
        super.dispatchDraw(canvas);
    }
}
