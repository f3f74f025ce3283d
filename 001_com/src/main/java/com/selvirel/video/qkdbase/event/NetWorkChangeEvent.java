package com.selvirel.video.qkdbase.event;

/** Network state change: 1001 wifi, 1003 mobile data, 1002 none (see NetWorkChangeReceiver). */
public class NetWorkChangeEvent {

    private int state;

    public NetWorkChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
