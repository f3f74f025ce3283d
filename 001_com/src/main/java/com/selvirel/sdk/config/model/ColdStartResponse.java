/*
 * Gson envelope for the cold-start reply: the shared Response fields plus the ColdStartModel
 * payload read from the JSON key data.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class ColdStartResponse extends Response {

    @SerializedName("data")
    private ColdStartModel data;

    public ColdStartModel getData() {
        return data;
    }

    public void setData(ColdStartModel data) {
        this.data = data;
    }
}
