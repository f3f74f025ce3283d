/*
 * Holds page addresses that Gson reads from JSON keys such as act_invite, feedback, task_center
 * and wallet. Each plain getter returns its stored string as is, and a key missing from the JSON
 * leaves that field null. Only the video appeal address is built rather than returned, by
 * appending an id query parameter. wallet, withdraw and message have getters but no setters, so
 * only deserialization fills them.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Addresses of the app's H5 pages.
 */
public class H5UrlBody {

    @SerializedName("act_invite")
    private String actInvite;
    @SerializedName("argument")
    private String argument;
    @SerializedName("argument_secret")
    private String argumentSecret;
    @SerializedName("feedback")
    private String feedback;
    @SerializedName("task_center")
    private String taskCenter;

    public String getActInvite() {
        return actInvite;
    }

    public void setActInvite(String actInvite) {
        this.actInvite = actInvite;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public String getArgumentSecret() {
        return argumentSecret;
    }

    public void setArgumentSecret(String argumentSecret) {
        this.argumentSecret = argumentSecret;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getTaskCenter() {
        return taskCenter;
    }

    public void setTaskCenter(String taskCenter) {
        this.taskCenter = taskCenter;
    }

    @SerializedName("video_appeal")
    private String videoAppeal;

    /** The appeal page for a video (its id as query parameter). */
    public String getVideoAppealWithId(String id) {
        // Picks the separator from the stored address, so the id joins any query already there:
        // base /appeal with id 7 gives /appeal?id=7, and base /appeal?x=1 gives /appeal?x=1&id=7.
        // A null base returns null, and a null id is appended as the text null.
        return videoAppeal == null ? null : videoAppeal + (videoAppeal.contains("?") ? "&" : "?") + "id=" + id;
    }

    @SerializedName("wallet")
    private String wallet;
    @SerializedName("withdraw")
    private String withdraw;
    @SerializedName("message")
    private String message;

    public String getWallet() {
        return wallet;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getMessage() {
        return message;
    }
}
