/*
 * Loads a paged list of online users, plus a separate online status list. refresh and loadMore go
 * through the base page presenter, whose callbacks call requestPage with a mode. requestPage
 * records the mode, sets the page and cursor, and sends the list request. The reply, matched by
 * request id in onSocialEvent, either replaces or extends loadedUsers and hands the whole list to
 * the view, while status replies replace onlineUsers. loadMode is read when the reply arrives, so
 * it must still match the outstanding request.
 */
package com.selvirel.video.social.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.social.presenter.ISocialOnlinePresenter;
import com.selvirel.video.social.view.ISocialOnlineView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialOnlinePresenter extends BasePagePresenter<ISocialOnlineView> implements ISocialOnlinePresenter {

    /**
     * Items from the last status reply, replaced wholesale by each type 204 reply.
     */
    private List<Author> onlineUsers;
    /**
     * Next page number to request; refresh resets it to 1 and each request advances it by one.
     */
    private int page;
    private int loadMode;

    private SoftReference<ISocialOnlineView> onlineViewRef;
    private EMRequest onlineRequest;
    private EMRequest statusRequest;
    /**
     * Every user shown since the last refresh; its last element supplies the cursor for the next
     * load more.
     */
    private List<Author> loadedUsers;

    public static final int LOAD_MORE = 1;
    public static final int REFRESH = 2;

    public SocialOnlinePresenter(ISocialOnlineView view) {
        super(view);
        onlineViewRef = new SoftReference<>(view);
        loadedUsers = new ArrayList<>();
    }

    @Override
    public void refresh() {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int requestKey) {
                requestPage(REFRESH);
            }
        });
    }

    @Override
    public void loadMore() {
        loadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int requestKey) {
                requestPage(LOAD_MORE);
            }
        });
    }

    private void requestPage(int mode) {
        // Stored for the reply handler, which chooses refresh or load-more handling from it. A
        // later call made before the reply arrives overwrites it together with onlineRequest.
        loadMode = mode;
        if (mode == REFRESH) {
            page = 1;
            VideoHistoryManager.getInstance().syncToDB();
        }
        // Cursor "0" is used for a refresh, and for a load more when no users are loaded yet.
        // Example: after a refresh returns 15 users, page is 2, and the next load more asks for
        // page 2 after the 15th user's id.
        String lastStatusId = "0";
        if (mode == LOAD_MORE) {
            if (loadedUsers != null && ListUtils.isValidIndex(loadedUsers.size() - 1, loadedUsers)) {
                Author user = loadedUsers.get(loadedUsers.size() - 1);
                lastStatusId = user.getId();
            }
        }
        // loadOnlineStatus tracks its own request, so a status load started meanwhile leaves this
        // page's reply in place.
        onlineRequest = QkdApi.social().getOnlineList(page, 15, lastStatusId);
        // Advanced as soon as the request is sent, before any reply arrives.
        page++;
    }

    @Override
    public void loadOnlineStatus() {
        // Kept separate from onlineRequest so the two kinds of reply are matched independently.
        statusRequest = QkdApi.social().getOnlineAuthors();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent socialEvent) {
        ISocialOnlineView view = onlineViewRef.get();
        if (view == null) {
            return;
        }
        // Only the reply to the latest request of its kind is handled.
        EMRequest current = socialEvent.type == 204 ? statusRequest : onlineRequest;
        if (current == null || current.requestId != socialEvent.requestId) {
            return;
        }
        OnlineListResponse response = null;
        switch (socialEvent.type) {
            case 204:
                response = (OnlineListResponse) socialEvent.data;
                if (!socialEvent.success || response == null) {
                    return;
                }
                // The status list is replaced, never merged with the previous one.
                onlineUsers = response.getData().getItems();
                view.showOnlineUsers(onlineUsers);
                break;
            case 205:
                response = (OnlineListResponse) socialEvent.data;
                if (socialEvent.success && response != null) {
                    // Null items count as a failure, but an empty list is accepted: on load more
                    // it leaves loadedUsers as it is, on refresh it empties the list, and in both
                    // cases it tells the view there is no more.
                    List<Author> users = response.getData().getItems();
                    if (users == null) {
                        onLoadFailed(loadMode == REFRESH ? TYPE_REFRESH : TYPE_LOAD_MORE);
                    } else {
                        onDataLoaded(loadMode == REFRESH ? TYPE_REFRESH : TYPE_LOAD_MORE);
                        if (loadedUsers == null) {
                            loadedUsers = new ArrayList<>();
                        }
                        // Refresh replaces the accumulated list and load more appends to it, so
                        // the view receives every user loaded since the last refresh.
                        if (loadMode == REFRESH) {
                            loadedUsers.clear();
                            loadedUsers.addAll(users);
                        } else {
                            loadedUsers.addAll(users);
                        }
                        // Example: a load more that returns 0 users passes the unchanged list with
                        // false; one that returns 15 users passes the grown list with true.
                        view.appendOnlineUsers(loadedUsers, users.size() != 0);
                    }
                } else {
                    onLoadFailed(loadMode == REFRESH ? TYPE_REFRESH : TYPE_LOAD_MORE);
                    // A failed refresh shows the load-failed state.
                    if (loadMode == REFRESH) {
                        view.showLoadFailed();
                    }
                }
                break;
        }
    }
}
