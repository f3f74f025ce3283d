package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class LockScreenConfig {

    @SerializedName("lockScreenVideoExposure")
    private String lockScreenVideoExposure;
    @SerializedName("videoExposure")
    private String videoExposure;

    public String getLockScreenVideoExposure() {
        return lockScreenVideoExposure;
    }

    public void setLockScreenVideoExposure(String lockScreenVideoExposure) {
        this.lockScreenVideoExposure = lockScreenVideoExposure;
    }

    public String getVideoExposure() {
        return videoExposure;
    }

    public void setVideoExposure(String videoExposure) {
        this.videoExposure = videoExposure;
    }
}
