/*
 * Response whose "data" object Gson parses into a VideoEndAdModel.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class VideoEndAdResponse extends Response {

    @SerializedName("data")
    private VideoEndAdModel data;

    public VideoEndAdModel getData() {
        return data;
    }

    public void setData(VideoEndAdModel data) {
        this.data = data;
    }
}
