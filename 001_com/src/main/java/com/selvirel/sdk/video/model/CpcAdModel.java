/*
 * Holds one ad's data as parsed by Gson: title, cover image, video and target URLs, a numeric type
 * and a progress value.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class CpcAdModel {

    @SerializedName("adTitle")
    private String adTitle;
    @SerializedName("adCoverImgUrl")
    private String adCoverImgUrl;
    /**
     * type stays 0 when missing from the JSON.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("adVideoUrl")
    private String adVideoUrl;
    /**
     * A long with a setter, so the value can be changed after parsing; the class fixes no unit and
     * does no range check.
     */
    @SerializedName("adCurProgress")
    private long adCurProgress;
    @SerializedName("adTargetUrl")
    private String adTargetUrl;

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdCoverImgUrl() {
        return adCoverImgUrl;
    }

    public void setAdCoverImgUrl(String adCoverImgUrl) {
        this.adCoverImgUrl = adCoverImgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public long getAdCurProgress() {
        return adCurProgress;
    }

    public void setAdCurProgress(long adCurProgress) {
        this.adCurProgress = adCurProgress;
    }

    public String getAdTargetUrl() {
        return adTargetUrl;
    }

    public void setAdTargetUrl(String adTargetUrl) {
        this.adTargetUrl = adTargetUrl;
    }
}
