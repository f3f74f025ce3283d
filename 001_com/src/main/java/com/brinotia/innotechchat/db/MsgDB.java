/*
 * ORM row for a chat message, filled field by field from a Msg. A row either carries a MSGID or
 * has msg_id 0, in which case its left_msg_id stands in for ordering and range queries;
 * getUsefulMsgId picks whichever applies. saveMsg inserts MSGID-0 rows unconditionally but skips a
 * numbered row whose session already holds that MSGID. compareTo sorts rows by the chosen id and
 * then by creation time, both descending.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

public class MsgDB extends SugarRecord implements
        Serializable, Comparable<MsgDB> {
    private long created;
    /**
     * 0 means the message has no MSGID yet, and DbUtils queries treat such rows separately.
     */
    private long msg_id;
    /**
     * Used in place of msg_id when msg_id is 0, both for sorting and for DbUtils.findLeftMsgs.
     */
    private long left_msg_id;
    private int app;
    private String device;
    private String from_uid;
    private String session_id;
    private int state;
    private String from_csid;
    private String to_uid;
    private String to_csid;
    private String group_id;
    /**
     * Unique column, looked up by DbUtils.getMsgByClientId.
     */
    @Unique
    private String client_msg_id;
    private String content;
    private int type;
    private String ext;
    private boolean isRead;
    /**
     * DbUtils.getSessionMsgs can leave out rows whose status is 5.
     */
    private int status;

    /**
     * Empty constructor for the ORM to build instances when loading rows.
     */
    public MsgDB() {

    }

    /**
     * msg must be non-null. Every field is copied straight across with no defaults or checks.
     */
    public MsgDB(Msg msg) {
        this.created = msg.getCreated();
        this.msg_id = msg.getMsg_id();
        this.left_msg_id = msg.getLeft_msg_id();
        this.app = msg.getApp();
        this.device = msg.getDevice();
        this.from_uid = msg.getFrom_uid();
        this.session_id = msg.getSession_id();
        this.state = msg.getState();
        this.from_csid = msg.getFrom_csid();
        this.to_uid = msg.getTo_uid();
        this.to_csid = msg.getTo_csid();
        this.group_id = msg.getGroup_id();
        this.client_msg_id = msg.getClient_msg_id();
        this.content = msg.getContent();
        this.type = msg.getType();
        this.ext = msg.getExt();
        this.isRead = msg.isRead();
        this.status = msg.getStatus();
    }

    public int getApp() {
        return app;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getDevice() {
        return device;
    }

    public String getExt() {
        return ext;
    }

    public String getFrom_csid() {
        return from_csid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public long getLeft_msg_id() {
        return left_msg_id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getTo_csid() {
        return to_csid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public int getType() {
        return type;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public void setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFrom_csid(String from_csid) {
        this.from_csid = from_csid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setLeft_msg_id(long left_msg_id) {
        this.left_msg_id = left_msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo_csid(String to_csid) {
        this.to_csid = to_csid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null gives 0, and msg_id 0 falls back to left_msg_id. A row with msg_id 0 and left_msg_id 42
     * yields 42, while msg_id 7 yields 7.
     */
    public static long getUsefulMsgId(MsgDB msg){
        if (msg == null) {
            return 0;
        }
        if (msg.getMsg_id() == 0) {
            return msg.getLeft_msg_id();
        } else {
            return msg.getMsg_id();
        }
    }

    /**
     * Returns the value of save() when a row is written, and 0 when a numbered message is already
     * stored for that session, so 0 signals a skipped duplicate.
     */
    public static long saveMsg(Msg msg) {
        // tmp msg without msg id is always saved
        if (msg.getMsg_id() == 0) {
            MsgDB msgDB = new MsgDB(msg);
            return msgDB.save();
        } else {
            long count = DbUtils.countMsgs(msg.getSession_id(), String.valueOf(msg.getMsg_id()));
            if (count > 0) {
                return 0;
            } else {
                MsgDB msgDB = new MsgDB(msg);
                return msgDB.save();
            }
        }
    }

    /**
     * Compares by the sign of the long differences rather than casting them to int, with larger
     * values first. Example: a row with msg_id 0, left_msg_id 10 and created 500 ties on id 10
     * with a row with msg_id 10 and created 400. The first row wins on created, so this returns
     * -1.
     */
    @Override
    public int compareTo(MsgDB another) {
        long msgIdDiff = getUsefulMsgId(this) - getUsefulMsgId(another);
        if (msgIdDiff > 0) {
            return -1;
        } else if (msgIdDiff < 0) {
            return 1;
        } else {
            long createdDiff = created - another.getCreated();
            if (createdDiff > 0) {
                return -1;
            } else if (createdDiff < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
