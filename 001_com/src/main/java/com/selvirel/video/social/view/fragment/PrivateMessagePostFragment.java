/*
 * Runs a one-to-one chat screen with a single peer. It reads the peer from the fragment arguments,
 * loads history through SingleChatClient, and handles loaded pages, incoming messages and recalls
 * as listener callbacks. Sending is gated by checkLogin, which combines the AbTestManager login
 * rules, the peer's own login flag set in setTargetAuthor, and a quota of sentences and keys held
 * by SocialKeyManager; refreshKeyCount shows that quota in the top counter. A pending counter from
 * the base class separates the first page after a reset (count zero) from later pages, and only
 * the first page updates the conversation and offset and is reported.
 */
package com.selvirel.video.social.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.event.SocialKeyEvent;
import com.selvirel.video.qkdbase.manager.im.BaseIMManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.presenter.IPrivateMessagePostPresenter;
import com.selvirel.video.social.presenter.impl.PrivateMessagePostPresenter;
import com.selvirel.video.social.view.IPrivateMessagePostView;
import com.selvirel.video.social.view.dialog.DialogProvider;
import com.selvirel.video.social.view.dialog.LowLeveDialog;
import com.weiqi.slog.SLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class PrivateMessagePostFragment extends BaseMessageListFragment implements BaseIMManager.OnMsgActionListener, IPrivateMessagePostView {

    @BindView(R2.id.tv_top_msg_count)
    TextView mTopMsgView;
    @BindView(R2.id.tv_top_live)
    LiveView mTopLiveView;

    /**
     * Anchor passed to SingleChatClient.loadMsgs. It starts as the "snap_msg" argument and
     * refreshMsgs replaces it with the first adapter item that is not a type-103 placeholder.
     */
    private Msg lastMsg;
    /**
     * Only ever set to true in this class, by setTargetAuthor, when the peer is not followed and
     * the carried-over lastFollowTip is 0.
     */
    private boolean needShowFollow;
    /**
     * Peer profile accepted by setTargetAuthor. onAvatarClick reads its broadcasting state, and
     * onDestroy saves it to IMManager again.
     */
    private Author author;
    private boolean chatIdNeedLogin = false;// 对方chatId接口返回的对话是否开启需要登录

    @Override
    protected IMessageListPresenter createPresenter() {
        // Delegates to the protected toggleInputMode, so a subclass that overrides that method
        // changes the presenter this screen uses.
        return toggleInputMode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added here and removed in onDestroy. Callbacks can therefore arrive when
        // no view exists, which is why several handlers check mAdapter or mSrlRefresh for null.
        IMManager.getInstance().addMsgActionListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_post;
    }

    /**
     * Reuses this fragment for a new intent. The intent extras replace the arguments, initData
     * re-reads the peer, and initEvents clears the list and starts a new load. A null intent
     * leaves everything as it was.
     */
    public void reloadFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        setArguments(intent.getExtras());
        initData();
        reloadMsgs();
        initEvents();
    }

    @Override
    protected void initData() {
        super.initData();
        // With no arguments the receiver fields keep their earlier values. initEvents then closes
        // the screen if mReceiverUid is still empty.
        if (getArguments() != null) {
            mReceiverUid = getArguments().getString("peer_uid");
            mReceiverNickname = getArguments().getString("peer_name");
            mReceiverAvatar = getArguments().getString("peer_avatar");
            lastMsg = (Msg) getArguments().getSerializable("snap_msg");
            mFrom = getArguments().getString("extra_news_from");
            // The peer uid stays registered in IMManager until onDestroy clears it.
            IMManager.getInstance().setLoginUid(mReceiverUid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshKeyCount();
        if (mAdapter != null) {
            String currentUid = AccountUtil.getInstance().getChatId();
            // An empty chat id, or one equal to the adapter's tag, leaves the adapter untouched.
            // Otherwise the adapter gets both ids through replaceFromUid before its gallery
            // resumes.
            if (!TextUtils.isEmpty(currentUid) && !TextUtils.equals(currentUid, mAdapter.getTag())) {
                mAdapter.replaceFromUid(currentUid, mAdapter.getTag());
            }
            mAdapter.resumeGallery();
        }
    }

    /**
     * Runs on the main thread, so it can update the counter text directly whenever the key count
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyChangeEvent(SocialKeyEvent event) {
        refreshKeyCount();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.pauseGallery();
        }
    }

    @Override
    protected void onLoginStateChanged(boolean isLogin) {
        super.onLoginStateChanged(isLogin);
        if (isLogin) {
            String currentUid = AccountUtil.getInstance().getChatId();
            // A changed chat id after login is only logged; the screen keeps mAccountId and its
            // loaded messages.
            if (!TextUtils.isEmpty(currentUid) && !TextUtils.equals(currentUid, mAccountId)) {
                SLog.e("IMManager", "privateMessagePost login 老ID：" + mAccountId + " 新ID：" + currentUid);
            }
        } else {
            // After logout a session-timeout dialog is shown, and dismissing it finishes the
            // activity. The activity is checked again inside the listener because the dismissal
            // can come much later.
            if (getActivity() != null && !getActivity().isFinishing()) {
                SessionTimeoutAlertDialog dialog = new SessionTimeoutAlertDialog(getActivity());
                dialog.setOnDismissListener(dialog1 -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                });
                DialogManager.showDialog(getActivity(), dialog);
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The top counter is visible only while the key feature is enabled; refreshKeyCount still
        // updates its text either way.
        if (AbTestManager.getInstance().isImKeyEnable()) {
            mTopMsgView.setVisibility(View.VISIBLE);
        } else {
            mTopMsgView.setVisibility(View.GONE);
        }
    }

    private String getPeerTitle() {
        if (TextUtils.isEmpty(mReceiverNickname)) {
            return "聊天";
        } else {
            // Names longer than 8 characters are cut and given two dots, so "abcdefghij" becomes
            // "abcdefgh..". Names of 8 characters or fewer are shown whole, and an empty name
            // gives the default title.
            return mReceiverNickname.length() > 8? String.format("%s..", mReceiverNickname.substring(0, 8)): mReceiverNickname;
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Without a peer uid there is nothing to load, so the screen shows a toast and closes.
        if (TextUtils.isEmpty(mReceiverUid)) {
            ToastUtil.showToast("聊天对象 没找到啊");
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            updateHeader(getPeerTitle(), mReceiverAvatar);
            if (mAdapter != null) {
                mAdapter.clearItems();
            }
            // The count is reset before loading so the next onThreadMsgs treats its response as
            // the first page.
            resetPendingCount();
            ((IPrivateMessagePostPresenter) mPresenter).sendPrivateMessage(mReceiverUid, mAccountId);
            IMManager.getInstance().markThreadRead(mReceiverUid);
            // With a snapshot message the load starts at once from it. Otherwise the refresh
            // layout starts its auto refresh with no delay.
            if (lastMsg != null) {
                refreshMsgs();
            } else {
                mSrlRefresh.autoRefresh(0);
            }
            PushHelper.getInstance().removeNotificationForIM(mReceiverUid);
        }
    }

    @Override
    protected void refreshMsgs() {
        if (mSrlRefresh == null) {
            return;
        }
        if (TextUtils.isEmpty(mReceiverUid)) {
            mSrlRefresh.finishRefresh(false);
            return;
        }
        // The list is scanned from index 0, and the first item that is not the type-103
        // placeholder becomes the anchor. If the list is empty or holds only the placeholder,
        // lastMsg keeps its earlier value, such as the snapshot argument.
        for (Msg msg : mAdapter.getItems()) {
            if (msg != null && msg.getType() != 103) {
                lastMsg = msg;
                break;
            }
        }
        if (IMManager.isDebug) {
            SLog.d("IMManager", "im privateMsgPost loadData mLastMsg:" + (lastMsg != null ? lastMsg.getContent() : null) + " mReceiverUid:" + mReceiverUid
                    + " isPageRefresh:" + isPendingCountZero());
        }
        // The third argument is true only for the first load after resetPendingCount.
        SingleChatClient.loadMsgs(lastMsg, mReceiverUid, isPendingCountZero());
    }

    protected PrivateMessagePostPresenter toggleInputMode() {
        return new PrivateMessagePostPresenter(this);
    }

    @Override
    protected boolean checkLogin(UserKeyCallback callback) {
        if (TextUtils.isEmpty(mAccountId)) {
            if (IMManager.isDebug) {
                SLog.e("IMManager", "im isCanSendMsg mChatId is null");
            }
            return false;
        }
        if (!AbTestManager.getInstance().isImSendMsgWithoutLogin() && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog(null);
            return false;
        }
        if (chatIdNeedLogin && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog("登录即可发送消息");
            return false;
        }
        if (AbTestManager.getInstance().isImKeyEnable()) {
            int leftSentence = SocialKeyManager.getInstance().getLeftSentence();
            if (leftSentence <= 0) {
                if (AbTestManager.getInstance().isImKeyDialog() && SocialKeyManager.getInstance().getKeyCount() > 0
                        && !SpUtil.getData("key_intro_guide_im_user_key", false)) {
                    showKeyIntroDialog(callback);
                } else {
                    SocialKeyManager.getInstance().consumeOneKey();
                    leftSentence = SocialKeyManager.getInstance().getLeftSentence();
                }
            }
            // The no-key dialog opens only when both sentences and keys are used up. The intro
            // branch needs more than 0 keys, so the two dialogs never open from the same call.
            if (leftSentence <= 0 && SocialKeyManager.getInstance().getKeyCount() <= 0) {
                showNoKeyDialog();
            }
            return leftSentence > 0;
        }
        return true;
    }

    /**
     * Two display modes. With sentences left it shows plain grey text with that count. With none
     * left it shows the key count as "x<n>", with the key icon and background.
     */
    private void refreshKeyCount() {
        int leftSentence = SocialKeyManager.getInstance().getLeftSentence();
        if (leftSentence > 0) {
            mTopMsgView.setText(String.format("畅聊次数: %s", leftSentence));
            mTopMsgView.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_BCBCBC));
            mTopMsgView.setBackgroundResource(R.color.transparent);
            mTopMsgView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mTopMsgView.setText(String.format("x%s", SocialKeyManager.getInstance().getKeyCount()));
            mTopMsgView.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.white));
            mTopMsgView.setBackgroundResource(R.drawable.social_menu_icon_key_bg);
            mTopMsgView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.social_menu_icon_key, 0, 0, 0);
        }
    }

    @Override
    protected void appendMsg(Msg msg, boolean needRefresh) {
        super.appendMsg(msg, needRefresh);
        if (msg != null) {
            // Tip messages are kept out of the broadcast. Every other appended message is posted
            // as a type-304 SocialEvent carrying the peer uid as ext.
            if (!ImSdkUtil.isTipsMsg(msg)) {
                EventBus.getDefault().post(new SocialEvent().type(304).data(msg).ext(mReceiverUid));
            }
        }
    }

    @Override
    public void scrollToBottom() {
        super.scrollToBottom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the state set in initData and onCreate, then stores the latest peer profile
        // if setTargetAuthor accepted one.
        IMManager.getInstance().clearLoginUid();
        IMManager.getInstance().removeMsgActionListener(this);
        if (mAdapter != null) {
            mAdapter.refreshShowTime();
        }
        if (author != null) {
            IMManager.getInstance().saveChatInfo(author);
        }
    }

    @OnClick({R2.id.tv_top_msg_count})
    public void onTopMsgClick(View view) {
        // A 500 ms double-click guard on top of the binding's own debouncing listener.
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        SocialKeyManager.getInstance().openTaskCenterWithParam("2", "?finishSelf=false");
    }

    @OnClick({R2.id.iv_user_avatar, R2.id.tv_top_title, R2.id.tv_top_live})
    public void onAvatarClick(View view) {
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        // Navigation is skipped only when the live view is visible and the loaded author is
        // broadcasting. The author page gets a new Author built from the argument fields, not from
        // the loaded profile.
        if (mTopLiveView == null || mTopLiveView.getVisibility() != View.VISIBLE
                || author == null || !author.isBroadingAnchor()) {
            Author author = new Author();
            author.setId(mReceiverUid);
            author.setNickname(mReceiverNickname);
            author.setAvatar(mReceiverAvatar);
            Router.build("qkan://app/social_author_home").with("extra_social_author_info", author)
                    .go(getActivity());
        }
        // The click is reported in every case that passes the double-click guard, including when
        // no navigation happens.
        ReportUtil.reportAuthorAvatarClick(new ReportInfo().setPublisherId(SocalUtil.stripAuthorPrefix(mReceiverUid)).setFrom("5"));
    }

    private void showKeyIntroDialog(UserKeyCallback callback) {
        // The dialog is built after a 500 ms delay and is dropped if the activity is gone by then.
        // Cancelling stores the flag that checkLogin reads, so the intro does not show again.
        // Confirming consumes a key. In both cases the pending send runs only if sentences are now
        // above 0.
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LowLeveDialog dialog = DialogProvider.getInstance().createDialog(getContext(), 2, new LowLeveDialog.OnDialogEventListener() {
                    @Override
                    public void onEvent(boolean dialogcancel) {
                        if (dialogcancel) {
                            SpUtil.putData("key_intro_guide_im_user_key", true);
                        } else {
                            SocialKeyManager.getInstance().consumeOneKey();
                            refreshKeyCount();
                        }
                        if (callback != null && SocialKeyManager.getInstance().getLeftSentence() > 0) {
                            callback.execute();
                        }
                    }
                });
                dialog.setFrom(mFrom);
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                DialogManager.showDialog(activity, dialog);
            }
        }, 500);
    }

    private void showNoKeyDialog() {
        // After the same 500 ms delay and activity check, any dialog event, cancel or confirm,
        // opens the task center with parameter "4".
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LowLeveDialog dialog = DialogProvider.getInstance().createDialog(getContext(), 1, new LowLeveDialog.OnDialogEventListener() {
                    @Override
                    public void onEvent(boolean dialogcancel) {
                        SocialKeyManager.getInstance().openTaskCenterWithParam("4", "?finishSelf=false");
                    }
                });
                dialog.setFrom(mFrom);
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                DialogManager.showDialog(activity, dialog);
            }
        }, 500);
    }

    @Override
    public void onThreadMsgs(ThreadMsgsResponse response) {
        // Only responses with err 0 are merged, and messages with status 2 are stored with status
        // 4. On the first page the conversation is updated with the list's last element and the
        // offset with the whole list.
        if (response != null && response.getErr() == 0) {
            ThreadMsgs threadMsgs = response.getResult();
            if (threadMsgs != null && !ListUtils.isEmpty(threadMsgs.getMsg_list())) {
                for (Msg msg : threadMsgs.getMsg_list()) {
                    if (msg != null && msg.getStatus() == 2) {
                        msg.setStatus(4);
                    }
                }
                addMsgs(threadMsgs.getMsg_list(), isPendingCountZero());
                if (isPendingCountZero()) {
                    if (ListUtils.isValidIndex(threadMsgs.getMsg_list().size() - 1, threadMsgs.getMsg_list())) {
                        updateConversation(threadMsgs.getMsg_list().get(threadMsgs.getMsg_list().size() - 1));
                    }
                    updateOffset(null, threadMsgs.getMsg_list());
                }
            }
        }
        // If the list is still empty, for example after an error or an empty history, a type-103
        // tip from the peer with status 3 is appended. refreshMsgs skips this type when it picks
        // the anchor.
        if (mAdapter != null && ListUtils.isEmpty(mAdapter.getItems())) {
            Msg tipsMsg = new Msg();
            tipsMsg.setType(103);
            tipsMsg.setFrom_uid(mReceiverUid);
            tipsMsg.setStatus(3);
            tipsMsg.setContent("TA很无聊，赶紧跟TA说说话吧");
            appendMsg(tipsMsg, false);
        }
        if (isPendingCountZero()) {
            ReportUtil.reportPrivateMsgLoad(new ReportInfo().setId(mReceiverUid)
                    .setFrom(mFrom).setMsgId(findLastMsgKey(mAdapter != null ? mAdapter.getItems() : null)));
        }
        // The count is raised after every response, including failed ones, so only the first
        // response after a reset counts as the first page. If that first load fails, the next
        // response is treated as a later page.
        incrementPendingCount();
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
    }

    @Override
    public void onMsgSent(SendResponse response) {

    }

    @Override
    public void onMsgReceived(Msg msg, Author author) {
        // Messages from any other sender are ignored, so other threads never show up here.
        if (msg != null && TextUtils.equals(msg.getFrom_uid(), mReceiverUid)) {
            appendMsg(msg, true);
            updateOffset(msg, null);
            updateConversation(msg);
        }
    }

    @Override
    public void onMsgsReset() {

    }

    @Override
    public void onMsgRecalled(Msg msg) {
        if (msg != null && TextUtils.equals(msg.getFrom_uid(), mReceiverUid)) {
            if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getItems())) {
                // The search runs from the newest end and stops at the first item whose msg_id
                // matches; that item gets state 8, is redrawn, and the recall dialog opens at it.
                // If nothing matches, nothing changes.
                for (int i = mAdapter.getItems().size() - 1; i >= 0; i--) {
                    Msg curMsg = mAdapter.getItems().get(i);
                    if (curMsg != null && curMsg.getMsg_id() == msg.getMsg_id()) {
                        curMsg.setState(8);
                        mAdapter.notifyItemChanged(i);
                        mAdapter.showRecallDialogAt(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onNewestMsgs(ThreadMsgsResponse responseNew) {

    }

    @Override
    public void onThreadOffset(GetThreadOffsetResponse response) {

    }

    @Override
    protected void reloadMsgs() {

    }

    @Override
    public void onQuickMsgSent(SendQuickMsgResponseData response, int respCode, String err) {
        if (IMManager.isDebug) {
            SLog.d("IMManager", "im onQuickRespMsg toUid:" + (response != null ? response.getClientMsgId() : null)
                    + " code:" + respCode);
        }
        // The counter is refreshed after the base handles the result, so it shows any quota change
        // the result caused.
        onSendQuickMsgResult(response, respCode, err);
        refreshKeyCount();
    }

    @Override
    public void onSendMsgResult(String toUid, SendMsgResponseData response, String err, int respCode) {
        // Results without a target uid are dropped.
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        try {
            // A non-null response counts as success: the push-permission flag is cleared, the
            // guide message is marked read, and the server's key and message counts are saved. A
            // null response goes to the failure path with err and the code. Any exception is
            // printed and swallowed, so a failure part-way through skips the remaining steps.
            if (response != null) {
                if (MainTabIntroManager.getInstance().isImPushPermission()) {
                    MainTabIntroManager.getInstance().setImPushPermission(false);
                }
                IMManager.getInstance().markGuideMsgRead(mReceiverUid);
                onSendMsgSuccess(toUid, response);
                updateKeys(response.getKeysCount(), response.getMsgsCount());
            } else {
                onSendMsgFailed(toUid, err, respCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateKeys(int keysCount, int msgsCount) {
        // The counts are saved before the counter is redrawn, so refreshKeyCount reads the
        // server's new values.
        SocialKeyManager.getInstance().saveKeyInfo(keysCount, msgsCount);
        refreshKeyCount();
    }

    @Override
    public void setTargetAuthor(Author info) {
        // Only a valid chat whose chat id equals the current peer is accepted. The cached
        // lastFollowTip is copied in before the follow check, so an earlier tip blocks the prompt.
        // Example: not followed and a cached tip of 0 sets needShowFollow.
        if (info != null && info.isChatValid() && TextUtils.equals(info.getChatId(), mReceiverUid)) {
            Author localAuthor = IMManager.getInstance().getAuthor(info.getChatId());
            if (localAuthor != null) {
                info.setLastFollowTip(localAuthor.getLastFollowTip());
            }
            this.author = info;
            this.chatIdNeedLogin = info.isChatIdNeedLogin();
            if (!info.hasFollow() && info.getLastFollowTip() == 0) {
                needShowFollow = true;
            }
            if (IMManager.isDebug) {
                SLog.d("IMManager", "onAuthorInfoSuccess mIsNeedShowFollow:" + needShowFollow + " lastFollowTip:" + (localAuthor != null ? localAuthor.getLastFollowTip() : 0));
            }
            IMManager.getInstance().saveChatInfo(info);
            if (mTopLiveView != null) {
                mTopLiveView.setVisibility(View.GONE);
            }
        }
    }
}
