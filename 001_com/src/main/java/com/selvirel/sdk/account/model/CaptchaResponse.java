/*
 * Envelope whose data field holds a CaptchaModel; code and message come from the base Response.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class CaptchaResponse extends Response {

    @SerializedName("data")
    private CaptchaModel data;

    public CaptchaModel getData() {
        return data;
    }

    public void setData(CaptchaModel data) {
        this.data = data;
    }
}
