/*
 * Gives empty defaults for the floating music view's touch events, from press, drag and click
 * through to the view settling. Subclasses override only what they need.
 */
package com.selvirel.video.qkdbase.video.music;

/** Touch events of the floating music view (see FloatTouchListener); override what is needed. */
public abstract class FloatTouchCallBack {

    public void onTouchDown() {
    }

    public void onTouchUp() {
    }

    public void onClick() {
    }

    public void onDragging() {
    }

    public void onPositionSettled() {
    }
}
