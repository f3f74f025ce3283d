/*
 * Static helpers for one-to-one chat between two uids. They build messages, store them through
 * DbUtils, MsgDB and ThreadDB, and send uploads and socket commands through NetworkService and
 * SocketCmdService. A media send first creates and saves a message whose content points at a local
 * file, then uploads that file. The upload callback either rewrites the content with server URLs
 * and calls UploadResCallback.onUploaded, or stores status 4 and calls onUploadFailed. Paging
 * chooses between the local store and a server request. Local pages go to every registered
 * IMEventReceiver while the shared receiver list is locked. createAndSaveMsg is the common
 * creation path, and it also keeps each thread's snapshot and last-update time current.
 */
package com.brinotia.innotechchat.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ClientMsgIdFactory;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.callback.UploadResCallback;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImage;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.MsgExt1;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.data.UploadResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Description: 点对点聊天客户端SDK
 */
public class SingleChatClient {

    /**
     * 创建一条消息记录
     */
    public static Msg createMsg(int type, String content, String ext, String fromUid, String toUid, int status,
                                int state) {
        // Empty or null content is rejected before any uid check, so nothing is written to the
        // database in that case.
        if (TextUtils.isEmpty(content)) {
            LogUtils.logError("消息内容不能为空");
            return null;
        }

        // Returns whatever createAndSaveMsg builds: null when either uid is empty, otherwise the
        // message with the given status and state.
        return createAndSaveMsg(type, content, ext, fromUid, toUid, status, state);
    }

    /**
     * 发送图片
     */
    public static Msg sendImageMsg(final MsgContentImage imageContent, String fromUid, String toUid, int sendAndSync,
                                   final UploadResCallback callback) {
        // The image URL here is a local file path. It is saved as the message's image path and
        // also opened as the file to upload.
        if (imageContent == null || TextUtils.isEmpty(imageContent.getUrl())) {
            LogUtils.logError("消息内容有误");
            return null;
        }

        MsgContentImages msgContentImages = new MsgContentImages();
        msgContentImages.setUrls(new String[]{imageContent.getUrl()});

        // The saved content is the original single-image JSON, with status set to sendAndSync and
        // state to 0. It is replaced by the uploaded URL list only after a successful upload.
        final Msg msg = createAndSaveMsg(11, new Gson().toJson(imageContent), new Gson().toJson
            (MsgExt1.getImageExt()), fromUid, toUid, sendAndSync, 0);
        if (msg != null) {
            // Records the local path keyed by the client message id before the upload starts, so
            // the mapping exists even when the upload later fails.
            DbUtils.saveImagePath(msg.getClient_msg_id(), imageContent.getUrl());
        }
        // 先上传图片
        File file = new File(imageContent.getUrl());
        // The file check runs after the message is saved. A missing file therefore still leaves a
        // stored message, which is then set to status 4 and reported through onUploadFailed.
        if (file.exists()) {
            // Every outcome of the upload reaches the caller through callback: onUploaded with
            // rewritten content, or onUploadFailed with a text describing the cause.
            NetworkService.uploadFile(ITMessageClient.appContext, file, 0, "", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // setMsgStatus writes status 4 on the object and copies it into the stored row
                    // matched by session id and client message id.
                    setMsgStatus(msg, 4);

                    LogUtils.logError("上传图片失败，异常：" + e.getMessage());
                    callback.onUploadFailed(msg, "上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 is parsed. Any other code takes the failure branch, and that
                    // code is included in the error text.
                    if (response.code() == 200) {
                        // The body is read as a string once and mapped by Gson onto
                        // UploadResponse, whose err, msg and urls fields drive the branches below.
                        UploadResponse uploadResponse =
                            new Gson().fromJson(response.body().string(), UploadResponse.class);
                        // Success is judged by the server's own err field, so a 200 response with
                        // a nonzero err still fails and passes the server's msg along.
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentImages images = new MsgContentImages();
                                images.setUrls(uploadResponse.getUrls());
                                // The content changes from a single-image object to a
                                // MsgContentImages holding every returned URL. Only the in-memory
                                // msg is changed; nothing is saved here, so the onUploaded handler
                                // must persist it if needed, for example via updateMsg.
                                msg.setContent(new Gson().toJson(images));
                                callback.onUploaded(msg);
                            } else {
                                setMsgStatus(msg, 4);
                                LogUtils.logError("上传图片失败，msg为空");
                                callback.onUploadFailed(msg, "上传图片失败，msg为空");
                            }
                        } else {
                            setMsgStatus(msg, 4);
                            LogUtils.logError("上传图片失败，原因：" + uploadResponse.getMsg());
                            callback.onUploadFailed(msg, "上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        setMsgStatus(msg, 4);
                        LogUtils.logError("上传图片失败，code：" + response.code());
                        callback.onUploadFailed(msg, "上传图片失败，code：" + response.code());
                    }
                }
            });
        } else {
            setMsgStatus(msg, 4);
            LogUtils.logError("图片不存在，路径：" + imageContent.getUrl());
            callback.onUploadFailed(msg, "图片不存在，路径：" + imageContent.getUrl());
        }

        return msg;
    }

    /**
     * 发送语音
     */
    public static Msg sendVoiceMsg(final MsgContentVoice voice, String fromUid, String toUid, int sendAndSync,
                                   final UploadResCallback callback) {
        // Same flow as sendImageMsg, but for a voice file: the url must be a non-empty local path.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            LogUtils.logError("消息内容有误");
            return null;
        }

        // Voice messages are stored with type 3 and the voice ext. As with images, the status
        // comes from sendAndSync and the state is 0.
        final Msg msg = createAndSaveMsg(3, new Gson().toJson(voice), new Gson().toJson(MsgExt1.getVoiceExt()),
            fromUid, toUid, sendAndSync, 0);
        if (msg != null) {
            // Keeps the local voice path keyed by the client message id, written before the upload
            // result is known.
            DbUtils.saveVoicePath(msg.getClient_msg_id(), voice.getUrl());
        }
        // 先上传语音
        File file = new File(voice.getUrl());
        // A missing file leaves the saved message in place, marks it status 4 and reports failure
        // immediately.
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.appContext, file, 1, "", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    setMsgStatus(msg, 4);

                    LogUtils.logError("上传语音失败，异常：" + e.getMessage());
                    callback.onUploadFailed(msg, "上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-200 responses fail with the HTTP code. A 200 response still depends on
                    // the server's err value.
                    if (response.code() == 200) {
                        UploadResponse uploadResponse =
                            new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                // Re-parses msg's own content, so all other voice fields carry
                                // over and only url is replaced. The upload response must contain
                                // at least one URL, because only index 0 is read.
                                MsgContentVoice newVoice =
                                    new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                newVoice.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(newVoice));
                                // As with images, the rewritten content exists only in memory when
                                // onUploaded is called.
                                callback.onUploaded(msg);
                            } else {
                                setMsgStatus(msg, 4);
                                LogUtils.logError("上传语音失败，msg为空");
                                callback.onUploadFailed(msg, "上传语音失败，msg为空");
                            }
                        } else {
                            setMsgStatus(msg, 4);
                            LogUtils.logError("上传语音失败，原因：" + uploadResponse.getMsg());
                            callback.onUploadFailed(msg, "上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        setMsgStatus(msg, 4);
                        LogUtils.logError("上传语音失败，code：" + response.code());
                        callback.onUploadFailed(msg, "上传语音失败，code：" + response.code());
                    }
                }
            });
        } else {
            setMsgStatus(msg, 4);
            LogUtils.logError("语音不存在，路径：" + voice.getUrl());
            callback.onUploadFailed(msg, "语音不存在，路径：" + voice.getUrl());
        }

        return msg;
    }

    /**
     * 断网
     */
    public static void disconnect() {
        // Going offline is delegated entirely to ITMessageClient.notifyOfflineThreads. No socket
        // or database work happens here.
        ITMessageClient.notifyOfflineThreads();
    }

    /**
     * 重置客户端
     */
    public static void resetClient() {
        // The shared lastUpdateTime is zeroed first, so it is already reset when the
        // offline-thread request is issued on the next line.
        ITMessageClient.lastUpdateTime = 0;
        SocketCmdService.getOfflineThreads();
    }

    /**
     * 加载历史记录
     */
    public static void loadHistoryMsgs(Msg lastMsg, final String uid) {
        // An empty uid returns silently. Unlike loadMsgs, no error event is sent to the receivers.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // The Peer only carries the uid. Its csid is whatever a freshly constructed Peer holds.
        Peer peer = new Peer();
        peer.setUid(uid);
        // The paging anchor is msg_id when it is set, otherwise left_msg_id. For example, msg_id 0
        // with left_msg_id 57 gives anchor 57, and 20 messages are requested. Nothing is returned
        // or dispatched here; the request goes out through the socket layer.
        SocketCmdService.getThreadMsgs(peer.getUid(), peer.getCsid(), -1,
            lastMsg.getMsg_id() == 0 ? lastMsg.getLeft_msg_id() : lastMsg.getMsg_id(), 20);
    }

    /**
     * 加载聊天记录
     */
    public static void loadMsgs(Msg msg, String uid, boolean isFirstLoad) {
        // An empty uid is still answered: every receiver gets a ThreadMsgsResponse with code -1,
        // so a screen waiting for messages receives a reply.
        if (TextUtils.isEmpty(uid)) {
            LogUtils.logError("获取聊天消息，参数有误！");

            // Dispatch holds the receiver list's lock for the whole loop. The list therefore
            // cannot be changed during iteration by any code that locks the same object.
            synchronized (ITMessageClient.getEventReceivers()) {
                if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                        receiver.onThreadMsgs(new ThreadMsgsResponse(-1, "获取聊天消息，参数有误！"));
                    }
                }
            }
            return;
        }

        // First and later loads differ in three ways: the flag passed to canLoadLocal and
        // getMsgsFromId, the server start id (id + 1 versus id), and a null msg. On a first load a
        // null msg fetches the newest page; on later loads it is redirected to the first-load
        // path.
        if (isFirstLoad) {
            // 消息页面第一次加载
            LogUtils.logError("获取聊天消息，进入消息页面第一次加载！");
            fetchFirstPageMsgs(msg, uid);

        } else {
            // 消息页面不是第一次加载
            LogUtils.logError("获取聊天消息，进入消息页面非第一次加载！");
            fetchNextPageMsgs(msg, uid);
        }
    }

    /**
     * 更新消息
     */
    public static void updateMsg(Msg newMsg) {
        // updateMsg does nothing for null. setMsgStatus relies on this, because it calls updateMsg
        // only for a non-null message.
        if (newMsg == null) {
            LogUtils.logError("消息不能为空");
            return;
        }

        // The stored row is found by session id plus client message id. If there is no row,
        // nothing is saved, so this method never inserts.
        MsgDB msg = DbUtils.getMsg(newMsg.getSession_id(), newMsg.getClient_msg_id());
        if (msg != null) {
            // Only msg_id, left_msg_id, read, status and content are copied. The stored type, ext,
            // uids and created time stay as they were.
            msg.setMsg_id(newMsg.getMsg_id());
            msg.setLeft_msg_id(newMsg.getLeft_msg_id());
            msg.setRead(newMsg.isRead());
            msg.setStatus(newMsg.getStatus());
            msg.setContent(newMsg.getContent());
            msg.save();
        }
    }

    /**
     * 撤回消息
     */
    public static void recallMsg(Msg msg) {
        if (msg == null) {
            LogUtils.logError("消息不能为空");
            return;
        }

        // Only messages that exist in the database are recalled. A message without a stored row is
        // ignored entirely, including its thread.
        MsgDB tmpMsg = DbUtils.getMsg(msg.getSession_id(), msg.getClient_msg_id());
        if (tmpMsg != null) {
            ThreadDB thread = DbUtils.getThread(msg.getSession_id());
            // When the recalled message is the thread's snapshot, a replacement snapshot is
            // chosen, so the thread no longer presents the recalled message. The comparison is by
            // client message id.
            if (thread != null && thread.getSnap_msg() != null && thread.getSnap_msg().getClient_msg_id().equals
                (msg.getClient_msg_id())) {
                // 撤回的正是会话的快照消息
                String session_id = msg.getSession_id();
                // 读取所有消息
                List<MsgDB> messages = DbUtils.listSessionMsgs(session_id, false);
                if (messages != null && messages.size() > 0) {
                    boolean isFound = false;
                    // 排序后，查找另一条非系统类型的消息
                    Collections.sort(messages);
                    LogUtils.logError("消息列表：" + new Gson().toJson(messages));
                    for (MsgDB messageDB : messages) {
                        // 找到合适的消息，跳出循环
                        if (!messageDB.getClient_msg_id().equals(tmpMsg.getClient_msg_id()) && !ClientMsgIdFactory.isSystemType(messageDB.getType
                        ())) {
                            LogUtils.logError("找到合适的最后一条消息");
                            isFound = true;
                            thread.setSnap_msg(messageDB);
                            break;
                        }
                    }

                    if (!isFound) {
                        LogUtils.logError("没有找到合适的最后一条消息");
                        // With no qualifying message, the thread is left with no snapshot rather
                        // than keeping the recalled one.
                        thread.setSnap_msg(null);
                    }
                } else {
                    LogUtils.logError("没有找到最后一条消息");
                    thread.setSnap_msg(null);
                }

                // The thread is saved only in the snapshot case. Otherwise it is left untouched.
                thread.save();
            }

            // Status 5 is written to the stored row, not to the passed msg, so the caller's object
            // keeps its previous status.
            tmpMsg.setStatus(5);
            tmpMsg.save();
        }
    }

    /**
     * 发送文本消息并同步
     */
    public static Msg sendTextMsgAndSync(String toUid, String text) {
        // newOwnMsg sends as the current uid with status 1, state 0 and an empty ext. Text is not
        // checked for emptiness here. A null result, from an empty uid, skips the socket send.
        final Msg msg = newOwnMsg(0, text, "", toUid);
        if (msg != null) {
            SocketCmdService.sendMessage(msg);
        }

        return msg;
    }

    /**
     * 保存将要发送的文本消息
     */
    public static Msg saveSentTextMsg(String toUid, String text) {
        // Built by hand instead of through createAndSaveMsg, so only MsgDB.saveMsg runs. The
        // thread's snapshot and last_update are not refreshed.
        Msg msg = Msg.getBaseMsg();
        if (msg != null) {
            msg.setType(0);
            msg.setContent(text);
            // The session key is built from the current uid and toUid with the same builder that
            // createAndSaveMsg uses with its fromUid and toUid.
            String session_id = SessionUtil.buildUserKey(ITMessageClient.getUid(),
                toUid);
            msg.setSession_id(session_id);
            // Stored as already read, with status 3. No socket command is sent, so the message
            // stays local.
            msg.setRead(true);
            msg.setStatus(3);
            // left_msg_id comes from the session's current value in DbUtils, the same source
            // createAndSaveMsg uses.
            msg.setLeft_msg_id(DbUtils.getLeftMsgId(session_id));
            msg.setFrom_uid(ITMessageClient.getUid());
            msg.setTo_uid(toUid);
            MsgDB.saveMsg(msg);
        }

        return msg;
    }

    /**
     * 发送文本消息
     */
    public static Msg sendTextMsg(String text, String fromUid, String toUid, int sync) {
        // Only the text is checked here. sync becomes the stored status, with state 0 and a null
        // ext. This method saves locally and makes no network call.
        if (TextUtils.isEmpty(text)) {
            LogUtils.logError("消息内容不能为空");
            return null;
        }
        return createAndSaveMsg(0, text, null, fromUid, toUid, sync, 0);
    }

    /**
     * 发送图片
     */
    public static void sendImageMsgAsync(String toUid, MsgContentImage imageContent) {
        // 先上传图片
        File file = new File(imageContent.getUrl());
        final Msg msg;
        // The message is created only when the file exists. A missing file leaves no record at
        // all, unlike sendImageMsg.
        if (file.exists()) {
            // buildImageMsg stores the local path as a one-element URL list under the current uid
            // as sender.
            msg = buildImageMsg(new String[]{imageContent.getUrl()}, toUid);
            NetworkService.uploadFile(ITMessageClient.appContext, file, 0, "", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed upload is only logged. The saved message keeps status 1 from
                    // newOwnMsg.
                    LogUtils.logError("上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // No err check is made here: any 200 response passes its urls and msg straight
                    // to ITMessageClient.setImageUrls.
                    if (response.code() == 200) {
                        UploadResponse uploadResponse =
                            new Gson().fromJson(response.body().string(), UploadResponse.class);
                        ITMessageClient.setImageUrls(msg, uploadResponse.getUrls());
                    }
                }
            });
        } else {
            LogUtils.logError("图片不存在，路径：" + imageContent.getUrl());
        }
    }

    /**
     * 上传图片
     */
    public static void uploadImageForMsg(final Msg msg, final UploadResCallback callback) {
        // Retry path for an existing message. It accepts a message in the form sendImageMsg saves
        // before upload, whose content is a single MsgContentImage with a local path.
        if (msg == null) {
            LogUtils.logError("消息不能为空");
            return;
        }

        // 先上传图片
        MsgContentImage image = new Gson().fromJson(msg.getContent(), MsgContentImage.class);
        File file = new File(image.getUrl());
        // A missing local file marks the message status 4 and reports failure without any network
        // call.
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.appContext, file, 0, "", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    setMsgStatus(msg, 4);

                    LogUtils.logError("上传图片失败，异常：" + e.getMessage());
                    callback.onUploadFailed(msg, "上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse =
                            new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentImages images = new MsgContentImages();
                                images.setUrls(uploadResponse.getUrls());
                                // As in sendImageMsg, the URL list replaces the content only in
                                // memory before onUploaded is called.
                                msg.setContent(new Gson().toJson(images));
                                callback.onUploaded(msg);
                            } else {
                                setMsgStatus(msg, 4);
                                LogUtils.logError("上传图片失败，msg为空");
                                callback.onUploadFailed(msg, "上传图片失败，msg为空");
                            }
                        } else {
                            setMsgStatus(msg, 4);
                            LogUtils.logError("上传图片失败，原因：" + uploadResponse.getMsg());
                            callback.onUploadFailed(msg, "上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        setMsgStatus(msg, 4);
                        LogUtils.logError("上传图片失败，code：" + response.code());
                        callback.onUploadFailed(msg, "上传图片失败，code：" + response.code());
                    }
                }
            });
        } else {
            setMsgStatus(msg, 4);
            LogUtils.logError("图片不存在，路径：" + image.getUrl());
            callback.onUploadFailed(msg, "图片不存在，路径：" + image.getUrl());
        }
    }

    /**
     * 发送语音
     */
    public static void sendVoiceMsgAsync(String toUid, MsgContentVoice voice) {
        // 先上传语音
        File file = new File(voice.getUrl());
        // The message is created only when the voice file exists. It uses type 3, the voice ext
        // and the current uid as sender.
        if (file.exists()) {
            final Msg msg = newOwnMsg(3, new Gson().toJson(voice),
                new Gson().toJson(MsgExt1.getVoiceExt()), toUid);
            NetworkService.uploadFile(ITMessageClient.appContext, file, 1, "", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Upload failure is only logged. The message status is not changed.
                    LogUtils.logError("上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse =
                            new Gson().fromJson(response.body().string(), UploadResponse.class);
                        // Only the first returned URL is passed on, and err is not checked before
                        // that.
                        ITMessageClient.setVoiceUrl(msg, uploadResponse.getUrls()[0]);
                    }
                }
            });
        } else {
            LogUtils.logError("语音不存在，路径：" + voice.getUrl());
        }
    }

    /**
     * 上传语音
     */
    public static void uploadVoiceForMsg(final Msg msg, final UploadResCallback callback) {
        // Retry path for a voice message already saved in the form sendVoiceMsg stores before
        // upload.
        if (msg == null) {
            LogUtils.logError("消息不能为空");
            return;
        }

        // The content must parse as MsgContentVoice whose url is still a local path, because that
        // url is opened as the file to upload.
        MsgContentVoice voice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
        // 先上传语音
        File file = new File(voice.getUrl());
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.appContext, file, 1, "", new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    setMsgStatus(msg, 4);

                    LogUtils.logError("上传语音失败，异常：" + e.getMessage());
                    callback.onUploadFailed(msg, "上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse =
                            new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentVoice newVoice =
                                    new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                // The first returned URL replaces url in a fresh parse of the
                                // content. Every other voice field is kept.
                                newVoice.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(newVoice));
                                callback.onUploaded(msg);
                            } else {
                                setMsgStatus(msg, 4);
                                LogUtils.logError("上传语音失败，msg为空");
                                callback.onUploadFailed(msg, "上传语音失败，msg为空");
                            }
                        } else {
                            setMsgStatus(msg, 4);
                            LogUtils.logError("上传语音失败，原因：" + uploadResponse.getMsg());
                            callback.onUploadFailed(msg, "上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        setMsgStatus(msg, 4);
                        LogUtils.logError("上传语音失败，code：" + response.code());
                        callback.onUploadFailed(msg, "上传语音失败，code：" + response.code());
                    }
                }
            });
        } else {
            setMsgStatus(msg, 4);
            LogUtils.logError("语音不存在，路径：" + voice.getUrl());
            callback.onUploadFailed(msg, "语音不存在，路径：" + voice.getUrl());
        }
    }

    /**
     * 更新自己已读位置
     */
    public static void updateReadOffset(String toUid, Msg msg) {
        // A uid of "-1" means no user is set, so the read offset is left alone.
        String uid = ITMessageClient.getUid();
        if ("-1".equals(uid)) {
            LogUtils.logError("无用户信息，不修改");
            return;
        }

        if (TextUtils.isEmpty(toUid) || msg == null) {
            LogUtils.logError("更新自己已读位置，参数有误");
            return;
        }

        // 取会话，比较已读位置
        ThreadDB thread = DbUtils.getThread(SessionUtil.buildUserKey(uid, toUid));
        // The server update is skipped when the local offset already reaches the message. For
        // example, with offset 120, id 118 returns here and id 125 sends a request. The local
        // thread is not changed here; updateThreadOffset does that.
        if (thread != null && thread.getOffset() >= Msg.getUsefulMsgId(msg)) {
            LogUtils.logError("该会话本地的值大于修改值，不用修改");
            return;
        }

        // 修改已读位置
        UpdateThreadOffsetRequest request = new UpdateThreadOffsetRequest();
        request.setSession(new Session(uid, toUid));
        // The id sent is the same Msg.getUsefulMsgId value used in the comparison above.
        request.setMsg_id(Msg.getUsefulMsgId(msg));
        SocketCmdService.updateThreadOffset(request);
    }

    /**
     * 指定更新位置
     */
    public static void updateThreadOffset(String uid, String toUid, long msgId) {
        // 本地更新会话
        ThreadDB thread = DbUtils.getThread(SessionUtil.buildUserKey(uid, toUid));
        // The offset only moves forward. With offset 50, msgId 40 leaves it unchanged and msgId 60
        // sets it to 60. A missing thread is not created.
        if (thread != null && thread.getOffset() < msgId) {
            // 修改会话
            thread.setOffset(msgId);
            thread.save();
        }
    }

    /**
     * 合并会话
     */
    public static void mergeThread(String fromUid, String toUid, final String uid) {
        // Both keys pair a uid with the shared uid argument. The conversation held under fromUid
        // is moved to toUid.
        String oldUserKey = SessionUtil.buildUserKey(fromUid, uid);
        String newUserKey = SessionUtil.buildUserKey(toUid, uid);

        ThreadDB oldDB = DbUtils.getThread(oldUserKey);
        ThreadDB newDB = DbUtils.getThread(newUserKey);
        // Without an old thread nothing happens, even when messages exist under the old key.
        if (oldDB != null) {
            // 新id的会话不存在
            if (newDB == null) {
                // 更新会话里面消息的会话id和接收者
                List<MsgDB> messages = DbUtils.getMsgs(oldUserKey);
                if (messages != null && messages.size() > 0) {
                    for (MsgDB messageDB : messages) {
                        messageDB.setSession_id(newUserKey);
                        // Every message gets to_uid = toUid, whichever side sent it.
                        messageDB.setTo_uid(toUid);
                        messageDB.save();
                    }
                }

                // 更新旧会话
                oldDB.setSession_id(newUserKey);
                oldDB.save();
            } else {
                // 新id的会话存在，消息移入新会话
                long newLeftMsgId = DbUtils.getLeftMsgId(newUserKey);

                List<MsgDB> messages = DbUtils.getMsgs(oldUserKey);
                if (messages != null && messages.size() > 0) {
                    for (MsgDB messageDB : messages) {
                        messageDB.setLeft_msg_id(newLeftMsgId);
                        messageDB.setSession_id(newUserKey);
                        messageDB.setTo_uid(toUid);
                        messageDB.save();
                    }
                    // The snapshot and last_update come from messages.get(0), so the order
                    // returned by getMsgs decides which message that is. The thread is saved only
                    // when there were messages.
                    newDB.setLast_update(messages.get(0).getCreated());
                    newDB.setSnap_msg(messages.get(0));
                    newDB.save();
                }

                // The old thread row is deleted in this branch even when it had no messages.
                oldDB.delete();
            }
        }
    }

    /**
     * 更新消息的扩展字段
     */
    public static void updateMsgExt(String sessionId, String clientId, String ext) {
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.logError("session id不能为空");
            return;
        }

        if (TextUtils.isEmpty(clientId)) {
            LogUtils.logError("客户端消息id不能为空");
            return;
        }

        MsgDB msg = DbUtils.getMsg(sessionId, clientId);
        if (msg != null) {
            // A null ext is stored as an empty string. Any other value, including empty, is stored
            // as given.
            msg.setExt(ext == null ? "" : ext);
            msg.save();
            LogUtils.logError("更新消息ext结束");
        }
    }

    /**
     * 保存收到的消息
     */
    public static Msg saveReceivedTextMsg(String fromUid, String text) {
        // Mirror of saveSentTextMsg for incoming text. The key pairs the current uid with fromUid,
        // and the message is stored as read with status 3. Like that method, it leaves the thread
        // untouched.
        Msg msg = Msg.getBaseMsg();
        if (msg != null) {
            msg.setType(0);
            msg.setContent(text);
            String session_id = SessionUtil.buildUserKey(ITMessageClient.getUid(),
                fromUid);
            msg.setSession_id(session_id);
            msg.setRead(true);
            msg.setStatus(3);
            msg.setLeft_msg_id(DbUtils.getLeftMsgId(session_id));
            msg.setFrom_uid(fromUid);
            msg.setTo_uid(ITMessageClient.getUid());
            MsgDB.saveMsg(msg);
        }

        return msg;
    }

    /**
     * 删除会话
     */
    public static void deleteThread(String toUid) {
        // 本地删除会话
        ThreadDB thread = DbUtils.getThread(SessionUtil.buildUserKey(ITMessageClient.getUid(), toUid));
        // Only the thread row is deleted here; this method does not remove message rows for the
        // session. The server command is sent whether or not a local thread existed.
        if (thread != null) {
            thread.delete();
        }

        // 发送删除会话消息到服务器
        SocketCmdService.deleteThread(new Session(ITMessageClient.getUid(), toUid));
    }

    /**
     * 创建消息
     */
    private static Msg createAndSaveMsg(int type, String content, String ext, String fromUid, String toUid,
                                        int status, int state) {
        // Both uids are required, so a null return here means nothing was stored and no thread was
        // touched.
        if (TextUtils.isEmpty(fromUid)) {
            LogUtils.logError("发送用户uid不能为空");
            return null;
        }

        if (TextUtils.isEmpty(toUid)) {
            LogUtils.logError("接收用户uid不能为空");
            return null;
        }

        Msg msg = Msg.getBaseMsg();
        if (msg != null) {
            msg.setType(type);
            msg.setContent(content);
            // Every message between the same two uids shares this key, and thread lookups below
            // use it too.
            String session_id = SessionUtil.buildUserKey(fromUid, toUid);
            msg.setSession_id(session_id);
            msg.setExt(ext);
            msg.setFrom_uid(fromUid);
            msg.setTo_uid(toUid);
            msg.setStatus(status);
            msg.setState(state);
            // left_msg_id is copied from the session's current value at creation time.
            msg.setLeft_msg_id(DbUtils.getLeftMsgId(session_id));

            // 会话是否存在
            ThreadDB thread = DbUtils.getThread(msg.getSession_id());
            if (thread == null) {
                // 保存会话
                ThreadDB.save(new com.brinotia.innotechchat.data.Thread(msg, ITMessageClient.getUid()));
            } else {
                // 保存消息
                long storeId = MsgDB.saveMsg(msg);
                // System-type messages are saved but leave the thread's snapshot and last_update
                // unchanged.
                if (!ClientMsgIdFactory.isSystemType(type)) {
                    // last_update only moves forward. With last_update 900, created 1000 sets 1000
                    // while created 800 leaves 900.
                    if (msg.getCreated() > thread.getLast_update()) {
                        thread.setLast_update(msg.getCreated());
                    }
                    // 非系统消息刷新快照和最后更新时间
                    thread.setSnap_msg(MsgDB.findById(MsgDB.class, storeId));
                    thread.save();
                }
            }
        }

        return msg;
    }

    /**
     * 创建一条消息
     */
    private static Msg newOwnMsg(int type, String content, String ext, String toUid) {
        return createAndSaveMsg(type, content, ext, ITMessageClient.getUid(), toUid, 1, 0);
    }

    /**
     * 首次加载消息
     */
    private static void fetchFirstPageMsgs(Msg msg, String uid) {
        // With no anchor, the newest page is requested from the server (-1, -1, 20). Both onResult
        // and onError ignore the server reply and build the page from the local database as it
        // stands when the callback runs.
        if (msg == null) {
            LogUtils.logError("msg为空，拉取服务器最新一页消息数据");
            // 拉取服务器数据
            SocketCmdService.getThreadMsgsWithCallback(uid, null,
                -1, -1, 20,
                new TCallback<ThreadMsgsResponse>() {

                    @Override
                    public void onResult(final ThreadMsgsResponse response) {
                        LogUtils.logError("loadMsgsFirst onSuccess");
                        // 读取本地数据
                        final ThreadMsgsResponse finalResponse = new ThreadMsgsResponse
                            (0, "");

                        // The database is tried with getMsgsFromId from -1, limit "20", flag true.
                        // If that yields nothing, getLatestMsgs is used. If both are empty, the
                        // response goes out with no result set.
                        List<Msg> messages = DbUtils.getMsgsFromId(SessionUtil.buildUserKey(ITMessageClient
                                .getUid
                                        (), uid), -1, String.valueOf(20),
                            true);
                        if (messages != null && messages.size() > 0) {
                            ThreadMsgs threadMsgs = new ThreadMsgs(ClientMsgIdFactory.arrangeMsgs(messages));
                            finalResponse.setResult(threadMsgs);
                        } else {
                            messages = DbUtils.getLatestMsgs(SessionUtil.buildUserKey(ITMessageClient.getUid
                                    (), uid), String.valueOf(20));

                            if (messages != null && messages.size() > 0) {
                                ThreadMsgs threadMsgs = new ThreadMsgs
                                    (ClientMsgIdFactory.arrangeMsgs(messages));
                                finalResponse.setResult(threadMsgs);
                            }
                        }

                        // 事件回调
                        ITMessageClient.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (ITMessageClient.getEventReceivers()) {
                                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers()
                                        .size
                                            () > 0) {
                                        for (IMEventReceiver receiver : ITMessageClient
                                            .getEventReceivers()) {
                                            receiver.onThreadMsgs(finalResponse);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.logError("loadMsgsFirst onFailure" + SessionUtil.buildUserKey
                            (ITMessageClient.getUid(), uid));
                        // The error path builds the same code-0 response as success, so receivers
                        // cannot tell a server failure from success by the code.
                        final ThreadMsgsResponse finalResponse = new ThreadMsgsResponse
                            (0, "");

                        List<Msg> messages = DbUtils.getMsgsFromId(SessionUtil.buildUserKey(ITMessageClient
                                .getUid
                                        (), uid), -1, String.valueOf(20),
                            true);
                        if (messages != null && messages.size() > 0) {
                            ThreadMsgs threadMsgs = new ThreadMsgs(ClientMsgIdFactory.arrangeMsgs(messages));
                            finalResponse.setResult(threadMsgs);
                        } else {
                            messages = DbUtils.getLatestMsgs(SessionUtil.buildUserKey(ITMessageClient.getUid
                                    (), uid), String.valueOf(20));

                            if (messages != null && messages.size() > 0) {
                                ThreadMsgs threadMsgs = new ThreadMsgs
                                    (ClientMsgIdFactory.arrangeMsgs(messages));
                                finalResponse.setResult(threadMsgs);
                            }
                        }

                        // 事件回调
                        ITMessageClient.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (ITMessageClient.getEventReceivers()) {
                                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient.getEventReceivers()
                                        .size
                                            () > 0) {
                                        for (IMEventReceiver receiver : ITMessageClient
                                            .getEventReceivers()) {
                                            receiver.onThreadMsgs(finalResponse);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

            return;
        }

        // Both ids 0 means the message has no server id yet. Messages are read by creation time,
        // and msg itself is appended.
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
            // 尚无服务器id的消息
            List<Msg> messages = DbUtils.getMsgsByCreated(msg.getSession_id(), msg
                .getCreated());
            ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");

            if (messages == null) {
                messages = new ArrayList<>();
            }
            // msg is added after the query, so arrangeMsgs sees it and decides its final position.
            // The response always holds at least msg.
            messages.add(msg);

            List<Msg> tmpMessages = ClientMsgIdFactory.arrangeMsgs(messages);
            ThreadMsgs threadMsgs = new ThreadMsgs(tmpMessages);
            response.setResult(threadMsgs);

            // 事件回调
            synchronized (ITMessageClient.getEventReceivers()) {
                if (ITMessageClient.getEventReceivers() != null && ITMessageClient
                    .getEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                        receiver.onThreadMsgs(response);
                    }
                }
            }

            return;
        }

        // canLoadLocal chooses the source. In the local case an empty result dispatches no event
        // at all.
        if (ClientMsgIdFactory.canLoadLocal(msg, true)) {
            // 拉取本地
            LogUtils.logError("拉取本地消息");
            List<Msg> messages = DbUtils.getMsgsFromId(msg.getSession_id(), Msg.getUsefulMsgId(msg),
                String.valueOf(20), true);
            if (messages != null && messages.size() > 0) {
                ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");

                List<Msg> tmpMessages = ClientMsgIdFactory.arrangeMsgs(messages);
                ThreadMsgs threadMsgs = new ThreadMsgs(tmpMessages);
                response.setResult(threadMsgs);

                // 事件回调
                synchronized (ITMessageClient.getEventReceivers()) {
                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient
                        .getEventReceivers().size() > 0) {
                        for (IMEventReceiver receiver : ITMessageClient
                            .getEventReceivers()) {
                            receiver.onThreadMsgs(response);
                        }
                    }
                }
            }
        } else {
            // 拉取服务器数据
            LogUtils.logError("拉取服务器消息");
            // The server request starts one past the anchor: a useful id of 300 requests from 301,
            // 20 messages. Nothing is dispatched from here.
            SocketCmdService.getThreadMsgs(uid, null,
                Msg.getUsefulMsgId(msg) + 1, -1, 20);
        }
    }

    /**
     * 拉取下一页消息
     */
    private static void fetchNextPageMsgs(Msg msg, String uid) {
        // A null anchor on a later load is treated as a first load and fetches the newest page.
        if (msg == null) {
            LogUtils.logError("msg为空，进入消息页面非第一次加载");
            fetchFirstPageMsgs(null, uid);
            return;
        }

        // Same check as the first load, but msg is not appended. An empty result is still
        // dispatched, with no result set.
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
            // 尚无服务器id的消息
            List<Msg> messages = DbUtils.getMsgsByCreated(msg.getSession_id(), msg.getCreated());
            ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");

            if (messages != null && messages.size() > 0) {
                List<Msg> tmpMessages = ClientMsgIdFactory.arrangeMsgs(messages);
                ThreadMsgs threadMsgs = new ThreadMsgs(tmpMessages);
                response.setResult(threadMsgs);
            }

            // 事件回调
            synchronized (ITMessageClient.getEventReceivers()) {
                if (ITMessageClient.getEventReceivers() != null && ITMessageClient
                    .getEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                        receiver.onThreadMsgs(response);
                    }
                }
            }

            return;
        }

        // Passes false to canLoadLocal and getMsgsFromId where the first load passes true.
        if (ClientMsgIdFactory.canLoadLocal(msg, false)) {
            // 拉取本地
            LogUtils.logError("拉取本地消息");
            List<Msg> messages = DbUtils.getMsgsFromId(msg.getSession_id(), Msg.getUsefulMsgId(msg),
                String.valueOf(20), false);
            if (messages != null && messages.size() > 0) {
                ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");

                List<Msg> tmpMessages = ClientMsgIdFactory.arrangeMsgs(messages);
                ThreadMsgs threadMsgs = new ThreadMsgs(tmpMessages);
                response.setResult(threadMsgs);

                // 事件回调
                synchronized (ITMessageClient.getEventReceivers()) {
                    if (ITMessageClient.getEventReceivers() != null && ITMessageClient
                        .getEventReceivers().size() > 0) {
                        for (IMEventReceiver receiver : ITMessageClient.getEventReceivers()) {
                            receiver.onThreadMsgs(response);
                        }
                    }
                }
            }
        } else {
            // 拉取服务器数据
            LogUtils.logError("拉取服务器消息");
            // Unlike the first load, the server start id is the anchor itself: a useful id of 300
            // requests from 300.
            SocketCmdService.getThreadMsgs(uid, null,
                Msg.getUsefulMsgId(msg), -1, 20);
        }
    }

    /**
     * 组装图片消息对象
     */
    private static Msg buildImageMsg(String[] urls, String uid) {
        // urls must hold at least one entry, because urls[0] is saved as the local image path.
        MsgContentImages imageContent = new MsgContentImages();
        imageContent.setUrls(urls);
        final Msg msg = newOwnMsg(11, new Gson().toJson(imageContent),
            new Gson().toJson(MsgExt1.getImageExt()), uid);
        if (msg != null) {
            DbUtils.saveImagePath(msg.getClient_msg_id(), urls[0]);
        }

        return msg;
    }

    /**
     * 设置消息状态
     */
    private static void setMsgStatus(final Msg msg, int status) {
        // A null msg is ignored. Otherwise the status is set on the object and updateMsg copies it
        // into the stored row, along with content, both ids and the read flag.
        if (msg != null) {
            msg.setStatus(status);
            updateMsg(msg);
        }
    }

}
