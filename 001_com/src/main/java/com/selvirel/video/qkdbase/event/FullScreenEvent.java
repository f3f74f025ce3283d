package com.selvirel.video.qkdbase.event;

/** Player entered or left full screen. */
public class FullScreenEvent {

    private boolean enterFullScreen;

    public FullScreenEvent(boolean enterFullScreen) {
        this.enterFullScreen = enterFullScreen;
    }

    public boolean isEnterFullScreen() {
        return enterFullScreen;
    }
}
