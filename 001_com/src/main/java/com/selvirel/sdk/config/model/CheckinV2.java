/*
 * Holds the check-in switch as the raw int from is_checkin_open; callers compare the number
 * themselves, and an absent key reads 0.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Calendar check-in switch.
 */
public class CheckinV2 {

    @SerializedName("is_checkin_open")
    private int isCheckinOpen;

    public int getIsCheckinOpen() {
        return isCheckinOpen;
    }

    public void setIsCheckinOpen(int isCheckinOpen) {
        this.isCheckinOpen = isCheckinOpen;
    }
}
