/*
 * Holds five int settings for one notice, each read from a notify_ key. OperationNotifyConfigInfo
 * reuses it for three blocks, and OperationNotifyModelAndConfig pairs it with content. All fields
 * are primitives, so a missing key reads 0. It implements Serializable and holds only ints, so it
 * serializes whole.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * How an in-app operation notice shows: layout, trigger, on/off, repeat period (s), type.
 */
public class OperationNotifyConfig implements java.io.Serializable {

    @SerializedName("notify_layout_type")
    private int notifyLayoutType;
    @SerializedName("notify_startup_type")
    private int notifyStartupType;
    @SerializedName("notify_status")
    private int notifyStatus;
    /**
     * Kept as sent, with no conversion from seconds to another unit here, so callers scale it
     * themselves.
     */
    @SerializedName("notify_time_period")
    private int notifyTimePeriod;
    @SerializedName("notify_type")
    private int notifyType;

    public int getNotifyLayoutType() {
        return notifyLayoutType;
    }

    public void setNotifyLayoutType(int notifyLayoutType) {
        this.notifyLayoutType = notifyLayoutType;
    }

    public int getNotifyStartupType() {
        return notifyStartupType;
    }

    public void setNotifyStartupType(int notifyStartupType) {
        this.notifyStartupType = notifyStartupType;
    }

    public int getNotifyStatus() {
        return notifyStatus;
    }

    public void setNotifyStatus(int notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    public int getNotifyTimePeriod() {
        return notifyTimePeriod;
    }

    public void setNotifyTimePeriod(int notifyTimePeriod) {
        this.notifyTimePeriod = notifyTimePeriod;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }
}
