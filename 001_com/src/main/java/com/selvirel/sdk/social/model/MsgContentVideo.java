/*
 * Video message payload: a url, a videoId, a key and a size, all as strings.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgContentVideo {

    /**
     * size is a String, not a number, so callers parse it if they need a value.
     */
    @SerializedName("size")
    private String size;
    @SerializedName("url")
    private String url;
    @SerializedName("videoId")
    private String videoId;
    /**
     * key is an opaque string kept exactly as received.
     */
    @SerializedName("key")
    private String key;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
