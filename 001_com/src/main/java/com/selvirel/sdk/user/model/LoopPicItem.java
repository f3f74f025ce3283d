package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

public class LoopPicItem {

    @SerializedName("click")
    private String click;

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
