/*
 * Holds three int settings and one tip text read from volumeTooSmall keys: a count, a duration, a
 * percent and the text. The ints read 0 and the text null when their keys are missing. Each setter
 * replaces its value without a range check, so a percent outside 0 to 100 is kept as given.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class VolumeConfig {

    @SerializedName("volumeTooSmallCount")
    private int volumeTooSmallCount;
    @SerializedName("volumeTooSmallDuration")
    private int volumeTooSmallDuration;
    @SerializedName("volumeTooSmallPercent")
    private int volumeTooSmallPercent;
    /**
     * Null when missing, so a caller showing it checks first.
     */
    @SerializedName("volumeTooSmallTipText")
    private String volumeTooSmallTipText;

    public int getVolumeTooSmallCount() {
        return volumeTooSmallCount;
    }

    public void setVolumeTooSmallCount(int volumeTooSmallCount) {
        this.volumeTooSmallCount = volumeTooSmallCount;
    }

    public int getVolumeTooSmallDuration() {
        return volumeTooSmallDuration;
    }

    public void setVolumeTooSmallDuration(int volumeTooSmallDuration) {
        this.volumeTooSmallDuration = volumeTooSmallDuration;
    }

    public int getVolumeTooSmallPercent() {
        return volumeTooSmallPercent;
    }

    public void setVolumeTooSmallPercent(int volumeTooSmallPercent) {
        this.volumeTooSmallPercent = volumeTooSmallPercent;
    }

    public String getVolumeTooSmallTipText() {
        return volumeTooSmallTipText;
    }

    public void setVolumeTooSmallTipText(String volumeTooSmallTipText) {
        this.volumeTooSmallTipText = volumeTooSmallTipText;
    }
}
