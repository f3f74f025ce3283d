/*
 * Pairs a notice's content (model) with its display settings (config), each read from its own key
 * and null when absent. Both parts are Serializable, so the pair serializes whole.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class OperationNotifyModelAndConfig implements java.io.Serializable {

    @SerializedName("config")
    private OperationNotifyConfig config;
    @SerializedName("model")
    private OperationNotifyModel model;

    public OperationNotifyConfig getConfig() {
        return config;
    }

    public void setConfig(OperationNotifyConfig config) {
        this.config = config;
    }

    public OperationNotifyModel getModel() {
        return model;
    }

    public void setModel(OperationNotifyModel model) {
        this.model = model;
    }
}
