/*
 * Uploaded image result: one url field read from the JSON key url.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class UploadImageModel {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
