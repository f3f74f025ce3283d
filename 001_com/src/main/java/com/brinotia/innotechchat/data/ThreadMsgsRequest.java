/*
 * Asks for one session's messages with a from_msg_id and to_msg_id range, a max count and a
 * fetch_hist flag; only the session is given at construction, so the bounds and max stay 0 and
 * fetch_hist false until their setters run.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class ThreadMsgsRequest implements Serializable {


    private boolean fetch_hist;
    private long from_msg_id;
    private int max;
    private Session session;
    private long to_msg_id;

    public ThreadMsgsRequest(Session session) {
        this.session = session;
    }

    public long getFrom_msg_id() {
        return from_msg_id;
    }

    public void setFrom_msg_id(long from_msg_id) {
        this.from_msg_id = from_msg_id;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public long getTo_msg_id() {
        return to_msg_id;
    }

    public void setTo_msg_id(long to_msg_id) {
        this.to_msg_id = to_msg_id;
    }

    public boolean isFetch_hist() {
        return fetch_hist;
    }

    public void setFetch_hist(boolean fetch_hist) {
        this.fetch_hist = fetch_hist;
    }
}
