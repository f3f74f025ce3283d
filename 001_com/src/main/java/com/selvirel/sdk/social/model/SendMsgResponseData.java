/*
 * Result of sending a message: an optional tip, the msgId, and the keysCount and msgsCount
 * counters.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SendMsgResponseData {

    @SerializedName("tip")
    private MsgContentTip tip;
    /**
     * A long, so ids beyond the int range parse without overflow. When absent it reads 0.
     */
    @SerializedName("msgId")
    private long msgId;
    /**
     * Both counters are ints that read 0 when missing, which cannot be told apart from a real
     * zero.
     */
    @SerializedName("keysCount")
    private int keysCount;
    @SerializedName("msgsCount")
    private int msgsCount;

    public MsgContentTip getTip() {
        return tip;
    }

    public void setTip(MsgContentTip tip) {
        this.tip = tip;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getKeysCount() {
        return keysCount;
    }

    public void setKeysCount(int keysCount) {
        this.keysCount = keysCount;
    }

    public int getMsgsCount() {
        return msgsCount;
    }

    public void setMsgsCount(int msgsCount) {
        this.msgsCount = msgsCount;
    }
}
