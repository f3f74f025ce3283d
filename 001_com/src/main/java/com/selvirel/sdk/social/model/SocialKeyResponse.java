/*
 * Wraps a SocialKeyResponseModel under data. getData is null if the answer had no data.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class SocialKeyResponse extends Response {

    @SerializedName("data")
    private SocialKeyResponseModel data;

    public SocialKeyResponseModel getData() {
        return data;
    }

    public void setData(SocialKeyResponseModel data) {
        this.data = data;
    }
}
