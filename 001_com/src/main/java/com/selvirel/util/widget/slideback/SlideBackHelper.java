/*
 * attach moves the decor view's first child into a new SlideBackLayout, puts the layout back at
 * index 0, and records it in a static map keyed by the activity's hash code; the other methods
 * reset or drop those records.
 */
package com.selvirel.util.widget.slideback;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a SlideBackLayout between an activity's window and its content, and keeps the layouts of
 * the open activities (told by ActivityTaskManager) so none is left half slid.
 */
public class SlideBackHelper {

    /**
     * The layouts hold their activities, so each entry stays until onActivityRemoved or
     * onActivityCleared drops it.
     */
    private static final SparseArray<SlideBackLayout> LAYOUTS = new SparseArray<>();

    /**
     * Attaches once per activity; a second call returns the first layout.
     */
    public static SlideBackLayout attach(Activity activity, SlideConfig config, OnSlideListener listener) {
        SlideBackLayout existing = LAYOUTS.get(activity.hashCode());
        if (existing != null) {
            return existing;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            // An empty decor gives null, and nothing is recorded.
            return null;
        }
        View page = decor.getChildAt(0);
        decor.removeView(page);
        SlideBackLayout layout = new SlideBackLayout(activity, config, listener);
        layout.attachPage(page);
        // Index 0 puts the layout where the moved child was, below any other decor children.
        decor.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LAYOUTS.put(activity.hashCode(), layout);
        return layout;
    }

    /**
     * A page opened over the others: any page still slid part way is put back.
     */
    public static void onActivityAdded() {
        for (int i = 0; i < LAYOUTS.size(); i++) {
            LAYOUTS.valueAt(i).reset();
        }
    }

    public static void onActivityRemoved(Activity activity, int hashCode) {
        // Removal uses the given hash code; the activity argument is not read.
        LAYOUTS.remove(hashCode);
    }

    public static void onActivityCleared(Activity activity) {
        if (activity != null) {
            LAYOUTS.remove(activity.hashCode());
        }
    }
}
