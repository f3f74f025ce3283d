package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class UnlikeConfigModel {

    @SerializedName("title")
    private String title;
    @SerializedName("reason")
    private List<String> reason;
    @SerializedName("id")
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getReason() {
        return reason;
    }

    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
