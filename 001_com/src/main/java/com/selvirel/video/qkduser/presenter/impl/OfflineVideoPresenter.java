/*
 * Manages downloaded videos: the database list is loaded on a background executor, and the result
 * goes to a Handler.Callback that updates the view. Deletes and clears also run on that executor.
 * Network-change events are handled only after a non-empty list has loaded (hasLoaded), and
 * networkState holds the last state so that repeated events for the same state are ignored.
 */
package com.selvirel.video.qkduser.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.selvirel.video.qkduser.presenter.IOfflineVideoPresenter;
import com.selvirel.video.qkduser.view.IOfflineVideoView;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class OfflineVideoPresenter extends BasePresenter<IOfflineVideoView> implements IOfflineVideoPresenter {

    public static final String TAG = "OfflineVideoPresenter";

    /**
     * Compared directly with NetWorkChangeEvent.getState() in onNetWorkChangeEvent.
     */
    private static final int STATE_WIFI = 1001;
    private static final int STATE_NO_NETWORK = 1002;
    private static final int STATE_MOBILE_DATA = 1003;

    private int page = 1;
    private int pageSize = 8;
    /**
     * Last network state handled; starts at 0, so the first event after loading always counts as a
     * change.
     */
    private int networkState;
    private String pvId;
    /**
     * Set only after a non-empty list is shown, and it turns on network-change handling.
     */
    private boolean hasLoaded;
    private boolean isEditing;
    private boolean isLocalMode;
    private EMRequest request;

    private SoftReference<IOfflineVideoView> viewRef;
    private ReportInfo reportInfo;
    private WeakHandler handler = new WeakHandler();

    public OfflineVideoPresenter(IOfflineVideoView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        reportInfo = new ReportInfo();
    }

    /**
     * Inside the base refresh callback, queries all entries off the main thread and pauses the
     * status-1 ones before returning the list.
     */
    @Override
    public void loadOfflineVideos() {
        refresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh() {
                QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).submit(new Callable() {
                    @Override
                    public Object call() {
                        List<OfflineVideoEntity> entityList = null;
                        try {
                            entityList = QkdDBApi.getOfflineVideoRepository().queryAll();
                            if (!ListUtils.isEmpty(entityList)) {
                                for (OfflineVideoEntity entity : entityList) {
                                    // Status 1 entries are paused in order; null entries and
                                    // entries that are not status 1 are skipped.
                                    if (entity != null && entity.getStatus() == 1) {
                                        entity.statusPause();
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return entityList;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // The view may be gone by the time the callback runs, so both the
                        // reference and its target are checked.
                        if (viewRef == null) return false;
                        IOfflineVideoView view = viewRef.get();
                        if (view == null) return false;
                        List<OfflineVideoEntity> videoEntities = null;
                        try {
                            // A failed cast leaves the list null, which falls through to the
                            // empty-state message.
                            videoEntities = (List<OfflineVideoEntity>) message.obj;
                        } catch (Exception e) {
                        }
                        if (!ListUtils.isEmpty(videoEntities)) {
                            view.showOfflineVideos(videoEntities);
                            hasLoaded = true;
                        } else {
                            view.showOfflineError("空空如也");
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * deleteList entries only lose their database rows. updateList entries lose, in order, their
     * files, their download tasks and then their rows by video id. Any exception stops the
     * remaining steps and is only printed, and the view is not notified.
     */
    @Override
    public void updateVideos(@NonNull final List<OfflineVideoEntity> deleteList, final List<OfflineVideoEntity> updateList) {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ListUtils.isEmpty(deleteList)) {
                        QkdDBApi.getOfflineVideoRepository().delete(deleteList);
                    }
                    if (!ListUtils.isEmpty(updateList)) {
                        List<String> videoIds = new ArrayList<>();
                        for (OfflineVideoEntity videoEntity : updateList) {
                            UpdateUtil.deleteFile(videoEntity.getFilePath());
                            videoIds.add(videoEntity.getVideoId());
                        }
                        VideoDownloadManger.getInstance().removeDownloads(videoIds);
                        QkdDBApi.getOfflineVideoRepository().deleteByVideoIds(videoIds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty list returns at once. Otherwise files, download tasks and rows are removed
     * in the background, and the callback then asks the view to show loading.
     */
    @Override
    public void deleteVideos(final List<OfflineVideoEntity> videos) {
        if (ListUtils.isEmpty(videos)) return;
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).submit(new Callable() {
            @Override
            public Object call() {
                try {
                    List<String> videoIds = new ArrayList<>();
                    for (OfflineVideoEntity videoEntity : videos) {
                        UpdateUtil.deleteFile(videoEntity.getFilePath());
                        videoIds.add(videoEntity.getVideoId());
                    }
                    VideoDownloadManger.getInstance().removeDownloads(videoIds);
                    QkdDBApi.getOfflineVideoRepository().deleteByVideoIds(videoIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (viewRef == null) return false;
                IOfflineVideoView view = viewRef.get();
                if (view == null) return false;
                view.showLoading();
                return true;
            }
        });
    }

    /**
     * Only database rows are removed here; this method touches no files or download tasks.
     */
    @Override
    public void clearOfflineVideos() {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).submit(new Callable() {
            @Override
            public Object call() {
                try {
                    QkdDBApi.getOfflineVideoRepository().deleteAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (viewRef == null) return false;
                IOfflineVideoView view = viewRef.get();
                if (view == null) return false;
                view.showLoading();
                return true;
            }
        });
    }

    /**
     * After the base cleanup, pending handler messages are removed and the handler is dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs on the main thread. Example: WIFI then mobile data while a download runs clears the
     * queue and resets edit mode; a second mobile-data event is then ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (!hasLoaded) return;
        if (event.getState() == STATE_NO_NETWORK) {
            if (STATE_NO_NETWORK == networkState) return;
            networkState = STATE_NO_NETWORK;
            SLog.i(TAG, "当前无网络");
        } else if (event.getState() == STATE_MOBILE_DATA) {
            if (STATE_MOBILE_DATA == networkState) return;
            networkState = STATE_MOBILE_DATA;
            SLog.i(TAG, "当前网络为流量");
            // The queue is cleared only when a download is running, and the view's edit mode is
            // hidden and then shown again.
            if (VideoDownloadManger.getInstance().isDownloadRunning()) {
                VideoDownloadManger.getInstance().clearDownloadQueue();
                if (viewRef == null) return;
                IOfflineVideoView view = viewRef.get();
                if (view == null) return;
                view.hideEditMode();
                view.showEditMode();
            }
        } else if (event.getState() == STATE_WIFI) {
            if (STATE_WIFI == networkState) return;
            networkState = STATE_WIFI;
            SLog.i(TAG, "当前网络为WIFI mIsDownLoading:" + VideoDownloadManger.getInstance().isDownloadRunning());
        }
    }

}
