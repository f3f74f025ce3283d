/*
 * Holds two int counts read from lockScreenVideoExposure and videoExposure. As primitives they
 * read 0 when their keys are missing, so a sent 0 cannot be told apart from an absent setting.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class LockScreenConfig {

    @SerializedName("lockScreenVideoExposure")
    private int lockScreenVideoExposure;
    @SerializedName("videoExposure")
    private int videoExposure;

    public int getLockScreenVideoExposure() {
        return lockScreenVideoExposure;
    }

    public void setLockScreenVideoExposure(int lockScreenVideoExposure) {
        this.lockScreenVideoExposure = lockScreenVideoExposure;
    }

    public int getVideoExposure() {
        return videoExposure;
    }

    public void setVideoExposure(int videoExposure) {
        this.videoExposure = videoExposure;
    }
}
