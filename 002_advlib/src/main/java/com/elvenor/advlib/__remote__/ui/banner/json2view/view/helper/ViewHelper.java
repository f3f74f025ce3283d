/*
 * Base helper that applies a json2view node's settings to its view. setViewProperties copies the
 * node id to the content description, and subclasses can call setAutoFitHeight to size a view by
 * the ad picture's ratio.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper;

import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;

/** Applies a json2view node's settings to its view; subclasses add a widget's own settings. */
public class ViewHelper {
    protected final IView baseView;
    protected final View view;

    public ViewHelper(IView baseView, View view) {
        this.baseView = baseView;
        this.view = view;
    }

    /** Marks the view with its node id (as content description), so it can be found by id. */
    public void setViewProperties() {
        if (baseView.getId() != null) view.setContentDescription(baseView.getId());
    }

    /** Sets the view's height from its width by the ad's picture ratio (w:h) once laid out. */
    protected void setAutoFitHeight() {
        final AdsObject ads = baseView.getAdsObject();
        // A missing ad or a zero or negative side leaves the height unchanged and avoids dividing
        // by zero.
        if (ads == null || ads.native_material.w <= 0 || ads.native_material.h <= 0) return;
        // Posting defers the work so the width is read after the view has been laid out.
        view.post(() -> {
            int w = view.getWidth();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (w <= 0 || lp == null) return;
            // Uses integer math, e.g. width 1080 with a 1200x628 picture gives 1080*628/1200 =
            // 565.
            lp.height = w * ads.native_material.h / ads.native_material.w;
            view.setLayoutParams(lp);
        });
    }
}
