/*
 * A single shared instance creates player views by component name. Each call for "AdVideoView"
 * builds a new TrdPlayerView; any other name gives null.
 */
package com.elvenor.advlib.trdparty.components;

import android.content.Context;
import android.view.View;

/** Makes the player components by name; "AdVideoView" is the TrdPlayerView. */
public class ComponentsAdapter {
    private static final ComponentsAdapter INSTANCE = new ComponentsAdapter();

    public static ComponentsAdapter getInstance() {
        return INSTANCE;
    }

    /** A new component, or null for a name it does not know. */
    public View newComponentsInstance(String name, Context context) {
        // The name must match exactly, including case.
        return "AdVideoView".equals(name) ? new TrdPlayerView(context) : null;
    }
}
