/*
 * Holds one choice as three strings read from title, reason and id. Each is null when its key is
 * missing and can be replaced through its setter after parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/** One dislike choice: the reason text shown and sent, the title and the id sent as report id. */
public class UnlikeConfigModel {

    @SerializedName("title")
    private String title;
    @SerializedName("reason")
    private String reason;
    /**
     * Kept as a string, so ids compare as text, not as numbers.
     */
    @SerializedName("id")
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
