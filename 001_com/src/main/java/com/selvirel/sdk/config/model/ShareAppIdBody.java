/*
 * Holds one string read from the JSON key appId, null when the key is missing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class ShareAppIdBody {

    @SerializedName("appId")
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
