/*
 * Maps a view's local bounds into an ancestor's coordinates; getViewRectInParent is an alias.
 */
package com.selvirel.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bounds of a view in the coordinates of one of its ancestors.
 */
public class ViewUtils {

    public static Rect getRectInParent(ViewGroup parent, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Without a parent, or with a detached view, the rect stays at 0,0 in the view's own
        // coordinates; otherwise the view must descend from parent.
        if (parent != null && view.getParent() != null) {
            parent.offsetDescendantRectToMyCoords(view, rect);
        }
        return rect;
    }

    public static Rect getViewRectInParent(ViewGroup parent, View view) {
        return getRectInParent(parent, view);
    }
}
