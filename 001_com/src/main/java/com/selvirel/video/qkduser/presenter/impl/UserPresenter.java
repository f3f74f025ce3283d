/*
 * Syncs watch history for a user view. On the first load it pages the list from the server into
 * the local history store; on later loads it reads the newest eight stored entries. loadHistory
 * sends the first request and sets a persisted flag. onUserEvent then takes each matching reply:
 * it pages with getHistoryList(1, ...) for event types 10 and 12, then switches to
 * getHistoryList(2, ...) for types 11 and 13, showing stored history along the way.
 */
package com.selvirel.video.qkduser.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkduser.presenter.IUserPresenter;
import com.selvirel.video.qkduser.view.IUserView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPresenter extends BasePresenter<IUserView> implements IUserPresenter {

    /**
     * Soft reference to the view, so every view update first checks that it was not cleared and
     * silently returns if it was.
     */
    private SoftReference<IUserView> viewRef;
    private EMRequest request;
    /**
     * Paging cursors: the id, or album id, of the last item of the previous page, sent as the
     * start of the next request.
     */
    private String lastId = "";
    private String lastAlbumId = "";
    /**
     * Running totals of items received per kind; paging for a kind continues only while its total
     * stays at or under maxSyncCount.
     */
    private int idSyncCount = 0;
    private int albumSyncCount = 0;
    private final int maxSyncCount = 100;

    public UserPresenter(IUserView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void loadHistory() {
        // The flag is set when the request is sent, not when a reply arrives, so a later call
        // reads the local store even if this sync never finished.
        int isSync = SpUtil.getData("key_has_sync_history", 0);
        if (isSync == 0) {
            request = QkdApi.getUserApi().getHistoryList(1, lastId, 20);
            SpUtil.putData("key_has_sync_history", 1);
        } else {
            List<HistoryVideoModel> list = QkdDBApi.getHistoryRepository().queryHistory("", 8);
            IUserView userView = viewRef.get();
            if (userView == null) return;
            userView.showHistory(list);
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserEvent event) {
        IUserView userView = viewRef.get();
        if (userView == null) return;
        // Only the reply to the latest request is handled; replies to earlier requests, and events
        // arriving before any request, are dropped.
        if (null == request || request.requestId != event.requestId) return;
        if (event.type == 10 || event.type == 12) {
            HistoryVideoResponse response = (HistoryVideoResponse) event.data;
            if (null != response && response.success()) {
                List<HistoryVideoModel> list = response.getData().getItems();
                if (!ListUtils.isEmpty(list)) {
                    VideoHistoryManager.getInstance().addHistoryList(list);
                    // With pages of 20 the totals run 20, 40, up to 100, each still asking for the
                    // next page; a sixth page makes 120, which stops paging and falls through to
                    // the album phase.
                    idSyncCount += list.size();
                    if (idSyncCount <= maxSyncCount) {
                        lastId = list.get(list.size() - 1).getId();
                        request = QkdApi.getUserApi().getHistoryList(1, lastId, 20);
                        return;
                    }
                }
            }
            // lastId is still empty only when no page ever advanced the cursor, so stored history
            // is shown here only if this phase brought nothing in.
            if (TextUtils.isEmpty(lastId)) {
                List<HistoryVideoModel> history = QkdDBApi.getHistoryRepository().queryHistory("", 8);
                if (!ListUtils.isEmpty(history)) {
                    userView.showHistory(history);
                }
            }
            // Reached on an empty list, a failed reply or a passed cap; starts album paging from
            // lastAlbumId.
            request = QkdApi.getUserApi().getHistoryList(2, lastAlbumId, 20);
        } else if (event.type == 11 || event.type == 13) {
            HistoryVideoResponse response = (HistoryVideoResponse) event.data;
            // As in the branch above, the response and its data are checked before use.
            List<HistoryVideoModel> list = null != response && response.success()
                    && null != response.getData() ? response.getData().getItems() : null;
            if (!ListUtils.isEmpty(list)) {
                VideoHistoryManager.getInstance().addHistoryList(list);
                albumSyncCount += list.size();
                if (albumSyncCount <= maxSyncCount) {
                    lastAlbumId = list.get(list.size() - 1).getAlbumId();
                    request = QkdApi.getUserApi().getHistoryList(2, lastAlbumId, 20);
                }
            }
            // Stored history is shown again after every album reply, including replies that asked
            // for a further page.
            List<HistoryVideoModel> history = QkdDBApi.getHistoryRepository().queryHistory("", 8);
            if (!ListUtils.isEmpty(history)) {
                userView.showHistory(history);
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
