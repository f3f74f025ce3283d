/*
 * State of a limited picture: its video id, its url, and whether it is still available.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SocialLimitImgModel {

    @SerializedName("videoId")
    private String videoId;
    @SerializedName("url")
    private String url;
    /**
     * A primitive boolean, so a missing isAvailable reads as false, the same as unavailable.
     */
    @SerializedName("isAvailable")
    private boolean isAvailable;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
}
