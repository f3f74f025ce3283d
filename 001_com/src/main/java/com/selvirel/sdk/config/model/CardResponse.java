/*
 * Gson wrapper whose data key is read into a CardResponseBody, alongside the fields inherited from
 * Response.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class CardResponse extends Response {

    @SerializedName("data")
    private CardResponseBody data;

    public CardResponseBody getData() {
        return data;
    }

    public void setData(CardResponseBody data) {
        this.data = data;
    }
}
