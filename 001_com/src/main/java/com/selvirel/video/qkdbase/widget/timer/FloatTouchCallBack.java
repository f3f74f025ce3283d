/*
 * Every handler is an empty no-op, so callers can invoke any event without checking whether a
 * subclass handles it.
 */
package com.selvirel.video.qkdbase.widget.timer;

/** Touch events of the floating reading timer (see FloatTouchListener); override what is needed. */
public abstract class FloatTouchCallBack {

    public void onTouchDonw() {
    }

    public void onTouchUp() {
    }

    public void onTouchClick() {
    }

    public void onTouchMove() {
    }

    public void onAnimationEnd() {
    }
}
