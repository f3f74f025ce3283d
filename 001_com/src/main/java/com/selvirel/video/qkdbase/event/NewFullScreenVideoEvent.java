package com.selvirel.video.qkdbase.event;

/** A new video entered full screen. */
public class NewFullScreenVideoEvent {

    private int type;

    public NewFullScreenVideoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
