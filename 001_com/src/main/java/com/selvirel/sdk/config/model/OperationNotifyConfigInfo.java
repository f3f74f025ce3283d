/*
 * Groups three OperationNotifyConfig blocks read from notifyOpenConfig, notifyVvConfig and
 * notifyWatchConfig. Each getter returns null when its key is missing, so callers check the block
 * before reading its ints. The nested type is Serializable, so the whole group can be written with
 * Java serialization.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class OperationNotifyConfigInfo implements java.io.Serializable {

    @SerializedName("notifyOpenConfig")
    private OperationNotifyConfig notifyOpenConfig;
    @SerializedName("notifyVvConfig")
    private OperationNotifyConfig notifyVvConfig;
    @SerializedName("notifyWatchConfig")
    private OperationNotifyConfig notifyWatchConfig;

    public OperationNotifyConfig getNotifyOpenConfig() {
        return notifyOpenConfig;
    }

    public void setNotifyOpenConfig(OperationNotifyConfig notifyOpenConfig) {
        this.notifyOpenConfig = notifyOpenConfig;
    }

    public OperationNotifyConfig getNotifyVvConfig() {
        return notifyVvConfig;
    }

    public void setNotifyVvConfig(OperationNotifyConfig notifyVvConfig) {
        this.notifyVvConfig = notifyVvConfig;
    }

    public OperationNotifyConfig getNotifyWatchConfig() {
        return notifyWatchConfig;
    }

    public void setNotifyWatchConfig(OperationNotifyConfig notifyWatchConfig) {
        this.notifyWatchConfig = notifyWatchConfig;
    }
}
