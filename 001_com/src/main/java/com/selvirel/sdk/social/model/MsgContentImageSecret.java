/*
 * Image message payload holding url, size and key strings, each null when its key is missing.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgContentImageSecret {

    @SerializedName("url")
    private String url;
    /**
     * size is a String, so any numeric use needs parsing by the caller.
     */
    @SerializedName("size")
    private String size;
    @SerializedName("key")
    private String key;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
