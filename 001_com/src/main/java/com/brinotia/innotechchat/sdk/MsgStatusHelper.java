/*
 * Sets a message's status and copies its changeable fields onto the stored row matched by session
 * id and client message id, so later reads see the new state.
 */
package com.brinotia.innotechchat.sdk;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.utils.LogUtils;

public class MsgStatusHelper {

    protected static void setMsgStatus(Msg msg, int status) {
        if (msg != null) {
            msg.setStatus(status);
            saveMsgToDb(msg);
        }
    }

    public static void saveMsgToDb(Msg msg) {
        if (msg == null) {
            LogUtils.logError("消息不能为空");
        } else {
            // When no row matches, nothing is written: this method updates existing rows and never
            // inserts.
            MsgDB msgDB = DbUtils.findMsgByClientMsgId(msg.getSession_id(), msg.getClient_msg_id());
            if (msgDB != null) {
                msgDB.setMsg_id(msg.getMsg_id());
                msgDB.setLeft_msg_id(msg.getLeft_msg_id());
                msgDB.setRead(msg.isRead());
                msgDB.setStatus(msg.getStatus());
                msgDB.setContent(msg.getContent());
                msgDB.save();
            }
        }
    }
}
