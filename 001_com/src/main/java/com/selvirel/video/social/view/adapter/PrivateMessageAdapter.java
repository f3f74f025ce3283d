/*
 * Shows a one-to-one chat as a RecyclerView list and handles what the user does with each message.
 * getItemViewType maps a message's type, and for some types whether its sender matches the
 * adapter's tag, to a view type; createItemHolder builds the holder for it; bindItemHolder fills
 * it and registers this adapter as its action listener. Messages with a recall delay are recalled
 * through the chat client, then a MyHandler message marks them recalled (state 8) after the delay.
 * Image and video taps open a shared full-screen GalleryView, long presses open a copy/delete
 * popup, and many actions post SocialEvents or report statistics.
 */
package com.selvirel.video.social.view.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImage;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.UserInfo;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.MsgContentImageSecret;
import com.selvirel.sdk.social.model.MsgContentVideo;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.view.adapter.messageholder.BaseItemHolder;
import com.selvirel.video.social.view.adapter.messageholder.MyImageHolder;
import com.selvirel.video.social.view.adapter.messageholder.MyTextHolder;
import com.selvirel.video.social.view.adapter.messageholder.MyVoiceHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherConnectBlockHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherH5UrlHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherImageHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherSecretImageHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherSercetVideoHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherTextHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherVideoHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherVideoListHolder;
import com.selvirel.video.social.view.adapter.messageholder.OtherVoiceHolder;
import com.selvirel.video.social.view.adapter.messageholder.QuickRspMessageHolder;
import com.selvirel.video.social.view.adapter.messageholder.SecurityMessageHolder;
import com.selvirel.video.social.view.adapter.messageholder.TipMessageHolder;
import com.selvirel.video.social.view.adapter.messageholder.UnknownMessageHolder;
import com.selvirel.video.social.widget.PopupWindowList;
import com.selvirel.video.social.widget.gallery.GalleryView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Every bound holder gets this adapter as its OnActionMsgListener, so all clicks, long presses and
 * image-ready calls from holders end up in the override methods below.
 */
public class PrivateMessageAdapter extends BaseMessageAdapter<Msg, IMessageListPresenter> implements BaseItemHolder.OnActionMsgListener {

    public static final String LOG_TAG = "PrivateMessageAdapter";
    /**
     * Host callbacks for resend clicks, messages being shown and quick-reply choices; every use
     * checks it for null.
     */
    private OnMsgItemActionListener actionListener;
    /**
     * Source label passed to each holder on bind and sent as the "from" field of the 318 reports.
     */
    private String from;
    private UserInfo userInfo;
    /**
     * A single gallery for the whole adapter, added to the activity's content view in the
     * constructor and reused by every onMessageImageReady call.
     */
    private GalleryView galleryView;
    /**
     * Holds the open long-press menu so that a new long press can hide the previous one before
     * showing another.
     */
    private PopupWindowList popupWindowList;
    /**
     * Created lazily, on the first bind of a message with a recall delay; stays null if no such
     * message is bound.
     */
    private MyHandler handler;

    /**
     * Needs an activity whose android.R.id.content is a ViewGroup: a match-parent GalleryView is
     * added there hidden (GONE) and stays until the activity's views go away.
     */
    public PrivateMessageAdapter(Activity activity, IMessageListPresenter messageListPresenter, OnMsgItemActionListener actionListener) {
        super(activity, messageListPresenter);
        this.actionListener = actionListener;
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        galleryView = new GalleryView(activity);
        galleryView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        galleryView.setVisibility(View.GONE);
        viewGroup.addView(galleryView);
    }

    /**
     * Stops speech playback and drops every pending recall mark queued on the handler, so messages
     * whose delay has not yet run out are not marked recalled by it.
     */
    public void refreshShowTime() {
        SpeechPlayManager.getInstance().release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void pauseGallery() {
        if (galleryView == null) {
            return;
        }
        galleryView.onPause();
    }

    public void resumeGallery() {
        if (galleryView == null) {
            return;
        }
        galleryView.onResume();
    }

    /**
     * Stored and handed to each holder on its next bind; also the source of the user id in reports
     * and the name shown in the recall dialog.
     */
    public void setUserInfo(UserInfo info, String from) {
        this.userInfo = info;
        this.from = from;
    }

    /**
     * Sets the tag to oldUid and rewrites sender uids from newUid to oldUid. Example: with oldUid
     * "a" and newUid "b", a text message from "b" gets from_uid "a", which now matches the tag, so
     * getItemViewType treats it as sent by this user. An empty newUid changes the tag only and
     * skips the refresh.
     */
    public void replaceFromUid(String oldUid, String newUid) {
        if (TextUtils.isEmpty(oldUid)) {
            return;
        }
        setTag(oldUid);
        if (!TextUtils.isEmpty(newUid)) {
            for (Msg item : items) {
                if (item == null) {
                    continue;
                }
                // Note the argument order: newUid is the uid to match and oldUid the value
                // written.
                updateSenderUid(item, newUid, oldUid);
            }
            refresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    /**
     * Turns a view type from getItemViewType into a holder. Types 1–10 are the other side's
     * layouts and 50–52 the user's own; 100–103 are tip, security and follow rows. View type 9
     * reuses the secret-image layout, and 100 and 103 build the same holder and layout. Any other
     * value, including -1 and 53, falls through to UnknownMessageHolder.
     */
    public BaseItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1:
                return new OtherTextHolder(inflater.inflate(R.layout.item_msg_text_other, viewGroup, false), context);
            case 2:
                return new OtherImageHolder(inflater.inflate(R.layout.item_msg_image_other, viewGroup, false), context);
            case 3:
                return new OtherVoiceHolder(inflater.inflate(R.layout.item_msg_voice_other, viewGroup, false), context);
            case 4:
                return new OtherVideoListHolder(inflater.inflate(R.layout.item_msg_video_list_other, viewGroup, false), context);
            case 5:
                return new OtherSecretImageHolder(inflater.inflate(R.layout.item_msg_image_secret_other, viewGroup, false), context);
            case 6:
                return new OtherH5UrlHolder(inflater.inflate(R.layout.item_msg_h5_url_other, viewGroup, false), context);
            case 7:
                return new QuickRspMessageHolder(inflater.inflate(R.layout.item_msg_quick_response, viewGroup, false), context);
            case 8:
                return new OtherVideoHolder(inflater.inflate(R.layout.item_msg_video_other, viewGroup, false), context);
            case 9:
                return new OtherSercetVideoHolder(inflater.inflate(R.layout.item_msg_image_secret_other, viewGroup, false), context);
            case 10:
                return new OtherConnectBlockHolder(inflater.inflate(R.layout.item_msg_connect_block_other, viewGroup, false), context);
            case 50:
                return new MyTextHolder(inflater.inflate(R.layout.item_msg_text_me, viewGroup, false), context);
            case 51:
                return new MyImageHolder(inflater.inflate(R.layout.item_msg_image_me, viewGroup, false), context);
            case 52:
                return new MyVoiceHolder(inflater.inflate(R.layout.item_msg_voice_me, viewGroup, false), context);
            case 100:
                return new TipMessageHolder(inflater.inflate(R.layout.item_msg_tip, viewGroup, false), context);
            case 101:
                return new SecurityMessageHolder(inflater.inflate(R.layout.item_msg_security, viewGroup, false), context);
            case 102:
                return new TipMessageHolder(inflater.inflate(R.layout.item_msg_follow, viewGroup, false), context);
            case 103:
                return new TipMessageHolder(inflater.inflate(R.layout.item_msg_tip, viewGroup, false), context);
            default:
                break;
        }
        return new UnknownMessageHolder(inflater.inflate(R.layout.item_msg_text_other, viewGroup, false), context);
    }

    /**
     * Implemented by the screen that owns the list; the adapter only forwards to it.
     */
    public interface OnMsgItemActionListener {
        void onMsgClick(Msg msg);

        void onMsgShown(Msg msg);

        void onQuickRespSelected(MsgQuickRespModel msgQuickRespModel, int position, Msg msg);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItemHolder((BaseItemHolder) viewHolder, position);
    }

    /**
     * Order matters: the user info is set before updateMessage so the holder can use it while
     * drawing, and the listener is set afterwards. A missing list, a bad position or a null
     * message makes the call a no-op, with no onMsgShown callback.
     */
    public void bindItemHolder(@NonNull BaseItemHolder baseItemHolder, int position) {
        if (items == null) {
            return;
        }
        Msg msg = ListUtils.isValidIndex(position, items) ? items.get(position) : null;
        if (msg == null) {
            return;
        }
        if (actionListener != null) {
            actionListener.onMsgShown(msg);
        }

        MsgExtModel extModel = ImSdkUtil.getExtModel(msg);
        baseItemHolder.setUserInfo(userInfo, from);
        baseItemHolder.updateMessage(msg, position, extModel);
        baseItemHolder.setActionListener(this);
        int delay = 0;
        // Messages already in state 8 (recalled) get no delay, so a recalled message does not
        // start another recall when it is bound again.
        if (msg.getState() != 8 && extModel != null) {
            delay = extModel.getRecallDelay();
        }
        if (IMManager.isDebug) {
            SLog.d(LOG_TAG, "PrivateMessageListAdapter convert type:" + msg.getType() + " content:" + msg.getContent()
                    + " ext:" + msg.getExt() + " state:" + msg.getState() + " delay:" + delay);
        }
        // This branch runs on every bind of a message with a positive delay, so scrolling it back
        // into view repeats the recall request and the timer.
        if (delay > 0) {
            if (handler == null) {
                handler = new MyHandler(this);
            }
            int finalDelay = delay;
            // The recall request goes to the chat client first; only on success is the local
            // recalled mark scheduled, while failure is only logged.
            ITMessageClient.recallMsg(msg.getFrom_uid(), msg.getTo_uid(), msg, new TCallback() {
                @Override
                public void onResult(Object result) {
                    if (IMManager.isDebug) {
                        SLog.d(LOG_TAG, "PrivateMessageListAdapter guide recallMsg success");
                    }
                    // Compares the position captured at bind time with the current list size, so
                    // event 306 is posted only if the message is still last when the callback
                    // arrives.
                    if (position == items.size() - 1) {
                        if (userInfo != null) {
                            EventBus.getDefault().post(new SocialEvent().type(306)
                                    .data(msg).ext(userInfo.getUserId()));
                        }
                    }
                    // Mark the message as recalled once its delay (in seconds) has passed
                    Message message = Message.obtain();
                    Bundle data = new Bundle();
                    data.putString("client_msg_id", msg.getClient_msg_id());
                    message.setData(data);
                    // The delay is in seconds; for example, a recallDelay of 5 is sent as 5000 ms,
                    // after which MyHandler calls markMsgRecalled with this client_msg_id.
                    handler.sendMessageDelayed(message, finalDelay * 1000);
                    if (IMManager.isDebug) {
                        SLog.d(LOG_TAG, "PrivateMessageListAdapter guide recallMsg start delay:" + finalDelay);
                    }
                }

                @Override
                public void onError(String s) {
                    if (IMManager.isDebug) {
                        SLog.d(LOG_TAG, "PrivateMessageListAdapter guide recallMsg failure s:" + s);
                    }
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachItemHolder((BaseItemHolder) holder);
    }

    /**
     * Only forwards to the base class; kept public so the holder detach path can be called
     * directly as well as through onViewDetachedFromWindow.
     */
    public void detachItemHolder(@NonNull BaseItemHolder baseItemHolder) {
        super.onViewDetachedFromWindow(baseItemHolder);
    }

    /**
     * Only types 0, 11, 53, 2 and 3 are changed, the same types whose side getItemViewType decides
     * by comparing from_uid with the tag; all other types are returned unchanged.
     */
    private void updateSenderUid(@NonNull Msg item, @NonNull String senderUid, @NonNull String thatUid) {
        switch (item.getType()) {
            case 0:
            case 11:
            case 53:
            case 2:
            case 3:
                break;
            default:
                return;
        }
        if (ImSdkUtil.isSameUid(item.getFrom_uid(), senderUid)) {
            item.setFrom_uid(thatUid);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        Msg msg = items.get(position);
        switch (msg.getType()) {
            case 0:
            case 11:
            case 53:
                String senderUid = msg.getFrom_uid();
                boolean self = ImSdkUtil.isSameUid(senderUid, tag);
                return resolveViewType(self, msg.getType());
            case 2:
                return resolveViewType(ImSdkUtil.isSameUid(msg.getFrom_uid(), tag), 2);
            case 3:
                return resolveViewType(ImSdkUtil.isSameUid(msg.getFrom_uid(), tag), 3);
            case 4:
                return resolveViewType(ImSdkUtil.isSameUid(msg.getFrom_uid(), tag), 4);
            case 50:
                // Message types 50, 51, 52, 54 and 55 shift to view types 4, 5, 6, 9 and 10 (video
                // list, secret image, H5 link, secret video, connect block), which
                // createItemHolder expects.
                return 4;
            case 51:
                return 5;
            case 52:
                return 6;
            case 54:
                return 9;
            case 55:
                return 10;
            case 100:
                return 100;
            case 101:
                return 101;
            case 102:
                return 102;
            case 103:
                return 103;
            default:
                return type;
        }
    }

    @Override
    public void onResendClick(Msg msg) {
        if (actionListener != null) {
            actionListener.onMsgClick(msg);
        }
    }

    @Override
    public void onMessageImageReady(String clientMsgId, SimpleDraweeView draweeView) {
        if (TextUtils.isEmpty(clientMsgId) || draweeView == null) {
            return;
        }
        int position = 0;
        List<SocialItemModel> urlModels = new ArrayList<>();

        String type = null, msgId = null, ext = null, value = null;
        for (int i = 0; i < getItems().size(); i++) {
            Msg msg = (Msg) getItems().get(i);
            // Recalled messages (state 8) are left out of the gallery, so gallery indexes can
            // differ from list positions.
            if (msg == null || (msg.getState() == 8)) {
                continue;
            }
            String url = null;
            String videoId = null;
            String key = null;
            switch (msg.getType()) {
                case 2:
                    MsgContentImage msgContentImage = JsonUtil.fromJson(msg.getContent(), MsgContentImage.class);
                    if (msgContentImage != null) {
                        url = msgContentImage.getUrl();
                    }
                    break;
                case 4:
                case 54:
                    MsgContentVideo msgContentVideo = JsonUtil.fromJson(msg.getContent(), MsgContentVideo.class);
                    if (msgContentVideo != null) {
                        url = msgContentVideo.getUrl();
                        videoId = msgContentVideo.getVideoId();
                        key = msgContentVideo.getKey();
                    }
                    break;
                case 11:
                    MsgContentImages urlsBlock = JsonUtil.fromJson(msg.getContent(), MsgContentImages.class);
                    if (urlsBlock != null && urlsBlock.getUrls() != null && urlsBlock.getUrls().length > 0) {
                        // A multi-image message adds only its first URL to the gallery.
                        url = urlsBlock.getUrls()[0];
                    }
                    break;
                case 51:
                    MsgContentImageSecret msgContentImageSecret = JsonUtil.fromJson(msg.getContent(), MsgContentImageSecret.class);
                    if (msgContentImageSecret != null && !TextUtils.isEmpty(msgContentImageSecret.getUrl())) {
                        url = msgContentImageSecret.getUrl();
                        key = msgContentImageSecret.getKey();
                    }
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The size is read before this message is added, so it becomes the message's gallery
            // index. Example: image A, text, tapped video B, image C give the list [A, B, C] and
            // position 1.
            if (TextUtils.equals(clientMsgId, msg.getClient_msg_id())) {
                position = urlModels.size();
                type = String.valueOf(msg.getType());
                msgId = String.valueOf(msg.getMsg_id());
                ext = msg.getExt();
                value = url;
            }
            SocialItemModel itemModel = null;
            switch (msg.getType()) {
                case 2:
                case 11:
                case 51:
                    ImageItemModel imageItemModel = new ImageItemModel();
                    imageItemModel.setUrl(url);
                    itemModel = new SocialItemModel();
                    itemModel.setImageModel(imageItemModel);
                    itemModel.setMessageKey(key);
                    itemModel.setItemType(1);
                    break;
                case 4:
                case 54:
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setCoverImgUrl(url);
                    videoItemModel.setId(videoId);
                    itemModel = new SocialItemModel();
                    itemModel.setVideoModel(videoItemModel);
                    itemModel.setMessageKey(key);
                    itemModel.setItemType(2);
                    break;
                default:
                    break;
            }
            if (itemModel != null) {
                urlModels.add(itemModel);
            }
        }
        // Reports a view (action "4") of the tapped message; when its id string is empty, the
        // message's ext is used as the id.
        ReportUtil.reportEvent318(new ReportInfo().setId(userInfo != null ? userInfo.getUserId() : null)
                .setFrom(this.from).setType(type).setMsgId(TextUtils.isEmpty(msgId) ? ext : msgId).setAction("4").setValue(value));
        int positionFinal = position;
        galleryView.showPhotoGallery(position, urlModels, draweeView, null);
        // Reports when the preview closes, with positions counted from 1; the URL, style and
        // read-destroy flag come from the item the gallery was opened at, not the one shown last.
        galleryView.setOnPreviewListener(currPosition -> {
            SocialItemModel itemModel = ListUtils.isValidIndex(positionFinal, urlModels) ? urlModels.get(positionFinal) : null;
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setFrom("6")
                    .setPublisherId(clientMsgId)
                    .setSize(String.valueOf(urlModels.size()))
                    .setEnterPosition(String.valueOf(positionFinal + 1))
                    .setExitPosition(String.valueOf(currPosition + 1));
            if (itemModel != null) {
                if (itemModel.getItemType() == 1) {
                    reportInfo.setUrl(itemModel.getImageModel().getUrl());
                    reportInfo.setStyle("0");
                } else {
                    reportInfo.setStyle("1");
                }
                if (itemModel.isImgReadDestroy()) {
                    reportInfo.setType("1");
                }
            }
            ReportUtil.reportEvent307(reportInfo);
        });
    }

    @Override
    public void onMessageLongClick(String content, Msg msg, View anchorView, String style) {
        if (msg == null || context == null || TextUtils.isEmpty(msg.getClient_msg_id())) {
            return;
        }
        if (popupWindowList != null) {
            popupWindowList.hide();
        }
        popupWindowList = new PopupWindowList(context);
        ArrayList<String> menuItems = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            menuItems.add("复制");
        }
        menuItems.add("删除");
        popupWindowList.setAnchorView(anchorView);
        popupWindowList.setItemData(menuItems);
        popupWindowList.setModal(true);
        popupWindowList.show();
        popupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SLog.d(LOG_TAG, "mPopupWindowList click position=" + position);
                if (ListUtils.isValidIndex(position, menuItems)) {
                    String item = menuItems.get(position);
                    if (!TextUtils.isEmpty(item)) {
                        switch (item) {
                            case "删除":
                                // Both report branches read userInfo without a null check, so
                                // setUserInfo must have been called with a non-null value before a
                                // menu item is chosen.
                                ReportUtil.reportEvent318(new ReportInfo().setId(userInfo.getUserId())
                                        .setFrom(from)
                                        .setType(String.valueOf(msg.getType()))
                                        .setMsgId(msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt())
                                        .setAction("2")
                                        .setValue(style));
                                // Runs before the message is removed, because notifyPreviousMsg
                                // looks for the message in items to find whether it is the newest
                                // one.
                                notifyPreviousMsg(msg);
                                SingleChatClient.recallMsg(msg);
                                if (items != null) {
                                    items.remove(msg);
                                }
                                notifyDataSetChanged();
                                break;
                            case "复制":
                                copyToClipboard(content);
                                ToastUtil.show("已复制到剪贴板");
                                ReportUtil.reportEvent318(new ReportInfo().setId(userInfo.getUserId())
                                        .setFrom(from)
                                        .setType(String.valueOf(msg.getType()))
                                        .setMsgId(msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt())
                                        .setAction("1")
                                        .setValue(style));
                                break;
                        }
                    }
                }
                // The popup closes after any click, including an index outside the menu.
                popupWindowList.hide();
            }
        });
    }

    @Override
    public void onQuickRespClick(MsgQuickRespModel quickRespModel, int respPosition, Msg msg) {
        if (context == null) {
            return;
        }
        if (actionListener != null) {
            actionListener.onQuickRespSelected(quickRespModel, respPosition, msg);
        }
    }

    @Override
    public void onStateChanged(boolean retry) {
    }

    /**
     * Scans from the end, skipping nulls and tip messages. The first non-tip message decides
     * everything: if it is the deleted message, the next non-tip message before it is posted as
     * event 305 together with the deleted message's id. Example: [A, tip, B] with B deleted posts
     * A; deleting A posts nothing; deleting the only message posts a null previous message.
     */
    private void notifyPreviousMsg(@NonNull Msg msg) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        Msg previousMsg = null;
        boolean foundCurrentMsg = false;
        boolean first = true;
        for (int i = items.size() - 1; i >= 0; i--) {
            Msg item = items.get(i);
            if (item == null) {
                continue;
            }
            if (ImSdkUtil.isTipMsg(item)) {
                continue;
            }
            if (foundCurrentMsg) {
                previousMsg = items.get(i);
                break;
            }
            if (first) {
                foundCurrentMsg = TextUtils.equals(item.getClient_msg_id(), msg.getClient_msg_id());
                first = false;
            }
        }
        if (foundCurrentMsg) {
            EventBus.getDefault().post(new SocialEvent().type(305)
                    .data(previousMsg).ext(msg.getClient_msg_id()));
        }
    }

    /**
     * Uses the application context from ContextUtil rather than the adapter's context; empty text
     * is not copied.
     */
    private void copyToClipboard(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * Copies only the status onto the first list item with the same client_msg_id, then refreshes
     * the whole list even when no item matched.
     */
    public void updateMsgStatus(Msg msg) {
        if (msg == null || ListUtils.isEmpty(items)) {
            return;
        }
        for (Msg item : items) {
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(item.getClient_msg_id(), msg.getClient_msg_id())) {
                item.setStatus(msg.getStatus());
                break;
            }
        }
        refresh();
    }

    /**
     * Acts only on media types that can appear in the gallery, and only when the message is
     * already recalled while the gallery is visible; it reads userInfo's name without a null
     * check.
     */
    public void showRecallDialogAt(int index) {
        Msg msgItem = ListUtils.isValidIndex(index, items) ? items.get(index) : null;
        if (msgItem == null) {
            return;
        }
        switch (msgItem.getType()) {
            case 2:
            case 11:
            case 4:
            case 51:
            case 54:
                if (msgItem.getState() == 8 && galleryView != null && galleryView.getVisibility() == View.VISIBLE) {
                    if (IMManager.isDebug) {
                        SLog.d(LOG_TAG, "showRecallDialog~~~");
                    }
                    galleryView.showRecallDialog(userInfo.getName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Searches from the end, since recently bound messages are usually near the bottom, and
     * changes only the first match, redrawing just that row.
     */
    private void markMsgRecalled(String clientMsgId) {
        if (TextUtils.isEmpty(clientMsgId) || ListUtils.isEmpty(items)) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            Msg item = items.get(i);
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(item.getClient_msg_id(), clientMsgId)) {
                // state 8: recalled
                item.setState(8);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The self flag picks between the user's own layout and the other side's. Message type 4
     * always gives view type 8, self-sent type 53 gives 53, and types not listed give -1.
     */
    private int resolveViewType(boolean self, int type) {
        switch (type) {
            case 0:
                return self ? 50 : 1;
            case 2:
            case 11:
                return self ? 51 : 2;
            case 53:
                return !self ? 7 : 53;
            case 3:
                return self ? 52 : 3;
            case 4:
                return 8;
            default:
                return -1;
        }
    }

    @Override
    protected boolean shouldShowTime(int index) {
        return index < 100 || index == 150;
    }

    /**
     * Holds the adapter through a SoftReference so that queued delayed messages do not keep the
     * adapter strongly reachable.
     */
    private static class MyHandler extends Handler {
        private SoftReference<PrivateMessageAdapter> adapterRef;

        private MyHandler(PrivateMessageAdapter adapter) {
            adapterRef = new SoftReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PrivateMessageAdapter adapter = adapterRef.get();
            if (adapter == null) {
                // Once the adapter has been collected, every pending recall mark is dropped
                // instead of being delivered one by one.
                removeCallbacksAndMessages(null);
                return;
            }
            if (msg != null && msg.getData() != null) {
                adapter.markMsgRecalled((String) msg.getData().get("client_msg_id"));
            }
        }
    }
}
