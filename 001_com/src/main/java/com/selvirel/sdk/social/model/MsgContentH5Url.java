/*
 * Message payload pairing a clickUrl with its content text. The annotations fix both JSON keys
 * even if the fields are renamed.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgContentH5Url {

    @SerializedName("clickUrl")
    private String clickUrl;
    @SerializedName("content")
    private String content;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
