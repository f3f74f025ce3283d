/*
 * Small value holder with a two-argument constructor, plus getters and setters for the same two
 * ints.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tag of an ad view: its position in the list and the refresh (brush) it came with.
 */
public class AdReportModel {

    @SerializedName("adItemPosition")
    private int adItemPosition;
    @SerializedName("adBrush")
    private int adBrush;

    public int getAdItemPosition() {
        return adItemPosition;
    }

    public void setAdItemPosition(int adItemPosition) {
        this.adItemPosition = adItemPosition;
    }

    public int getAdBrush() {
        return adBrush;
    }

    public void setAdBrush(int adBrush) {
        this.adBrush = adBrush;
    }

    /**
     * There is no no-argument constructor, so code that creates one must supply both the position
     * and the brush value.
     */
    public AdReportModel(int adItemPosition, int adBrush) {
        this.adItemPosition = adItemPosition;
        this.adBrush = adBrush;
    }
}
