/*
 * Base fragment for a one-to-one chat screen. It shows the conversation in a RecyclerView and lets
 * the user switch the input bar between typing and recording voice. Text and voice messages are
 * created locally through SingleChatClient and then handed to IMManager along with the current
 * mOffset. Send results come back through the onSend* callbacks, which find the adapter item by
 * client message id, update its status and the read offset, and may append a tip message.
 * Subclasses supply the presenter, the refresh and reload of messages, and the login check that
 * gates sending. Upload callbacks post their UI work to the main-looper mHandler.
 */
package com.selvirel.video.social.view.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinotia.innotechchat.callback.UploadResCallback;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.UserInfo;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.model.MsgContentTip;
import com.selvirel.sdk.social.model.MsgContentVideo;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.ChatRefreshLayoutHeader;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.JSONUtils;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.SpeechButtonWhite;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.view.IMessageListView;
import com.selvirel.video.social.view.adapter.PrivateMessageAdapter;
import com.selvirel.video.social.view.dialog.DialogProvider;
import com.selvirel.video.social.view.dialog.LowLeveDialog;
import com.weiqi.slog.SLog;

import java.io.File;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * Subclasses must fill in mReceiverUid, mReceiverNickname, mReceiverAvatar and mFrom before
 * initView runs, because initRecyclerView copies them into the adapter's UserInfo at that point.
 */
public abstract class BaseMessageListFragment<P extends IMessageListPresenter> extends
        IMStatusFragment implements IMessageListView, PrivateMessageAdapter.OnMsgItemActionListener {

    /**
     * Input-bar modes toggled by toggleInputMode; the fragment starts in MODE_TEXT.
     */
    private static final int MODE_TEXT = 2;
    private static final int MODE_SPEECH = 3;

    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R2.id.rv_social_post)
    RecyclerView mRecyclerView;
    @BindView(R2.id.view_speech_btn_normal)
    SpeechButtonWhite mBtnSpeechWhite;
    @BindView(R2.id.edit_msg)
    EditTextWithClear mEditView;
    @BindView(R2.id.iv_keyboard)
    ImageView mKeyboardView;
    @BindView(R2.id.tv_notify_send)
    TextView mSendView;
    @BindView(R2.id.tv_title)
    TextView mTitleView;
    @BindView(R2.id.sdv_avatar)
    SimpleDraweeView mAvatarView;

    /**
     * Created in initData through createPresenter, so it is null until then; the refresh listener
     * checks for that.
     */
    protected P mPresenter;
    protected PrivateMessageAdapter mAdapter;

    protected String mAccountId;
    protected String mFrom;
    /**
     * Offset passed to IMManager with every send and resend; it is set only by updateOffset and
     * may be null.
     */
    protected String mOffset;
    protected String mReceiverUid;
    protected String mReceiverNickname;
    protected String mReceiverAvatar;

    private int mInputMode = MODE_TEXT;
    /**
     * Only resetPendingCount, isPendingCountZero and incrementPendingCount touch this counter.
     */
    private int mPendingCount;
    /**
     * Set to true on any scroll-state change and never cleared here, so once the list has been
     * scrolled, exposure reports come only from the idle pass in initRecyclerView and not from
     * onMsgShown.
     */
    private boolean mIsScrolling;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // The account key is read here and read again in onResume, so a login made while the
        // fragment was paused is used for later sends.
        mPresenter = createPresenter();
        mAccountId = AccountUtil.getInstance().getUserKey();
    }

    public void updateHeader(String nickname, String avatar) {
        mTitleView.setText(nickname);
        LoadImageUtil.loadImage(mAvatarView, LoadImageUtil.buildDefaultThumbnailUrl(avatar));
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        ChatRefreshLayoutHeader header = new ChatRefreshLayoutHeader(activityRef.get());
        mSrlRefresh.setRefreshHeader(header);
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh can fire before initData has created the presenter; in that case
                // the gesture is ignored.
                if (mPresenter == null) {
                    return;
                }
                refreshMsgs();
            }
        });
        // The speech button is set to record into a fixed path without uploading, and it does not
        // check login itself; isCanSpeech below runs the login check instead.
        mBtnSpeechWhite.setIsUpload(false);
        mBtnSpeechWhite.setIsUseFixedPath(true);
        mBtnSpeechWhite.setFrom("37");
        mBtnSpeechWhite.setIsNeedCheckLogin(false);
        mBtnSpeechWhite.setSpeechListener(new SpeechButton.OnSpeechResultListener() {
            @Override
            public void speechResult(int time, String result) {
                // The result is the path of the recorded file. A blank path and a path with no
                // file behind it both show the same "cannot send blank message" toast.
                if (!TextUtils.isEmpty(result)) {
                    File targetFile = new File(result);
                    if (targetFile.exists()) {
                        MsgContentVoice voice = new MsgContentVoice();
                        voice.setUrl(result);
                        // The current time in milliseconds is used as the file name; file_length
                        // is the size in bytes and length is the recording time passed in by the
                        // button.
                        voice.setFilename(String.valueOf(System.currentTimeMillis()));
                        voice.setFile_length(targetFile.length());
                        voice.setLength(time);
                        ReportUtil.reportEvent319(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction("1").setValue("2"));
                        // sendVoiceMsg returns the local message at once and reports the upload
                        // result later through the callback. The message is added to the list only
                        // inside that callback.
                        Msg msg = SingleChatClient.sendVoiceMsg(voice, mAccountId, mReceiverUid, 2, new UploadResCallback() {
                            @Override
                            public void onUploaded(Msg msg) {
                                // The UI work is posted to the main-looper handler, whichever
                                // thread the upload callback arrives on.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (IMManager.isDebug) {
                                                SLog.d("IMManager", "send msg from imSdk success content:" + (msg != null ? msg.getContent() : null));
                                            }
                                            appendMsg(msg, true);
                                            sendMsgToIm(mOffset, msg);
                                            ReportUtil.reportEvent320(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("1").setResult("1"));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onUploadFailed(Msg msg, String reason) {
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (IMManager.isDebug) {
                                                SLog.d("IMManager", "send msg from imSdk error:" + reason);
                                            }
                                            // On a failed upload the message is still shown,
                                            // marked with status 4 (the same status
                                            // onSendMsgFailed sets), so the user can tap it to
                                            // resend through onMsgClick.
                                            if (msg != null) {
                                                msg.setStatus(4);
                                                appendMsg(msg, true);
                                                ReportUtil.reportEvent320(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("1").setResult("2"));
                                            }
                                            ToastUtil.show("消息发送,但是上传失败了");
                                        }
                                    });
                                }

                            }
                        });
                        // The read offset is updated from the message returned by sendVoiceMsg
                        // before the upload finishes; updateConversation ignores a null message.
                        updateConversation(msg);
                    } else {
                        ToastUtil.show("不能发送空白信息");
                    }
                } else {
                    ToastUtil.show("不能发送空白信息");
                }
            }

            @Override
            public void speechHidden() {
                // Called when the speech button hides itself, which flips the bar back to text
                // mode.
                toggleInputMode();
            }

            @Override
            public boolean isCanSpeech() {
                // Any speech playing now is released before recording starts. Recording may begin
                // only if checkLogin(null) returns true; no retry callback is given.
                ReportUtil.reportEvent319(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction("1").setValue("1"));
                SpeechPlayManager.getInstance().release();
                return checkLogin((UserKeyCallback) null);
            }

            @Override
            public void muteVideo(boolean isMuted) {

            }

        });
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Whatever the dialog event, including a cancel, the fragment routes to the login page. The
     * dialog is shown only while the host activity is alive and not finishing.
     */
    protected void showLoginDialog(String tips){
        LowLeveDialog dialog = DialogProvider.getInstance()
                .createDialog(getContext(), 0, new LowLeveDialog.OnDialogEventListener() {
                    @Override
                    public void onEvent(boolean isCancel) {
                        Router.build("qkan://app/account_login")
                                .with("from", "37")
                                .go(BaseMessageListFragment.this);
                    }
                });
        dialog.setFromAndTips(mFrom, tips);
        Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            DialogManager.showDialog(activity, dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so that sends use the account that is logged in now.
        mAccountId = AccountUtil.getInstance().getUserKey();
    }

    void resetPendingCount() {
        mPendingCount = 0;
    }

    boolean isPendingCountZero() {
        return mPendingCount == 0;
    }

    void incrementPendingCount() {
        ++mPendingCount;
    }

    @Override
    public void showMessages(List<Msg> messages) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
           return;
        }

    }

    /**
     * Finds the adapter item with the same client message id, gives it the server msg id, stores
     * it through SingleChatClient, moves the read offset and redraws that row. The first match
     * ends the search. An empty or missing adapter returns before the tip handling below runs.
     */
    public void onSendMsgSuccess(String cliMsgId, @NonNull SendMsgResponseData responseData) {
        if (mAdapter == null || ListUtils.isEmpty(mAdapter.getItems())) {
            return;
        }
        for (int i = 0; i < mAdapter.getItems().size(); ++i) {
            Msg msg = mAdapter.getItems().get(i);
            if (msg != null && TextUtils.equals(cliMsgId, msg.getClient_msg_id())) {
                msg.setStatus(3);
                msg.setMsg_id(responseData.getMsgId());
                SingleChatClient.updateMsg(msg);
                updateConversation(msg);
                mAdapter.updateItem(i);
                break;
            }
        }
        // This runs whether or not an item matched. A response with no usable tip gives null, and
        // onMsgRecalled then reloads the whole list.
        Msg recalledTipMsg = buildTipMsg(responseData);
        onMsgRecalled(recalledTipMsg);
    }

    /**
     * Updates the matching item's ext with the selected quick reply and saves it through
     * updateMsgExt. A null responseData skips the update but still reaches the error handling
     * below.
     */
    public void onSendQuickMsgResult(SendQuickMsgResponseData responseData, int code, String reason) {
        if (responseData != null && mAdapter != null && !ListUtils.isEmpty(mAdapter.getItems())) {
            for (int i = 0; i < mAdapter.getItems().size(); ++i) {
                Msg msg = mAdapter.getItems().get(i);
                if (msg != null && TextUtils.equals(responseData.getClientMsgId(), msg.getClient_msg_id())) {
                    msg.setStatus(3);
                    msg.setExt(responseData.getExtModelStr());
                    SingleChatClient.updateMsgExt(msg.getSession_id(), msg.getClient_msg_id(), responseData.getExtModelStr());
                    mAdapter.updateItem(i);
                    break;
                }
            }
        }
        // Error code -4 with no logged-in user opens the login dialog. Any other non-empty reason
        // is shown as a toast, and an empty reason shows nothing.
        if (code == -4 && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog("登录即可发送消息");
        } else if (!TextUtils.isEmpty(reason)) {
            ToastUtil.show(reason);
        }
    }

    /**
     * Turns the tip in a send response into a local message, or returns null when there is no tip,
     * no tip type, or a type-100 tip while the AB flag isImKeyDialog is on.
     */
    private Msg buildTipMsg(SendMsgResponseData responseData) {
        if (responseData == null || responseData.getTip() == null ||
                TextUtils.isEmpty(responseData.getTip().getType())) {
            return null;
        }
        MsgContentTip contentTip = responseData.getTip();
        Msg recalledTipMsg;
        // A type string that is not a number parses to -1 and falls to the default branch. For
        // example, "abc" gives a message of type -1 whose content is the whole tip serialized to
        // JSON.
        switch (NumberUtil.parseInt(contentTip.getType(), -1)) {
            case 100:
                // Type 100 keeps only the tip's content text, while 101 and every other type store
                // the full tip as JSON.
                if (!AbTestManager.getInstance().isImKeyDialog()) {
                    recalledTipMsg = new Msg();
                    recalledTipMsg.setStatus(3);
                    recalledTipMsg.setType(100);
                    recalledTipMsg.setContent(contentTip.getContent());
                    return recalledTipMsg;
                } else {
                    return null;
                }
            case 101:
                recalledTipMsg = new Msg();
                recalledTipMsg.setStatus(3);
                recalledTipMsg.setType(101);
                recalledTipMsg.setContent(JsonUtil.toJson(contentTip));
                return recalledTipMsg;
            default:
                recalledTipMsg = new Msg();
                recalledTipMsg.setStatus(3);
                recalledTipMsg.setType(-1);
                recalledTipMsg.setContent(JsonUtil.toJson(contentTip));
                return recalledTipMsg;
        }

    }

    /**
     * A non-null tip is rebuilt through SingleChatClient.createMsg, which gives it ids for the
     * receiver and account, and is then appended and scrolled to. A null tip triggers the
     * subclass's reloadMsgs instead.
     */
    private void onMsgRecalled(Msg tipMsg) {
        if (tipMsg != null) {
            // The receiver uid is passed before mAccountId here, the reverse of the order used by
            // sendTextMsg and sendVoiceMsg.
            Msg recalledTipWithId = SingleChatClient.createMsg(tipMsg.getType(),
                    tipMsg.getContent(), null, mReceiverUid, mAccountId,
                    3, 0);
            updateConversation(recalledTipWithId);
            if (recalledTipWithId != null) {
                appendMsg(recalledTipWithId, true);
            }
        } else {
            reloadMsgs();
        }
    }

    /**
     * Marks the first item whose client message id matches with status 4, saves it, moves the read
     * offset and redraws the row. The login-dialog and toast rules are the same as in
     * onSendQuickMsgResult.
     */
    public void onSendMsgFailed(String cliMsgId, String msg, int code) {
        if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getItems())) {
            for (int i = 0; i < mAdapter.getItems().size(); ++i) {
                Msg chatMsg = mAdapter.getItems().get(i);
                if (chatMsg != null && TextUtils.equals(cliMsgId, chatMsg.getClient_msg_id())) {
                    chatMsg.setStatus(4);
                    SingleChatClient.updateMsg(chatMsg);
                    updateConversation(chatMsg);
                    mAdapter.updateItem(i);
                    break;
                }
            }
        }
        if (code == -4 && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog("登录即可发送消息");
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /**
     * Sends through IMManager with the given offset; the send result later comes back through
     * onSendMsgSuccess or onSendMsgFailed. A null message shows the "send failed" toast and
     * nothing is sent.
     */
    private void sendMsgToIm(String offset, Msg msg) {
        if (msg != null) {

            // The reported action is "2" for message type 0 and "1" for any other type.
            ReportUtil.reportEvent319(new ReportInfo().setId(mReceiverUid)
                    .setFrom(mFrom).setAction(
                            msg.getType() == 0 ? "2" : "1"
                    ).setValue("3"));
            IMManager.getInstance().sendMsg(offset, msg);
        } else {
            ToastUtil.show("消息发送失败");
        }
    }

    /**
     * Tapping a message resends it. An empty account id stops the resend before anything is
     * reported.
     */
    @Override
    public void onMsgClick(Msg msg) {
        if (TextUtils.isEmpty(mAccountId)) {
            ToastUtil.show("账号信息异常");
            return;
        }
        if (msg != null) {

            // The reported message id is the server msg id when it is positive; otherwise the
            // message's ext string is used.
            ReportUtil.reportEvent318(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setMsgId(msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt())
                    .setType(String.valueOf(msg.getType())).setAction("3"));
            // A type-3 message has its voice file uploaded again before it is sent. Every other
            // type is sent straight away with the current offset.
            if (msg.getType() == 3) {
                SingleChatClient.uploadVoiceForMsg(msg, new UploadResCallback() {
                    @Override
                    public void onUploaded(Msg msg) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (IMManager.isDebug) {
                                        SLog.d("IMManager", "reSend msg from imSdk success content:" + (msg != null ? msg.getContent() : null));
                                    }
                                    if (msg != null) {
                                        sendMsgToIm(mOffset, msg);
                                        ReportUtil.reportEvent320(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("3").setResult("1"));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onUploadFailed(Msg msg, String reason) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (IMManager.isDebug) {
                                        SLog.d("IMManager", "reSend msg from imSdk error:" + reason);
                                    }
                                    msg.setStatus(4);
                                    mAdapter.updateMsgStatus(msg);
                                    ToastUtil.show("消息重发,但是上传失败了");
                                    ReportUtil.reportEvent320(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("3").setResult("2"));
                                }
                            });
                        }

                    }
                });
            } else {
                sendMsgToIm(mOffset, msg);
            }
        } else {
            ToastUtil.show("消息重发失败");
        }
    }

    /**
     * A message or reply model without an id stops here without a login check.
     */
    @Override
    public void onQuickRespSelected(final MsgQuickRespModel model, final int index, final Msg msg) {
        if (msg == null || model == null || TextUtils.isEmpty(model.getId()) ||
                TextUtils.isEmpty(msg.getClient_msg_id())) {
            return;
        }
        // When checkLogin returns false this method stops and leaves the send to the callback it
        // passed in. When it returns true the reply is sent right away.
        if (!checkLogin(new UserKeyCallback() {
            @Override
            public void execute() {
                sendQuickResp(model, index, msg);
            }
        })) {
            return;
        }
        sendQuickResp(model, index, msg);
    }

    @Override
    public void onMsgShown(Msg msg) {
        // Per-item exposure is reported only while the list has not been scrolled (see
        // mIsScrolling). A null message is ignored.
        if (mIsScrolling || msg == null) {
            return;
        }

        String videoId = null;
        // For type-4 messages the content is parsed as MsgContentVideo so that the video id can be
        // included in the exposure report.
        if (msg.getType() == 4) {
            videoId = JsonUtil.fromJson(msg.getContent(), MsgContentVideo.class).getVideoId();
        }
        reportExposure(mReceiverUid, String.valueOf(msg.getMsg_id()), msg.getType(), msg.getExt(), videoId);
    }

    /**
     * Records the chosen index in the message's ext model, creating a new model if the message has
     * none. The package id, the reply text and id, and a response holder are then passed to
     * IMManager.
     */
    private void sendQuickResp(MsgQuickRespModel model, int index, Msg msg) {
        MsgExtModel msgExtModel = ImSdkUtil.getExtModel(msg);
        if (msgExtModel == null) {
            msgExtModel = new MsgExtModel();
        }
        msgExtModel.setSelect(index);
        String from = AccountUtil.getInstance().getUserKey();
        String to = mReceiverUid;

        // The holder carries the client message id and the updated ext. onSendQuickMsgResult
        // matches adapter items by the client message id of the response data it receives.
        SendQuickMsgResponseData quickMsgResponseData = new SendQuickMsgResponseData();
        quickMsgResponseData.setClientMsgId(msg.getClient_msg_id());
        quickMsgResponseData.setExtModel(msgExtModel);
        quickMsgResponseData.setToUid(to);

        IMManager.getInstance().sendQuickMsg(msgExtModel.getPackageId(), from, to, model.getText(),
                model.getId(), quickMsgResponseData);
    }

    /**
     * Send button handler: a double-click guard, a check for empty text, a report, and then the
     * same checkLogin gating used by quick replies.
     */
    @OnClick(R2.id.tv_notify_send)
    public void onSendClick(View view) {
        // A second tap within 500 ms is dropped, so one tap cannot send twice.
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        if (TextUtils.isEmpty(mEditView.getText().toString())) {
            ToastUtil.show("不能发送空白信息");
            return;
        }
        ReportUtil.reportEvent319(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction("2").setValue("1"));
        if (!checkLogin(new UserKeyCallback() {
            @Override
            public void execute() {
                sendTextMsg();
            }
        })) {
            return;
        }
        sendTextMsg();
    }

    /**
     * The text is checked again here because the login callback may call this method after
     * onSendClick has returned.
     */
    protected void sendTextMsg() {
        String content = mEditView.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            mEditView.setText("");
            // The input box is cleared before sending. The returned message may be null:
            // updateConversation and appendMsg both ignore null, and the toast below reports the
            // failure.
            Msg chatMsg = SingleChatClient.sendTextMsg(content, mAccountId, mReceiverUid, 2);
            updateConversation(chatMsg);
            appendMsg(chatMsg, true);
            if (chatMsg != null) {
                sendMsgToIm(mOffset, chatMsg);
            } else {
                ToastUtil.show("消息发送失败");
            }
        } else {
            ToastUtil.show("不能发送空白信息");
        }
    }

    /**
     * The mode toggle happens only after record and storage permissions are granted. A denial
     * shows the audio-permission dialog and the mode stays as it was.
     */
    @OnClick(R2.id.iv_keyboard)
    public void onKeyboardClick(View view) {
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        requestRecordPermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                if (mBtnSpeechWhite != null) {
                    mBtnSpeechWhite.setHasRecordPromission(true);
                }
                toggleInputMode();
            }

            @Override
            public void onDenied() {
                PermissionManager.showAudioPermissionDialog(getContext());
            }
        });

    }

    @OnClick(R2.id.iv_back)
    public void onTopBackClick(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    protected abstract P createPresenter();

    protected abstract void refreshMsgs();

    protected abstract void reloadMsgs();

    protected abstract boolean checkLogin(BaseMessageListFragment.UserKeyCallback callback);

    /**
     * Replaces the adapter with a new one bound to the presenter and this listener, with the
     * receiver's details and mFrom copied in at this moment.
     */
    private void onMsgsReset() {
        mAdapter = new PrivateMessageAdapter(getActivity(), mPresenter, this);
        mAdapter.setUserInfo(new UserInfo(mReceiverUid, mReceiverNickname, mReceiverAvatar, null), mFrom);
    }

    /**
     * The adapter is built first because the scroll listener and setAdapter both use mAdapter.
     */
    protected void initRecyclerView() {
        onMsgsReset();
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change sets the flag. Reporting below happens only when the
                // list comes to rest.
                mIsScrolling = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                            // Reports exposure for each row on screen once scrolling stops. For
                            // example, first 3 and last 7 gives 7 - 3 + 1 = 5 rows, indices 3 to
                            // 7. The loop stops at the first index that is outside the adapter's
                            // items.
                            if (firstVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                                for (int i = 0; i < lastVisibleItemPosition - firstVisibleItemPosition + 1; ++i) {
                                    if (!ListUtils.isValidIndex(firstVisibleItemPosition + i, mAdapter.getItems())) {
                                        break;
                                    }
                                    Msg msg = mAdapter.getItems().get(firstVisibleItemPosition + i);
                                    if (msg != null) {
                                        String videoId = null;
                                        if (msg.getType() == 4) {
                                            videoId = JsonUtil.fromJson(msg.getContent(), MsgContentVideo.class).getVideoId();
                                        }
                                        reportExposure(mReceiverUid, String.valueOf(msg.getMsg_id()), msg.getType(), msg.getExt(), videoId);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Adds the message at the end and always scrolls to the bottom; the isScroll flag is not read.
     * A null message or a missing adapter is ignored.
     */
    protected void appendMsg(Msg message, boolean isScroll) {
        if (message == null || mAdapter == null) {
            return;
        }
        mAdapter.addItem(message);
        scrollToBottom();
    }

    /**
     * Puts a batch of messages before the current ones. The list scrolls to the bottom only when
     * readAll is true, so loading history keeps the user's place.
     */
    protected void addMsgs(List<Msg> msgs, boolean readAll) {
        if (ListUtils.isEmpty(msgs) || mAdapter == null) {
            return;
        }
        mAdapter.prependItems(msgs);
        if (readAll) {
            scrollToBottom();
        }
    }

    /**
     * Scrolls only when the list has more than one item; with zero or one item nothing moves.
     */
    protected void scrollToBottom() {
        if (mRecyclerView != null && mAdapter != null && mAdapter.getItemCount() > 1) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Text to speech: close the keyboard, hide the input box and send button, and show the speech
     * button 300 ms later. Speech to text: hide the speech button, and 300 ms later show the input
     * box, focus it and open the keyboard. The keyboard icon is swapped in both directions.
     */
    private void toggleInputMode() {
        if (mInputMode == MODE_TEXT) {
            mInputMode = MODE_SPEECH;
            if (mEditView != null) {
                KeyboardUtil.closeSoftKeyboard(mEditView);
            }
            mKeyboardView.setImageResource(R.drawable.icon_keyboard);
            if (mSendView != null) {
                mSendView.setVisibility(View.GONE);
            }
            if (mEditView != null) {
                mEditView.setVisibility(View.GONE);
            }
            // The speech button appears only if mHandler exists, after the same 300 ms delay that
            // the other direction uses.
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBtnSpeechWhite != null) {
                            mBtnSpeechWhite.show();
                        }
                    }
                }, 300);
            }
        } else {
            mInputMode = MODE_TEXT;
            mBtnSpeechWhite.hidden();
            // This direction posts through a new WeakHandler created here instead of the shared
            // mHandler.
            WeakHandler weakHandler = new WeakHandler();
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEditView != null) {
                        mEditView.setVisibility(View.VISIBLE);
                        mEditView.requestFocus();
                        mEditView.findFocus();
                        KeyboardUtil.openSoftKeyboard(mEditView);
                    }
                    if (mSendView != null) {
                        mSendView.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
            mKeyboardView.setImageResource(com.selvirel.video.qkdbase.R.drawable.icon_micro_phone_gray);
        }

    }

    private PermissionManager mPermissionManager;
    /**
     * Created with the main looper, so runnables posted from SDK callbacks run on the UI thread.
     */
    WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());


    /**
     * 申请录音权限
     */
    public void requestRecordPermission(final PermissionManager.OnPermissionListener listener) {
        // Before Android M, permissions are granted at install, so the listener is told they are
        // granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        // Asks for storage read/write and audio recording together under request code 1004. The
        // manager is kept so that onRequestPermissionsResult can pass the result to it.
        String[] perStr = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
        mPermissionManager = new PermissionManager(this);
        mPermissionManager.requestPermissions2(perStr, 1004, listener);
    }

    /**
     * 接受权限反馈
     *
     * @param requestCode  申请码
     * @param permissions  权限数组
     * @param grantResults 回调结果，大小和权限数组一致
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is always forwarded with code 1004, whatever requestCode came in. Nothing is
        // forwarded if no request was made through requestRecordPermission.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    /**
     * 更新消息offset
     *
     * @param message 消息体
     */
    public void updateOffset(Msg message, List<Msg> messages) {
        // A single message sets the offset unless ImSdkUtil says to skip it, and a skipped message
        // leaves the old offset unchanged. Without a single message, the list is scanned from its
        // end for the newest message that is not skipped and was not sent by this account. For
        // example, if the list ends with two of our own messages after a received one, the
        // received one gives the offset. If no message qualifies, the offset stays null.
        if (message != null) {
            if (!ImSdkUtil.shouldSkipOffset(message)) {
                mOffset = ImSdkUtil.getOffset(message);
            }
        } else if (!ListUtils.isEmpty(messages)) {
            mOffset = null;
            // The offset is cleared first so that a list with no qualifying message leaves it null
            // rather than stale.
            for (int i = messages.size() - 1; i >= 0; --i) {
                Msg msg = messages.get(i);
                if (msg != null && !ImSdkUtil.shouldSkipOffset(msg) &&
                        !ImSdkUtil.isSameUid(msg.getFrom_uid(), mAccountId)) {
                    mOffset = ImSdkUtil.getOffset(msg);
                    break;
                }
            }
        }
    }

    /**
     * Walks from the end for the newest message that has a positive server id or a non-empty ext.
     * For example, msg_id 42 gives "42", and msg_id 0 with ext set gives ImSdkUtil.getOffset of
     * that message. Returns null for a null or empty list or when no message qualifies.
     */
    protected String findLastMsgKey(List<Msg> msgs) {
        if (ListUtils.isEmpty(msgs)) {
            return null;
        }
        String key = null;
        for (int i = msgs.size() - 1; i >= 0; --i) {
            Msg message = msgs.get(i);
            if (message != null && (message.getMsg_id() > 0 || !TextUtils.isEmpty(message.getExt()))) {
                key = message.getMsg_id() > 0 ? String.valueOf(message.getMsg_id()) :
                        ImSdkUtil.getOffset(message);
                break;
            }
        }
        return key;
    }

    /**
     * Moves this conversation's read offset to the message unless it is null or ImSdkUtil marks it
     * to be skipped for read offsets.
     */
    protected void updateConversation(Msg msg) {
        if (msg != null && !ImSdkUtil.shouldSkipReadOffset(msg)) {
            if (IMManager.isDebug) {
                SLog.d("IMManager", "updateConversationOffset mReceiverUid:" + mReceiverUid + " msg:" + JSONUtils.toJson(msg));
            }
            SingleChatClient.updateReadOffset(mReceiverUid, msg);
        }
    }

    /**
     * Passed to checkLogin and used by quick replies and text sends as the deferred send action.
     */
    protected interface UserKeyCallback {
        void execute();
    }

    /**
     * The first argument is the receiver uid, which is reported as the id. The dedupe key joins
     * that uid, the message id and the ext; a null ext joins as the text "null" under Java string
     * concatenation.
     */
    private void reportExposure(String from, String msgId, int msgType, String ext, String videoId) {
        if(TextUtils.isEmpty(from)){
            return;
        }
        // each message is reported only once
        if (CacheExposureListUtil.contains(true, "im_message_list", from + msgId + ext)) {
            return;
        }

        // The key is stored before the report is sent, so a repeat exposure is dropped even if
        // this report fails.
        CacheExposureListUtil.add(true, "im_message_list", from + msgId + ext);
        ReportUtil.reportEvent334(new ReportInfo()
                .setId(from)
                .setMsgId(msgId)
                .setType(String.valueOf(msgType))
                .setValue(ext)
                .setVideoId(videoId)
        );
    }
}
