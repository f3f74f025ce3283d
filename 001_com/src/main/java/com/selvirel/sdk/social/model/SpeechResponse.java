/*
 * Does not extend Response. It carries its own status, message and result fields.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the speech recognition gateway (status 20000000 = recognised).
 */
public class SpeechResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * success is true for exactly one status value. Every other status is failure, including the 0
     * left by a missing status field.
     */
    public boolean success() {
        return status == 20000000;
    }
}
