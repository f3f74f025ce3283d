/*
 * ORM row tying a message's client id to a local voice file path, stamped with a save time that
 * DbUtils uses to delete rows older than fourteen days.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

public class LocalVoiceMapping extends SugarRecord implements Serializable{
    /**
     * Unique column; DbUtils.getVoiceMapping looks rows up by it.
     */
    @Unique
    private String clientMsgId;
    private String localUrl;
    private long time;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public long getTime() {
        return time;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
