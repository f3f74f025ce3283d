package com.selvirel.video.qkdbase.event;

/** Red wallet status: 1 on, 2 off. */
public class RadRedWalletStatusEvent {

    private int status;

    public RadRedWalletStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
