/*
 * Gson model of the sign-in popup settings: an on/off flag, a title, three thresholds, a show
 * interval and a list of pictures. Java field names differ from the JSON keys (is_open maps to
 * isLoginPopupOpen, title to loginDialogTitle), so renaming a field is harmless, but changing a
 * SerializedName value breaks parsing. Primitive fields read 0 or false when absent, which leaves
 * the popup closed by default.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * When the sign-in popup shows (likes, plays, days of use) and its pictures.
 */
public class LoginPopup {

    @SerializedName("is_open")
    private boolean isLoginPopupOpen;
    @SerializedName("title")
    private String loginDialogTitle;
    @SerializedName("like_times")
    private int likeTimes;
    @SerializedName("play_video_times")
    private int playVideoTimes;
    /**
     * The three thresholds are plain ints stored as sent; this class does not compare them with
     * any usage counts.
     */
    @SerializedName("use_days")
    private int useDays;
    @SerializedName("show_time_interval")
    private int showTimeInterval;
    /**
     * Null when the key is absent, so callers check before iterating. Each entry pairs an id with
     * a picture URL and has getters only.
     */
    @SerializedName("pictures")
    private List<LoginPopupPics> pictures;

    public boolean isLoginPopupOpen() {
        return isLoginPopupOpen;
    }

    public void setLoginPopupOpen(boolean isLoginPopupOpen) {
        this.isLoginPopupOpen = isLoginPopupOpen;
    }

    public String getLoginDialogTitle() {
        return loginDialogTitle;
    }

    public void setLoginDialogTitle(String loginDialogTitle) {
        this.loginDialogTitle = loginDialogTitle;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public void setLikeTimes(int likeTimes) {
        this.likeTimes = likeTimes;
    }

    public int getPlayVideoTimes() {
        return playVideoTimes;
    }

    public void setPlayVideoTimes(int playVideoTimes) {
        this.playVideoTimes = playVideoTimes;
    }

    public int getUseDays() {
        return useDays;
    }

    public void setUseDays(int useDays) {
        this.useDays = useDays;
    }

    public int getShowTimeInterval() {
        return showTimeInterval;
    }

    public void setShowTimeInterval(int showTimeInterval) {
        this.showTimeInterval = showTimeInterval;
    }

    public List<LoginPopupPics> getPictures() {
        return pictures;
    }

    public void setPictures(List<LoginPopupPics> pictures) {
        this.pictures = pictures;
    }

    public static class LoginPopupPics {
        @SerializedName("id")
        private String id;
        @SerializedName("url")
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
