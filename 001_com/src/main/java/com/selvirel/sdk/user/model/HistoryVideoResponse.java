package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import java.util.List;

public class HistoryVideoResponse extends Response {

    @SerializedName("data")
    private List<HistoryVideoModel> data;

    public List<HistoryVideoModel> getData() {
        return data;
    }

    public void setData(List<HistoryVideoModel> data) {
        this.data = data;
    }
}
