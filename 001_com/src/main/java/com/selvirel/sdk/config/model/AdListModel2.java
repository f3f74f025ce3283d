/*
 * Gson model of one ad slot's settings: a usable flag, timing and count values for splash, content
 * and stripe ads, and two lists of AdItemModel2 entries. Absent keys leave ints at 0, the flag
 * false and the lists null, so a missing setting reads as zero rather than failing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AdListModel2 {

    @SerializedName("isAdUseable")
    private boolean isAdUseable;
    @SerializedName("splashAdLaunchTimes")
    private int splashAdLaunchTimes;
    @SerializedName("splashAdPlaySeconds")
    private int splashAdPlaySeconds;
    /**
     * adList and splashUrlList share the item type but come from separate JSON keys; either may be
     * null, and the getters return the same list instance.
     */
    @SerializedName("adList")
    private List<AdItemModel2> adList;
    @SerializedName("splashAdLaunchInterval")
    private int splashAdLaunchInterval;
    @SerializedName("splashUrlList")
    private List<AdItemModel2> splashUrlList;
    @SerializedName("contentAdPlaySeconds")
    private int contentAdPlaySeconds;
    /**
     * The key splashAdMaxTimesPreDay is spelled exactly as the server sends it; changing the
     * annotation would stop it being read.
     */
    @SerializedName("splashAdMaxTimesPreDay")
    private int splashAdMaxTimesPreDay;
    /**
     * Only stored here; this class does not compare the day count with any date.
     */
    @SerializedName("splashAdRegisterDays")
    private int splashAdRegisterDays;
    /**
     * All the PlaySeconds and LaunchTimes values are raw ints with no range check, so negative
     * values pass through unchanged.
     */
    @SerializedName("stripePlaySeconds")
    private int stripePlaySeconds;

    public boolean isAdUseable() {
        return isAdUseable;
    }

    public void setAdUseable(boolean isAdUseable) {
        this.isAdUseable = isAdUseable;
    }

    public int getSplashAdLaunchTimes() {
        return splashAdLaunchTimes;
    }

    public void setSplashAdLaunchTimes(int splashAdLaunchTimes) {
        this.splashAdLaunchTimes = splashAdLaunchTimes;
    }

    public int getSplashAdPlaySeconds() {
        return splashAdPlaySeconds;
    }

    public void setSplashAdPlaySeconds(int splashAdPlaySeconds) {
        this.splashAdPlaySeconds = splashAdPlaySeconds;
    }

    public List<AdItemModel2> getAdList() {
        return adList;
    }

    public void setAdList(List<AdItemModel2> adList) {
        this.adList = adList;
    }

    public int getSplashAdLaunchInterval() {
        return splashAdLaunchInterval;
    }

    public void setSplashAdLaunchInterval(int splashAdLaunchInterval) {
        this.splashAdLaunchInterval = splashAdLaunchInterval;
    }

    public List<AdItemModel2> getSplashUrlList() {
        return splashUrlList;
    }

    public void setSplashUrlList(List<AdItemModel2> splashUrlList) {
        this.splashUrlList = splashUrlList;
    }

    public int getContentAdPlaySeconds() {
        return contentAdPlaySeconds;
    }

    public void setContentAdPlaySeconds(int contentAdPlaySeconds) {
        this.contentAdPlaySeconds = contentAdPlaySeconds;
    }

    public int getSplashAdMaxTimesPreDay() {
        return splashAdMaxTimesPreDay;
    }

    public void setSplashAdMaxTimesPreDay(int splashAdMaxTimesPreDay) {
        this.splashAdMaxTimesPreDay = splashAdMaxTimesPreDay;
    }

    public int getSplashAdRegisterDays() {
        return splashAdRegisterDays;
    }

    public void setSplashAdRegisterDays(int splashAdRegisterDays) {
        this.splashAdRegisterDays = splashAdRegisterDays;
    }

    public int getStripePlaySeconds() {
        return stripePlaySeconds;
    }

    public void setStripePlaySeconds(int stripePlaySeconds) {
        this.stripePlaySeconds = stripePlaySeconds;
    }

    /**
     * Kept as an int and read only through splashAdShowByRegister; there is no setter for it.
     */
    @com.google.gson.annotations.SerializedName("splash_by_register")
    private int splashByRegister;

    /** The splash ad waits splashAdRegisterDays after sign-up when this is on. */
    public boolean splashAdShowByRegister() {
        // Only 1 gives true; 0, any other value or an absent key gives false.
        return splashByRegister == 1;
    }
}
