/*
 * Carries a single message for both outcomes of a send, success and failure.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Result of a send: the message as numbered by the server (or the failed request message).
 */
public class SendResult implements Serializable {
    private Msg msg;

    public SendResult(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
