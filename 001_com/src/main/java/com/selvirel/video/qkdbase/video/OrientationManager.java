/*
 * Wraps an OrientationEventListener that snaps raw sensor degrees to the nearest quarter turn. It
 * reports a new value only when the snapped angle changes. The caller sets a listener and pairs
 * enable with disable.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.view.OrientationEventListener;

/** Reports the device rotation snapped to 0, 90, 180 or 270 degrees, only when it changes. */
public class OrientationManager {

    public interface OrientationChangeListener {
        void onOrientationChanged(int orientationNew);
    }

    private final OrientationEventListener eventListener;
    private OrientationChangeListener listener;
    /**
     * Starts at -1 so the first reading is always reported. disable does not reset it, so after
     * re-enabling, an unchanged angle is not reported again.
     */
    private int current = -1;

    public OrientationManager(Context context) {
        eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest multiple of 90, with 360 folded back to 0. Examples: 44
                // becomes 0, 45 becomes 90, and 320 becomes 365/90 = 4, then 4 % 4 = 0.
                int snapped = ((degrees + 45) / 90 % 4) * 90;
                if (snapped != current) {
                    current = snapped;
                    if (listener != null) {
                        listener.onOrientationChanged(snapped);
                    }
                }
            }
        };
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    public void enable() {
        // On devices without a usable sensor the listener is never enabled, so no callbacks
        // arrive.
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public void disable() {
        eventListener.disable();
    }
}
