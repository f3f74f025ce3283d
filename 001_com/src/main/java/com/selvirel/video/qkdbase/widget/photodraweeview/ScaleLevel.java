/*
 * Holds the only zoom range, 1x to 3x, that PhotoDraweeView clamps pinch and double-tap zoom to.
 */
package com.selvirel.video.qkdbase.widget.photodraweeview;

/** Zoom range of a PhotoDraweeView. */
public enum ScaleLevel {
    MIN_MAX(1f, 3f);

    public final float min;
    public final float max;

    ScaleLevel(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
