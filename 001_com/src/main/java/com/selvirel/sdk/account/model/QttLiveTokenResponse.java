/*
 * Gson-mapped response body that adds a "data" field holding a QttLiveToken to the shared Response
 * fields.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class QttLiveTokenResponse extends Response {
    @SerializedName("data")
    private QttLiveToken data;

    public QttLiveToken getData() {
        return data;
    }

    public void setData(QttLiveToken data) {
        this.data = data;
    }
}
