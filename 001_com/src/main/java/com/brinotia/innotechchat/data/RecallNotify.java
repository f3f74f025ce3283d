/*
 * Pairs a Msg with an int epoch through plain accessors; msg stays null and epoch 0 until set.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class RecallNotify implements Serializable {

    private int epoch;
    private Msg msg;

    public int getEpoch() {
        return epoch;
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

}
