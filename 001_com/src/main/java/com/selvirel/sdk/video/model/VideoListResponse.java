/*
 * Adds the JSON "data" member, read by Gson as a VideoListModel, to what Response already carries;
 * getData is null when the JSON lacks it.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class VideoListResponse extends Response {

    @SerializedName("data")
    private VideoListModel data;

    public VideoListModel getData() {
        return data;
    }

    public void setData(VideoListModel data) {
        this.data = data;
    }
}
