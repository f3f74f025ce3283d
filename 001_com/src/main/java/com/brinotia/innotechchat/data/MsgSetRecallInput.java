/*
 * Request body naming an inbox peer, a target peer, a message id and a device; with no accessors,
 * code sets them only through the four-argument constructor.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class MsgSetRecallInput implements Serializable {

    private String device;
    private Peer inbox;
    private long msg_id;
    private Peer peer;

    public MsgSetRecallInput() {
    }

    public MsgSetRecallInput(Peer inbox, Peer peer, long msg_id, String device) {
        this.inbox = inbox;
        this.peer = peer;
        this.msg_id = msg_id;
        this.device = device;
    }
}
