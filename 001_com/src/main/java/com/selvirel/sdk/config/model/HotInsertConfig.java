/*
 * Gson model with four insert settings read from camelCase keys: a loop count, a percent, a size
 * and an on/off flag. Every field is a primitive, so a missing key reads as 0 or false rather than
 * null. A config without isInsertOpen therefore reads as closed.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class HotInsertConfig {

    @SerializedName("insertLoopNum")
    private int insertLoopNum;
    /**
     * Stored as an int as sent; no range such as 0 to 100 is enforced here.
     */
    @SerializedName("insertPercent")
    private int insertPercent;
    @SerializedName("insertSize")
    private int insertSize;
    @SerializedName("isInsertOpen")
    private boolean isInsertOpen;

    public int getInsertLoopNum() {
        return insertLoopNum;
    }

    public void setInsertLoopNum(int insertLoopNum) {
        this.insertLoopNum = insertLoopNum;
    }

    public int getInsertPercent() {
        return insertPercent;
    }

    public void setInsertPercent(int insertPercent) {
        this.insertPercent = insertPercent;
    }

    public int getInsertSize() {
        return insertSize;
    }

    public void setInsertSize(int insertSize) {
        this.insertSize = insertSize;
    }

    public boolean isInsertOpen() {
        return isInsertOpen;
    }

    public void setInsertOpen(boolean isInsertOpen) {
        this.isInsertOpen = isInsertOpen;
    }
}
