/*
 * Holds two text strings read from the keys tipsMain and tipsVice. Each stays null when its key is
 * missing, and setters let code replace them after parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class ImNotifyTips {

    @SerializedName("tipsMain")
    private String tipsMain;
    @SerializedName("tipsVice")
    private String tipsVice;

    public String getTipsMain() {
        return tipsMain;
    }

    public void setTipsMain(String tipsMain) {
        this.tipsMain = tipsMain;
    }

    public String getTipsVice() {
        return tipsVice;
    }

    public void setTipsVice(String tipsVice) {
        this.tipsVice = tipsVice;
    }
}
