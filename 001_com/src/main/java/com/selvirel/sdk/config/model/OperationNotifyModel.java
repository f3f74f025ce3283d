/*
 * Content of one notice read by Gson: a title, body text, an image URL, an args string, an id
 * under mainId and two int type codes. Strings read null and the two ints read 0 when their keys
 * are missing. It implements Serializable and holds only strings and ints, so it can be written
 * whole, and OperationNotifyModelAndConfig pairs it with its display settings.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class OperationNotifyModel implements java.io.Serializable {

    /**
     * Stored as one raw string; this class does not parse it.
     */
    @SerializedName("args")
    private String args;
    @SerializedName("content")
    private String content;
    @SerializedName("contentType")
    private int contentType;
    @SerializedName("displayType")
    private int displayType;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("mainId")
    private String mainId;
    @SerializedName("title")
    private String title;

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
