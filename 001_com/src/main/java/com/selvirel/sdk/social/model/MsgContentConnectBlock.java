/*
 * Message payload holding five strings: anchor id, click URL, avatar, content and title. Each is
 * read and written through plain accessors.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgContentConnectBlock {

    /**
     * Each SerializedName pins the JSON key, so renaming a Java field here keeps the key the same;
     * changing the annotation value changes the key. A key missing from the JSON leaves the field
     * null.
     */
    @SerializedName("anchorId")
    private String anchorId;
    @SerializedName("clickUrl")
    private String clickUrl;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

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
}
