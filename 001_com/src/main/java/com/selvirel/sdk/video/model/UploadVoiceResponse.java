/*
 * Response whose data reuses UploadImageModel from the account package, so a voice upload answer
 * is parsed into the same shape as an image upload.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.UploadImageModel;

public class UploadVoiceResponse extends Response {

    @SerializedName("data")
    private UploadImageModel data;

    public UploadImageModel getData() {
        return data;
    }

    public void setData(UploadImageModel data) {
        this.data = data;
    }
}
