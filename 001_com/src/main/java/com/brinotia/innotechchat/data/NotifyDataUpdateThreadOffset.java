/*
 * Carries an inbox peer, a peer and a message id through plain getters and setters; nothing is set
 * at construction, so both peers start null and msg_id 0.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class NotifyDataUpdateThreadOffset implements Serializable {

    private Peer inbox;
    private long msg_id;
    private Peer peer;

    public Peer getInbox() {
        return inbox;
    }

    public void setInbox(Peer inbox) {
        this.inbox = inbox;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }
}
