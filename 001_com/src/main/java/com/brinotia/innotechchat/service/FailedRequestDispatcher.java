/*
 * Turns failed outgoing requests into error notices for the chat client's listeners. dispatch
 * picks a handler by command number; each handler either calls the packet's own callback or,
 * lacking one, the shared receivers or callbacks held by ITMessageClient, always with an error
 * response or message. Most notices are posted to ITMessageClient's main handler so listeners run
 * on the main thread. Requests are parsed back from the packet's JSON body with Gson to recover
 * what was asked, and a failed send also updates the stored message.
 */
package com.brinotia.innotechchat.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.GetThreadOffsetCallback;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.MessagePacket;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;

/**
 * Only static methods; it keeps no state of its own.
 */
public class FailedRequestDispatcher {

    //登录错误
    private static void handleLoginError() {
        // Status 2 is set before the receiver is posted, so the status is already changed when
        // onError runs on the main thread.
        ChatManager.getInstance().setLoginStatus(2);
        // With no IM receiver set, the status change is the only effect of a login failure.
        if (ITMessageClient.getImReceiver() != null) {
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The receiver is fetched again when the task runs, not captured when it is
                    // posted.
                    ITMessageClient.getImReceiver().onError(-1, "login error");
                }
            });
        }
    }

    /**
     * Handles failed requests by command number; commands not listed, such as 15, 19 and 37, are
     * dropped without notice.
     */
    public static void dispatch(int cmd, final MessagePacket packet) {
        // Cases 35, 8, 13 and 4 read the packet, so it must be non-null for them; cases 0 and 6
        // ignore it.
        switch (cmd) {
            case 35://api token刷新
                handleRefreshTokenError(packet);
                break;
            case 0:
                handleLoginError();
                break;
            case 8://获取消息列表
                handleThreadMsgsError(packet);
                break;
            case 13://获取会话已读位置
                handleGetThreadOffsetError(packet);
                break;
            case 6://获取当前会话列表
                onOfflineThreadsError();
                break;
            case 4://发送消息
                // The original request body is passed so the failed message can be found in the
                // database.
                onSendError(packet.getMessage());
                break;
        }
    }

    private static void handleThreadMsgsError(final MessagePacket packet) {
        // Posted as a whole, so the callback check and the JSON parse both run on the main thread.
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A per-request callback takes the error alone; broadcast listeners are not told
                // in that case.
                if (packet.getCallback() != null) {
                    packet.getCallback().onError("获取消息数据失败");
                    return;
                }
                // The request is parsed back from the sent body to decide who asked. A to_msg_id
                // of -1 or an unparsable body goes to all event receivers.
                ThreadMsgsRequest threadMsgsRequest = new Gson().fromJson(packet.getMessage(), ThreadMsgsRequest.class);
                // Any other to_msg_id, for example 120, is reported only to the load-newest
                // callback, and dropped if that callback is unset.
                if (threadMsgsRequest != null && threadMsgsRequest.getTo_msg_id() != -1) {
                    if (ITMessageClient.getLoadNewestMsgsCallback() != null) {
                        ITMessageClient.getLoadNewestMsgsCallback().onLoaded(new ThreadMsgsResponse(-1, "获取消息数据失败"));
                    }
                } else {
                    // This locks on the list before the null check, so a null receivers list would
                    // throw here.
                    synchronized (ITMessageClient.getEventReceivers()) {
                        if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                            for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                                // Each receiver gets its own response object with code -1 and the
                                // fixed message.
                                receiver.onThreadMsgs(new ThreadMsgsResponse(-1, "获取消息数据失败"));
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs on the caller's thread, so the database write happens before the main-thread notice is
     * posted.
     */
    private static void onSendError(String requestBody) {
        if (!TextUtils.isEmpty(requestBody)) {
            // Only a parsed request that carries a message reaches the database; otherwise the
            // listeners are still told.
            SendRequest sendRequest = new Gson().fromJson(requestBody, SendRequest.class);
            if (sendRequest != null) {
                Msg msg = sendRequest.getMsg();
                if (msg != null) {
                    // The stored message is found by session id and client message id; if it is
                    // missing, only the listeners are told.
                    MsgDB msgDB = DbUtils.getMsgByClientId(msg.getSession_id(), msg.getClient_msg_id());
                    if (msgDB != null) {
                        // Status 4 marks the send as failed. Receivers still get onSent with -1
                        // and a null message, whether or not a row was updated.
                        msgDB.setStatus(4);
                        msgDB.save();
                    }
                }
            }
        }
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Holding the lock for the whole loop makes code that also synchronizes on this
                // list wait until every receiver has been called.
                synchronized (ITMessageClient.getEventReceivers()) {
                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                        for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                            receiver.onSent(new SendResponse(-1, "IM断开造成的发送失败", null));
                        }
                    }
                }
            }
        });

    }

    private static void onOfflineThreadsError() {
        ITMessageClient.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The error response uses code 0, not -1 as the other handlers do.
                if (ITMessageClient.getOfflineThreadsCallback() != null) {
                    // Only this one callback hears of the failure; event receivers are not told,
                    // and with the callback unset the failure is dropped.
                    ITMessageClient.getOfflineThreadsCallback().onLoaded(new OfflineThreadsResponse(0, "获取会话数据失败", null));
                }
            }
        });
    }

    private static void handleGetThreadOffsetError(final MessagePacket packet) {
        //请求的是对方的已读位置
        GetThreadOffsetRequest getThreadOffsetRequest = new Gson().fromJson(packet.getMessage(), GetThreadOffsetRequest.class);
        if (getThreadOffsetRequest.isWant_peer()) {
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Peer offset failures skip the packet callback entirely and go to every event
                    // receiver.
                    synchronized (ITMessageClient.getEventReceivers()) {
                        if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                            for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                                receiver.onOffset(new GetThreadOffsetResponse(-1, "获取会话已读位置失败"));
                            }
                        }
                    }
                }
            });
        } else {//请求的是自己的已读位置
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A packet callback takes precedence here too, and the shared offset callbacks
                    // are then skipped.
                    if (packet.getCallback() != null) {
                        packet.getCallback().onError("获取会话已读位置失败");
                        return;
                    }
                    synchronized (ITMessageClient.getThreadOffsetCallbacks()) {
                        if (ITMessageClient.getThreadOffsetCallbacks() != null) {
                            // Every registered offset callback hears of each failure, not just the
                            // one whose request failed.
                            for (GetThreadOffsetCallback offsetCallback : ITMessageClient.getThreadOffsetCallbacks()) {
                                offsetCallback.onResult(new GetThreadOffsetResponse(-1, "获取会话已读位置失败"));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread, not the main handler; with no callback the failure is dropped.
     */
    private static void handleRefreshTokenError(final MessagePacket packet) {
        if (packet.getCallback() != null) {
            packet.getCallback().onError("api token刷新失败");
        }
    }

}
