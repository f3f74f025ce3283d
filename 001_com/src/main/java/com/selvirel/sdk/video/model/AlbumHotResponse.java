/*
 * Response whose "data" object Gson parses into an AlbumHotModel.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class AlbumHotResponse extends Response {

    @SerializedName("data")
    private AlbumHotModel data;

    public AlbumHotModel getData() {
        return data;
    }

    public void setData(AlbumHotModel data) {
        this.data = data;
    }
}
