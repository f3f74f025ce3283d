/*
 * Builds the client's commands to the chat server and sends each one to the ChatManager singleton
 * as an integer command code plus a body. Most methods fill a request object from their arguments
 * and from static client state in ITMessageClient (app id, uid, device, last update time), then
 * serialize it with Gson. deleteThreadByUid builds its JSON by hand instead. Calls either fire and
 * forget through sendRequest, or pass the reply to a TCallback through sendRequestWithCallback.
 * Some codes are shared: both delete methods use 37, both thread-offset methods use 13, and both
 * message fetches use 8.
 */
package com.brinotia.innotechchat.service;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.AppInfo;
import com.brinotia.innotechchat.data.DeleteThreadRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.LoginRequest;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsRequest;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.utils.LogUtils;

import org.json.JSONObject;

/**
 * 负责和服务器通信的命令执行业务类
 */
public class SocketCmdService {


    public static void login() {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setApp(ITMessageClient.getAppId());
        loginRequest.setUid(ITMessageClient.getUid());
        loginRequest.setDevice(ITMessageClient.getDevice());
        // Uses the provider's token when an AppInfoProvider is set; otherwise the platform value
        // goes in the token field.
        loginRequest.setToken(ITMessageClient.getAppInfoProvider() != null ? ITMessageClient.getAppInfoProvider().getToken() : ITMessageClient.getPlatform());

        AppInfo appInfo = new AppInfo(ITMessageClient.appContext);
        // App info is nested as a JSON string inside the login JSON, not as an object.
        loginRequest.setApp_info(new Gson().toJson(appInfo));

        ChatManager.getInstance().sendRequest(0, new Gson().toJson(loginRequest));
    }

    public static void refreshToken(TCallback<String> callback) {
        // Sends an empty body, and the server's reply is passed to the callback.
        ChatManager.getInstance().sendRequestWithCallback(35, "", callback);
    }

    public static void sendMessage(Msg msg) {
        // The status is changed on the caller's own Msg before it is wrapped, so the caller sees
        // the new value too.
        msg.setStatus(2);

        SendRequest sendRequest = new SendRequest(msg);
        ChatManager.getInstance().sendRequest(4, new Gson().toJson(sendRequest));
    }

    public static void deleteThread(Session session) {
        DeleteThreadRequest deleteThreadRequest = new DeleteThreadRequest(session);
        ChatManager.getInstance().sendRequest(37, new Gson().toJson(deleteThreadRequest));
    }

    public static void updateThreadOffset(UpdateThreadOffsetRequest updateRequest) {
        final UpdateThreadOffsetRequest updateRequestTemp = updateRequest;
        // A Handler built with no Looper binds to the calling thread's Looper, so this must be
        // called on a thread that has one. The send then runs on a later turn of that thread's
        // loop, not at once.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ChatManager.getInstance().sendRequest(15, new Gson().toJson(updateRequestTemp));
            }
        });
    }

    public static void sendGetThreadOffsetJson(String getThreadOffsetRequestJson) {
        // Takes a body already serialized by the caller and gives no reply callback, unlike
        // getThreadOffset, which uses the same code.
        ChatManager.getInstance().sendRequest(13, getThreadOffsetRequestJson);
    }

    public static void getThreadMsgs(String peerUid, String peerCsid, long fromMsgId, long toMsgId, int max) {
        // The session pairs the current user with the peer's uid and csid.
        Session malformedSession = new Session(ITMessageClient.getUid(), peerUid, peerCsid);
        ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(malformedSession);
        threadMsgsRequest.setFrom_msg_id(fromMsgId);
        threadMsgsRequest.setTo_msg_id(toMsgId);
        threadMsgsRequest.setMax(max);
        // Both fetch methods send the same request with history fetching turned off; only the
        // reply handling differs.
        threadMsgsRequest.setFetch_hist(false);
        ChatManager.getInstance().sendRequest(8, new Gson().toJson(threadMsgsRequest));
    }

    public static void getThreadMsgsWithCallback(String peerUid, String peerCsid, long fromMsgId, long toMsgId, int max, TCallback<ThreadMsgsResponse> callback) {
        Session malformedSession = new Session(ITMessageClient.getUid(), peerUid, peerCsid);
        ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(malformedSession);
        threadMsgsRequest.setFrom_msg_id(fromMsgId);
        threadMsgsRequest.setTo_msg_id(toMsgId);
        threadMsgsRequest.setMax(max);
        threadMsgsRequest.setFetch_hist(false);
        ChatManager.getInstance().sendRequestWithCallback(8, new Gson().toJson(threadMsgsRequest), callback);
    }

    /**
     * @param uid       当前登陆用户
     * @param csid      当前登陆身份
     * @param peer_uid  会话对方
     * @param peer_csid 会话对方当前身份
     */
    public static void deleteThreadByUid(String uid, String csid, String peer_uid, String peer_csid) {
        try {
            JSONObject object = new JSONObject();
            // uid and csid are left out of the session when null or empty, while the peer fields
            // are always put; JSONObject.put with a null value removes the key instead.
            if (!TextUtils.isEmpty(uid)) {
                object.put("uid", uid);
            }
            if (!TextUtils.isEmpty(csid)) {
                object.put("csid", csid);
            }

            object.put("peer_uid", peer_uid);
            object.put("peer_csid", peer_csid);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session", object);

            ChatManager.getInstance().sendJsonRequest(37, jsonObject);

        } catch (Exception e) {
            LogUtils.logError("SocketCmdService deleteThreadRequest method,exception:" + e.getMessage());
        }
    }

    public static void getThreadOffset(String peerUid, boolean wantPeer, TCallback<GetThreadOffsetResponse> callback) {
        // Unlike the message fetches, this session carries no peer csid.
        Session malformedSession = new Session(ITMessageClient.getUid(), peerUid);
        GetThreadOffsetRequest getThreadOffsetRequest = new GetThreadOffsetRequest(malformedSession, wantPeer);
        ChatManager.getInstance().sendRequestWithCallback(13, new Gson().toJson(getThreadOffsetRequest), callback);
    }

    public static void getOfflineThreads() {
        // The offline-thread query is bounded by the shared static lastUpdateTime, read at call
        // time.
        OfflineThreadsRequest offlineThreadsRequest = new OfflineThreadsRequest(ITMessageClient.lastUpdateTime);
        ChatManager.getInstance().sendRequest(6, new Gson().toJson(offlineThreadsRequest));
    }

    public static void sendEmptyRequest() {
        String body = "";
        // Code 19 is sent with an empty body and no callback.
        ChatManager.getInstance().sendRequest(19, body);
    }
}
