/*
 * Gson envelope for the heartbeat reply: the shared Response fields plus the HeartModel payload
 * under the JSON key data.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class HeartResponse extends Response {

    @SerializedName("data")
    private HeartModel data;

    public HeartModel getData() {
        return data;
    }

    public void setData(HeartModel data) {
        this.data = data;
    }
}
