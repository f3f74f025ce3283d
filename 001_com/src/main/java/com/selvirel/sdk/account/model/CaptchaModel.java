/*
 * Captcha data from the server: an id and the image data, which Gson reads from the JSON keys id
 * and imgData.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaModel {

    @SerializedName("id")
    public String id;
    @SerializedName("imgData")
    public String imgData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgData() {
        return imgData;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }
}
