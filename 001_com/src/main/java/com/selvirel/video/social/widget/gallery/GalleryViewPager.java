/*
 * Extends ViewPager with an elastic overscroll at both ends. On the first or last page, dragging
 * outward shifts the whole pager by half the finger travel. On release, a pull beyond a sixth of
 * its width calls onRefresh (first page) or onLoadMore (last page) before the pager springs back
 * to its saved bounds. onPageScrolled tracks which edge is reached and saves those bounds,
 * onTouchEvent moves the view and animation restores it. The constructors also lower ViewPager's
 * fling thresholds by reflection, and dispatchTouchEvent lets multi-touch gestures reach the pager
 * even when a child has disallowed interception.
 */
package com.selvirel.video.social.widget.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import java.lang.reflect.Field;

public class GalleryViewPager extends ViewPager {

    /**
     * isMoveLeft is set when resting on page 0 and isMoveRight when resting on the last page; both
     * are cleared between pages or when the adapter is empty.
     */
    private boolean isMoveLeft = true, isMoveRight;
    /**
     * Resting bounds taken from the first scroll callback and used to put the view back after an
     * elastic drag.
     */
    private Rect normal = new Rect();
    private OnRefreshListener listener;
    public GalleryViewPager(Context context) {
        super(context);
        changeVelocity();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeVelocity();
    }

    private float x = 0F;
    private int xMove = 0;
    /**
     * Mirrors the last disallow request so dispatchTouchEvent can restore it after a multi-touch
     * event.
     */
    private boolean mIsDisallowIntercept = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // multi-touch events are let through to the pager even when a child disallowed interception
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (getAdapter() == null || getAdapter().getCount() == 0) {
            isMoveLeft = isMoveRight = false;
        } else if (position == 0 && positionOffset == 0.0F && positionOffsetPixels == 0) {
            isMoveLeft = true;
        } else if (position == getAdapter().getCount() - 1 && positionOffset == 0.0F && positionOffsetPixels == 0) {
            isMoveRight = true;
        } else {
            isMoveLeft = isMoveRight = false;
        }

        // Captured only while the rect is still empty, so later elastic layouts do not overwrite
        // the resting bounds.
        if (normal.isEmpty() || normal.top - normal.bottom == 0) {
            normal.set(getLeft(), getTop(), getRight(), getBottom());
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (x == 0F) {
                    x = event.getX();
                }
                // Half the finger movement since the first MOVE; a positive value means dragging
                // left. x is reset to 0 when the gesture ends, so each gesture takes a new anchor.
                xMove = (int) (x - event.getX()) / 2;
                if (isMoveLeft && xMove <= 0 ||
                        isMoveRight && xMove >= 0) {
                    layout(-xMove, normal.top, normal.right - xMove, normal.bottom);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMoveLeft || isMoveRight) {
                    animation(xMove);
                }
                x = 0F;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * xMove is half the finger travel, so on a 1080 px wide pager the threshold of 180 means 360
     * px of finger movement. A positive xMove past it loads more, a negative one refreshes. The
     * view then animates from its current x and is laid out again at the saved bounds.
     */
    public void animation(int xMove) {
        if (listener != null) {
            if (xMove > getWidth() / 6) {
                listener.onLoadMore();
            } else if (xMove < -(getWidth() / 6)) {
                listener.onRefresh();
            }
        }
        x = 0F;
        TranslateAnimation anim = new TranslateAnimation(getX(), normal.left, 0, 0);
        anim.setDuration(200);
        startAnimation(anim);
        layout(normal.left, normal.top, normal.right, normal.bottom);
    }


    /**
     * Sets the private fling distance to 2 and minimum velocity to 5 so short, slow swipes still
     * turn the page. If the fields cannot be reached, the error is printed and ViewPager's
     * defaults stay.
     */
    private void changeVelocity() {
        try {
            Field field = ViewPager.class.getDeclaredField("mFlingDistance");
            field.setAccessible(true);
            field.set(this, 2);

            Field mMinimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocity.setAccessible(true);
            mMinimumVelocity.set(this, 5);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public interface OnRefreshListener {
        void onLoadMore();

        void onRefresh();
    }
}
