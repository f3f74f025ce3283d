/*
 * Response whose "data" object Gson parses into a ChannelListModel.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class ChannelListResponse extends Response {

    @SerializedName("data")
    private ChannelListModel data;

    public ChannelListModel getData() {
        return data;
    }

    public void setData(ChannelListModel data) {
        this.data = data;
    }
}
