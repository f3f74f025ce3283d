/*
 * Routes each socket response, identified by its integer command code, to a private handler that
 * parses the JSON text with Gson or org.json, updates local thread and message records through
 * DbUtils, ThreadDB and MsgDB, and then notifies listeners. Database writes happen on the thread
 * that calls dispatch, while most listener callbacks are posted to ITMessageClient's main handler,
 * so listeners run after the local store already reflects the response. Shared listener lists from
 * ITMessageClient are iterated inside a block synchronized on the list itself. For thread messages
 * and own-offset queries, a callback attached to the original packet takes priority over the
 * shared receivers.
 */
package com.brinotia.innotechchat.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ClientMsgIdFactory;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.GetThreadOffsetCallback;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.IMNotifyReceiver;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.BaseResponse;
import com.brinotia.innotechchat.data.CSGetPeerUsersResponse;
import com.brinotia.innotechchat.data.CSGetQueuedThreadsResponse;
import com.brinotia.innotechchat.data.CSManualPickResponse;
import com.brinotia.innotechchat.data.CSManualSwitchResponse;
import com.brinotia.innotechchat.data.CSSetStatusResponse;
import com.brinotia.innotechchat.data.CSThread;
import com.brinotia.innotechchat.data.DeleteThreadResponse;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.LoginResponse;
import com.brinotia.innotechchat.data.MessagePacket;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.NotifyDataUpdateThreadOffset;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.OfflineThreadsResult;
import com.brinotia.innotechchat.data.RecallNotify;
import com.brinotia.innotechchat.data.RefreshApiTokenResponse;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.SendResult;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.LoginInfoDB;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.utils.LogUtils;
import com.brinotia.innotechchat.utils.SPUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket响应结果分发
 */
public class ResponseDispatcher {

    /**
     * The cmd value alone selects the handler. Packet is the request that produced this response:
     * some handlers read its message as request JSON or use its callback, while others use only
     * the response text. An unmatched code is logged and otherwise dropped.
     */
    public static void dispatch(int cmd, MessagePacket packet, String response) {
        switch (cmd) {
            //登录
            case 1:
                handleLogin(response);
                break;
            case 5:
                // Passes the request JSON rather than the packet, because the handler needs the
                // sent message's session and client message id to find the pending local record.
                handleSendResponse(packet.getMessage(), response);
                break;
            case 16:
                handleUpdateThreadOffset(packet.getMessage(), response);
                break;
            case 7:
                handleOfflineThreads(response);
                break;
            case 38:
                handleDeleteThread(response);
                break;
            case 36:
                handleRefreshApiToken(packet, response);
                break;
            case 10:
                // handlePushNotify throws JSONException when the response is not a JSON object or
                // lacks an integer "type"; catching it here means a malformed push only prints a
                // stack trace instead of escaping dispatch.
                try {
                    handlePushNotify(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                handleHeartBeat(response);
                break;
            case 18:
                handleCsEndSession(response);
                break;
            case 22:
                handleCsSetStatus(response);
                break;
            case 24:
                handleCsGetPeerUsers(response);
                break;
            case 26:
                handleCsGetQueuedThreads(response);
                break;
            case 28:
                handleCsManualPick(response);
                break;
            case 30:
                handleCsManualSwitch(response);
                break;
            case 9:
                handleThreadMsgs(packet, response);
                break;
            case 14:
                handleGetThreadOffset(packet, response);
                break;
            default:
                LogUtils.logError("no found command");
                break;
        }
    }

    /**
     * 获取会话消息响应
     */
    private static void handleThreadMsgs(MessagePacket packet, String response) {
        // The request is parsed from the packet so its to_msg_id can later choose which listener
        // receives the result.
        final ThreadMsgsRequest request = new Gson().fromJson(packet.getMessage(), ThreadMsgsRequest.class);
        final ThreadMsgsResponse msgsResponse = new Gson().fromJson(response, ThreadMsgsResponse.class);
        if (msgsResponse != null && msgsResponse.getErr() == 0) {
            ThreadMsgs threadMsgs = msgsResponse.getResult();
            List<Msg> msgs = threadMsgs.getMsg_list();
            if (msgs != null && msgs.size() > 0) {
                // After reversing, the server's last element sits at index 0, and every later step
                // that reads index 0 (the session id, the created time and firstId) depends on
                // that position.
                Collections.reverse(msgs);            //反转列表顺序
                // The session id of the first message selects the thread; when no thread is
                // stored, no message gets marked read below.
                ThreadDB threadDB = DbUtils.findThreadBySessionId(msgs.get(0).getSession_id());
                boolean hasOne = false;
                for (Msg msg : msgs) {
                    // Finding msg_id 1 anywhere in the page triggers the extra merge below with
                    // local messages found by findMsgsByCreated for the first message's session
                    // and created time.
                    if (msg.getMsg_id() == 1) {
                        hasOne = true;
                    }
                    // Marks a message read when its id is at or below the thread's peer read
                    // offset; with peerReadOffset 40, ids 1 to 40 become read and id 41 stays
                    // unread.
                    if (threadDB != null && msg.getMsg_id() <= threadDB.getPeerReadOffset()) {     //对方已读
                        msg.setRead(true);
                    }
                    msg.setStatus(3);
                    // Each server message is stored with status 3 before any merging, so local
                    // copies are saved even if a later step changes the list.
                    MsgDB.saveMsg(msg);
                }
                if (hasOne) {
                    //从本地取出数据并添加
                    List<Msg> msgDBS = DbUtils.findMsgsByCreated(msgs.get(0).getSession_id(), msgs.get(0).getCreated());
                    if (msgDBS != null && msgDBS.size() > 0) {
                        for (Msg msgDB : msgDBS) {
                            // Inserting at index 0 leaves the list out of order; the following
                            // sort, using Msg's own ordering, restores it, so the loop order does
                            // not matter.
                            msgs.add(0, msgDB);
                        }
                        Collections.sort(msgs);
                    }
                }
                //合并本地在首尾消息id之间的消息
                long firstId = msgs.get(0).getMsg_id();
                long lastId = msgs.get(msgs.size() - 1).getMsg_id();
                List<MsgDB> msgDBS = DbUtils.findMsgsBetween(msgs.get(0).getSession_id(), firstId, lastId);
                if (msgDBS != null && msgDBS.size() > 0) {
                    for (MsgDB msgDB : msgDBS) {
                        Msg msg = new Msg(msgDB);
                        msgs.add(0, msg);
                    }
                    Collections.sort(msgs);
                }
                // ClientMsgIdFactory.arrange gets the merged list, and its output replaces the
                // response's list, so every listener receives the merged result rather than the
                // raw server page.
                msgs = ClientMsgIdFactory.arrange(msgs);
                threadMsgs.setMsg_list(msgs);
                msgsResponse.setResult(threadMsgs);
            }
        }
        // The post happens even when err is non-zero or the response failed to parse. Delivery
        // order is: the packet's own callback if set, else the load-newest callback when to_msg_id
        // is not -1, else every event receiver's onThreadMsgs.
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (packet.getCallback() != null) {
                    packet.getCallback().onResult(msgsResponse);
                } else {
                    if (request.getTo_msg_id() != -1) {
                        if (ITMessageClient.getLoadNewestMsgsCallback() != null) {
                            ITMessageClient.getLoadNewestMsgsCallback().onLoaded(msgsResponse);
                        }
                    } else {
                        synchronized (ITMessageClient.getEventReceivers()) {
                            if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                                for (IMEventReceiver eventReceiver : ITMessageClient.getEventReceivers()) {
                                    eventReceiver.onThreadMsgs(msgsResponse);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 登录socket响应
     */
    private static void handleLogin(final String response) {
        // On err 0 the login state becomes 1, login info is saved, offline threads are merged, the
        // api token is stored and pending strings are cleared; any other result, including an
        // unparsable response, sets state 2 and disconnects.
        final LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
        if (loginResponse != null && loginResponse.getErr() == 0) {      //成功
            ChatManager.getInstance().setLoginState(1);
            //需要保存用户信息
            LoginInfoDB.save(loginResponse.getLogin_info());
            OfflineThreadsResult offlineThreadsResult = loginResponse.getOffline_threads();
            if (offlineThreadsResult != null) {
                List<Thread> threads = offlineThreadsResult.getThreads();
                if (threads != null && threads.size() > 0) {
                    for (Thread thread : threads) {
                        Msg msg = thread.getSnap_msg();
                        // A snapshot message for an already stored thread is saved only when no
                        // record exists for its session and message id; an existing record only
                        // has its state updated.
                        ThreadDB threadDB = DbUtils.findThreadBySessionId(msg.getSession_id());
                        if (threadDB != null) {
                            MsgDB msgDB = DbUtils.findMsg(msg.getSession_id(), msg.getMsg_id());
                            if (msgDB == null) {
                                msg.setStatus(3);
                                long id = MsgDB.saveMsg(msg);
                                // last_update only moves forward: stored 1000 with a message
                                // created at 1200 becomes 1200, while one created at 900 leaves
                                // 1000.
                                if (msg.getCreated() > threadDB.getLast_update()) {
                                    threadDB.setLast_update(msg.getCreated());
                                }
                                // saveMsg returns the new row id, and the row is reloaded by that
                                // id so the thread's snapshot points to the stored record.
                                threadDB.setSnap_msg(MsgDB.findById(MsgDB.class, id));
                                threadDB.save();
                            } else {
                                msgDB.setState(msg.getState());
                                msgDB.save();
                            }
                        } else {
                            //没有,就直接添加
                            thread.getSnap_msg().setStatus(3);
                            // An unknown thread is stored whole, after its snapshot message gets
                            // status 3 like every other server-confirmed message.
                            ThreadDB.save(thread);
                        }
                    }
                }
            }
            // The token goes through SPUtils under the key api_token, the same key that
            // handleRefreshApiToken writes.
            SPUtils.put(ITMessageClient.appContext, "api_token", loginResponse.getApi_token());
            if (ITMessageClient.pendingStrings != null) {
                ITMessageClient.pendingStrings.clear();
            }
        } else {
            ChatManager.getInstance().setLoginState(2);
            ChatManager.getInstance().disconnect();
        }
        // The receiver hears back on both success and failure through onError; success passes err
        // 0, and an unparsable response passes -1.
        if (ITMessageClient.getImReceiver() != null) {
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (loginResponse != null) {
                        ITMessageClient.getImReceiver().onError(loginResponse.getErr(), loginResponse.getMsg());
                    } else {
                        ITMessageClient.getImReceiver().onError(-1, "login response is null");
                    }
                }
            });
        }
    }

    /**
     * 更新会话偏移量响应
     */
    private static void handleUpdateThreadOffset(String request, String response) {
        // Session and msg_id come from the request because the server reply is parsed only as a
        // BaseResponse with err and msg.
        final UpdateThreadOffsetRequest updateThreadOffsetRequest = new Gson().fromJson(request, UpdateThreadOffsetRequest.class);
        final BaseResponse updateThreadOffsetResponse = new Gson().fromJson(response, BaseResponse.class);
        if (updateThreadOffsetResponse != null && updateThreadOffsetResponse.getErr() == 0) {
            Session session = updateThreadOffsetRequest.getSession();
            if (session != null) {
                ThreadDB threadDB = null;
                // The thread is looked up by peer csid first and by peer uid only when the csid is
                // empty; when both are empty nothing is saved.
                if (!TextUtils.isEmpty(session.getPeer_csid())) {
                    threadDB = DbUtils.findThreadByCsid(session.getPeer_csid());
                } else if (!TextUtils.isEmpty(session.getPeer_uid())) {
                    threadDB = DbUtils.findThreadByUid(session.getPeer_uid());
                }
                if (threadDB != null) {
                    // The own offset only moves forward: a request msg_id of 50 over a stored 42
                    // saves 50, while 30 leaves 42.
                    if (updateThreadOffsetRequest.getMsg_id() > threadDB.getOffset()) {
                        threadDB.setOffset(updateThreadOffsetRequest.getMsg_id());
                        threadDB.save();
                    }
                }
            }
        }
        if (ITMessageClient.getThreadUpdateCallback() != null) {
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The callback gets the server's err and msg joined with the request's session
                    // and msg_id; it is posted even when the update failed.
                    UpdateThreadOffsetResponse updateTOResp = new UpdateThreadOffsetResponse(updateThreadOffsetResponse.getErr(), updateThreadOffsetResponse.getMsg(), updateThreadOffsetRequest.getSession(), updateThreadOffsetRequest.getMsg_id());
                    ITMessageClient.getThreadUpdateCallback().onOffsetUpdate(updateTOResp);
                }
            });
        }
    }

    /**
     * 获取会话偏移量
     */
    private static void handleGetThreadOffset(MessagePacket packet, String response) {
        // The result is parsed as an array of longs, and only index 0 is read below in either
        // branch.
        BaseResponse<long[]> getThreadOffsetResponse = new Gson().fromJson(response, new TypeToken<BaseResponse<long[]>>() {
        }.getType());
        final GetThreadOffsetRequest request = new Gson().fromJson(packet.getMessage(), GetThreadOffsetRequest.class);
        final Session session = request.getSession();
        // resp joins the server's err, msg and offsets with the request's session and want_peer
        // flag, so listeners can tell which thread and which side the offsets belong to.
        final GetThreadOffsetResponse resp = new GetThreadOffsetResponse();
        resp.setErr(getThreadOffsetResponse.getErr());
        resp.setMsg(getThreadOffsetResponse.getMsg());
        resp.setSession(session);
        resp.setWant_peer(request.isWant_peer());
        resp.setOffsets(getThreadOffsetResponse.getResult());
        // want_peer selects the branch: true stores the peer's read offset and informs event
        // receivers through onOffset; false updates the own offset and answers offset callbacks.
        if (request.isWant_peer()) {
            //对方的偏移量
            final ThreadDB threadDB = DbUtils.findThreadByCsid(session.getPeer_csid());
            if (threadDB != null && getThreadOffsetResponse.getErr() == 0) {
                // The peer read offset is overwritten with index 0 whatever its stored value, and
                // updatePeerRead then applies the same value to that session's stored messages.
                threadDB.setPeerReadOffset(getThreadOffsetResponse.getResult()[0]);     //设置对方偏移量
                threadDB.save();
                //更新消息对方是否已读
                DbUtils.updatePeerRead(threadDB.getSession_id(), getThreadOffsetResponse.getResult()[0]);
            }
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ITMessageClient.getEventReceivers()) {
                        if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                            for (IMEventReceiver eventReceiver : ITMessageClient.getEventReceivers()) {
                                eventReceiver.onOffset(resp);
                            }
                        }
                    }
                }
            });
        } else {
            //自己的偏移量
            ThreadDB threadDB = DbUtils.findThreadByCsid(session.getPeer_csid());
            // The own offset is raised only when the server value is larger: stored 10 with server
            // 12 saves 12, while server 8 leaves 10.
            if (threadDB != null && getThreadOffsetResponse.getErr() == 0 && threadDB.getOffset() < getThreadOffsetResponse.getResult()[0]) {
                threadDB.setOffset(getThreadOffsetResponse.getResult()[0]);
                threadDB.save();
            }
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The packet's own callback takes priority; only without one does every
                    // registered GetThreadOffsetCallback receive resp. The offset-callback list is
                    // locked in both cases.
                    synchronized (ITMessageClient.getThreadOffsetCallbacks()) {
                        if (packet.getCallback() != null) {
                            packet.getCallback().onResult(resp);
                        } else {
                            if (ITMessageClient.getThreadOffsetCallbacks() != null) {
                                for (GetThreadOffsetCallback callback : ITMessageClient.getThreadOffsetCallbacks()) {
                                    callback.onResult(resp);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 通知会话更新(只针对于接收消息)
     */
    private static void notifyThreadChanged(final ThreadDB threadDB) {
        // A fresh Thread is built from the same ThreadDB for each receiver call, and event
        // receivers get onThread before notify receivers get onThreadUpdate.
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (ITMessageClient.getEventReceivers()) {
                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                        for (IMEventReceiver eventReceiver : ITMessageClient.getEventReceivers()) {
                            eventReceiver.onThread(new Thread(threadDB));
                        }
                    }
                }
                synchronized (ITMessageClient.getNotifyReceivers()) {
                    if (ITMessageClient.getNotifyReceivers() != null && ITMessageClient.getNotifyReceivers().size() > 0) {
                        for (IMNotifyReceiver notifyReceiver : ITMessageClient.getNotifyReceivers()) {
                            notifyReceiver.onThreadUpdate(new Thread(threadDB));
                        }
                    }
                }
            }
        });
    }

    /**
     * 离线会话响应
     */
    private static void handleOfflineThreads(final String response) {
        // Threads are merged only on err 0, but the offline-threads callback is posted in every
        // case, receiving the parsed response or null.
        final OfflineThreadsResponse offlineThreadsResponse = new Gson().fromJson(response, OfflineThreadsResponse.class);
        if (offlineThreadsResponse != null && offlineThreadsResponse.getErr() == 0) {
            OfflineThreadsResult result = offlineThreadsResponse.getResult();
            if (result != null) {
                List<Thread> threads = result.getThreads();
                // updateLastUpdateTime receives the thread list before the null and empty checks,
                // so it is also called with null or an empty list.
                ITMessageClient.updateLastUpdateTime(threads);
                if (threads != null && threads.size() > 0) {
                    for (Thread thread : threads) {
                        // User info is looked up before saving, and each snapshot message gets
                        // status 3 before ThreadDB.save stores the thread.
                        thread.findUserInfo();          //获取用户信息
                        thread.getSnap_msg().setStatus(3);
                        ThreadDB.save(thread);
                    }
                }
            }
        }
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ITMessageClient.getOfflineThreadsCallback() != null) {
                    ITMessageClient.getOfflineThreadsCallback().onLoaded(offlineThreadsResponse);
                }
            }
        });
    }

    /**
     * 发送消息响应
     */
    private static void handleSendResponse(String request, String response) {
        // The pending local message is found by the request's session id and client_msg_id, since
        // the server-assigned msg_id is not known until this response.
        final SendRequest sendRequest = new Gson().fromJson(request, SendRequest.class);
        final SendResponse sendResponse = new Gson().fromJson(response, SendResponse.class);
        Msg sendMsg = sendRequest.getMsg();
        MsgDB msgDB = DbUtils.findMsg(sendMsg.getSession_id(), sendMsg.getClient_msg_id());
        if (sendResponse != null && sendResponse.getErr() == 0) {
            // On success the local record takes the server's created time and msg_id, its
            // left_msg_id is cleared to 0 and its status becomes 3.
            Msg msg = sendResponse.getResult().getMsg();
            msg.setStatus(3);
            if (msgDB != null) {
                msgDB.setCreated(msg.getCreated());
                msgDB.setLeft_msg_id(0);
                msgDB.setMsg_id(msg.getMsg_id());
                msgDB.setStatus(3);
                msgDB.save();
            }
            //更新会话偏移量
            ThreadDB threadDB = DbUtils.findThreadBySessionId(msg.getSession_id());
            if (threadDB != null) {
                threadDB.setOffset(msg.getMsg_id());
                threadDB.setLast_update(msg.getCreated());
                threadDB.save();
            }
        } else {
            // On failure the result is replaced with a SendResult wrapping the originally sent
            // message, so receivers of onSent can tell which message failed; the local record gets
            // status 4.
            sendResponse.setResult(new SendResult(sendMsg));
            if (msgDB != null) {
                msgDB.setStatus(4);
                msgDB.save();
            }
        }
        // Every event receiver gets onSent for both outcomes, after the local record has been
        // updated.
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (ITMessageClient.getEventReceivers()) {
                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                        for (IMEventReceiver eventReceiver : ITMessageClient.getEventReceivers()) {
                            eventReceiver.onSent(sendResponse);
                        }
                    }
                }
            }
        });
    }

    /**
     * 刷新api token响应
     */
    private static void handleRefreshApiToken(MessagePacket packet, String response) {
        // The callback runs directly on the calling thread instead of being posted to the main
        // handler; failure text carries the server's msg, or an empty string when the response did
        // not parse.
        RefreshApiTokenResponse tokenResponse = new Gson().fromJson(response, RefreshApiTokenResponse.class);
        if (tokenResponse != null && tokenResponse.getErr() == 0) {
            SPUtils.put(ITMessageClient.appContext, "api_token", tokenResponse.getApi_token());
            if (packet.getCallback() != null) {
                packet.getCallback().onResult((Object) "api token 刷新成功");
            }
        } else {
            if (packet.getCallback() != null) {
                packet.getCallback().onError("api token刷新失败，原因：" + (tokenResponse != null ? tokenResponse.getMsg() : ""));
            }
        }
    }

    /**
     * 接收推送消息响应
     */
    private static void handlePushNotify(String response) throws JSONException {
        // type is read with getInt, which throws when it is missing, while data uses optJSONObject
        // and is null when absent. Types 6, 7, 18 and 0 are handled and any other value is
        // ignored.
        final JSONObject object = new JSONObject(response);
        int type = object.getInt("type");
        final JSONObject data = object.optJSONObject("data");
        if (type == 6) {
            //踢出去
            ITMessageClient.logout(true);
        } else if (type == 7) {
            //更新偏移量
            NotifyDataUpdateThreadOffset updateThreadOffset = new Gson().fromJson(data.toString(), NotifyDataUpdateThreadOffset.class);
            // The thread is found through the inbox csid; when found, its peer read offset and the
            // read flags of its stored messages are set from msg_id. Event receivers get onReset
            // whether or not a thread was found.
            ThreadDB threadDB = DbUtils.findThreadByCsid(updateThreadOffset.getInbox().getCsid());
            if (threadDB != null) {
                threadDB.setPeerReadOffset(updateThreadOffset.getMsg_id());
                threadDB.save();
                //更新消息对方是否已读
                DbUtils.updatePeerRead(threadDB.getSession_id(), updateThreadOffset.getMsg_id());
            }
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ITMessageClient.getEventReceivers()) {
                        if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                            for (IMEventReceiver eventReceiver : ITMessageClient.getEventReceivers()) {
                                eventReceiver.onReset();
                            }
                        }
                    }
                }
            });
        } else if (type == 18) {
            if (data != null) {
                RecallNotify recallNotify = new Gson().fromJson(data.toString(), RecallNotify.class);
                final Msg recalled = recallNotify.getMsg();
                // The recalled message is looked up by session and msg id and marked with state 8
                // when stored; listeners get the push's own message object either way.
                MsgDB msgDB = DbUtils.findMsg(recalled.getSession_id(), recalled.getMsg_id());
                if (msgDB != null) {
                    msgDB.setState(8);        //撤销操作
                    msgDB.save();
                }
                ITMessageClient.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ITMessageClient.getEventReceivers()) {
                            if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                                for (IMEventReceiver eventReceiver : ITMessageClient.getEventReceivers()) {
                                    // Both listener kinds receive the recalled message, event
                                    // receivers through onMsg and notify receivers through
                                    // onNewMsg.
                                    eventReceiver.onMsg(recalled);
                                }
                            }
                        }
                        synchronized (ITMessageClient.getNotifyReceivers()) {
                            if (ITMessageClient.getNotifyReceivers() != null && ITMessageClient.getNotifyReceivers().size() > 0) {
                                for (IMNotifyReceiver notifyReceiver : ITMessageClient.getNotifyReceivers()) {
                                    notifyReceiver.onNewMsg(recalled);
                                }
                            }
                        }                    }
                });
            }
        } else if (type == 0) {
            //有新消息
            if (data != null) {
                final Msg msg = new Gson().fromJson(data.toString(), Msg.class);
                msg.setStatus(3);
                final ThreadDB threadDB = DbUtils.findThreadBySessionId(msg.getSession_id());
                // A message for an unknown session starts a new thread: it is marked read, a
                // Thread is built from it and the own uid, and the own offset is fetched before
                // saving.
                if (threadDB == null) {
                    msg.setRead(true);          //新会话的消息设为已读
                    final Thread thread = new Thread(msg, ITMessageClient.getUid());
                    SocketCmdService.getThreadOffset(thread.getPeer().getUid(), false, new TCallback<GetThreadOffsetResponse>() {
                        @Override
                        public void onResult(GetThreadOffsetResponse result) {
                            if (result != null && result.getErr() == 0) {
                                // The thread is saved and announced in both the result and the
                                // error path; the fetched offset is applied only when err is 0.
                                thread.setOffset(result.getOffsets()[0]);
                            }
                            notifyThreadChanged(ThreadDB.save(thread));
                        }

                        @Override
                        public void onError(String msg) {
                            notifyThreadChanged(ThreadDB.save(thread));
                        }
                    });
                    return;
                } else {
                    // For a known thread, a message at or below the peer read offset is marked
                    // read before it is saved.
                    if (msg.getMsg_id() <= threadDB.getPeerReadOffset()) {
                        msg.setRead(true);              //对方已读
                    }
                    // saveMsg's returned id is used to reload the stored row as the new snapshot,
                    // and the thread is saved before notifyThreadChanged posts it.
                    threadDB.setSnap_msg(MsgDB.findById(MsgDB.class, MsgDB.saveMsg(msg)));
                    threadDB.save();
                    notifyThreadChanged(threadDB);
                    return;
                }
            }
        }
    }

    /**
     * 心跳包响应
     */
    private static void handleHeartBeat(String response) {
        // A heartbeat reply is only logged on success; failures and unparsable replies produce no
        // output.
        BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
        if (baseResponse != null && baseResponse.getErr() == 0) {
            LogUtils.logError("heart beat response successful");
        }
    }

    /**
     * 结束会话响应
     */
    private static void handleCsEndSession(String response) {
        // The body is parsed as a list of CSThread, but only err is checked and a success log
        // written; nothing is stored or forwarded.
        BaseResponse<List<CSThread>> baseResponse = new Gson().fromJson(response, new TypeToken<BaseResponse<List<CSThread>>>() {
        }.getType());
        if (baseResponse != null && baseResponse.getErr() == 0) {
            LogUtils.logError("cs end session response successful");
        }
    }

    /**
     * 客服设置状态响应
     */
    private static void handleCsSetStatus(String response) {
        // The status reply is only checked for err 0 and logged; no local state or listener is
        // touched.
        CSSetStatusResponse statusResponse = new Gson().fromJson(response, CSSetStatusResponse.class);
        if (statusResponse != null && statusResponse.getErr() == 0) {
            LogUtils.logError("cs set status response successful");
        }
    }

    /**
     * 客服获取对话的用户响应
     */
    private static void handleCsGetPeerUsers(String response) {
        // Only a success log results from this reply; the peer users it carries are not stored or
        // forwarded.
        CSGetPeerUsersResponse getPeerUsersResponse = new Gson().fromJson(response, CSGetPeerUsersResponse.class);
        if (getPeerUsersResponse != null && getPeerUsersResponse.getErr() == 0) {
            LogUtils.logError("cs get peer users response successful");
        }
    }

    /**
     * 客服获取排队会话列表
     */
    private static void handleCsGetQueuedThreads(String response) {
        // As with the other CS handlers, only err is checked and a success log written.
        CSGetQueuedThreadsResponse getQueuedThreadsResponse = new Gson().fromJson(response, CSGetQueuedThreadsResponse.class);
        if (getQueuedThreadsResponse != null && getQueuedThreadsResponse.getErr() == 0) {
            LogUtils.logError("cs get queued threads response successful");
        }
    }

    /**
     * 客服手动选择会话
     */
    private static void handleCsManualPick(String response) {
        // A successful pick reply is only logged; no thread is stored or announced.
        CSManualPickResponse pickResponse = new Gson().fromJson(response, CSManualPickResponse.class);
        if (pickResponse != null && pickResponse.getErr() == 0) {
            LogUtils.logError("cs manual pick response successful");
        }
    }

    /**
     * 客服手动切换会话响应
     */
    private static void handleCsManualSwitch(String response) {
        // A successful switch reply is only logged; no listener is informed.
        CSManualSwitchResponse switchResponse = new Gson().fromJson(response, CSManualSwitchResponse.class);
        if (switchResponse != null && switchResponse.getErr() == 0) {
            LogUtils.logError("cs manual switch response successful");
        }
    }


    /**
     * 删除会话
     */
    private static void handleDeleteThread(String response) {
        // On success the raw response text is appended to the log; no local thread record is
        // removed here.
        DeleteThreadResponse deleteThreadResponse = new Gson().fromJson(response, DeleteThreadResponse.class);
        if (deleteThreadResponse != null && deleteThreadResponse.getErr() == 0) {
            LogUtils.logError("delete thread response successful" + response);
        }
    }
}
