/*
 * Represents one chat message at runtime, either started for sending by getBaseMsg or copied from
 * a stored MsgDB row. The static helpers read its state: isSucceed and isFail interpret the local
 * status code together with the created time, getUsefulMsgId picks msg_id or falls back to
 * left_msg_id, and getLocalImageUrl looks up a cached image file by client_msg_id through DbUtils.
 * compareTo sorts ascending by that usable id and then by created, so messages that share id 0 are
 * ordered by time. The two show-time flags are display-only and never come from the database row.
 */
package com.brinotia.innotechchat.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brinotia.innotechchat.ClientMsgIdFactory;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.LocalImagesMapping;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.utils.DateUtils;

import java.io.File;
import java.io.Serializable;

public class Msg implements Serializable, Comparable<Msg> {

    private String device;
    private String content;
    private String ext;
    /**
     * Set in nanoseconds by getBaseMsg; compareTo uses it as the tie-breaker and isFail passes it
     * to DateUtils.isExpired.
     */
    private long created;
    private int app;
    private String session_id;
    private String from_uid;
    private String from_csid;
    private String to_uid;
    private String to_csid;
    private long msg_id;//可能为0，此时使用left_msg_id
    private int state;
    private int type;
    /**
     * Filled only by the MsgDB constructor; there is no setter, so messages built by getBaseMsg
     * keep 0.
     */
    private long id;
    private long left_msg_id;
    private boolean isRead;
    private String group_id;
    private String client_msg_id;//本地自用标记
    private int status;//本地状态，3表示发送成功，4表示发送失败

    //辅助
    private boolean isNeedShowTime = true;
    /**
     * Display helpers: isNeedShowTime defaults to true and isShowTime to false, and neither is
     * copied by the MsgDB constructor.
     */
    private boolean isShowTime;


    /**
     * Starts an outgoing message: app and device come from ITMessageClient only when present,
     * client_msg_id is freshly generated, and every other field keeps its default, including
     * status 0, which isSucceed reports as not succeeded.
     */
    public static Msg getBaseMsg() {
        Msg msg = new Msg();
        // getAppId is compared with null yet passed on as an int, so it returns a boxed value; the
        // check avoids the exception that unboxing null would throw.
        if (ITMessageClient.getAppId() != null) {
            msg.setApp(ITMessageClient.getAppId());
        }
        if (!TextUtils.isEmpty(ITMessageClient.getDevice())) {
            msg.setDevice(ITMessageClient.getDevice());
        }
        String localMsgId = ClientMsgIdFactory.create();
        msg.setClient_msg_id(localMsgId);
        //毫秒换算为纳秒
        msg.setCreated(System.currentTimeMillis() * 1000000L);
        return msg;
    }

    /**
     * Only status 3 counts as success; a null msg throws.
     */
    public static boolean isSucceed(Msg msg) {
        return msg.getStatus() == 3;
    }

    /**
     * failed when status is 4, or when not succeeded and expired
     *
     * @param msg
     * @return
     */
    public static boolean isFail(Msg msg) {
        // Any status other than 3 or 4, such as the 0 left by getBaseMsg, counts as failed only
        // once DateUtils.isExpired reports created as expired, so while it is not expired a
        // pending message is neither succeeded nor failed.
        if (msg.getStatus() == 4) {
            return true;
        }
        if (msg.getStatus() == 3) {
            return false;
        } else {
            return DateUtils.isExpired(msg.getCreated());
        }
    }

    /**
     * Returns 0 for null; otherwise msg_id, or left_msg_id when msg_id is 0. For example, msg_id 0
     * with left_msg_id 57 gives 57, while msg_id 60 gives 60 whatever left_msg_id holds.
     */
    public static long getUsefulMsgId(Msg msg) {
        if (msg == null) {
            return 0L;
        }
        if (msg.getMsg_id() == 0L) {
            return msg.getLeft_msg_id();
        } else {
            return msg.getMsg_id();
        }
    }

    /**
     * Never returns null: it yields "" when msg is null, when no mapping exists for its
     * client_msg_id, when the mapped path is null or empty, or when no file exists at that path;
     * otherwise the stored path.
     */
    public static String getLocalImageUrl(Msg msg) {
        String localUrl = "";
        if (msg != null) {
            LocalImagesMapping mapping = DbUtils.getLocalImageMapping(msg.getClient_msg_id());
            if (mapping != null) {
                localUrl = mapping.getLocalUrl();
                if (TextUtils.isEmpty(localUrl)) {
                    localUrl = "";
                } else {
                    // The existence check means a file removed after the mapping was stored also
                    // reads as "".
                    File file = new File(localUrl);
                    if (!file.exists()) {
                        localUrl = "";
                    }
                }
            }
        }
        return localUrl;
    }

    public Msg() {
    }

    /**
     * db=>bean
     *
     * @param msgDB
     */
    public Msg(MsgDB msgDB) {
        this.id = msgDB.getId();
        this.created = msgDB.getCreated();
        this.msg_id = msgDB.getMsg_id();
        this.left_msg_id = msgDB.getLeft_msg_id();
        this.app = msgDB.getApp();
        this.device = msgDB.getDevice();
        this.from_uid = msgDB.getFrom_uid();
        this.session_id = msgDB.getSession_id();
        this.state = msgDB.getState();
        this.from_csid = msgDB.getFrom_csid();
        this.to_uid = msgDB.getTo_uid();
        this.to_csid = msgDB.getTo_csid();
        this.group_id = msgDB.getGroup_id();
        this.client_msg_id = msgDB.getClient_msg_id();
        this.content = msgDB.getContent();
        this.type = msgDB.getType();
        this.ext = msgDB.getExt();
        this.isRead = msgDB.isRead();
        this.status = msgDB.getStatus();
    }

    @Override
    public int compareTo(@NonNull Msg another) {
        long thisMsgId = Msg.getUsefulMsgId(this);
        long anotherMsgId = Msg.getUsefulMsgId(another);

        long idTimes = thisMsgId - anotherMsgId;
        if (idTimes > 0) {
            return 1;
        } else if (idTimes < 0) {
            return -1;
        } else {
            long idCreated = created - another.getCreated();
            if (idCreated > 0) {
                return 1;
            } else if (idCreated < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFrom_csid() {
        return from_csid;
    }

    public void setFrom_csid(String from_csid) {
        this.from_csid = from_csid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public long getId() {
        return id;
    }

    public long getLeft_msg_id() {
        return left_msg_id;
    }

    public void setLeft_msg_id(long left_msg_id) {
        this.left_msg_id = left_msg_id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTo_csid() {
        return to_csid;
    }

    public void setTo_csid(String to_csid) {
        this.to_csid = to_csid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedShowTime() {
        return isNeedShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        isNeedShowTime = needShowTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }
}
