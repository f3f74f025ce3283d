package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class AdItemModel2 {

    @SerializedName("adFrom")
    private String adFrom;
    @SerializedName("adSlotId")
    private String adSlotId;
    @SerializedName("coverImg")
    private String coverImg;

    public String getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
