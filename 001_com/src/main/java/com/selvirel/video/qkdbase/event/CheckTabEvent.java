/*
 * Carries the tab to check, fixed at construction; a null type is passed on as it is.
 */
package com.selvirel.video.qkdbase.event;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/** Asks the main screen to check a bottom tab. */
public class CheckTabEvent {

    private BottomTabType type;

    public CheckTabEvent(BottomTabType type) {
        this.type = type;
    }

    public BottomTabType getType() {
        return type;
    }
}
