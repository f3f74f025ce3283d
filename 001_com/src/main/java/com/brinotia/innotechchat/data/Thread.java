/*
 * Models one conversation with a peer and is built three ways: from a stored ThreadDB row, from a
 * bare uid, or from a message seen from the local uid's side. It holds the peer, the loaded
 * messages in ThreadMsgs, the latest snapshot message with its update time and offsets, and a peer
 * user-info list that only findUserInfo fills from DbUtils. compareTo puts threads with newer
 * snapshot messages first. Inside this package the simple name Thread means this class rather than
 * java.lang.Thread, so code here needing the latter must write its full name.
 */
package com.brinotia.innotechchat.data;

import android.text.TextUtils;

import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.db.UserInfoDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Thread implements Serializable, Comparable<Thread> {


    private Peer peer;
    private ThreadMsgs thread_msgs;
    private boolean msg_fetched;
    private Msg snap_msg;
    private long last_update;
    private long offset;
    private long peerReadOffset;
    /**
     * Null until findUserInfo or setUserInfoList runs; no constructor creates it.
     */
    private List<UserInfo> userInfoList;

    //find user info 找对方用户资料使用
    public void findUserInfo() {
        if (peer != null
                && !TextUtils.isEmpty(peer.getUid())) {
            UserInfoDB userInfoDB = DbUtils.getUserInfoDb(peer.getUid());
            UserInfo userInfo = new UserInfo(peer.getUid());
            if (userInfoDB != null) {
                userInfo.setName(userInfoDB.getName());
                userInfo.setPortraitUrl(userInfoDB.getPortraitUrl());
                userInfo.setExtra(userInfoDB.getExtra());
                userInfo.setUpdateTime(userInfoDB.getUpdateTime());
            }
            if (userInfoList == null) {
                userInfoList = new ArrayList<>();
            }
            userInfoList.add(userInfo);
        }
    }

    /**
     * from db
     *
     * @param threadDB
     */
    public Thread(ThreadDB threadDB) {
        this.peer = new Peer(threadDB.getUid(), threadDB.getCsid(), threadDB.getGroup_id());
        this.thread_msgs = new ThreadMsgs(threadDB.getThread_msgs());
        this.msg_fetched = threadDB.isMsg_fetched();
        if (threadDB.getSnap_msg() != null) {
            this.snap_msg = new Msg(threadDB.getSnap_msg());
        }
        this.last_update = threadDB.getLast_update();
        this.offset = threadDB.getOffset();
        this.peerReadOffset = threadDB.getPeerReadOffset();
    }

    /**
     * Only the peer uid is set; thread_msgs and snap_msg stay null and last_update and offset stay
     * 0.
     */
    public Thread(String uid) {
        this.peer = new Peer();
        this.peer.setUid(uid);
    }

    /**
     * 由消息生成会话，对方为消息中不是uid的一方
     *
     * @param runtimeMsg
     */
    public Thread(Msg runtimeMsg, String uid) {
        this.peer = new Peer();
        if (uid.equals(runtimeMsg.getFrom_uid())) {
            this.peer.setUid(runtimeMsg.getTo_uid());
            this.peer.setCsid(runtimeMsg.getTo_csid());
        } else {
            this.peer.setUid(runtimeMsg.getFrom_uid());
            this.peer.setCsid(runtimeMsg.getFrom_csid());
        }
        this.thread_msgs = new ThreadMsgs();
        this.thread_msgs.setFetch_hist(false);
        this.msg_fetched = false;
        this.snap_msg = runtimeMsg;
        this.last_update = runtimeMsg.getCreated();
    }

    @Override
    public int compareTo(Thread o) {
        if (getSnap_msg() != null && o.getSnap_msg() != null) {
            if (getSnap_msg().getCreated() - o.getSnap_msg().getCreated() > 0) {
                return -1;
            } else if (getSnap_msg().getCreated() - o.getSnap_msg().getCreated() < 0) {
                return 1;
            }
        }
        return 0;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public long getPeerReadOffset() {
        return peerReadOffset;
    }

    public void setPeerReadOffset(long peerReadOffset) {
        this.peerReadOffset = peerReadOffset;
    }

    public Msg getSnap_msg() {
        return snap_msg;
    }

    public void setSnap_msg(Msg snap_msg) {
        this.snap_msg = snap_msg;
    }

    public ThreadMsgs getThread_msgs() {
        return thread_msgs;
    }

    public void setThread_msgs(ThreadMsgs thread_msgs) {
        this.thread_msgs = thread_msgs;
    }

    public boolean isMsg_fetched() {
        return msg_fetched;
    }

    public void setMsg_fetched(boolean msg_fetched) {
        this.msg_fetched = msg_fetched;
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
