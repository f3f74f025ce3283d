/*
 * One ad entry as sent in an ad list, made of a numeric source code, a slot id and a cover image
 * address, with plain getters and setters.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class AdItemModel2 {

    /**
     * adFrom is kept as the raw int; nothing here maps it to a named source.
     */
    @SerializedName("adFrom")
    private int adFrom;
    @SerializedName("adSlotId")
    private String adSlotId;
    @SerializedName("coverImg")
    private String coverImg;

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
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
