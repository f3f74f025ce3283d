/*
 * Response whose "data" object Gson parses into a single VideoItemModel.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class VideoDetailResponse extends Response {

    @SerializedName("data")
    private VideoItemModel data;

    public VideoItemModel getData() {
        return data;
    }

    public void setData(VideoItemModel data) {
        this.data = data;
    }
}
