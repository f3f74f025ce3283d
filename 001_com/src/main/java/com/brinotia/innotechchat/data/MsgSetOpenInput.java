/*
 * Request body naming an inbox peer, a target peer and a message id; with no accessors, code sets
 * them only through the three-argument constructor.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class MsgSetOpenInput implements Serializable {

    private Peer inbox;
    private long msg_id;
    private Peer peer;

    public MsgSetOpenInput() {
    }

    public MsgSetOpenInput(Peer inbox, Peer peer, long msg_id) {
        this.inbox = inbox;
        this.peer = peer;
        this.msg_id = msg_id;
    }
}
