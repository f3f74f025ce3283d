/*
 * Holds three int settings read from key_use, video_key_use and key_show_time, so viewing an image
 * and viewing a video can carry separate key costs. Each reads 0 when its key is missing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read-once (burn after reading) pictures: keys a view costs and seconds shown.
 */
public class SocialReadDestroyConfig {

    @SerializedName("key_use")
    private int keyUse;
    @SerializedName("video_key_use")
    private int videoKeyUse;
    /**
     * Stored without conversion; any unit is applied by the caller.
     */
    @SerializedName("key_show_time")
    private int keyShowTime;

    public int getKeyUse() {
        return keyUse;
    }

    public void setKeyUse(int keyUse) {
        this.keyUse = keyUse;
    }

    public int getVideoKeyUse() {
        return videoKeyUse;
    }

    public void setVideoKeyUse(int videoKeyUse) {
        this.videoKeyUse = videoKeyUse;
    }

    public int getKeyShowTime() {
        return keyShowTime;
    }

    public void setKeyShowTime(int keyShowTime) {
        this.keyShowTime = keyShowTime;
    }
}
