/*
 * Plain Gson model; every getter returns the stored reference and every setter replaces it, with
 * no validation.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Floating ad icon: picture, link, and how often it may show or be closed.
 */
public class AdFloatLayer {

    @SerializedName("id")
    private String id;
    /**
     * The JSON keys img and click map to fields with an m prefix, which is why the accessors are
     * named getmImg and getmClick.
     */
    @SerializedName("img")
    private String mImg;
    @SerializedName("click")
    private String mClick;
    /**
     * show_times and close_times stay 0 when absent; no limit is enforced in this class.
     */
    @SerializedName("show_times")
    private int showTimes;
    @SerializedName("close_times")
    private int closeTimes;
    /**
     * blackList is null, not empty, when the key is absent; the getter hands out the same list, so
     * edits made through it change this model.
     */
    @SerializedName("black_list")
    private List<String> blackList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmImg() {
        return mImg;
    }

    public void setmImg(String mImg) {
        this.mImg = mImg;
    }

    public String getmClick() {
        return mClick;
    }

    public void setmClick(String mClick) {
        this.mClick = mClick;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public int getCloseTimes() {
        return closeTimes;
    }

    public void setCloseTimes(int closeTimes) {
        this.closeTimes = closeTimes;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }
}
