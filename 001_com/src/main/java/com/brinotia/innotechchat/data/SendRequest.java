/*
 * Wraps the message so that the body serializes as an object with a single msg field.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Body of command 4: the message to send.
 */
public class SendRequest implements Serializable {
    private Msg msg;

    public SendRequest(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
