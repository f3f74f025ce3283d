/*
 * Tip payload made of content, title and type strings. SendMsgResponseData carries one as its tip.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgContentTip {

    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    /**
     * type is a free String, not an enum, so any value in the JSON is kept as it arrives.
     */
    @SerializedName("type")
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
