package com.selvirel.video.qkdbase.event;

/** System volume key: 1 up, 2 down. */
public class SystemVolumeEvent {

    private int event;

    public SystemVolumeEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
