/*
 * Key figures read from JSON, all held as plain fields: keyAmount, keyToSentenceRatio,
 * leftSentence, reward, a tid string and time. No value is derived or checked here, so any
 * relation between the numbers comes only from the JSON.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SocialKeyResponseModel {

    /**
     * All the counters are ints that read 0 when missing. Values beyond the int range fail to
     * parse rather than wrap.
     */
    @SerializedName("keyAmount")
    private int keyAmount;
    @SerializedName("keyToSentenceRatio")
    private int keyToSentenceRatio;
    @SerializedName("leftSentence")
    private int leftSentence;
    @SerializedName("reward")
    private int reward;
    /**
     * tid is the only string field and stays null when absent.
     */
    @SerializedName("tid")
    private String tid;
    /**
     * time is an int with no unit conversion, so it keeps whatever number the JSON sends.
     */
    @SerializedName("time")
    private int time;

    public int getKeyAmount() {
        return keyAmount;
    }

    public void setKeyAmount(int keyAmount) {
        this.keyAmount = keyAmount;
    }

    public int getKeyToSentenceRatio() {
        return keyToSentenceRatio;
    }

    public void setKeyToSentenceRatio(int keyToSentenceRatio) {
        this.keyToSentenceRatio = keyToSentenceRatio;
    }

    public int getLeftSentence() {
        return leftSentence;
    }

    public void setLeftSentence(int leftSentence) {
        this.leftSentence = leftSentence;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
