/*
 * Gson-read mask settings that turn raw strings and 0/1 flags into typed answers: action and
 * region map to enums, on and close_switch to booleans. Missing or unknown strings fall back to
 * UNKNOWN and PART rather than null.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Layer over a video that asks the viewer to act (sign in, share) before it plays on.
 */
public class VideoMaskModel implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("action")
    private String action;
    @SerializedName("region")
    private String region;
    @SerializedName("on")
    private int on;
    @SerializedName("close_switch")
    private int closeSwitch;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the exact lowercase "login" and "share" match; null, another case such as "Login", or
     * any other text gives UNKNOWN.
     */
    public Action getAction() {
        if ("login".equals(action)) {
            return Action.LOGIN;
        }
        return "share".equals(action) ? Action.SHARE : Action.UNKNOWN;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Region getRegion() {
        // Anything but exactly "fullscreen", null included, counts as PART.
        return "fullscreen".equals(region) ? Region.FULLSCREEN : Region.PART;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public void setCloseSwitch(int closeSwitch) {
        this.closeSwitch = closeSwitch;
    }

    public enum Action {
        UNKNOWN, LOGIN, SHARE
    }

    public enum Region {
        FULLSCREEN, PART
    }

    /**
     * Only 1 turns the mask on; 0, 2 or a missing field, which leaves the default 0, keep it off.
     */
    public boolean isOn() {
        return on == 1;
    }

    public boolean closeSwitch() {
        return closeSwitch == 1;
    }
}
