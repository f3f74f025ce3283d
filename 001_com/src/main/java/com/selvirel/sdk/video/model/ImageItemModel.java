package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class ImageItemModel {

    @SerializedName("url")
    private String url;
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    @SerializedName("gifImgUrl")
    private String gifImgUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }
}
