/*
 * Envelope for an avatar upload, with data parsed as an UploadImageModel holding the image url.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class UploadAvatarResponse extends Response {

    @SerializedName("data")
    private UploadImageModel data;

    public UploadImageModel getData() {
        return data;
    }

    public void setData(UploadImageModel data) {
        this.data = data;
    }
}
