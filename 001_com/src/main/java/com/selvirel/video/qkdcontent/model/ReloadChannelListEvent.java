package com.selvirel.video.qkdcontent.model;

/**
 * Asks the home menu to load its channel list again; mShouldRefreshList also refreshes the shown list.
 */
public class ReloadChannelListEvent {
    private boolean mShouldRefreshList;

    /**
     * The no-argument form also refreshes the shown list, so newInstance() is the same as
     * newInstance(true).
     */
    public static ReloadChannelListEvent newInstance() {
        return newInstance(true);
    }

    /**
     * Once built the event cannot change: this factory is the only place that sets the flag.
     */
    public static ReloadChannelListEvent newInstance(boolean shouldRefreshList) {
        ReloadChannelListEvent event = new ReloadChannelListEvent();
        event.mShouldRefreshList = shouldRefreshList;
        return event;
    }

    public boolean ismShouldRefreshList() {
        return mShouldRefreshList;
    }
}
