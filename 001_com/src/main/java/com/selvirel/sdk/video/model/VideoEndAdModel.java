/*
 * Wraps a single video item read from the JSON key "end_ad"; it has a getter but no setter, so the
 * value comes only from deserialization.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @description 视频贴片广告需要的model
 */
public class VideoEndAdModel implements Serializable {

    @SerializedName("end_ad")
    private VideoItemModel videoEndAd;

    public VideoItemModel getVideoEndAd() {
        return videoEndAd;
    }
}
