/*
 * Gson model whose Java names differ from the JSON keys only for pvId, which is written as pv_id.
 */
package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * What was shared (sent as the info of a share callback): content id, pv id, channel (0 WeChat).
 */
public class ShareCallbackInfoBody {

    @SerializedName("id")
    private String id;
    @SerializedName("pv_id")
    private String pvId;
    /**
     * Stored as an int, so a channel missing from JSON reads as 0, the same value that stands for
     * WeChat.
     */
    @SerializedName("channel")
    private int channel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public ShareCallbackInfoBody(String id, String pvId, int channel) {
        this.id = id;
        this.pvId = pvId;
        this.channel = channel;
    }
}
