/*
 * One quick response: its display text and its id. MsgContentQuickRsp holds a list of them.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgQuickRespModel {

    @SerializedName("text")
    private String text;
    @SerializedName("id")
    private String id;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
