package com.selvirel.video.qkdbase.event;

/** Window focus of the main screen changed. */
public class WindowFocusChangedEvent {

    private boolean hasFocus;

    public WindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }
}
