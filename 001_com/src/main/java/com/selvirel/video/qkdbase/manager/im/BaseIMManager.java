/*
 * Wraps a chat SDK client for the app's instant messaging. init configures the static
 * ITMessageClient with a cache-less HTTP client and a test/release environment. The constructor
 * registers SDK receivers whose callbacks update connectState and fan events out to registered
 * listeners. initChat logs in with the account's chat id and remembers it in loginChatId, which
 * getConnectState, reConnect and isChatIdChanged all read. Subclasses decide what an incoming
 * message means and how stored chat data is dropped when the account's chat id changes.
 */
package com.selvirel.video.qkdbase.manager.im;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.IMReceiver;
import com.brinotia.innotechchat.callback.LoadNewestMsgsCallback;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.norvarel.framework.core.security.MD5Utils;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Abstract base: subclasses implement handleMsg, onChatIdChanged and clearChatData, and can push
 * decoded messages to listeners through notifyMsgWithAuthor.
 */
public abstract class BaseIMManager {

    public static final String TAG = "IMManager";
    /**
     * Static and set by init; gates the SLog debug output inside the receivers.
     */
    public static boolean isDebug = false;
    /**
     * The four receiver fields are created once in initReceivers and then handed to
     * ITMessageClient.
     */
    private IMReceiver imReceiver;
    private IMEventReceiver imEventReceiver;
    private ChatManager.StatusReceiver statusReceiver;
    private LoadNewestMsgsCallback newestMsgsCallback;

    /**
     * Compared with a message's from_uid in isFromLoginUid; clearLoginUid sets it back to null.
     */
    private String loginUid;
    /**
     * Chat id last passed to ITMessageClient.login; starts as "" and becomes null after resetChat,
     * and both count as "not logged in" under TextUtils.isEmpty.
     */
    String loginChatId = "";
    // 1 disconnected, 2 reconnecting, 3 connected but not logged in, 5 logged in, 6 login failed or logged out
    private volatile int connectState = 1;

    /**
     * Set to true only by initChat, after it has cleaned up data for a changed chat id.
     */
    private boolean inited = false;


    /**
     * Add and remove do no duplicate check, so a listener added twice is notified twice, and one
     * remove call (ArrayList.remove drops the first match) leaves one registration behind.
     */
    List<OnMsgActionListener> msgActionListeners = new ArrayList<>();
    List<OnImStateListener> imStateListeners = new ArrayList<>();


    /**
     * Receivers are registered with the static client at construction, so each new instance adds
     * its own set.
     */
    BaseIMManager() {
        initReceivers();
    }


    /**
     * Null listeners are ignored, so the fan-out loops never call through a null entry.
     */
    public void addMsgActionListener(OnMsgActionListener msgActionListener) {
        if (msgActionListener == null || msgActionListeners == null) {
            return;
        }
        msgActionListeners.add(msgActionListener);
    }

    public void removeMsgActionListener(OnMsgActionListener msgActionListener) {
        if (msgActionListener == null || msgActionListeners == null) {
            return;
        }
        msgActionListeners.remove(msgActionListener);
    }

    public void addImStateListener(OnImStateListener imStateListener) {
        if (imStateListener == null || imStateListeners == null) {
            return;
        }
        imStateListeners.add(imStateListener);
    }

    public void removeImStateListener(OnImStateListener imStateListener) {
        if (imStateListener == null || imStateListeners == null) {
            return;
        }
        imStateListeners.remove(imStateListener);
    }


    /**
     * 清除登录信息
     */
    public String clearLoginUid() {
        // Always returns null, the value just stored.
        this.loginUid = null;
        return this.loginUid;
    }

    /**
     * 记录登录的chatid
     */
    public void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }

    boolean isFromLoginUid(@NonNull Msg message) {
        return TextUtils.equals(loginUid, message.getFrom_uid());
    }


    /** -1: no login to connect with, 0: connected, 1: connecting or disconnected. */
    public int getConnectState() {
        // Example: before the first initChat, loginChatId is "" and this returns -1; after a login
        // whose IMReceiver reported code 0 (state 5) it returns 0; in any other state, 1.
        if (TextUtils.isEmpty(loginChatId)) {
            return -1;
        }
        return isConnected() ? 0 : 1;
    }

    public boolean isConnected() {
        return connectState == 5;
    }

    /**
     * 导火索
     */
    public void init(boolean isDebug) {
        Log.d(TAG, "im create isDebug:" + isDebug);
        BaseIMManager.isDebug = isDebug;
        Log.d(TAG, "im create isDebug:" + isDebug + " getEnvironment:" + (TestEnvironmentUtil.isTestEnvironment() ? "测试" : "正式"));
        // newBuilder derives a client from the shared HttpConnector client but turns off its
        // response cache for the chat SDK.
        OkHttpClient okHttpClient =  HttpConnector.InstanceHolder.okHttpClient.newBuilder()
                .cache(null).build();
        // The environment callback reads TestEnvironmentUtil on each call rather than fixing the
        // answer here.
        ITMessageClient.initWithClient(ContextUtil.getContext(), okHttpClient, new IAppEnvironment() {
            @Override
            public Environment getEnvironment() {
                if (TestEnvironmentUtil.isTestEnvironment()) {
                    return Environment.TEST;
                } else {
                    return Environment.RELEASE;
                }
            }
        });
    }

    public void destroy() {
        // Only closes the client's database; receivers and listeners stay registered.
        ITMessageClient.closeDb();
    }

    /**
     * Returns true only when a login request was issued. Example: loginChatId "a" and the account
     * chat id "b" means isChatIdChanged is true, so either onChatIdChanged("b") (isDelete) or
     * clearChatData() runs, inited becomes true, resetChat logs out and nulls loginChatId, then
     * "b" is logged in. On a first login loginChatId is empty, so the cleanup branch is skipped
     * and inited is left unchanged.
     */
    public boolean initChat(boolean isDelete) {
        if (!InnoManager.isTuidValid) {
            Log.d(TAG, "im init fail InnoManager tuid not valid");
            return false;
        }
        String chatId = AccountUtil.getInstance().getChatId();
        if (TextUtils.isEmpty(chatId)) {
            Log.d(TAG, "im init fail check chatId is null");
            return false;
        }
        // Same id as the current login: no second login request, even while still connecting.
        if (TextUtils.equals(chatId, loginChatId)) {
            Log.d(TAG, "im had init loginChatId:" + loginChatId);
            return false;
        }
        if (isChatIdChanged(chatId)) {
            if (isDelete) {
                onChatIdChanged(chatId);
            } else {
                clearChatData();
            }
            setInited(true);
            resetChat(true);
        }
        String platform = OSUtil.getAccountName(ContextUtil.getContext());
        if (TextUtils.isEmpty(platform)) {
            // With no account name, the platform falls back to "guest" plus the MD5 of "chat" +
            // chatId, so it stays the same for a given chat id.
            platform = "guest" + MD5Utils.getMD5Code("chat" + chatId);
        }
        ITMessageClient.Options option = new ITMessageClient.Options();
        option.setAppId(5);
        option.setUid(chatId);
        option.setDevice("device");
        option.setPlatform(platform);
        ITMessageClient.login(ContextUtil.getContext(), option);
        Log.d(TAG, "im start init chatId:" + chatId + " token:" + platform);
        // Stored right after the login call rather than in a callback, so the check above blocks
        // repeat logins before the SDK confirms.
        loginChatId = chatId;
        return true;
    }

    /**
     * Clears loginChatId first, so getConnectState and reConnect report no login afterwards;
     * isLogout is passed through unchanged to ITMessageClient.logout.
     */
    void resetChat(boolean isLogout) {
        loginChatId = null;
        if (isLogout) {
            ITMessageClient.logout(true);
        } else {
            ITMessageClient.logout(false);
        }
    }

    /**
     * True only when both ids are non-empty and differ; a first login (empty loginChatId) is not a
     * change.
     */
    boolean isChatIdChanged(String chatId) {
        if (TextUtils.isEmpty(chatId)) {
            return false;
        }
        if (TextUtils.isEmpty(loginChatId)) {
            return false;
        }
        if (!TextUtils.equals(chatId, loginChatId)) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要重新连接
     */
    public boolean isDisconnected() {
        return !isConnected();
    }

    /**
     * Returns -1 with no login, 0 when already in state 5, and otherwise sets state 2, calls
     * stopChat and returns 1; synchronized so that two callers read and set connectState one at a
     * time.
     */
    public synchronized int reConnect() {
        if (TextUtils.isEmpty(loginChatId)) {
            return -1;
        }
        if (connectState != 5) {
            connectState = 2;
            Log.d(TAG, "im start reConnect");
            ITMessageClient.stopChat();
            return 1;
        } else {
            Log.d(TAG, "im had reConnecting");
            return 0;
        }
    }



    /**
     * The null checks keep each receiver a single instance, but the registration calls at the end
     * run on every call.
     */
    private void initReceivers() {
        if (imReceiver == null) {
            imReceiver = new IMReceiver() {

                @Override
                public void onError(int code, String errorMsg) {
                    Log.e(TAG, "im IMReceiver onLogin  code:" + code + " msg:" + errorMsg);
                    // Login result: code 0 maps to 5, any other code to 6; listeners hear
                    // onConnected only on success.
                    connectState = code == 0 ? 5 : 6;
                    if (imStateListeners != null && connectState == 5) {
                        for (OnImStateListener imStateListener : imStateListeners) {
                            imStateListener.onConnected();
                        }
                    }
                }

                @Override
                public void onReady() {
                    Log.e(TAG, "im IMReceiver onLogout");
                    // Any logged-in state drops to 6.
                    connectState = 6;
                }
            };
        }
        if (imEventReceiver == null) {
            imEventReceiver = new IMEventReceiver() {

                @Override
                public void onThread(com.brinotia.innotechchat.data.Thread thread) {
                    // Threads without a snapshot message or sender id are dropped before reaching
                    // handleMsg.
                    if (thread == null || thread.getSnap_msg() == null || TextUtils.isEmpty(thread.getSnap_msg().getFrom_uid())) {
                        if (isDebug) {
                            SLog.e(TAG, "im IMEventReceiver onNotifyResponse msg or fromId is null");
                        }
                        return;
                    }
                    if (isDebug) {
                        SLog.d(TAG, "im IMEventReceiver onNotifyResponse type:" + thread.getSnap_msg().getType() + " id:" + thread.getSnap_msg().getMsg_id() + " fromId:" + thread.getSnap_msg().getFrom_uid() + " content:" + thread.getSnap_msg().getContent());
                    }
                    // Snapshot messages always reach handleMsg with false for the second argument.
                    handleMsg(thread.getSnap_msg(), false);
                }

                @Override
                public void onOffset(GetThreadOffsetResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (isDebug) {
                        SLog.d(TAG, "im IMEventReceiver onGetThreadPeerOffsetResponse msg:" + response.getMsg());
                    }
                }

                @Override
                public void onReset() {
                    if (isDebug) {
                        SLog.d(TAG, "im IMEventReceiver onNotifyDataUpdateThreadOffset");
                    }
                }

                @Override
                public void onThreadMsgs(ThreadMsgsResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (isDebug) {
                        SLog.d(TAG, "im IMEventReceiver onThreadMsgsResponse msg:" + response.getMsg());
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener msgActionListener : msgActionListeners) {
                            msgActionListener.onThreadMsgs(response);
                        }
                    }
                }

                @Override
                public void onSent(SendResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (isDebug) {
                        SLog.d(TAG, "im IMEventReceiver onSend msg:" + response.getMsg());
                    }
                }

                @Override
                public void onMsg(Msg message) {
                    if (message == null) {
                        return;
                    }
                    if (isDebug) {
                        SLog.d(TAG, "im IMEventReceiver onRecallMsg msg:" + JsonUtil.toJson(message));
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener msgActionListener : msgActionListeners) {
                            msgActionListener.onMsgRecalled(message);
                        }
                    }
                }
            };
        }
        if (newestMsgsCallback == null) {
            newestMsgsCallback = new LoadNewestMsgsCallback() {
                // Newest-message pages are passed to listeners through onNewestMsgs.
                @Override
                public void onLoaded(ThreadMsgsResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (isDebug) {
                        SLog.d(TAG, "im LoadNewestMsgsCallback onNewestMsgsResponse msg:" + response.getMsg());
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener msgActionListener : msgActionListeners) {
                            msgActionListener.onNewestMsgs(response);
                        }
                    }
                }
            };
        }
        if (statusReceiver == null) {
            statusReceiver = new ChatManager.StatusReceiver() {
                @Override
                public void onConnect() {
                    Log.e(TAG, "im StatusReceiver onConnect status:" + connectState);
                    // A transport connect never lowers state 5; otherwise it becomes 3, for
                    // example 2 after reConnect becomes 3, and listeners wait for a code-0 login
                    // result.
                    if (connectState != 5) {
                        connectState = 3;
                    }
                    if (imStateListeners != null && connectState == 5) {
                        for (OnImStateListener imStateListener : imStateListeners) {
                            imStateListener.onConnected();
                        }
                    }
                }

                @Override
                public void onDisConnect() {
                    Log.e(TAG, "im StatusReceiver onDisConnect");
                    // Any transport disconnect resets to 1 and always notifies every state
                    // listener, whatever the previous state.
                    connectState = 1;
                    if (imStateListeners != null) {
                        for (OnImStateListener imStateListener : imStateListeners) {
                            imStateListener.onDisconnected();
                        }
                    }
                }
            };
        }

        ITMessageClient.addEventReceiver(imEventReceiver);
        ITMessageClient.setImReceiver(imReceiver);
        ITMessageClient.addStatusReceiver(statusReceiver);
        ITMessageClient.setLoadNewestMsgsCallback(newestMsgsCallback);
    }

    /**
     * Package-level hook for subclasses to deliver a message together with its resolved Author to
     * every listener.
     */
    void notifyMsgWithAuthor(@NonNull Msg message, Author author) {
        if (msgActionListeners != null) {
            for (OnMsgActionListener msgActionListener : msgActionListeners) {
                msgActionListener.onMsgReceived(message, author);
            }
        }
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    /**
     * Gets each valid thread snapshot message from onThread.
     */
    protected abstract void handleMsg(@NonNull Msg message, boolean isFromLoginUid);

    /**
     * Called by initChat with the new chat id when isDelete is true.
     */
    protected abstract void onChatIdChanged(@NonNull String chatId);

    /**
     * Called by initChat instead of onChatIdChanged when isDelete is false.
     */
    protected abstract void clearChatData();

    /**
     * This class calls onMsgReceived, onThreadMsgs, onNewestMsgs and onMsgRecalled.
     */
    public interface OnMsgActionListener {
        void onMsgReceived(@NonNull Msg message, Author author);

        void onThreadOffset(GetThreadOffsetResponse response);

        void onThreadMsgs(ThreadMsgsResponse response);

        void onNewestMsgs(ThreadMsgsResponse response);

        void onMsgRecalled(Msg message);

        void onMsgsReset();

        void onMsgSent(SendResponse response);

        void onSendMsgResult(@NonNull String tempId, @NonNull SendMsgResponseData responseData, String chatId, int chatType);

        void onQuickMsgSent(@NonNull SendQuickMsgResponseData responseData, int statusCode, @NonNull String ex);
    }

    /**
     * onConnected fires when connectState is 5 after a login result or transport connect;
     * onDisconnected fires on every transport disconnect.
     */
    public interface OnImStateListener {
        void onConnected();

        void onDisconnected();
    }
}
