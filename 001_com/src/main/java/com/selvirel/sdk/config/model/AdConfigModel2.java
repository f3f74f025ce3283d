/*
 * Gson model of the ad configuration, read both inside the cold-start config and inside the
 * app/getAdConfig answer. Keys come in two spellings: camelCase keys with getters and setters, and
 * snake_case keys that are read-only here. Absent keys leave booleans false, ints 0 and objects
 * null, so callers must null-check every AdListModel2 slot before use.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class AdConfigModel2 {

    /**
     * The JSON keys in these annotations must match what the server sends; the Java field names
     * can change freely, because Gson maps by the annotation.
     */
    @SerializedName("isEnable")
    private boolean isEnable;
    @SerializedName("splashAd")
    private AdListModel2 splashAd;
    /**
     * cacheValidTime and maxAdPoolSize are plain ints passed through as sent; no unit or range is
     * enforced here.
     */
    @SerializedName("cacheValidTime")
    private int cacheValidTime;
    @SerializedName("maxAdPoolSize")
    private int maxAdPoolSize;
    @SerializedName("videoFeedStripeAd")
    private AdListModel2 videoFeedStripeAd;
    /**
     * adVersion is kept as a string and is never compared or parsed in this class.
     */
    @SerializedName("adVersion")
    private String adVersion;
    @SerializedName("cpcSubstitute")
    private boolean cpcSubstitute;
    @SerializedName("endAdCloseTime")
    private int endAdCloseTime;
    @SerializedName("feedAdAction")
    private FeedAdAction feedAdAction;
    @SerializedName("pglGameAd")
    private AdListModel2 pglGameAd;
    @SerializedName("smallVideoContentAd")
    private AdListModel2 smallVideoContentAd;
    @SerializedName("smallVideoDetailAd")
    private AdListModel2 smallVideoDetailAd;

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public AdListModel2 getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(AdListModel2 splashAd) {
        this.splashAd = splashAd;
    }

    public int getCacheValidTime() {
        return cacheValidTime;
    }

    public void setCacheValidTime(int cacheValidTime) {
        this.cacheValidTime = cacheValidTime;
    }

    public int getMaxAdPoolSize() {
        return maxAdPoolSize;
    }

    public void setMaxAdPoolSize(int maxAdPoolSize) {
        this.maxAdPoolSize = maxAdPoolSize;
    }

    public AdListModel2 getVideoFeedStripeAd() {
        return videoFeedStripeAd;
    }

    public void setVideoFeedStripeAd(AdListModel2 videoFeedStripeAd) {
        this.videoFeedStripeAd = videoFeedStripeAd;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public void setAdVersion(String adVersion) {
        this.adVersion = adVersion;
    }

    /**
     * The getter for the boolean cpcSubstitute uses the get prefix, unlike isEnable; both just
     * return the stored flag.
     */
    public boolean getCpcSubstitute() {
        return cpcSubstitute;
    }

    public void setCpcSubstitute(boolean cpcSubstitute) {
        this.cpcSubstitute = cpcSubstitute;
    }

    public int getEndAdCloseTime() {
        return endAdCloseTime;
    }

    public void setEndAdCloseTime(int endAdCloseTime) {
        this.endAdCloseTime = endAdCloseTime;
    }

    /**
     * FeedAdAction is returned as stored, and is null when the key is absent.
     */
    public FeedAdAction getFeedAdAction() {
        return feedAdAction;
    }

    public void setFeedAdAction(FeedAdAction feedAdAction) {
        this.feedAdAction = feedAdAction;
    }

    public AdListModel2 getPglGameAd() {
        return pglGameAd;
    }

    public void setPglGameAd(AdListModel2 pglGameAd) {
        this.pglGameAd = pglGameAd;
    }

    public AdListModel2 getSmallVideoContentAd() {
        return smallVideoContentAd;
    }

    public void setSmallVideoContentAd(AdListModel2 smallVideoContentAd) {
        this.smallVideoContentAd = smallVideoContentAd;
    }

    public AdListModel2 getSmallVideoDetailAd() {
        return smallVideoDetailAd;
    }

    public void setSmallVideoDetailAd(AdListModel2 smallVideoDetailAd) {
        this.smallVideoDetailAd = smallVideoDetailAd;
    }

    /**
     * From here on the keys are snake_case and have no setters, so these values can only come from
     * parsed JSON.
     */
    @com.google.gson.annotations.SerializedName("video_feed_ad")
    private AdListModel2 videoFeedAd;
    @com.google.gson.annotations.SerializedName("video_feed_end_ad")
    private AdListModel2 videoFeedEndAd;
    @com.google.gson.annotations.SerializedName("video_detail_ad")
    private AdListModel2 videoDetailAd;
    @com.google.gson.annotations.SerializedName("video_detail_end_ad")
    private AdListModel2 videoDetailEndAd;
    @com.google.gson.annotations.SerializedName("small_video_feed_ad")
    private AdListModel2 smallVideoFeedAd;
    /**
     * cpc_icon_show is kept as the raw int and is only turned into a boolean by
     * isCpcIconShouldShow.
     */
    @com.google.gson.annotations.SerializedName("cpc_icon_show")
    private int cpcIconShow;

    public AdListModel2 getVideoFeedAd() {
        return videoFeedAd;
    }

    public AdListModel2 getVideoFeedEndAd() {
        return videoFeedEndAd;
    }

    public AdListModel2 getVideoDetailAd() {
        return videoDetailAd;
    }

    public AdListModel2 getVideoDetailEndAd() {
        return videoDetailEndAd;
    }

    public AdListModel2 getSmallVideoFeedAd() {
        return smallVideoFeedAd;
    }

    /**
     * Only the value 1 returns true; 0, 2, -1 or an absent key (left at 0) all return false.
     */
    public boolean isCpcIconShouldShow() {
        return cpcIconShow == 1;
    }
}
