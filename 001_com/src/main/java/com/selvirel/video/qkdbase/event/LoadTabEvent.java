package com.selvirel.video.qkdbase.event;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/** A bottom tab was tapped again (reload it). */
public class LoadTabEvent {

    private BottomTabType type;

    public LoadTabEvent(BottomTabType type) {
        this.type = type;
    }

    public BottomTabType getType() {
        return type;
    }
}
