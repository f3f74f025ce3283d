package com.brinotia.innotechchat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.callback.GetThreadOffsetCallback;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.IMNotifyReceiver;
import com.brinotia.innotechchat.callback.IMReceiver;
import com.brinotia.innotechchat.callback.LoadNewestMsgsCallback;
import com.brinotia.innotechchat.callback.OfflineThreadsCallback;
import com.brinotia.innotechchat.callback.OnLineCallback;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.callback.ThreadUpdateCallback;
import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.BaseResponse;
import com.brinotia.innotechchat.data.CSOnlineResponse;
import com.brinotia.innotechchat.data.CSThread;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.MsgExt1;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.OfflineThreadsResult;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.db.CSThreadDB;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.orm.SugarContext;
import com.brinotia.innotechchat.provider.AppInfoProvider;
import com.brinotia.innotechchat.provider.UserInfoProvider;
import com.brinotia.innotechchat.sdk.IntArrayHolder;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.CommonUtils;
import com.brinotia.innotechchat.utils.LogUtils;
import com.brinotia.innotechchat.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ITMessageClient {

    private static Integer appId;
    private static String uid;
    private static String device;
    private static String platform;

    private static IMReceiver imReceiver;
    private static ThreadUpdateCallback threadUpdateCallback;
    private static OfflineThreadsCallback offlineThreadsCallback;
    private static LoadNewestMsgsCallback loadNewestMsgsCallback;

    public static Context appContext;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static IAppEnvironment appEnvironment;
    private static AppInfoProvider appInfoProvider;
    private static UserInfoProvider userInfoProvider;

    public static long lastUpdateTime = 0;
    public static OkHttpClient httpClient;

    public static List<String> pendingStrings = Collections.synchronizedList(new ArrayList<String>());
    private static List<IMEventReceiver> imEventReceivers = Collections.synchronizedList(new ArrayList<IMEventReceiver>());
    private static List<IMNotifyReceiver> imNotifyReceivers = Collections.synchronizedList(new ArrayList<IMNotifyReceiver>());
    private static List<ChatManager.StatusReceiver> statusReceivers = Collections.synchronizedList(new ArrayList<ChatManager.StatusReceiver>());
    private static List<GetThreadOffsetCallback> threadOffsetCallbacks = Collections.synchronizedList(new ArrayList<GetThreadOffsetCallback>());

    private static void loadReconnectInterval() {
        // The reconnect back-off values come from the it_reconnect_interval resource. They are
        // read after appContext is set, so init must run first.
        IntArrayHolder.values = appContext.getResources().getIntArray(R.array.it_reconnect_interval);
    }

    public static class Options {

        private int appId;
        private String uid;
        private String device;
        private String platform;

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }

    /**
     * Returns null without saving anything when fromCsId is empty. Otherwise it stores an
     * incoming, already-read message.
     */
    public static Msg createIncomingMsg(int messageType, String content, String fromUid, String fromCsId) {
        if (TextUtils.isEmpty(fromCsId)) {
            return null;
        }
        return createMsg(messageType, content, fromUid, fromCsId, false);
    }

    /**
     * Builds an outgoing message in status 1, stores it locally, and updates or creates the
     * session's thread. It returns null, and stores nothing, when either the sender uid or the
     * customer-service id is empty.
     */
    private static Msg saveNewMsg(int messageType, String content, String ext, String fromUid, String fromCsId, String toUid) {
        if (TextUtils.isEmpty(fromUid)) {
            return null;
        }
        if (TextUtils.isEmpty(fromCsId)) {
            return null;
        }
        Msg msg = new Msg();
        msg.setType(messageType);
        msg.setContent(content);
        msg.setApp(getAppId());
        msg.setDevice(getDevice());
        msg.setClient_msg_id(ClientMsgIdFactory.nextId());
        // Timestamps are stored in nanoseconds: milliseconds times 1,000,000, so 1,700,000,000,000
        // ms becomes 1,700,000,000,000,000,000, which still fits in a long.
        msg.setCreated(System.currentTimeMillis() * 1000000L);
        msg.setSession_id(SessionUtil.buildCsKey(fromCsId, getUid()));
        msg.setExt(ext);
        msg.setFrom_uid(fromUid);
        msg.setTo_csid(fromCsId);
        msg.setTo_uid(TextUtils.isEmpty(toUid) ? "" : toUid);
        msg.setStatus(1);
        // Links the new message to the newest message id already stored for this session, which is
        // used for paging from a message that has no server id yet.
        msg.setLeft_msg_id(DbUtils.getLastMsgId(SessionUtil.buildCsKey(fromCsId, getUid())));

        ThreadDB threadDB = DbUtils.findThreadBySessionId(msg.getSession_id());
        // When the session has no thread yet, the message goes into the new Thread's constructor
        // and is not passed to MsgDB.saveMsg here. Only the existing-thread branch stores the
        // message row directly.
        if (null == threadDB) {
            com.brinotia.innotechchat.data.Thread thread = new com.brinotia.innotechchat.data.Thread(msg, getUid());
            ThreadDB.save(thread);
        } else {
            long id = MsgDB.saveMsg(msg);
            // Silent message types are stored but never replace the thread's snapshot, so the
            // thread list keeps showing the last visible message.
            if (!ClientMsgIdFactory.isSilentType(messageType)) {
                threadDB.setSnap_msg(MsgDB.findById(MsgDB.class, id));
                threadDB.save();
            }
        }
        return msg;
    }

    /**
     * Builds a message already marked read in status 3 and saves it only to the message table. The
     * thread and its snapshot are left unchanged. isOutgoing decides whether msgKey and csKey fill
     * the to fields or the from fields. Empty keys are left unset.
     */
    private static Msg createMsg(int messageType, String content, String msgKey, String csKey, boolean isOutgoing) {
        Msg msg = new Msg();
        msg.setType(messageType);
        msg.setContent(content);
        msg.setApp(getAppId());
        msg.setDevice(getDevice());
        msg.setClient_msg_id(ClientMsgIdFactory.nextId());
        // Same nanosecond scale as the other message builders, so the created values sort together
        // with queued and sent messages.
        msg.setCreated(System.currentTimeMillis() * 1000000L);
        msg.setSession_id(SessionUtil.buildCsKey(csKey, getUid()));
        msg.setRead(true);
        msg.setStatus(3);
        msg.setLeft_msg_id(DbUtils.getLastMsgId(SessionUtil.buildCsKey(csKey, getUid())));
        if (isOutgoing) {
            msg.setFrom_uid(getUid());
            if (!TextUtils.isEmpty(msgKey))
                msg.setTo_uid(msgKey);
            if (!TextUtils.isEmpty(csKey))
                msg.setTo_csid(csKey);
        } else {
            msg.setTo_uid(getUid());
            if (!TextUtils.isEmpty(msgKey))
                msg.setFrom_uid(msgKey);
            if (!TextUtils.isEmpty(csKey))
                msg.setFrom_csid(csKey);
        }

        MsgDB.saveMsg(msg);
        return msg;
    }

    // ---- 发送消息 ---- //
    public static Msg sendMsg(Msg msg) {
        msg.setApp(getAppId());
        msg.setDevice(getDevice());
        msg.setClient_msg_id(ClientMsgIdFactory.nextId());
        // Nanosecond creation time, the same scale the local query by created time in
        // fetchMsgsForPeer compares against.
        msg.setCreated(System.currentTimeMillis() * 1000000L);
        msg.setSession_id(SessionUtil.buildCsKey(msg.getTo_csid(), getUid()));
        msg.setStatus(1);
        msg.setLeft_msg_id(DbUtils.getLastMsgId(SessionUtil.buildCsKey(msg.getTo_csid(), getUid())));


        ThreadDB threadDB = DbUtils.findThreadBySessionId(msg.getSession_id());
        if (null == threadDB) {
            com.brinotia.innotechchat.data.Thread thread = new com.brinotia.innotechchat.data.Thread(msg, getUid());
            ThreadDB.save(thread);
        } else {
            long id = MsgDB.saveMsg(msg);
            if (!ClientMsgIdFactory.isSilentType(msg.getType())) {
                threadDB.setSnap_msg(MsgDB.findById(MsgDB.class, id));
                threadDB.save();
            }
        }

        SocketCmdService.sendMessage(msg);

        return msg;
    }

    /**
     * Only saves the voice message locally and returns it, or null for an empty uid or csid.
     * Nothing is sent here. setVoiceUrl sends it once the upload URL is known.
     */
    public static Msg sendVoiceMsg(String url, String name, int length, long size, String toUid, String toCsid) {

        MsgContentVoice contentVoice = new MsgContentVoice();
        contentVoice.setUrl(url);
        contentVoice.setFilename(name);
        contentVoice.setLength(length);
        contentVoice.setFile_length(size);

        //存入本地数据库
        Msg voiceMsg = saveNewMsg(3, new Gson().toJson(contentVoice),
                new Gson().toJson(MsgExt1.getVoiceExt()), getUid(), toCsid, toUid);

        return voiceMsg;
    }

    /**
     * Saves the message first and sends it only when saving produced a message, so empty ids never
     * reach the socket.
     */
    public static Msg sendTextMsg(String content, String toUid, String toCsid) {
        Msg msg = saveNewMsg(0, content, "", getUid(), toCsid, toUid);
        if (null != msg) {
            SocketCmdService.sendMessage(msg);
        }
        return msg;
    }

    public static com.brinotia.innotechchat.data.Thread getThreadByCsid(String csid) {
        ThreadDB threadDB = DbUtils.findThreadByCsid(csid);
        if (null != threadDB) {
            return new com.brinotia.innotechchat.data.Thread(threadDB);
        }
        return null;
    }

    public static void init(Context context) {

        ITMessageClient.initWithEnvironment(context, null);
    }

    /**
     * Only the main process records the identity and starts the service. In other processes this
     * call does nothing. The uid is persisted so that getUid can recover it after the static field
     * is lost.
     */
    public static void login(Context context, Options options) {
        if (CommonUtils.isMainProcess(context)) {
            appContext = context;

            ITMessageClient.appId = options.appId;
            ITMessageClient.uid = options.uid;
            ITMessageClient.device = options.device;
            ITMessageClient.platform = options.platform;

            SPUtils.put(context, "uid", uid);
            context.startService(new Intent(context, ChatClientService.class));
        }
    }

    /**
     * Main process only. It opens the ORM, loads the reconnect intervals, and builds an OkHttp
     * client that logs full request and response bodies.
     */
    public static void initWithEnvironment(Context context, IAppEnvironment env) {
        if (CommonUtils.isMainProcess(context)) {
            appContext = context;
            appEnvironment = env;
            SugarContext.init(context);
            loadReconnectInterval();


            // Explicitly specify the level and then build
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtils.logError(message);
                }
            });

            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            httpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
        }
    }

    /**
     * Like initWithEnvironment, but it uses the caller's client as given, without adding the
     * logging interceptor.
     */
    public static void initWithClient(Context context, OkHttpClient client, IAppEnvironment env) {
        if (CommonUtils.isMainProcess(context)) {
            appContext = context;
            appEnvironment = env;
            SugarContext.init(context);
            loadReconnectInterval();
            httpClient = client;
        }
    }

    public static void addStatusReceiver(ChatManager.StatusReceiver receiver) {
        if (statusReceivers == null) {
            statusReceivers = Collections.synchronizedList(new ArrayList<ChatManager.StatusReceiver>());
        }

        statusReceivers.add(receiver);
    }

    public static void addThreadOffsetCallback(GetThreadOffsetCallback callback) {
        if (threadOffsetCallbacks == null) {
            threadOffsetCallbacks = Collections.synchronizedList(new ArrayList<GetThreadOffsetCallback>());
        }
        threadOffsetCallbacks.add(callback);
    }

    public static void addEventReceiver(IMEventReceiver receiver) {
        if (imEventReceivers == null) {
            imEventReceivers = Collections.synchronizedList(new ArrayList<IMEventReceiver>());
        }

        imEventReceivers.add(receiver);
    }

    public static void addNotifyReceiver(IMNotifyReceiver receiver) {
        if (imNotifyReceivers == null) {
            imNotifyReceivers = Collections.synchronizedList(new ArrayList<IMNotifyReceiver>());
        }

        imNotifyReceivers.add(receiver);
    }

    public static void setOfflineThreadsCallback(OfflineThreadsCallback callback) {
        ITMessageClient.offlineThreadsCallback = callback;
    }

    public static void setImReceiver(IMReceiver receiver) {
        ITMessageClient.imReceiver = receiver;
    }

    public static void setLoadNewestMsgsCallback(LoadNewestMsgsCallback callback) {
        ITMessageClient.loadNewestMsgsCallback = callback;
    }

    public static void registerCallback(TCallback<String> callback) {
        SocketCmdService.refreshToken(callback);
    }

    public static void setThreadUpdateCallback(ThreadUpdateCallback threadUpdateCallback) {
        ITMessageClient.threadUpdateCallback = threadUpdateCallback;
    }

    /**
     * Answers through the event receivers. A null peer reports "no more msgs". A null referMsg
     * asks the server for its newest page of 20. A message with neither a server id nor a left id
     * is served only from local rows created before it. Otherwise local rows are used when they
     * exist, and the server is used when they don't.
     */
    public static void fetchMsgsForPeer(Msg referMsg, Peer peer) {
        if (null == peer) {
            // Iterating a synchronizedList needs a manual lock on the list, or a concurrent add or
            // remove throws ConcurrentModificationException.
            synchronized (imEventReceivers) {
                if (null != imEventReceivers && imEventReceivers.size() > 0) {
                    for (IMEventReceiver receiver : imEventReceivers) {
                        receiver.onThreadMsgs(new ThreadMsgsResponse(0, "no more msgs"));
                    }
                }
            }
            return;
        }
        if (null == referMsg) {
            LogUtils.logError("msg为空，拉取服务器最新一页消息数据");
            // A value of -1 for both bounds means no anchor, which returns the latest page.
            SocketCmdService.getThreadMsgs(peer.getUid(), peer.getCsid(), -1, -1, 20);
            return;
        }

        LogUtils.logError("msg的信息：msg id->" + referMsg.getMsg_id() + ", left msg id->" + referMsg.getLeft_msg_id());
        if (referMsg.getMsg_id() == 0 && referMsg.getLeft_msg_id() == 0) {
            List<Msg> localMsgs = DbUtils.findMsgsByCreated(referMsg.getSession_id(), referMsg.getCreated());
            ThreadMsgsResponse threadMsgsResponse = new ThreadMsgsResponse(0, "");
            if (null != localMsgs && localMsgs.size() > 0) {
                localMsgs = ClientMsgIdFactory.prepareMsgs(localMsgs);
                threadMsgsResponse.setResult(new ThreadMsgs(localMsgs));
            }

            synchronized (imEventReceivers) {
                if (null != imEventReceivers && imEventReceivers.size() > 0) {
                    for (IMEventReceiver receiver : imEventReceivers) {
                        receiver.onThreadMsgs(threadMsgsResponse);
                    }
                }
            }
            return;
        }


        if (ClientMsgIdFactory.hasLocalMsgs(referMsg)) {
            LogUtils.logError("拉取本地消息");
            List<Msg> localMsgs = DbUtils.findMsgsByMsgId(referMsg.getSession_id(), Msg.getUsefulMsgId(referMsg), String.valueOf(20), false);
            // If there are no local rows, no receiver is notified at all.
            if (null != localMsgs && localMsgs.size() > 0) {
                ThreadMsgsResponse threadMsgsResponse = new ThreadMsgsResponse(0, "");
                localMsgs = ClientMsgIdFactory.prepareMsgs(localMsgs);

                threadMsgsResponse.setResult(new ThreadMsgs(localMsgs));

                synchronized (imEventReceivers) {
                    if (null != imEventReceivers && imEventReceivers.size() > 0) {
                        for (IMEventReceiver receiver : imEventReceivers) {
                            receiver.onThreadMsgs(threadMsgsResponse);
                        }
                    }
                }
            }
        } else {
            LogUtils.logError("拉取服务器消息");
            SocketCmdService.getThreadMsgs(peer.getUid(), peer.getCsid(), Msg.getUsefulMsgId(referMsg), -1, 20);
        }
    }

    public static void setVoiceUrl(Msg msg, String url) {
        if (null != msg) {
            MsgContentVoice contentVoice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
            contentVoice.setUrl(url);
            msg.setContent(new Gson().toJson(contentVoice));
            SocketCmdService.sendMessage(msg);
        }
    }

    public static void setImageUrls(Msg msg, String[] urls) {
        MsgContentImages msgImages = new MsgContentImages();
        msgImages.setUrls(urls);
        if (null != msg) {
            msg.setContent(new Gson().toJson(msgImages));
            SocketCmdService.sendMessage(msg);
        }
    }

    /**
     * Only pushes the offset forward. It does nothing when the stored offset already covers the
     * message, or when no uid is known ("-1").
     */
    public static void updateThreadOffset(Peer peer, Msg msg) {
        String uid = getUid();
        if ("-1".equals(uid)) {
            return;
        }
        ThreadDB threadDB = DbUtils.findThreadByCsid(peer.getCsid());
        if (null != threadDB && threadDB.getOffset() >= Msg.getUsefulMsgId(msg)) {
            return;
        }
        UpdateThreadOffsetRequest updateThreadOffsetRequest = new UpdateThreadOffsetRequest();
        updateThreadOffsetRequest.setSession(new Session(uid, peer.getUid(), peer.getCsid()));
        updateThreadOffsetRequest.setMsg_id(Msg.getUsefulMsgId(msg));
        SocketCmdService.updateThreadOffset(updateThreadOffsetRequest);
    }

    /**
     * Does nothing for a null thread or a thread without a peer. Serialisation or send errors are
     * swallowed.
     */
    public static void requestThreadOffset(com.brinotia.innotechchat.data.Thread thread, boolean needCS) {
        if (null == thread) {
            return;
        }
        Peer peer = thread.getPeer();
        if (null == peer) {
            return;
        }
        Session session = new Session(getUid(), peer.getUid(), peer.getCsid());
        GetThreadOffsetRequest getThreadOffsetRequest = new GetThreadOffsetRequest(session, needCS);
        try {
            SocketCmdService.sendGetThreadOffsetJson(new Gson().toJson(getThreadOffsetRequest));
        } catch (Exception e) {
        }
    }

    public static void setAppInfoProvider(AppInfoProvider appInfoProvider) {
        ITMessageClient.appInfoProvider = appInfoProvider;
    }

    public static void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        ITMessageClient.userInfoProvider = userInfoProvider;
    }

    /**
     * Runs on an OkHttp background thread. On transport or server errors the callback gets
     * onUserOnline with the message text, and a known status goes to onStatusChanged.
     */
    public static void checkOnline(String csUid, final OnLineCallback callback) {
        if (null == appContext) {
            return;
        }
        NetworkService.requestOnlineStatus(appContext, csUid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onUserOnline(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String body = response.body().string();
                    CSOnlineResponse csOnlineResponse = new Gson().fromJson(body, CSOnlineResponse.class);
                    if (null != csOnlineResponse && csOnlineResponse.getErr() == 0) {
                        callback.onStatusChanged(csOnlineResponse.isOnline());
                    } else {
                        callback.onUserOnline(csOnlineResponse.getMsg());
                    }
                } else {
                    callback.onUserOnline(response.message());
                }
            }
        });
    }

    /**
     * Does nothing, and never calls back, when the SDK has no context. On server success the local
     * message row is found by the user-pair session key and client id and set to state 2.
     */
    public static void setMsgState(String fromUid, String toUid, long clientId, final TCallback<String> callback) {
        if (null == appContext) {
            return;
        }
        Peer from = new Peer();
        from.setUid(fromUid);

        Peer to = new Peer();
        to.setUid(toUid);
        NetworkService.requestMsgOpen(appContext, from, to, clientId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("消息设置失败，异常：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String body = response.body().string();
                    BaseResponse baseResponse = new Gson().fromJson(body, BaseResponse.class);
                    if (null != baseResponse && baseResponse.getErr() == 0) {
                        MsgDB msg = DbUtils.findMsg(SessionUtil.buildUserKey(fromUid, toUid), clientId);
                        if (null != msg) {
                            msg.setState(2);
                            msg.save();
                        }
                        callback.onResult("消息设置成功");
                    } else {
                        callback.onError("消息设置失败，信息：" + ((null != baseResponse) ? baseResponse.getMsg() : "response为空"));
                    }
                } else {
                    callback.onError("消息设置失败，信息：" + response.message());
                }
            }
        });
    }

    /**
     * A message without a server id (0) was never delivered, so it is marked recalled (state 8)
     * locally only and reported as a success without a network call.
     */
    public static void recallMsg(String fromUid, String toUid, Msg msg, final TCallback<String> callback) {
        if (null == appContext) {
            callback.onError("消息撤回失败，信息：上下文为空");
            return;
        }
        if (null == msg) {
            callback.onError("消息撤回失败，信息：msg为空");
            return;
        }

        if (0 == msg.getMsg_id()) {
            MsgDB msgDB = DbUtils.findMsg(SessionUtil.buildUserKey(fromUid, toUid), msg.getClient_msg_id());
            if (null != msgDB) {
                msgDB.setState(8);
                msgDB.save();
            }
            callback.onResult("消息撤回成功");
            return;
        }

        Peer from = new Peer();
        from.setUid(fromUid);

        Peer to = new Peer();
        to.setUid(toUid);
        NetworkService.requestMsgRecall(appContext, from, to, msg.getMsg_id(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError("消息撤回失败，异常：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String body = response.body().string();
                    BaseResponse baseResponse = new Gson().fromJson(body, BaseResponse.class);
                    if (null != baseResponse && baseResponse.getErr() == 0) {
                        // Here the row is looked up by the server msg id, unlike the client id
                        // used in the local-only path.
                        MsgDB msgDB = DbUtils.findMsg(SessionUtil.buildUserKey(fromUid, toUid), msg.getMsg_id());
                        if (null != msgDB) {
                            msgDB.setState(8);
                            msgDB.save();
                        }
                        callback.onResult("消息撤回成功");
                    } else {
                        callback.onError("消息撤回失败，信息：" + ((null != baseResponse) ? baseResponse.getMsg() : "response为空"));
                    }
                } else {
                    callback.onError("消息撤回失败，信息：" + response.message());
                }
            }
        });
    }

    /**
     * Keeps the earliest last_update among the given threads. Zero means unset, so the first
     * thread always sets it.
     */
    public static void updateLastUpdateTime(List<com.brinotia.innotechchat.data.Thread> threads) {
        if (null != threads && threads.size() > 0) {
            for (com.brinotia.innotechchat.data.Thread childThread : threads) {
                if (lastUpdateTime == 0 || lastUpdateTime > childThread.getLast_update()) {
                    lastUpdateTime = childThread.getLast_update();
                }
            }
        }
    }

    /**
     * Clears the persisted uid and stops the service before wiping the static identity, so getUid
     * falls back to "-1" afterwards. onReady fires only when isCallback is true.
     */
    public static void logout(boolean isCallback) {
        IMReport.getInstance().report("调用登出方法");
        if (null != appContext) {
            SPUtils.remove(appContext, "uid");
            appContext.stopService(new Intent(appContext, ChatClientService.class));
        }
        ITMessageClient.appId = null;
        ITMessageClient.uid = null;
        ITMessageClient.device = null;
        ITMessageClient.platform = null;

        lastUpdateTime = 0;
        ChatManager.getInstance().setStatus(0);
        ChatManager.getInstance().setEnabled(false);
        if (null != ITMessageClient.imReceiver && isCallback) {
            ITMessageClient.imReceiver.onReady();
            IMReport.getInstance().report("执行登出方法回调");
        }
    }

    /**
     * The local thread is found by csid and the server delete is sent regardless. The result
     * reflects only the local delete.
     */
    public static boolean deleteThread(com.brinotia.innotechchat.data.Thread thread) {
        if (null == thread) {
            return false;
        }
        Peer peer = thread.getPeer();
        if (null == peer) {
            return false;
        }
        boolean success = false;
        ThreadDB threadDB = DbUtils.findThreadByCsid(peer.getCsid());
        if (null != threadDB) {
            success = threadDB.delete();
        }
        SocketCmdService.deleteThreadByUid(getUid(), null, peer.getUid(), peer.getCsid());
        return success;
    }

    public static long getPeerReadOffset(String toCsid) {
        long readOffset = 0;
        // The argument is used as a session id for the lookup, not as a csid.
        ThreadDB threadDB = DbUtils.findThreadBySessionId(toCsid);
        if (null != threadDB) {
            readOffset = threadDB.getPeerReadOffset();
        }
        return readOffset;
    }

    public static Msg createOutgoingMsg(int messageType, String content, String toUid, String toCsId) {
        return createMsg(messageType, content, toUid, toCsId, true);
    }

    public static List<CSThread> getCsThreads() {
        List<CSThreadDB> csThreadDBS = DbUtils.findCsThreads();
        List<CSThread> result = null;
        if (null != csThreadDBS && csThreadDBS.size() > 0) {
            result = new ArrayList<>();
            for (CSThreadDB csThreadDB : csThreadDBS) {
                result.add(new CSThread(csThreadDB));
            }
        }
        return result;
    }

    public static void removeStatusReceiver(ChatManager.StatusReceiver receiver) {
        if (statusReceivers != null) {
            statusReceivers.remove(receiver);
        }
    }

    public static void removeThreadOffsetCallback(GetThreadOffsetCallback callback) {
        if (threadOffsetCallbacks != null) {
            threadOffsetCallbacks.remove(callback);
        }
    }

    public static void removeEventReceiver(IMEventReceiver receiver) {
        if (imEventReceivers != null) {
            imEventReceivers.remove(receiver);
        }
    }

    public static void removeNotifyReceiver(IMNotifyReceiver receiver) {
        if (imNotifyReceivers != null) {
            imNotifyReceivers.remove(receiver);
        }
    }

    public static void dispatchMsg(Msg msg) {
        SocketCmdService.sendMessage(msg);
    }

    /**
     * Pulls the 20 messages after the given one, anchored on its server id, or on its left id when
     * it has none yet.
     */
    public static void pullNewerMsgs(Msg msg, Peer peer) {
        SocketCmdService.getThreadMsgs(peer.getUid(), peer.getCsid(), -1, msg.getMsg_id() == 0 ? msg.getLeft_msg_id() : msg.getMsg_id(), 20);
    }

    public static void closeDb() {
        SugarContext.terminate();
    }

    public static void resetLastUpdateTime() {
        ITMessageClient.lastUpdateTime = 0;
    }

    public static void setUid(String uid) {
        ITMessageClient.uid = uid;
    }

    private static List<com.brinotia.innotechchat.data.Thread> loadThreads(String limit) {
        List<ThreadDB> threadDBS = DbUtils.findThreads(limit);
        List<com.brinotia.innotechchat.data.Thread> threads = null;
        if (null != threadDBS && threadDBS.size() > 0) {
            threads = new ArrayList<>();
            for (ThreadDB threadDB : threadDBS) {
                com.brinotia.innotechchat.data.Thread thread = new com.brinotia.innotechchat.data.Thread(threadDB);
                thread.findUserInfo();
                threads.add(thread);
            }
        }
        return threads;
    }

    /**
     * While no update time is known, the first 20 local threads are reported on the main thread
     * and seed lastUpdateTime. After that the server is asked for threads.
     */
    public static void notifyOfflineThreads() {
        if (lastUpdateTime == 0) {
            final List<com.brinotia.innotechchat.data.Thread> threads = loadThreads(String.valueOf(20));
            ITMessageClient.updateLastUpdateTime(threads);
            LogUtils.logError("获取的会话信息：" + new Gson().toJson(threads));
            ITMessageClient.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (null != ITMessageClient.getOfflineThreadsCallback()) {
                        ITMessageClient.getOfflineThreadsCallback().onLoaded(new OfflineThreadsResponse(0, "",
                                new OfflineThreadsResult(threads)));
                    }
                }
            });
        } else {
            SocketCmdService.getOfflineThreads();
        }
    }

    public static int getTotalUnreadCount() {
        List<ThreadDB> threadDBS = DbUtils.findAllThreads();
        int count = 0;
        if (null != threadDBS && threadDBS.size() > 0) {
            for (ThreadDB threadDB : threadDBS) {
                MsgDB lastMsg = threadDB.getSnap_msg();
                if (null != lastMsg) {
                    // Unread count is the gap between the last message's usable id and the read
                    // offset. For example, last id 105 with offset 100 gives 5. Negative gaps are
                    // ignored.
                    long unreadCount = MsgDB.getUsefulMsgId(lastMsg) - threadDB.getOffset();
                    if (unreadCount > 0) {
                        count += unreadCount;
                    }
                }
            }
        }
        return count;
    }

    public static int getRecentUnreadCount() {
        // Only the first 20 threads are counted, the same page that loadThreads returns.
        List<ThreadDB> threadDBS = DbUtils.findThreads(String.valueOf(20));
        int count = 0;
        if (null != threadDBS && threadDBS.size() > 0) {
            for (ThreadDB threadDB : threadDBS) {
                MsgDB lastMsg = threadDB.getSnap_msg();
                if (null != lastMsg) {
                    long unreadCount = MsgDB.getUsefulMsgId(lastMsg) - threadDB.getOffset();
                    if (unreadCount > 0) {
                        count += unreadCount;
                    }
                }
            }
        }
        return count;
    }

    public static List<com.brinotia.innotechchat.data.Thread> getUnreadThreads() {
        List<com.brinotia.innotechchat.data.Thread> unReadThreads = new ArrayList<>();
        List<ThreadDB> threadDBS = DbUtils.findThreads(String.valueOf(20));
        if (null != threadDBS && threadDBS.size() > 0) {
            for (ThreadDB threadDB : threadDBS) {
                MsgDB lastMsg = threadDB.getSnap_msg();
                if (null != lastMsg) {
                    long unreadCount = MsgDB.getUsefulMsgId(lastMsg) - threadDB.getOffset();
                    if (unreadCount > 0) {
                        unReadThreads.add(new com.brinotia.innotechchat.data.Thread(threadDB));
                    }
                }
            }
        }
        // Sorting relies on Thread's natural ordering.
        if (unReadThreads.size() > 1) {
            Collections.sort(unReadThreads);
        }
        return unReadThreads;
    }

    public static boolean isConnected() {
        return ChatManager.getInstance().isConnected();
    }

    public static void stopChat() {
        ChatManager.getInstance().setEnabled(false);
        ChatManager.getInstance().disconnect();
    }

    public static void startChat() {
        ChatManager.getInstance().setEnabled(true);
        ChatManager.getInstance().connect();
    }

    public static ThreadUpdateCallback getThreadUpdateCallback() {
        return threadUpdateCallback;
    }

    static List<ChatManager.StatusReceiver> getStatusReceivers() {
        return statusReceivers;
    }

    public static Integer getAppId() {
        return appId;
    }

    /**
     * Falls back to the persisted uid, then to "-1" when there is no context or nothing is stored.
     * Callers test for "-1" to mean logged out.
     */
    public static String getUid() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        if (null != appContext)
            return SPUtils.get(appContext, "uid", "-1");
        return "-1";
    }

    public static String getDevice() {
        return device;
    }

    public static String getPlatform() {
        return platform;
    }

    public static IMReceiver getImReceiver() {
        return imReceiver;
    }

    public static OfflineThreadsCallback getOfflineThreadsCallback() {
        return offlineThreadsCallback;
    }

    public static List<GetThreadOffsetCallback> getThreadOffsetCallbacks() {
        return threadOffsetCallbacks;
    }

    public static LoadNewestMsgsCallback getLoadNewestMsgsCallback() {
        return loadNewestMsgsCallback;
    }

    public static List<IMEventReceiver> getEventReceivers() {
        return imEventReceivers;
    }

    public static List<IMNotifyReceiver> getNotifyReceivers() {
        return imNotifyReceivers;
    }

    public static Handler getMainHandler() {
        // mainHandler is assigned at class load, so this only recreates it if something has set it
        // to null.
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static IAppEnvironment.Environment getEnvironment() {
        if (null == appEnvironment) {
            return null;
        }
        return appEnvironment.getEnvironment();
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }


}
