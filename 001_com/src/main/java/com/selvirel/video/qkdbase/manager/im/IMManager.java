package com.selvirel.video.qkdbase.manager.im;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetPresetMsgResponseData;
import com.selvirel.sdk.social.model.GetQuickMsgResponse;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.SendMsgResponse;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.video.qkdbase.util.ImBubbleManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class IMManager extends BaseIMManager implements GuideMsgReplyManager.OnGuideMsgReplyListener {

    /*****************************************************************************************
     *
     *                               单例
     *
     * ***************************************************************************************
     */

    private static class Holder {
        private static IMManager instance = new IMManager();
    }

    private IMManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        guideMsgReplyManager = new GuideMsgReplyManager(this);
    }

    public static IMManager getInstance() {
        return Holder.instance;
    }


    private boolean initStarted = false;

    /**
     * 初始化IM，读取本地缓存数据并请求导播消息
     */
    public synchronized void initIm() {
        mImClosed = false;
        if (!initChat(false)) {
            return;
        }
        if (initStarted) {
            return;
        }
        // 获取本地chatInfos chatKeyInfos 未读列表（聊一聊相关）
        QTThreadFactory.obtain(ThreadPriority.IMMEDIATE).submit(new Callable<List<com.brinotia.innotechchat.data.Thread>>() {
            @Override
            public List<com.brinotia.innotechchat.data.Thread> call() {
                try {
                    guideMsgReplyManager.reloadLocalModel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 读取本地保存的用户数据
                loadAuthorsFromDb();

                // 获取IM未读消息列表
                List<com.brinotia.innotechchat.data.Thread> localCacheList = null;
                try {
                    localCacheList = ITMessageClient.getUnreadThreads();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return localCacheList;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                List<com.brinotia.innotechchat.data.Thread> localCacheList = null;
                try {
                    localCacheList = (List<com.brinotia.innotechchat.data.Thread>) msg.obj;
                } catch (Exception e) {
                }

                // 更新最近联系人/thread消息
                updateThreads(localCacheList, true);

                // 获取本地最后一条消息
                ThreadMsgInfoModel info = getThreadMsgInfo();

                // 获取发件方作者数据
                Author localAuthor = null;
                if (info != null) {
                    localAuthor = getAuthor(info.getPeerId());
                }

                int localUnReadCount = info != null ? info.getUnReads() : 0;
                // 展示未读数
                updateBottomTipUnReads(localUnReadCount, localAuthor);
                if (isDebug) {
                    SLog.d("IMManager", "im initAndGetGuideMsgs getGuideMsgs timeStamp:" + guideMsgReplyManager.getLastAutoReplyTime());
                }

                guideRequest = QkdApi.getSocialApi().getPresetMsgs(loginChatId, guideMsgReplyManager.getLastAutoReplyTime());
                return true;
            }
        });
        initStarted = true;
    }

    // IM关闭标记，关闭后不再处理收到的消息
    private boolean mImClosed = false;

    /**
     * 关闭IM
     */
    public synchronized void closeIm() {
        mImClosed = true;
    }

    /**
     * 从本地数据库读取作者数据
     */
    private void loadAuthorsFromDb() {
        List<Author> chatInfoList = null;
        try {
            chatInfoList = QkdDBApi.getAuthorDbApi().queryChatAuthors();
            if (isDebug) {
                SLog.d("IMManager", "im initAndGetGuideMsgs read author size:" + (chatInfoList != null ? chatInfoList.size() : 0));
            }

            if (!ListUtils.isEmpty(chatInfoList)) {
                if (chatAuthors == null) {
                    chatAuthors = new ConcurrentHashMap<>();
                }

                for (Author author : chatInfoList) {
                    if (author != null && author.isChatValid()) {
                        chatAuthors.put(author.getChatId(), author);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****************************************************************************************
     *
     *                               收发IM消息
     *
     * ***************************************************************************************
     */

    // 发消息到服务器
    private SparseArray<EMRequest> msgRequests = new SparseArray<>();

    /**
     * 发送聊天消息
     *
     * @param msg
     */
    public void sendMsg(String chatId, Msg msg) {
        if (msg == null) {
            return;
        }
        EMRequest request = QkdApi.getSocialApi().sendMsg(chatId, msg.getClient_msg_id(), msg.getContent(), msg.getFrom_uid(), msg.getTo_uid(), String.valueOf(msg.getType()), AbTestManager.getInstance().getImKeyEnable());
        if (request != null) {
            msgRequests.put(request.requestId, request);
        }
    }

    // 获取用户信息SparseArray
    private SparseArray<String> userInfoRequests = new SparseArray<>();
    // 保存待处理消息mssage.from_uid 与 msg.mapping
    private HashMap<String, Msg> pendingMsgs = new HashMap<>();

    //*************************************************************************************
    //
    //                                  一键回复 && 自动回复相关
    //
    //*************************************************************************************

    private EMRequest guideRequest;
    private EMRequest quickMsgRequest;
    GuideMsgReplyManager guideMsgReplyManager;

    /**
     * 给导播发送一键打招呼消息
     *
     * @param tuid
     * @param antiCheating
     */
    public void sendQuickMsg(String chatId, String fuid, String tuid, String ext, String antiCheating, SendQuickMsgResponseData data) {
        if (android.text.TextUtils.isEmpty(antiCheating)) {
            return;
        }
        quickMsgRequest = QkdApi.getSocialApi().sendQuickMsg(chatId, fuid, tuid, ext, antiCheating, data);
    }

    // 聊天作者缓存，key为chatId
    private ConcurrentHashMap<String, Author> chatAuthors = new ConcurrentHashMap<>();

    /*****************************************************************************************
     *
     *                               消息处理部分实现
     *
     * ***************************************************************************************
     */

    /**
     * 处理社交请求回调
     * 1 用户信息
     * 2 发送消息结果
     * 3 导播预设消息
     * 4 一键回复内容
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        switch (event.type) {
            case 36: // 用户信息
                if (userInfoRequests == null || userInfoRequests.get(event.requestId) == null) {
                    return;
                }
                userInfoRequests.remove(event.requestId);
                String fromUid = (String) event.ext;
                // 等待处理完成消息
                Msg msg = pendingMsgs.remove(fromUid);

                GetThreadUserInfoResponse response = (GetThreadUserInfoResponse) event.data;
                if (response != null && response.success()) {
                    if (fromUid != null) {
                        Author author = response.getFirstAuthor();
                        if (author != null && TextUtils.equals(fromUid, author.getChatId())) {
                            saveChatInfo(author);

                            if (msg != null) {
                                handleMsgFromAuthor(msg, author);
                            }
                        }
                    }
                }
                break;
            case 35: // 发送消息
                if (msgRequests == null || msgRequests.get(event.requestId) == null) {
                    return;
                }
                msgRequests.remove(event.requestId);

                String messageId = (String) event.ext;

                SendMsgResponse sendMsgResponse = (SendMsgResponse) event.data;
                if (sendMsgResponse != null && sendMsgResponse.getData() != null && sendMsgResponse.success() && !TextUtils.isEmpty(messageId) && sendMsgResponse.getData().getMsgId() > 0) {
                    if (isDebug) {
                        SLog.d("IMManager", "im send msg success id:" + messageId);
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onSendMsgResult(messageId, sendMsgResponse.getData(), null, 0);
                        }
                    }
                } else {
                    if (isDebug) {
                        SLog.e("IMManager", "im send msg failure id:" + messageId);
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onSendMsgResult(messageId, null, sendMsgResponse != null ? sendMsgResponse.getMessage() : null, sendMsgResponse != null ? sendMsgResponse.getCode() : -1);
                        }
                    }
                }

                break;
            case 34: // 导播预设消息
                if (guideRequest == null || guideRequest.requestId != event.requestId) {
                    return;
                }
                if (TextUtils.isEmpty(loginChatId)) {
                    if (isDebug) {
                        SLog.e("IMManager", "im loginChatId is null");
                    }
                    return;
                }
                guideMsgReplyManager.handlePresetResponse((GetPresetMsgResponse) event.data, loginChatId);
                break;
            case 214: // 一键回复
                if (quickMsgRequest == null || quickMsgRequest.requestId != event.requestId) {
                    return;
                }

                SendQuickMsgResponseData quickMsgResponseData = (SendQuickMsgResponseData) event.ext;
                GetQuickMsgResponse quickMsgRespose = (GetQuickMsgResponse) event.data;

                if (quickMsgRespose == null || !quickMsgRespose.success() || quickMsgRespose.getData() == null) {
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onQuickMsgSent(null, quickMsgRespose != null ? quickMsgRespose.getCode() : -1, quickMsgRespose != null ? quickMsgRespose.getMessage() : "网络异常了");
                        }
                    } else {
                        ToastUtil.showToast(quickMsgRespose != null ? quickMsgRespose.getMessage() : "网络异常了");
                    }
                    return;
                }

                GetPresetMsgResponseData responseData = quickMsgRespose.getData();

                boolean dataEqual = false;
                if (responseData != null && quickMsgResponseData != null) {
                    dataEqual = TextUtils.equals(responseData.getUserId(), quickMsgResponseData.getToUid());
                }

                if (!dataEqual) {
                    if (isDebug) {
                        SLog.e("IMManager", "im quick response error toUid not equal");
                    }

                    ToastUtil.showToast("网络数据异常了");
                    return;
                }

                SocialKeyManager.getInstance().saveKeyInfo(responseData.getKeysCount(), responseData.getMsgsCount());

                if (msgActionListeners != null) {
                    for (OnMsgActionListener listener : msgActionListeners) {
                        listener.onQuickMsgSent(quickMsgResponseData, 0, "");
                    }
                }

                if (TextUtils.isEmpty(loginChatId)) {
                    if (isDebug) {
                        SLog.e("IMManager", "im quick response error loginChatId is null");
                    }
                    return;
                }

                int maxInReplyTime = responseData.getMaxInterval();
                int minInReplyTime = responseData.getMinInterval(2);
                int maxExpireTime = responseData.getDelayInterval();

                if (guideMsgReplyManager != null && !TextUtils.isEmpty(responseData.getUserId()) && !ListUtils.isEmpty(responseData.getMsgs())) {
                    guideMsgReplyManager.startAutoReply(responseData.getUserId(), responseData.getNickName(), responseData.getMsgs(), maxInReplyTime, minInReplyTime, maxExpireTime);
                }
                break;

        }
    }

    /**
     * 底部Tab提示小红点数据处理
     *
     * @param count
     */
    private void updateBottomTipUnReads(int count, Author author) {
        String avatarStr = null;
        String nickStr = "";
        String disStr = "";
        if (author != null) {
            avatarStr = author.getAvatar();
            nickStr = author.getNickname();
            disStr = author.getDistance();
        }
        if (isDebug) {
            SLog.d("IMManager", "im updateBottomTipImUnReads lastAvatar:" + avatarStr + " unRead:" + count + " nickName:" + nickStr + " distance:" + disStr);
        }
        ImBubbleManager.getInstance().updateImBubble(avatarStr, count, nickStr, disStr);
    }

    @Override
    protected void onChatIdChanged(@NonNull String newChatId) {
        // 进行引导数据迁移
        if (!android.text.TextUtils.isEmpty(loginChatId)) {
            guideMsgReplyManager.syncChatIdChange(loginChatId, newChatId);
        }
    }

    @Override
    protected void clearChatData() {
        guideRequest = null;
        if (msgRequests != null) {
            msgRequests.clear();
        }
        if (userInfoRequests != null) {
            userInfoRequests.clear();
        }
        if (pendingMsgs != null) {
            pendingMsgs.clear();
        }

        quickMsgRequest = null;
        if (guideMsgReplyManager != null) {
            guideMsgReplyManager.reset();
        }

        if (chatAuthors != null) {
            chatAuthors.clear();
        }

        updateBottomTipUnReads(0, null);
        QkdDBApi.getAuthorDbApi().clearChatAuthors();
    }

    @Override
    protected void handleMsg(@NonNull Msg msg, boolean isGuideMsg) {
        // 处理消息
        String msgFromUid = msg.getFrom_uid();
        if (isFromLoginUid(msg)) {
            // 收到自己发过去的消息回执，通知聊天界面刷新
            Author author = getAuthor(msgFromUid);
            notifyMsgWithAuthor(msg, author);

            notifyIfNeeded(msg, author);

        } else {
            Author author = getAuthor(msgFromUid);
            if (author != null) {
                processMsg(msg, author, isGuideMsg);
            } else {
                if (isGuideMsg) {
                    if (isDebug) {
                        SLog.e("IMManager", "onCheckSocketNotifyResponse is guideMsg author is null fromUid:" + msgFromUid);
                    }
                    return;
                }

                // 本地没有作者信息，先请求用户信息，消息暂存待处理
                if (userInfoRequests == null) {
                    userInfoRequests = new SparseArray<>();
                }
                if (pendingMsgs == null) {
                    pendingMsgs = new HashMap<>();
                }
                if (pendingMsgs.containsKey(msgFromUid)) {
                    pendingMsgs.put(msgFromUid, msg);
                } else {
                    EMRequest msgRequest = QkdApi.getSocialApi().getThreadUserInfo(msgFromUid, msgFromUid);
                    if (msgRequest != null) {
                        pendingMsgs.put(msgFromUid, msg);
                        userInfoRequests.put(msgRequest.requestId, msgFromUid);
                    }
                }
            }
        }
    }

    /**
     * 根据发送者处理消息
     *
     * @param msg    当前发送消息
     * @param author 当前检测作者
     */
    private void handleMsgFromAuthor(@NonNull final Msg msg, @NonNull final Author author) {
        processMsg(msg, author, false);
    }

    /**
     * 监测消息发送则并进行消息处理
     *
     * @param msg     当前发送消息
     * @param author  当前检测作者
     * @param isGuide 此时是否引导消息
     */
    private void processMsg(@NonNull final Msg msg, @NonNull final Author author, boolean isGuide) {
        if (mImClosed) {
            if (isDebug) {
                SLog.e("IMManager", "im msg retrurn by close");
            }
            return;
        }
        notifyMsgWithAuthor(msg, author);
        updateUnReadBySocketNotify(msg, author, isGuide);
        notifyIfNeeded(msg, author);
    }

    /**
     * 根据消息列表消息内容通知
     *
     * @param msgList 未读消息列表
     * @param author  消息发送者
     */
    private void handleMsgList(@NonNull List<Msg> msgList, Author author) {
        if (mImClosed || ListUtils.isEmpty(msgList)) {
            if (isDebug) {
                SLog.e("IMManager", "im msg retrurn mImClose:" + mImClosed);
            }
            return;
        }
        if (msgList.size() > 0) {
            notifyMsgWithAuthor(msgList.get(msgList.size() - 1), author);
        }
        for (final Msg msg : msgList) {
            if (msg == null) {
                continue;
            }
            notifyIfNeeded(msg, author);
        }
    }

    /**
     * socket通知数据处理
     *
     * @param msg     消息文案
     * @param author  消息发送者
     * @param isGuide 此时是否引导消息
     */
    private void updateUnReadBySocketNotify(@NonNull Msg msg, Author author, boolean isGuide) {
        if (isDebug) {
            SLog.e("IMManager", "updateUnReadBySocketNotifyResponse isGuide" + isGuide + " name:" + (author != null ? author.getNickname() : null) + " msgContent:" + msg.getContent());
        }
        if (isGuide) {
            addUnReadUser(msg.getFrom_uid());
        } else {
            removeUnReadUser(msg.getFrom_uid());
        }
        ThreadMsgInfoModel info = getThreadMsgInfo();
        int count = info != null ? info.getUnReads() : 0;
        updateBottomTipUnReads(count, author);
    }

    /**
     * 控制通知栏展示部分
     * 实验开启且当前不在聊一聊tab，或应用不在前台时展示通知
     *
     * @param msg    接受到的消息
     * @param author 消息发送者
     */
    private void notifyIfNeeded(@NonNull Msg msg, Author author) {
        if (TextUtils.isEmpty(msg.getFrom_uid())) {
            return;
        }
        if (AbTestManager.getInstance().isImNotifyAllPush()
                && BottomTabManager.getInstance().getCurTabType() != BottomTabType.SOCIAL) {
            // 如果当前不在聊一聊
        } else if (AppUtil.isAppInForeground(ContextUtil.getContext())) {
            // 应用在前台时不展示
            return;
        }
        if (author != null) {
            createImNotification(msg, author);
        }
    }

    private void createImNotification(@NonNull Msg msg, @NonNull Author fromAuthor) {
        CharSequence imContent = ImSdkUtil.getMsgContentText(msg);
        PushHelper.getInstance().createNotificationForIM(fromAuthor.getNickname(), fromAuthor.getAvatar(), msg.getContent(), !TextUtils.isEmpty(imContent) ? imContent.toString() : "", msg.getFrom_uid(), msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt());
    }

    /**
     * 用户登录更新Socket&&IM状态
     */
    public synchronized void onUserLogin() {
        if (IMManager.isDebug) {
            String newChatId = AccountUtil.getInstance().getChatId();
            SLog.e("IMManager", "userLoginIn chatId " + (isChatIdChanged(newChatId) ? "changed" : "not changed") + " from:" + loginChatId + " to:" + newChatId);
        }
        initChat(true);
    }

    /**
     * 用户登出更新Socket&&IM 状态
     */
    public synchronized void onUserLogout(boolean isLoginOperation) {
        if (isLoginOperation) {
            return;
        }
        if (IMManager.isDebug) {
            String newChatId = AccountUtil.getInstance().getChatId();
            SLog.e("IMManager", "userLoginOut chatId " + (isChatIdChanged(newChatId) ? "changed" : "not changed") + " from:" + loginChatId + " to:" + newChatId);
        }
        initChat(false);
    }

    //******************************************************************************************************************
    //
    //                                                      缓存相关
    //
    //******************************************************************************************************************

    public void markGuideMsgRead(String fromUid) {
        guideMsgReplyManager.removeAutoReply(fromUid);
    }

    public void updateThreads(List<com.brinotia.innotechchat.data.Thread> models, boolean resetLocal) {
        guideMsgReplyManager.syncThreads(models, resetLocal);
    }

    public void markThreadRead(String uid) {
        guideMsgReplyManager.markThreadRead(uid);
    }

    private void addUnReadUser(String chatId) {
        guideMsgReplyManager.addGuideUnreadMsg(chatId);
    }

    private void removeUnReadUser(String chatId) {
        guideMsgReplyManager.addUnreadMsg(chatId);
    }

    public int getUnReadCount(String chatId) {
        return guideMsgReplyManager.getUnReadCount(chatId);
    }

    public int getThreadUnReadCount(String chatId) {
        return guideMsgReplyManager.getGuideUnReadCount(chatId);
    }

    public ThreadMsgInfoModel getThreadMsgInfo() {
        return guideMsgReplyManager.getLastThreadMsg();
    }

    public boolean syncAuthorBroadcastInfo(Map<String, Author> broadcastAuthors) {
        if (chatAuthors == null || broadcastAuthors == null || broadcastAuthors.size() == 0) {
            return false;
        }

        boolean updated = false;
        for (Author author : chatAuthors.values()) {
            if (author != null && author.isChatValid()) {
                if (broadcastAuthors.containsKey(author.getChatId())) {
                    Author onlineAuthor = broadcastAuthors.get(author.getChatId());
                    if (onlineAuthor != null) {
                        author.setIsBroad(onlineAuthor.getIsBroad());
                        author.setIsAnchor(onlineAuthor.getIsAnchor());
                        author.setAnchorId(onlineAuthor.getAnchorId());
                    }
                } else {
                    author.setIsBroad(0);
                }
                updated = true;
            }
        }
        return updated;
    }

    public Author getAuthor(String chatId) {
        if (TextUtils.isEmpty(chatId) || chatAuthors == null) {
            return null;
        }
        return chatAuthors.get(chatId);
    }

    public void deleteChatInfo(String chatId) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        if (isDebug) {
            SLog.d("IMManager", "im delChatInfo author id:" + chatId);
        }

        if (chatAuthors != null && chatAuthors.containsKey(chatId)) {
            chatAuthors.remove(chatId);
            try {
                QkdDBApi.getAuthorDbApi().deleteChatAuthor(chatId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveChatInfo(Author author) {
        if (author == null || !author.isChatValid()) {
            return;
        }

        Author localAuthor = getAuthor(author.getChatId());
        if (localAuthor == null
                || !TextUtils.equals(author.getChatInfoStr(), localAuthor.getChatInfoStr())) {
            if (isDebug) {
                SLog.d("IMManager", "im saveChatInfos author name:" + author.getNickname() + " lastTip:" + author.getLastFollowTip());
            }

            author.setLastModify(LocaleTimeTask.getInstance().getCurrentTime());
            if (chatAuthors != null) {
                chatAuthors.put(author.getChatId(), author);
            }

            try {
                QkdDBApi.getAuthorDbApi().saveChatAuthor(author);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveChatInfos(List<Author> authors) {
        if (ListUtils.isEmpty(authors)) {
            return;
        }

        final List<Author> actAuthors = new ArrayList<>();

        long time = LocaleTimeTask.getInstance().getCurrentTime();
        for (Author author : authors) {
            if (author == null || !author.isChatValid()) {
                continue;
            }
            author.setLastModify(time);
            actAuthors.add(author);
        }

        for (Author author : actAuthors) {
            chatAuthors.put(author.getChatId(), author);
        }

        try {
            QTThreadFactory.obtain(ThreadPriority.IMMEDIATE).execute(new Runnable() {
                @Override
                public void run() {
                    QkdDBApi.getAuthorDbApi().saveChatAuthors(actAuthors);
                    if (isDebug) {
                        SLog.d("IMManager", "im saveChatInfo author size:" + (actAuthors != null ? actAuthors.size() : 0) + " actSize:" + 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveChatInfosOnline(List<Author> users) {
        if (ListUtils.isEmpty(users)) {
            return;
        }

        final List<Author> actUsers = new ArrayList<>();

        if (chatAuthors == null) {
            return;
        }
        for (Author user : users) {
            if (user == null || user.getChatId() == null) {
                continue;
            }
            chatAuthors.put(user.getChatId(), user);
            actUsers.add(user);
        }

        try {
            QTThreadFactory.obtain(ThreadPriority.IMMEDIATE).execute(new Runnable() {
                @Override
                public void run() {
                    QkdDBApi.getAuthorDbApi().saveChatAuthors(actUsers);
                    if (isDebug) {
                        SLog.d("IMManager", "im saveChatInfoOnline author size:" + (actUsers != null ? actUsers.size() : 0) + " actSize:" + 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************************** GuideMsgReplyManager.OnGuideMsgReplyListener ****************************************/
    @Override
    public void onThreadAuthor(Author author) {
        saveChatInfo(author);
    }

    @Override
    public void onLastThreadUpdated(int unReadCount, List<Msg> unReadMsgs, Author lastAuthor) {
        updateBottomTipUnReads(unReadCount, lastAuthor);
        if (!ListUtils.isEmpty(unReadMsgs)) {
            handleMsgList(unReadMsgs, lastAuthor);
        }
    }

    @Override
    public void onAutoReplyMsg(Msg msg) {
        if (msg != null) {
            if (isDebug) {
                SLog.d("IMManager", "im onAutoReplyMsg msg fromUid:" + msg.getFrom_uid() + " content:" + msg.getContent() + " tUid:" + msg.getTo_uid() + " ext:" + msg.getExt());
            }
            handleMsg(msg, true);
        } else {
            if (isDebug) {
                SLog.d("IMManager", "im onAutoReplyMsg msg is null");
            }
        }
    }

    @Override
    public String getLoginChatId() {
        return loginChatId;
    }
}
