/*
 * Gson target for a channel list: the channels under "list" and a defaultChannelId naming the one
 * to pick first.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ChannelListModel {

    /**
     * Stays 0 when the key is missing, so 0 cannot be told apart from an absent default.
     */
    @SerializedName("defaultChannelId")
    private int defaultChannelId;
    @SerializedName("list")
    private List<ChannelModel> list;

    public int getDefaultChannelId() {
        return defaultChannelId;
    }

    public void setDefaultChannelId(int defaultChannelId) {
        this.defaultChannelId = defaultChannelId;
    }

    public List<ChannelModel> getList() {
        return list;
    }

    public void setList(List<ChannelModel> list) {
        this.list = list;
    }
}
