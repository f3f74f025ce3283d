/*
 * A set of MsgVideoListModel entries under images, plus an author id and an isCollect flag.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MsgContentVideoList {

    @SerializedName("images")
    private List<MsgVideoListModel> images;
    @SerializedName("authorId")
    private String authorId;
    /**
     * This is a primitive boolean, so a missing isCollect reads as false. The accessors isCollect
     * and setCollect follow bean naming for a boolean property.
     */
    @SerializedName("isCollect")
    private boolean isCollect;

    public List<MsgVideoListModel> getImages() {
        return images;
    }

    public void setImages(List<MsgVideoListModel> images) {
        this.images = images;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
}
