/*
 * Builds the contact screen from chat threads and online users. The constructor installs an
 * offline-threads callback on the chat client. When threads arrive, the peers whose cached author
 * is missing or stale are collected and a user info request is sent with the thread response
 * attached; if there are no such peers, the threads are shown at once. onSocialEvent matches
 * replies by request id: the user info reply caches authors and shows the threads that now
 * resolve, and other event types push new messages, failed messages and online users to the view.
 * onDestroy removes the callback that the constructor installed.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.OfflineThreadsCallback;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.social.presenter.IContactListPresenter;
import com.selvirel.video.social.view.IContactListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactListPresenter extends BasePagePresenter<IContactListView> implements IContactListPresenter {

    public static final String TAG = "ContactListPresenter";

    public static final int PAGE_SIZE = 20;

    private boolean loading;
    private boolean noMore;

    /**
     * Handle of the latest user info request; type 36 replies with any other request id are
     * dropped, so a newer thread batch supersedes an older one.
     */
    private EMRequest threadUserInfoRequest;

    /**
     * Handle of the latest online list request; only the type 218 reply carrying its id reaches
     * the view.
     */
    private EMRequest onlineUsersRequest;

    /**
     * Soft handle to the view, so each callback checks get() for null and stops once the view has
     * been reclaimed.
     */
    private SoftReference<IContactListView> contactViewRef;

    private String lastThreadId;
    private int page = 1;

    private int pageLimit = 8;

    private ReportInfo reportInfo;

    public ContactListPresenter(IContactListView loadView) {
        super(loadView);
        contactViewRef = new SoftReference<>(loadView);
        reportInfo = new ReportInfo();
        // Each branch of this callback ends in one of four outcomes: onLoadFailed(0), error text
        // plus onLoadFailed(0), threads shown plus onLoadSucceeded, or a user info request whose
        // reply finishes the load in onSocialEvent.
        ITMessageClient.setOfflineThreadsCallback(new OfflineThreadsCallback() {
            @Override
            public void onLoaded(OfflineThreadsResponse response) {
                if (contactViewRef == null || response == null) {
                    onLoadFailed(0);
                    return;
                }

                IContactListView contactListView = contactViewRef.get();
                if (contactListView == null) {
                    onLoadFailed(0);
                    return;
                }

                List<Thread> threads = null;
                if (response.getResult() != null) {
                    threads = response.getResult().getThreads();
                }
                // The threads are shown here only when every peer already resolves to a fresh
                // cached author. Otherwise display waits for the type 36 reply, which gets this
                // same response back through ext and filters these threads there.
                if (!ListUtils.isEmpty(threads)) {
                    String uids = buildUnresolvedUids(threads);
                    if (TextUtils.isEmpty(uids)) {
                        contactListView.showThreads(threads);
                        onLoadSucceeded();
                    } else {
                        threadUserInfoRequest = QkdApi.social().getThreadUserInfo(uids, response);
                    }
                } else {
                    contactListView.showError("空空如也");
                    onLoadFailed(0);
                }
            }
        });
    }

    /**
     * Returns, comma-joined, the peer uids whose author is not cached, not chat-valid, or stale
     * against the current time. Null threads and empty uids are skipped, and a uid that appears in
     * several threads appears that many times. Example: peers a (fresh), b (uncached) and c
     * (stale) give "b,c"; if every peer is fresh the result is an empty string.
     */
    private String buildUnresolvedUids(@NonNull final List<Thread> threads) {
        StringBuilder userIdBuilder = new StringBuilder();
        long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
        for (Thread thread : threads) {
            if (thread == null) {
                continue;
            }
            Peer peer = thread.getPeer();
            if (peer != null && !TextUtils.isEmpty(peer.getUid())) {
                Author authorInPeer = IMManager.getInstance().getAuthor(peer.getUid());
                if (authorInPeer == null || !authorInPeer.isChatValid() || !authorInPeer.isLastModifyValid(currentTime)) {
                    userIdBuilder.append(peer.getUid());
                    userIdBuilder.append(",");
                }
            }
        }
        // Drops the trailing comma left by the loop, so "b,c," becomes "b,c"; an empty builder is
        // left as it is.
        if (userIdBuilder.length() > 0) {
            userIdBuilder.deleteCharAt(userIdBuilder.length() - 1);
        }
        return userIdBuilder.toString();
    }

    @Override
    public void loadOnlineUsers() {
        // Only stores the request handle; the list arrives later as a type 218 SocialEvent.
        onlineUsersRequest = QkdApi.social().getContactOnlineList();
    }

    @Override
    public void loadPage(boolean refresh) {
        // Both branches wrap their chat client calls in try/catch, so an exception from the client
        // is printed and does not escape the page callback. A refresh also resets the client's
        // last update time before it disconnects.
        if (refresh) {
            refresh(new OnReqRefreshCallBack() {
                @Override
                public void onRefresh(int requestKey) {
                    try {
                        ITMessageClient.resetLastUpdateTime();
                        SingleChatClient.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            loadMore(new OnReqLoadMoreCallBack() {
                @Override
                public void onLoadMore(int requestKey) {
                    try {
                        SingleChatClient.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the anonymous callback set in the constructor, which refers back to this
        // presenter.
        ITMessageClient.setOfflineThreadsCallback(null);
    }

    /**
     * EventBus delivers SocialEvent here on the main thread, so the view calls below run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent socialEvent) {
        if (contactViewRef == null) {
            return;
        }
        IContactListView view = contactViewRef.get();
        if (view == null) {
            return;
        }
        switch (socialEvent.type) {
            case 36:
                if (threadUserInfoRequest == null || threadUserInfoRequest.requestId != socialEvent.requestId) {
                    return;
                }
                OfflineThreadsResponse response = (OfflineThreadsResponse) socialEvent.ext;
                GetThreadUserInfoResponse userInfoResponse = (GetThreadUserInfoResponse) socialEvent.data;
                // Authors from a successful reply are cached before filtering, so the filter sees
                // both new and previously cached authors. After a failed reply, the threads are
                // still filtered against the existing cache.
                if (response != null && response.getResult() != null && !ListUtils.isEmpty(response.getResult().getThreads())) {
                    List<Thread> threads = new ArrayList<>();
                    if (userInfoResponse != null && userInfoResponse.success() && userInfoResponse.getData() != null) {
                        IMManager.getInstance().onThreadAuthor(userInfoResponse.getData());
                    }
                    for (Thread thread : response.getResult().getThreads()) {
                        String uid = ImSdkUtil.getPeerUid(thread);
                        if (thread != null && !TextUtils.isEmpty(uid)) {
                            // 过滤掉 chatId 丢失的 thread
                            Author author = IMManager.getInstance().getAuthor(uid);
                            if (author != null && !TextUtils.isEmpty(author.getChatId())) {
                                threads.add(thread);
                            }
                        }
                    }
                    // A batch in which every thread is dropped still goes to showThreads as an
                    // empty list and still counts as success. Example: of three threads, if one
                    // peer has no cached author, two are shown.
                    view.showThreads(threads);
                    onLoadSucceeded();
                } else {
                    // 显示暂无消息
                    view.showError("空空如也");
                    onLoadFailed(0);
                }
                break;
            case 304:
            case 306:
                Msg message = (Msg) socialEvent.data;
                String peerId = (String) socialEvent.ext;
                if (message != null && !TextUtils.isEmpty(peerId)) {
                    // Both 304 and 306 need a message and a peer id; only 306 changes the message
                    // state before display.
                    if (socialEvent.type == 306) {
                        message.setState(8);
                    }
                    view.showNewMessage(message, peerId);
                }
                break;
            case 305:
                Msg msg = (Msg) socialEvent.data;
                String peerId2 = (String) socialEvent.ext;
                // Only the peer id is checked here, so the message object reaches the view exactly
                // as received.
                if (!TextUtils.isEmpty(peerId2)) {
                    view.showMessageFailed(msg, peerId2);
                }
                break;
            case 218:
                if (onlineUsersRequest == null || onlineUsersRequest.requestId != socialEvent.requestId) {
                    return;
                }
                OnlineListResponse onlineUserResponse = (OnlineListResponse) socialEvent.data;
                // A failed or empty reply is dropped without telling the view.
                if (!socialEvent.success || onlineUserResponse == null) {
                    return;
                }
                view.showContacts(onlineUserResponse.getData().getItems());
                break;
        }
    }
}
