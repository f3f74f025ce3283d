/*
 * Envelope that typed answers extend with their own data field; BaseApi reads code and message
 * from it.
 */
package com.selvirel.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of every API answer: code 0 means success.
 */
public class Response implements java.io.Serializable {

    /**
     * Starts at -1, so a JSON answer without a code field parses as a failure.
     */
    @SerializedName("code")
    private int code = -1;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }
}
