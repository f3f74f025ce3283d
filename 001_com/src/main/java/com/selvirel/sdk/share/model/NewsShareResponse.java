/*
 * Extends Response with a data field that Gson fills from the JSON key data, typed as the
 * field-less GetNewsShareModel.
 */
package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class NewsShareResponse extends Response {

    @SerializedName("data")
    private GetNewsShareModel data;

    public GetNewsShareModel getData() {
        return data;
    }

    public void setData(GetNewsShareModel data) {
        this.data = data;
    }
}
