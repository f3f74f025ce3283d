/*
 * Describes one image by its URL, pixel size and an optional GIF URL, filled by Gson. Through
 * MultiItemEntity it reports a fixed item type to list adapters.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One picture of a post, shown as the single image row type (0) of the image adapters. */
public class ImageItemModel implements MultiItemEntity, Serializable {

    @SerializedName("url")
    private String url;
    @SerializedName("height")
    private int height;
    /**
     * height and width are 0 when the JSON omits them, so a ratio computed from them needs a zero
     * check.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("gifImgUrl")
    private String gifImgUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    @Override
    public int getItemType() {
        // A constant, whatever the content, so every image gets the same view type; this differs
        // from the 1 that SocialItemModel uses for images.
        return 0;
    }
}
