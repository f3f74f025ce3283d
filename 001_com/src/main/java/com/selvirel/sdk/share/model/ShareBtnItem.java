/*
 * Gson model read from the JSON keys id, is_show and name. Keys left out keep 0 or null.
 */
package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/** One share button of the end-of-video panel: id 1-4 (moments, WeChat, QQ, Qzone), is_show 1 shows it. */
public class ShareBtnItem {

    @SerializedName("id")
    private int id;
    /**
     * Stored as the raw int from JSON; nothing in this class turns it into a boolean. A missing
     * key reads as 0, not as 1.
     */
    @SerializedName("is_show")
    private int isShow;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
