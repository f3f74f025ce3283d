/*
 * Unread count for one peer. unReads reads 0 when the key is missing.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class ThreadMsgInfoModel {

    @SerializedName("unReads")
    private int unReads;
    @SerializedName("peerId")
    private String peerId;

    public int getUnReads() {
        return unReads;
    }

    public void setUnReads(int unReads) {
        this.unReads = unReads;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }
}
