package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

public class ShareBtnItem {

    @SerializedName("id")
    private String id;
    @SerializedName("isShow")
    private boolean isShow;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsShow() {
        return isShow;
    }
}
