/*
 * Shows the signed-in user's chat threads in a pull-to-refresh list and keeps that list in step
 * with the IM manager. Lifecycle hooks (resume, becoming visible, unhidden, IM connected) call
 * refreshList and updateNotifyAlert. refreshList chooses between starting a refresh, showing the
 * login prompt, or just redrawing. A refresh calls presenter.loadPage(true) and load-more calls
 * loadPage(false); the presenter answers through showThreads, showContacts or showError. IM
 * callbacks, registered in onCreate and removed in onDestroy, patch the adapter's thread list in
 * place. Two optional header views share the adapter's header layout: the notification alert at
 * index 0 and the online-live header after it.
 */
package com.selvirel.video.social.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.ImNotifyTips;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.widget.smartrefreshlayout.ChatRefreshLayoutHeader;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.manager.im.BaseIMManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImBubbleManager;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.widget.ShadowDrawable;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.impl.ContactListPresenter;
import com.selvirel.video.social.view.IContactListView;
import com.selvirel.video.social.view.adapter.ContactListAdapter;
import com.selvirel.video.social.widget.SocialOnlineLiveHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Acts both as the presenter's view and as a message listener on the IM manager singleton, so
 * every callback checks that the adapter exists and holds data before touching it.
 */
public class ContactListFragment extends IMStatusFragment implements BaseIMManager.OnMsgActionListener, IContactListView {

    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R2.id.layout_im_account_login)
    LinearLayout mLayoutAccountLogin;
    @BindView(R2.id.iv_im_account_login)
    ImageView mIvAccountLogin;

    private ContactListAdapter adapter;
    private ContactListPresenter presenter;
    protected AnimationDrawable loadingAnimation;
    private SocialOnlineLiveHeader onlineLiveHeader;
    private int scrollState;
    private int scrollPosition;
    private LinearLayoutManager layoutManager;
    /**
     * Time of the last plain redraw in refreshList, used to throttle redraws to one every 3
     * seconds.
     */
    private long lastRefreshTime;
    private View notifyAlertView = null;
    /**
     * Guarded by synchronized blocks in updateNotifyAlert so that the alert header is inflated and
     * added at most once while it is marked as showing.
     */
    private AtomicBoolean notifyAlertShowing = new AtomicBoolean(false);
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private ReportInfo reportInfo = new ReportInfo();
    /**
     * True while the login overlay is visible; onDisconnected reads it to skip the parent's
     * disconnect handling.
     */
    private boolean loginPromptShown = false;
    /**
     * True from initEvents until onDestroyView; refreshList only starts a connect-triggered
     * refresh while it is set.
     */
    private boolean pageActive = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so IM callbacks keep arriving while the view
        // is destroyed and recreated; the adapter null checks cover the gap.
        IMManager.getInstance().addMsgActionListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown again refreshes the list and re-checks the notification permission,
        // because either may have changed while hidden.
        if (!hidden) {
            refreshList(false);
            updateNotifyAlert();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshList(false);
            updateNotifyAlert();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList(false);
        updateNotifyAlert();
    }

    /**
     * Adds an alert header when system notifications are off, and removes it once they are back
     * on. It returns early when the activity is gone, the A/B flag is off, or the user has closed
     * the alert before.
     */
    private void updateNotifyAlert() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (!AbTestManager.getInstance().isImNotifyAlertEnable()) {
            return;
        }
        // Defaults to true and is set to false only by the alert's close button, so a closed alert
        // stays away on later visits.
        if (!SpUtil.getData("key_should_show_notify_alert_in_im", true)) {
            return;
        }
        boolean isNotifyEnabled = PushHelper.getInstance().isNotificationEnabled(activityRef.get());
        if (!isNotifyEnabled) {
            // onResume, setUserVisibleHint and onHiddenChanged can each call this in a row; the
            // flag checked under the lock stops a second copy of the header.
            synchronized (notifyAlertShowing) {
                if (!notifyAlertShowing.get() && adapter != null) {
                    notifyAlertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.view_header_im_notify_alert, null);
                    ConstraintLayout layout = notifyAlertView.findViewById(R.id.cl_content);
                    ImageView closeView = notifyAlertView.findViewById(R.id.iv_close);
                    TextView mainTipsView = notifyAlertView.findViewById(R.id.tv_content_main);
                    TextView viceTipsView = notifyAlertView.findViewById(R.id.tv_content_vice);
                    // Falls back to a default ImNotifyTips when the stored JSON is empty or fails
                    // to parse, so the two text views always get a value.
                    ImNotifyTips tips = new ImNotifyTips();
                    try {
                        String tipsContent = SpUtil.getData("key_im_notify_tips", "");
                        if (!TextUtils.isEmpty(tipsContent)) {
                            tips = JSONUtils.toObj(tipsContent, ImNotifyTips.class);
                        }
                    } catch (Exception e) {

                    }
                    mainTipsView.setText(tips.getTipsMain());
                    viceTipsView.setText(tips.getTipsVice());
                    layout.setOnClickListener(v -> {
                        NotificationPageHelper.openNotificationSettings(activityRef.get());
                        ReportUtil.reportEvent288(ReportInfo.newInstance().setAction("2"));
                    });
                    // Closing removes the header at once and persists the opt-out that the gate
                    // above reads.
                    closeView.setOnClickListener(v -> {
                        if (adapter != null && notifyAlertView != null) {
                            adapter.removeHeaderView(notifyAlertView);
                        }
                        SpUtil.putData("key_should_show_notify_alert_in_im", false);
                        ReportUtil.reportEvent288(ReportInfo.newInstance().setAction("3"));
                    });
                    ShadowDrawable.setShadowDrawable(layout, ResourcesUtils.getColor(R.color.color_fffdff),
                            ScreenUtil.dp2px(10.0F),
                            ResourcesUtils.getColor(R.color.color_24000000),
                            ScreenUtil.dp2px(5.0F),
                            ScreenUtil.dp2px(0.0F),
                            ScreenUtil.dp2px(1.0F));
                    // Index 0 keeps the alert above every other header; showContacts relies on
                    // this when it inserts the live header at index 1.
                    adapter.addHeaderView(notifyAlertView, 0);
                    mRecyclerView.scrollToPosition(0);
                    notifyAlertShowing.set(true);
                    ReportUtil.reportEvent288(ReportInfo.newInstance().setAction("0"));
                }
            }

        } else {
            // Notifications are enabled here, so the header is removed and the removal is reported
            // only if it was marked as showing.
            synchronized (notifyAlertShowing) {
                if (notifyAlertShowing.get()) {
                    if (adapter != null && notifyAlertView != null) {
                        adapter.removeHeaderView(notifyAlertView);
                    }
                    ReportUtil.reportEvent288(ReportInfo.newInstance().setAction("1"));
                }
                notifyAlertShowing.set(false);
            }
        }
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Passes true so refreshList may start a real reload now that the connection exists.
        refreshList(true);
    }

    @Override
    public void onDisconnected() {
        // While the login overlay is up, the parent's disconnect handling is skipped so it does
        // not compete with the overlay.
        if(!loginPromptShown) {
            super.onDisconnected();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initData() {
        presenter = new ContactListPresenter(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        pageActive = true;
    }

    @Override
    public void onDestroyView() {
        pageActive = false;
        // Clears loginPromptShown and stops the frame animation before the views go away.
        hideAccountLoginPrompt();
        onlineLiveHeader = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        IMManager.getInstance().removeMsgActionListener(this);
        super.onDestroy();
    }

    @Override
    protected void onLoginStateChanged(boolean isLogin) {
        super.onLoginStateChanged(isLogin);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSrlRefresh.setRefreshHeader(new ChatRefreshLayoutHeader(activityRef.get()));
        // The login image must have an AnimationDrawable background in the layout, or this cast
        // throws.
        loadingAnimation = (AnimationDrawable) mIvAccountLogin.getBackground();
        adapter = new ContactListAdapter();
        adapter.setHeaderAndEmpty(true);
        // Page size 20 here matches the 20 passed to handlePageData in showThreads.
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter, 20));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (presenter != null) {
                    presenter.loadPage(false);
                }
            }
        }, mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // Asks for the next page when four items remain below the last visible one.
        adapter.setPreLoadNumber(4);
        showEmptyView();
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new CrashCatchLinearManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        initRefreshListener();
    }

    private void showEmptyView() {
        // Inflating against the parent with attach set to false gives the empty view proper layout
        // params without adding it twice.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        TextView emptyTitleView = emptyView.findViewById(R.id.tv_empty_title);
        TextView emptyActionView = emptyView.findViewById(R.id.tv_action);
        emptyTitleView.setText("您还没有聊天对象");
        emptyActionView.setText("立即前往");
        emptyActionView.setBackgroundResource(R.drawable.bg_follow_btn);
        emptyTitleView.setVisibility(View.VISIBLE);
        emptyActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button switches the host SocialMenuFragment to tab 1; it does nothing
                // when the fragment is hosted elsewhere.
                Fragment parent = getParentFragment();
                if (parent instanceof SocialMenuFragment) {
                    ((SocialMenuFragment) parent).selectTab(1);
                }
            }
        });
        adapter.setEmptyView(emptyView);
    }

    /**
     * Chooses one action per call. With a token, an inited IM manager and a connection, it clears
     * the inited flag and refreshes; if not connected, it shows the login prompt. Otherwise a
     * connect-triggered call on an active page with token and connection refreshes. Failing that,
     * a non-empty list is redrawn, throttled to once every 3 seconds, and an empty list is
     * refreshed.
     */
    private void refreshList(boolean triggerRefresh) {
        if (adapter == null || mSrlRefresh == null) {
            return;
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getToken()) && IMManager.getInstance().isInited()) {
            if(IMManager.getInstance().isConnected()) {
                // Clearing the flag makes this first-connect branch run once; later calls fall
                // through to the branches below.
                IMManager.getInstance().setInited(false);
                if (mSrlRefresh != null) {
                    mSrlRefresh.autoRefresh(0);
                }
            }else {
                showAccountLoginPrompt();
            }
        } else {
            if (pageActive && triggerRefresh && !TextUtils.isEmpty(AccountUtil.getInstance().getToken()) && IMManager.getInstance().isConnected()) {
                if (mSrlRefresh != null) {
                    mSrlRefresh.autoRefresh(0);
                }
            } else {
                if (!ListUtils.isEmpty(adapter.getData())) {
                    // Example: onResume at 10,000 ms redraws and stores 10,000; setUserVisibleHint
                    // at 11,500 ms skips the redraw because only 1,500 ms have passed.
                    if (System.currentTimeMillis() - lastRefreshTime >= 3 * 1000L) {
                        lastRefreshTime = System.currentTimeMillis();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (mSrlRefresh != null) {
                        mSrlRefresh.autoRefresh(0);
                    }
                }
            }
        }
    }

    public void initRefreshListener() {
        // Every pull-down or autoRefresh reloads from the first page through the presenter.
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (presenter == null) {
                    return;
                }
                presenter.loadPage(true);
            }
        });
    }

    /**
     * Closes the pull-to-refresh header at once after a result or error has been shown.
     */
    private void triggerRefresh() {
        if (refreshing.get()) {
            return;
        }
        refreshing.set(true);
        mSrlRefresh.finishRefresh(0);
        refreshing.set(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Event type 115 reloads the online users, which come back through showContacts.
        if (event.type == 115 && presenter != null) {
            presenter.loadOnlineUsers();
        }
    }

    @Override
    public void showThreads(@NonNull List<Thread> data) {
        // The IM manager's thread cache and the bubble are updated before the activity check, so
        // they change even when the list itself is not redrawn.
        IMManager.getInstance().updateThreads(data, false);
        ThreadMsgInfoModel threadMsgInfo = IMManager.getInstance().getThreadMsgInfo();
        Author author = null;
        if (threadMsgInfo != null) {
            author = IMManager.getInstance().getAuthor(threadMsgInfo.getPeerId());
        }
        // With no thread info or no matching author, the bubble gets a null avatar, 0 unread and
        // empty strings.
        ImBubbleManager.getInstance().updateBubble(author == null ? null : author.getAvatar(),
                threadMsgInfo == null ? 0 : threadMsgInfo.getUnReads(),
                author == null ? "" : author.getNickname(),
                author == null ? "" : author.getDistance());
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        hideAccountLoginPrompt();
        // Hands the page to the shared helper together with the presenter's refreshing flag and
        // the same page size as the load-more view.
        BaseAdapterUtil.handlePageData(presenter.isRefreshing(), data, 20, adapter,
                "去广场找到你喜欢的人聊吧", R.drawable.icon_contact_list_emptey, false,
                null, null, null,
                true, false);
        triggerRefresh();
    }

    @Override
    public void showContacts(List<Author> data) {
        // The live header appears only when the A/B flag is on and there is at least one author;
        // one instance is reused across calls.
        if (AbTestManager.getInstance().isYqLiveOnline() && data != null && data.size() != 0) {
            if (onlineLiveHeader == null) {
                onlineLiveHeader = new SocialOnlineLiveHeader(getContext());
            }
            onlineLiveHeader.setData(data);
            boolean existed = false;
            // Scans the header layout for an existing live header so repeated showContacts calls
            // do not stack copies.
            LinearLayout layout = adapter.getHeaderLayout();
            if (layout != null && layout.getChildCount() > 0) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View v = layout.getChildAt(i);
                    if (v instanceof SocialOnlineLiveHeader) {
                        existed = true;
                        break;
                    }
                }
            }
            if (!existed) {
                // With no headers it goes to index 0. Otherwise it goes to index 1: with the alert
                // present the count is 1, so the alert stays on top.
                adapter.addHeaderView(onlineLiveHeader, adapter.getHeaderLayoutCount() <= 0 ? 0 : 1);
                mRecyclerView.scrollToPosition(0);
            }
            // Author data is merged into the threads whether or not the header is shown.
            bindChatAuthors(data);
        } else {
            if (adapter != null && onlineLiveHeader != null) {
                adapter.removeHeaderView(onlineLiveHeader);
            }
            bindChatAuthors(data);
        }
    }

    private void bindChatAuthors(List<Author> authors) {
        // Needs both authors and already loaded threads; otherwise there is nothing to merge into.
        if (ListUtils.isEmpty(authors) || adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        // Keyed by chat id, so when two valid authors share an id the later one in the list wins;
        // authors failing isChatValid are dropped.
        HashMap<String, Author> map = new HashMap<>();
        for (Author author : authors) {
            if (author != null && author.isChatValid()) {
                map.put(author.getChatId(), author);
            }
        }
        // Redraws only when the IM manager reports that the merge changed something.
        boolean ret = IMManager.getInstance().syncAuthorBroadcastInfo(map);
        if(ret) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showNewMessage(@NonNull Msg msg, String authorId) {
        // With an empty list, incoming messages are ignored; a later refresh brings those threads
        // in.
        if (adapter == null || ListUtils.isEmpty(adapter.getData()) || TextUtils.isEmpty(authorId)) {
            return;
        }
        try {
            // This stays true when no thread for authorId was found, which means a new thread must
            // be created.
            boolean missing = true;
            for (int i = 0; i < adapter.getData().size(); i++) {
                Thread thread = adapter.getData().get(i);
                if (thread == null || thread.getPeer() == null || !TextUtils.equals(thread.getPeer().getUid(), authorId)) {
                    continue;
                }
                thread.setSnap_msg(msg);
                // The current millisecond clock is scaled by 10^6 to match the stored last_update
                // values; for example, 5 ms becomes 5,000,000.
                thread.setLast_update(System.currentTimeMillis() * (long) 1E6);
                // Removing the thread and reinserting it at index 0 moves the active conversation
                // to the top.
                adapter.getData().remove(thread);
                adapter.getData().add(0, thread);
                adapter.notifyDataSetChanged();
                missing = false;
                break;
            }
            if (missing) {
                // No thread matched the author, so a placeholder is built with only the peer uid,
                // timestamp and snapshot message; the uid is set only if the new thread has a
                // peer.
                Thread thread = new Thread("");
                if (thread.getPeer() != null) {
                    thread.getPeer().setUid(authorId);
                }
                thread.setLast_update(System.currentTimeMillis() * (long) 1E6);
                thread.setSnap_msg(msg);
                adapter.getData().add(0, thread);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showMessageFailed(Msg msg, @NonNull String clientMsgId) {
        if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            Thread thread = adapter.getData().get(i);
            // A failed send is matched by its client-side id, because the server id is not known
            // yet; the snapshot is replaced with the failed message.
            if (thread == null || (thread.getSnap_msg() == null) || !TextUtils.equals(thread.getSnap_msg().getClient_msg_id(), clientMsgId)) {
                continue;
            }
            thread.setSnap_msg(msg);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void showError(String msg) {
        hideAccountLoginPrompt();
        triggerRefresh();
        // Closes a pending load-more before the helper shows the error state.
        adapter.loadMoreComplete();
        BaseAdapterUtil.handleLoadError(adapter, getActivity(), presenter.isRefreshing(), null,
                "去广场找到你喜欢的人聊吧", R.drawable.icon_contact_list_emptey, true,
                null);
    }

    @Override
    public void onMsgReceived(Msg msg, Author author) {
        if (msg == null || author == null) {
            return;
        }
        // The author's chat id is what the threads store as the peer uid.
        showNewMessage(msg, author.getChatId());
    }

    @Override
    public void onSendMsgResult(String clientMsgId, SendMsgResponseData data, String message, int code) {
        if (TextUtils.isEmpty(clientMsgId) || data == null) {
            return;
        }
        if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            Thread thread = adapter.getData().get(i);
            Msg msg = thread != null ? thread.getSnap_msg() : null;
            if (msg != null && TextUtils.equals(msg.getClient_msg_id(), clientMsgId)) {
                // Marks the snapshot with status 3 and the server's message id. Adapter positions
                // count headers, so with two headers the thread at index 0 redraws at position 2.
                msg.setStatus(3);
                msg.setMsg_id(data.getMsgId());
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    @Override
    public void onMsgSent(SendResponse data) {

    }

    @Override
    public void onMsgRecalled(Msg msg) {
        if (msg == null) {
            return;
        }
        if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            Thread thread = adapter.getData().get(i);
            Msg msgInList = thread != null ? thread.getSnap_msg() : null;
            String authorId = thread != null && thread.getPeer() != null ? thread.getPeer().getUid() : null;
            // A recall must match both the peer, who sent it, and the message id, so the same id
            // under another peer is not touched; a match gets state 8.
            if (TextUtils.equals(authorId, msg.getFrom_uid()) && (msgInList != null) && (msgInList.getMsg_id() == msg.getMsg_id())) {
                msgInList.setState(8);
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    @Override
    public void onThreadOffset(GetThreadOffsetResponse data) {

    }

    @Override
    public void onThreadMsgs(ThreadMsgsResponse data) {

    }

    @Override
    public void onNewestMsgs(ThreadMsgsResponse data) {

    }

    @Override
    public void onMsgsReset() {

    }

    @Override
    public void onQuickMsgSent(SendQuickMsgResponseData data, int code, String msg) {
        if (data == null) {
            return;
        }
        if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            Thread thread = adapter.getData().get(i);
            Msg regmsg = thread != null ? thread.getSnap_msg() : null;
            // Matched by client id like a normal send; it gets status 3 and the ext string from
            // the response.
            if (regmsg != null && TextUtils.equals(regmsg.getClient_msg_id(), data.getClientMsgId())) {
                regmsg.setStatus(3);
                regmsg.setExt(data.getExtModelStr());
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBSessionTimeOutEvent event) {
        if (adapter != null) {
            // A session timeout clears the list to its empty state and stops any further
            // load-more.
            BaseAdapterUtil.handleData(true, new ArrayList<>(), false, adapter,
                    "去广场找到你喜欢的人聊吧", R.drawable.icon_contact_list_emptey, false,
                    null, null, null,
                    true, false);
            adapter.loadMoreEnd();
        }
    }

    /**
     * Shows the login overlay, empties the list, ends load-more and starts the loading animation;
     * showThreads, showError and onDestroyView hide it again.
     */
    private void showAccountLoginPrompt() {
        loginPromptShown = true;
        mLayoutAccountLogin.setVisibility(View.VISIBLE);
        BaseAdapterUtil.handleData(true, new ArrayList<>(), false, adapter,
                "去广场找到你喜欢的人聊吧", R.drawable.icon_contact_list_emptey, false,
                null, null, null,
                false, false);
        adapter.loadMoreEnd();
        startLoadingAnimation();
    }

    private void hideAccountLoginPrompt() {
        loginPromptShown = false;
        // The view may already be unbound when this runs, so the null check avoids a crash.
        if(mLayoutAccountLogin != null) {
            mLayoutAccountLogin.setVisibility(View.GONE);
        }
        stopLoadingAnimation();
    }

    protected void startLoadingAnimation() {
        // Starting only when not running avoids restarting the frames on repeated prompts.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    protected void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
