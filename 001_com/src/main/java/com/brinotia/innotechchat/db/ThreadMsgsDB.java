/*
 * Converts a ThreadMsgs into its stored form, turning each message into a MsgDB. A null source
 * leaves fetch_hist false and msg_list null. A source without a list also leaves msg_list null
 * rather than empty, so readers must allow for null.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.ThreadMsgs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stored form of a thread's cached messages; kept inside its thread row.
 */
public class ThreadMsgsDB implements Serializable {
    private boolean fetch_hist;
    private List<MsgDB> msg_list;

    public ThreadMsgsDB(ThreadMsgs threadMsgs) {
        if (threadMsgs != null) {
            fetch_hist = threadMsgs.isFetch_hist();
            if (threadMsgs.getMsg_list() != null) {
                msg_list = new ArrayList<>();
                for (Msg msg : threadMsgs.getMsg_list()) {
                    msg_list.add(new MsgDB(msg));
                }
            }
        }
    }

    public boolean isFetch_hist() {
        return fetch_hist;
    }

    public List<MsgDB> getMsg_list() {
        return msg_list;
    }
}
