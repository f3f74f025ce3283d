/*
 * Shows a sequence of tips on a full-screen layer placed over the window's decor view. Tips are
 * collected first with addHighLight, and each is positioned once, at add time, from the current
 * window location and size of its target. For that reason, targets should already be laid out when
 * they are added. show attaches the layer with the first tip. Each tap either swaps to the next
 * tip or, after the last tip or when next is off, calls remove.
 */
package com.selvirel.video.qkdbase.widget.highlight;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.widget.highlight.position.OnBottomPosCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed guide layer over the activity with tips placed next to highlighted views; with
 * "next" enabled a tap moves to the next tip, otherwise a tap closes the layer.
 */
public class HighLight {

    private final Activity activity;
    private final List<View> tips = new ArrayList<>();
    private FrameLayout layer;
    private boolean next;
    /**
     * Index of the tip currently inside the layer; show resets it to 0.
     */
    private int current;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    /** Adds a tip (layout) for a view, placed by the callback; decoration is not drawn. */
    public HighLight addHighLight(View view, int tipLayout, OnBottomPosCallback callback, Object decoration) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // For example, a view at window position (40, 300) with size 100 x 50 gives the rect 40,
        // 300, 140, 350.
        RectF rect = new RectF(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        // No parent is given when inflating, so the tip's own XML layout params are not used; the
        // params built below take their place.
        View tip = LayoutInflater.from(activity).inflate(tipLayout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The callback sets only the margins; width and height stay at wrap content.
        callback.position(rect, params);
        tip.setLayoutParams(params);
        tips.add(tip);
        return this;
    }

    public void show() {
        // Calling show a second time while the layer is attached does nothing, and so does calling
        // it with no tips.
        if (tips.isEmpty() || isShowing()) {
            return;
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(0x99000000);
        layer.setOnClickListener(v -> {
            // With three tips and next enabled, taps move from tip 0 to tip 1 to tip 2, and the
            // third tap removes the layer. With next off, the first tap removes it.
            if (next && current + 1 < tips.size()) {
                layer.removeAllViews();
                current++;
                layer.addView(tips.get(current));
            } else {
                remove();
            }
        });
        current = 0;
        layer.addView(tips.get(0));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return layer != null && layer.getParent() != null;
    }

    public void remove() {
        // The views are emptied first so the tips can be added to a new layer on a later show.
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            layer.removeAllViews();
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        // The reference is cleared even when the layer was never attached, so isShowing returns
        // false afterwards.
        layer = null;
    }

    /**
     * This clears only the list of tips; a layer that is already showing stays on screen until
     * remove is called.
     */
    public void cleanTips() {
        tips.clear();
        current = 0;
    }
}
