/*
 * A builder for a GradientDrawable background. color or gradient decides the drawable, radius sets
 * a default, and the four corner setters override single corners. createBackground applies one
 * radius to all corners when no corner was set, and a per-corner array otherwise, returning the
 * same drawable it changed.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.graphics.drawable.GradientDrawable;

/** A rounded background: one colour or a given gradient, with one radius or one per corner (px). */
public class Background {
    /**
     * gradient replaces this drawable, so a colour set before it is lost, while a colour set after
     * it goes onto the given gradient.
     */
    private GradientDrawable drawable = new GradientDrawable();
    private float radius;
    /**
     * -1 marks a corner as unset, and an unset corner falls back to radius.
     */
    private float topLeft = -1, topRight = -1, bottomLeft = -1, bottomRight = -1;

    public static Background build() {
        return new Background();
    }

    public Background color(int color) {
        drawable.setColor(color);
        return this;
    }

    public Background gradient(GradientDrawable gradient) {
        drawable = gradient;
        return this;
    }

    public Background radius(int r) {
        radius = r;
        return this;
    }

    public Background topLeftRadius(int r) { topLeft = r; return this; }

    public Background topRightRadius(int r) { topRight = r; return this; }

    public Background bottomLeftRadius(int r) { bottomLeft = r; return this; }

    public Background bottomRightRadius(int r) { bottomRight = r; return this; }

    public GradientDrawable createBackground() {
        if (topLeft < 0 && topRight < 0 && bottomLeft < 0 && bottomRight < 0) {
            drawable.setCornerRadius(radius);
        } else {
            float tl = topLeft < 0 ? radius : topLeft, tr = topRight < 0 ? radius : topRight;
            float bl = bottomLeft < 0 ? radius : bottomLeft, br = bottomRight < 0 ? radius : bottomRight;
            // setCornerRadii takes x,y pairs clockwise from top-left, so bottom-right comes before
            // bottom-left; e.g. radius 8 with topLeft 0 gives {0,0,8,8,8,8,8,8}.
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        }
        return drawable;
    }
}
