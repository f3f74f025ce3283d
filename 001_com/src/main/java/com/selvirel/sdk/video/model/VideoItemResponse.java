/*
 * Response whose "data" is a JSON array of videos; the list is null, not empty, when the key is
 * absent.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

import java.util.List;

public class VideoItemResponse extends Response {

    @SerializedName("data")
    private List<VideoItemModel> data;

    public List<VideoItemModel> getData() {
        return data;
    }

    public void setData(List<VideoItemModel> data) {
        this.data = data;
    }
}
