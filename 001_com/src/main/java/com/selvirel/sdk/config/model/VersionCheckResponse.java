/*
 * Gson envelope for the update-check reply: the shared Response fields plus a VersionCheckBody
 * under the JSON key data, null when absent.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class VersionCheckResponse extends Response {

    @SerializedName("data")
    private VersionCheckBody data;

    public VersionCheckBody getData() {
        return data;
    }

    public void setData(VersionCheckBody data) {
        this.data = data;
    }
}
