package com.selvirel.video.qkdbase.event;

/** Asks the feed to show the lock-screen tip. */
public class ShowLockScreenTipEvent {

    public static ShowLockScreenTipEvent newInstance() {
        return new ShowLockScreenTipEvent();
    }
}
