/*
 * Response subtype whose data field, read from the JSON key data, holds the SpeechTokenModel
 * returned for a speech token request.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class SpeechTokenResponse extends Response {
    @SerializedName("data")
    private SpeechTokenModel data;

    public SpeechTokenModel getData() {
        return data;
    }

    public void setData(SpeechTokenModel data) {
        this.data = data;
    }
}
