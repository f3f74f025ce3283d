/*
 * Builds customer-service chat messages, stores them locally, and sends them over the socket,
 * uploading image files first. Most messages go straight to SocketCmdService. An image message
 * (type 11) whose content still holds a local path is uploaded through NetworkService.uploadFile
 * first. Only after a successful upload is its content rewritten to the server URLs and the
 * message sent. buildMsg writes the thread and message rows before any network work, so a later
 * status change through the inherited setMsgStatus can find the stored row. Upload results arrive
 * in callbacks after the public methods have returned.
 */
package com.brinotia.innotechchat.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ClientMsgIdFactory;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgExt1;
import com.brinotia.innotechchat.data.UploadResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 处理客服会话相关事件
 *
 */
public class CsChatClient extends MsgStatusHelper {

    /**
     * The path is chosen by content. An image message whose content has no "http" substring is
     * taken to still point at a local file and is uploaded first. For example, content
     * {"urls":["local/a.jpg"]} is uploaded, while content that already holds a server URL is sent
     * as is.
     */
    public static void sendMsg(final Msg msg) {
        if (msg != null && 11 == msg.getType() && !msg.getContent().contains("http")) {//图片消息并且没有上传过，则需要上传
            uploadImageMsg(msg);
        } else {
            SocketCmdService.sendMessage(msg);
        }
    }

    /**
     * Returns null without touching the database when the sender uid or the cs id is empty, so
     * callers must check for null. The session key comes from csid and the current client uid
     * rather than fromUid, so every message to one cs id shares one session.
     */
    private static Msg buildMsg(int type, String content, String ext, String fromUid, String csid, String toUid, int status, int outgoing_status) {
        if (TextUtils.isEmpty(fromUid)) {
            LogUtils.logError("发送用户uid不能为空");
            return null;
        }
        if (TextUtils.isEmpty(csid)) {
            LogUtils.logError("客服id不能为空");
            return null;
        }

        Msg msg = Msg.getBaseMsg();
        msg.setType(type);
        msg.setContent(content);
        String session_id = SessionUtil.buildCsKey(csid, ITMessageClient.getUid());
        msg.setSession_id(session_id);
        msg.setExt(ext);
        msg.setFrom_uid(fromUid);
        msg.setTo_csid(csid);
        msg.setTo_uid(TextUtils.isEmpty(toUid) ? "" : toUid);
        msg.setStatus(status);
        msg.setState(outgoing_status);
        msg.setLeft_msg_id(DbUtils.getLeftMsgId(session_id));
        ThreadDB threadDB = DbUtils.findThreadBySessionId(msg.getSession_id());
        // If the session has no thread yet, a new Thread is built from this message and saved.
        // Otherwise the message row is saved and the thread may be updated.
        if (threadDB == null) {
            com.brinotia.innotechchat.data.Thread thread = new com.brinotia.innotechchat.data.Thread(msg, ITMessageClient.getUid());
            ThreadDB.save(thread);
        } else {
            long msgId = MsgDB.saveMsg(msg);
            // The thread snapshot and last_update change only for types that ClientMsgIdFactory
            // does not count as outgoing. last_update only moves forward: a stored 500 with
            // created 400 keeps 500.
            if (!ClientMsgIdFactory.isOutgoingType(type)) {
                // 更新 snap_msg, last_update 字段
                if (msg.getCreated() > threadDB.getLast_update()) {
                    threadDB.setLast_update(msg.getCreated());
                }
                threadDB.setSnap_msg(MsgDB.findById(MsgDB.class, msgId));
                threadDB.save();
            }
        }
        return msg;
    }

    /**
     * @param imagePath 图片本地路径
     * @param toUid     发送的用户id
     * @param csid      客服id,必传
     */
    public static Msg sendImageMsg(String imagePath, String toUid, String csid) {
        // The content first holds the local path as its single URL, which is what sendMsg and
        // uploadImageMsg treat as a not-yet-uploaded image.
        MsgContentImages images = new MsgContentImages();
        images.setUrls(new String[]{imagePath});
        // Built with status 1 and state 0. A null here means the uid or csid check in buildMsg
        // failed.
        final Msg msg = buildMsg(11,
                new Gson().toJson(images),
                new Gson().toJson(MsgExt1.getImageExt()),
                ITMessageClient.getUid(),
                csid,
                toUid,
                1,
                0);
        if (msg == null) {
            return null;
        }
        // Records the local path under the client message id, because the content is replaced by
        // server URLs after upload.
        DbUtils.saveLocalImagePath(msg.getClient_msg_id(), imagePath);

        File file = new File(imagePath);
        // A missing file sets status 4 at once. Every upload failure below uses the same status,
        // persisted through saveMsgToDb.
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.appContext, file, 0, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    setMsgStatus(msg, 4);
                    LogUtils.logError("上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 together with err 0 counts as success. The body is read once
                    // here and parsed as UploadResponse.
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentImages images = new MsgContentImages();
                                images.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(images));
                                SocketCmdService.sendMessage(msg);
                            } else {
                                setMsgStatus(msg, 4);
                                LogUtils.logError("上传图片失败，msg为空");
                            }
                        } else {
                            setMsgStatus(msg, 4);
                            LogUtils.logError("上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        setMsgStatus(msg, 4);
                        LogUtils.logError("上传图片失败，code：" + response.code());
                    }
                }

            });
        } else {
            setMsgStatus(msg, 4);
            LogUtils.logError("图片不存在，路径：" + imagePath);
        }

        // Returned as soon as the upload is queued, so its status and content may still change
        // when a callback runs.
        return msg;
    }

    /**
     * 重新上传图片消息
     */
    public static void uploadImageMsg(final Msg msg) {
        if (msg == null) {
            LogUtils.logError("消息不能为空");
        } else {
            // The local path is the first URL in the content JSON, as sendImageMsg stores it. The
            // content must parse to MsgContentImages with at least one URL.
            final String imagePath = new Gson().fromJson(msg.getContent(), MsgContentImages.class).getUrls()[0];
            File file = new File(imagePath);
            if (file.exists()) {
                NetworkService.uploadFile(ITMessageClient.appContext, file, 0, "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logError("上传图片失败，异常：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200) {
                            UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                            if (uploadResponse.getErr() == 0) {
                                MsgContentImages images = new MsgContentImages();
                                images.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(images));
                                SocketCmdService.sendMessage(msg);
                            } else {
                                LogUtils.logError("上传图片失败，原因：" + uploadResponse.getMsg());
                            }
                        } else {
                            LogUtils.logError("上传图片失败，code：" + response.code());
                        }
                    }
                });
            } else {
                LogUtils.logError("图片不存在，路径：" + imagePath);
            }
        }
    }
}
