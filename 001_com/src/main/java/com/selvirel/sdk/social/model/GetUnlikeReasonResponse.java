package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import java.util.List;

public class GetUnlikeReasonResponse extends Response {

    @SerializedName("data")
    private List<com.selvirel.sdk.config.model.UnlikeConfigModel> data;

    public List<com.selvirel.sdk.config.model.UnlikeConfigModel> getData() {
        return data;
    }

    public void setData(List<com.selvirel.sdk.config.model.UnlikeConfigModel> data) {
        this.data = data;
    }
}
