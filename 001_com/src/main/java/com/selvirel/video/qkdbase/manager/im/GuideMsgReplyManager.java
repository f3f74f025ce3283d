package com.selvirel.video.qkdbase.manager.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinotia.innotechchat.ClientMsgIdFactory;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetPresetMsgResponseData;
import com.selvirel.sdk.social.model.GuideMsgModel;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unread counts of the chat threads and the guide ("preset") messages: the server's preset
 * messages of an author are delivered one by one as replies after random delays, and count as
 * unread until the thread is read.
 */
public class GuideMsgReplyManager {

    public interface OnGuideMsgReplyListener {
        void onThreadAuthor(Author author);

        void onLastThreadUpdated(int unReadCount, List<Msg> unReadMsgs, Author lastAuthor);

        void onAutoReplyMsg(Msg msg);

        String getLoginChatId();
    }

    private static final String KEY_LAST_REPLY = "key_guide_last_auto_reply_";
    private final OnGuideMsgReplyListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Map<String, Integer> unread = new ConcurrentHashMap<>();
    private final Map<String, Integer> guideUnread = new ConcurrentHashMap<>();
    private final Map<String, List<Runnable>> pending = new ConcurrentHashMap<>();
    private final Map<String, Author> authors = new ConcurrentHashMap<>();
    private volatile long lastAutoReplyTime;
    private volatile ThreadMsgInfoModel lastThreadMsg;

    public GuideMsgReplyManager(OnGuideMsgReplyListener listener) {
        this.listener = listener;
    }

    private String key() {
        return KEY_LAST_REPLY + listener.getLoginChatId();
    }

    public void reloadLocalModel() {
        lastAutoReplyTime = SpUtil.getData(key(), 0L);
    }

    public long getLastAutoReplyTime() {
        return lastAutoReplyTime;
    }

    public void handlePresetResponse(GetPresetMsgResponse response, String chatId) {
        if (response == null || response.getData() == null) {
            return;
        }
        for (GetPresetMsgResponseData data : response.getData()) {
            if (data == null || TextUtils.isEmpty(data.getUserId())) {
                continue;
            }
            Author author = data.getThreadAuthor();
            if (author != null) {
                authors.put(data.getUserId(), author);
                listener.onThreadAuthor(author);
            }
            startAutoReply(data.getUserId(), data.getNickName(), data.getMsgs(), data.getMaxInterval(),
                    data.getMinInterval(2), data.getDelayInterval());
        }
    }

    /** Delivers the messages of uid one after another, each 'min..max' seconds after the last. */
    public void startAutoReply(String uid, String nickName, List<GuideMsgModel> msgs, int maxInterval,
                               int minInterval, int delayInterval) {
        removeAutoReply(uid);
        List<Runnable> jobs = new ArrayList<>();
        long delay = Math.max(0, delayInterval) * 1000L;
        for (GuideMsgModel model : msgs) {
            int span = Math.max(0, maxInterval - minInterval);
            delay += (Math.max(0, minInterval) + (span > 0 ? random.nextInt(span + 1) : 0)) * 1000L;
            Runnable job = () -> deliver(uid, model);
            jobs.add(job);
            handler.postDelayed(job, delay);
        }
        pending.put(uid, jobs);
    }

    private void deliver(String uid, GuideMsgModel model) {
        JsonObject json = JsonUtil.fromJson(JsonUtil.toJson(model), JsonObject.class);
        JsonElement content = json == null ? null : json.get("content");
        Msg msg = Msg.getBaseMsg();
        msg.setClient_msg_id(ClientMsgIdFactory.nextId());
        msg.setFrom_uid(uid);
        msg.setTo_uid(listener.getLoginChatId());
        msg.setType(0);
        msg.setContent(content == null || content.isJsonNull() ? "" : content.getAsString());
        msg.setCreated(System.currentTimeMillis() / 1000);
        lastAutoReplyTime = System.currentTimeMillis();
        SpUtil.putData(key(), lastAutoReplyTime);
        addGuideUnreadMsg(uid);
        listener.onAutoReplyMsg(msg);
        notifyLast(uid);
    }

    public void removeAutoReply(String uid) {
        List<Runnable> jobs = pending.remove(uid);
        if (jobs != null) {
            for (Runnable job : jobs) {
                handler.removeCallbacks(job);
            }
        }
    }

    /** Unread counts from the server's threads (resetLocal drops the local counts first). */
    public void syncThreads(List<Thread> threads, boolean resetLocal) {
        if (resetLocal) {
            unread.clear();
        }
        if (threads == null) {
            return;
        }
        String lastUid = null;
        long lastTime = -1;
        for (Thread thread : threads) {
            if (thread == null || thread.getPeer() == null || TextUtils.isEmpty(thread.getPeer().getUid())) {
                continue;
            }
            String uid = thread.getPeer().getUid();
            Msg snap = thread.getSnap_msg();
            long count = snap == null ? 0 : Msg.getUsefulMsgId(snap) - thread.getOffset();
            unread.put(uid, (int) Math.max(0, count));
            if (snap != null && snap.getCreated() > lastTime) {
                lastTime = snap.getCreated();
                lastUid = uid;
            }
        }
        if (lastUid != null) {
            notifyLast(lastUid);
        }
    }

    private void notifyLast(String uid) {
        ThreadMsgInfoModel model = new ThreadMsgInfoModel();
        model.setPeerId(uid);
        model.setUnReads(getUnReadCount(uid));
        lastThreadMsg = model;
        listener.onLastThreadUpdated(getTotalUnread(), null, authors.get(uid));
    }

    private int getTotalUnread() {
        int total = 0;
        for (int count : unread.values()) {
            total += count;
        }
        for (int count : guideUnread.values()) {
            total += count;
        }
        return total;
    }

    public void markThreadRead(String uid) {
        unread.remove(uid);
        guideUnread.remove(uid);
        notifyLast(uid);
    }

    public void addGuideUnreadMsg(String uid) {
        guideUnread.put(uid, getGuideUnReadCount(uid) + 1);
    }

    public void addUnreadMsg(String uid) {
        Integer count = unread.get(uid);
        unread.put(uid, count == null ? 1 : count + 1);
    }

    public int getUnReadCount(String uid) {
        Integer count = unread.get(uid);
        return (count == null ? 0 : count) + getGuideUnReadCount(uid);
    }

    public int getGuideUnReadCount(String uid) {
        Integer count = guideUnread.get(uid);
        return count == null ? 0 : count;
    }

    public ThreadMsgInfoModel getLastThreadMsg() {
        return lastThreadMsg;
    }

    /** The chat id changed: the saved reply time moves to the new id. */
    public void syncChatIdChange(String oldChatId, String newChatId) {
        long time = SpUtil.getData(KEY_LAST_REPLY + oldChatId, 0L);
        SpUtil.putData(KEY_LAST_REPLY + newChatId, time);
    }

    public void reset() {
        for (String uid : new ArrayList<>(pending.keySet())) {
            removeAutoReply(uid);
        }
        unread.clear();
        guideUnread.clear();
        authors.clear();
        lastThreadMsg = null;
        lastAutoReplyTime = 0;
    }
}
