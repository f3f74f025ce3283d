/*
 * Token data: an int expireTime and an id string.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SpeechTokenModel {

    @SerializedName("expireTime")
    private int expireTime;

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * id has no setter, so outside this class only reflection, as Gson uses, can set it.
     */
    @com.google.gson.annotations.SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
