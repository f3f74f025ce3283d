/*
 * Gson model of the tip bar: an id, display text, a click string and two int settings about
 * disappearing on click. Fields use an m prefix, so accessors read getmId, setmText and so on,
 * while the JSON keys stay id, text and click.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tip bar shown on top of the feed.
 */
public class TopToolTip {

    @SerializedName("id")
    private String mId;
    @SerializedName("text")
    private String mText;
    /**
     * Kept as a raw string and not parsed here.
     */
    @SerializedName("click")
    private String mClick;
    @SerializedName("click_disappear_show_type")
    private int mClickDisappearShowType;
    /**
     * An int, not a boolean, though its key reads like a yes/no; a missing key gives 0.
     */
    @SerializedName("is_click_disappear")
    private int mIsClickDisappear;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmClick() {
        return mClick;
    }

    public void setmClick(String mClick) {
        this.mClick = mClick;
    }

    public int getmClickDisappearShowType() {
        return mClickDisappearShowType;
    }

    public void setmClickDisappearShowType(int mClickDisappearShowType) {
        this.mClickDisappearShowType = mClickDisappearShowType;
    }

    public int getmIsClickDisappear() {
        return mIsClickDisappear;
    }

    public void setmIsClickDisappear(int mIsClickDisappear) {
        this.mIsClickDisappear = mIsClickDisappear;
    }
}
