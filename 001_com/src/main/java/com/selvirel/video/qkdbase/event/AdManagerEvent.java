/*
 * Wraps one float layer config object, which is set only through newInstance since the constructor
 * is private; the config may be null.
 */
package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.AdFloatLayer;

/** Float ad layer config changed. */
public class AdManagerEvent {

    private AdFloatLayer mAdFloatLayer;

    private AdManagerEvent() {
    }

    public static AdManagerEvent newInstance(AdFloatLayer mAdFloatLayer) {
        AdManagerEvent e = new AdManagerEvent();
        e.mAdFloatLayer = mAdFloatLayer;
        return e;
    }

    public AdFloatLayer getmAdFloatLayer() {
        return mAdFloatLayer;
    }
}
