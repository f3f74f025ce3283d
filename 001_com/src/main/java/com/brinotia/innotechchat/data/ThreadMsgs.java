/*
 * Holds a thread's message list and fetch_hist flag, set directly or converted from a stored
 * ThreadMsgsDB.
 */
package com.brinotia.innotechchat.data;

import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadMsgsDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreadMsgs implements Serializable {
    private boolean fetch_hist;
    private List<Msg> msg_list;

    public ThreadMsgs() {
    }

    /**
     * Keeps the given list itself, so later changes to it show here too.
     */
    public ThreadMsgs(List<Msg> msg_list) {
        this.msg_list = msg_list;
    }

    /**
     * A null row leaves msg_list null and fetch_hist false; a row with a null or empty list also
     * leaves msg_list null rather than empty, so callers must check for null. Each MsgDB becomes a
     * new Msg in stored order.
     */
    public ThreadMsgs(ThreadMsgsDB threadMsgsDB) {
        if (threadMsgsDB != null){
            List<MsgDB> msgDBList = threadMsgsDB.getMsg_list();
            if (msgDBList != null && msgDBList.size() > 0){
                msg_list = new ArrayList<>();
                for (MsgDB msgDB : msgDBList){
                    msg_list.add(new Msg(msgDB));
                }
            }
            fetch_hist = threadMsgsDB.isFetch_hist();
        }
    }

    public boolean isFetch_hist() {
        return fetch_hist;
    }

    public void setFetch_hist(boolean fetch_hist) {
        this.fetch_hist = fetch_hist;
    }

    public List<Msg> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<Msg> msg_list) {
        this.msg_list = msg_list;
    }
}
