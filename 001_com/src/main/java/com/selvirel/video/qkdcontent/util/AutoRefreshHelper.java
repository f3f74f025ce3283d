/*
 * Process-wide singleton that keeps at most one delayed task on the main-thread Handler, because
 * every scheduling call first removes the pending one. When the task fires it schedules itself
 * again, so refreshes repeat every interval for as long as a listener is set and the A/B switches
 * allow it.
 */
package com.selvirel.video.qkdcontent.util;

import android.os.Handler;
import android.os.Looper;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.Iterator;
import java.util.List;

/**
 * Refreshes the home feed by itself after the A/B interval (seconds) without user action; any
 * user action starts the wait again.
 */
public class AutoRefreshHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAutoFreshListener listener;
    private boolean firstRefreshDone;
    /**
     * Runs on the main looper; with no listener it does nothing, which also ends the chain of
     * reschedules.
     */
    private final Runnable refreshTask = () -> {
        if (listener != null) {
            listener.onAutoRefresh(true);
            firstRefreshDone = true;
            schedule();
        }
    };

    public interface OnAutoFreshListener {
        void onAutoRefresh(boolean scrollTop);
    }

    private static class Holder {
        private static final AutoRefreshHelper INSTANCE = new AutoRefreshHelper();
    }

    public static AutoRefreshHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void scheduleAutoRefresh(OnAutoFreshListener listener) {
        this.listener = listener;
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(refreshTask);
        // Schedules only while auto refresh is on; after the first automatic refresh, the new-user
        // switch stops any further ones. Example: an interval of 30 gives 30 * 1000L = 30000 ms,
        // and the long multiplication keeps large intervals from overflowing int.
        if (listener != null && AbTestManager.getInstance().isAutoRefresh()
                && (!firstRefreshDone || !AbTestManager.getInstance().isAutoRefreshNewUser())) {
            handler.postDelayed(refreshTask, AbTestManager.getInstance().getAutoRefreshTimeInterval() * 1000L);
        }
    }

    /** A user action (scroll, click, play; from names it) starts the wait again. */
    public void onUserAction(String from) {
        schedule();
    }

    public void reset(String from) {
        schedule();
    }

    /** The user refreshed by hand (from names how), so no automatic refresh is pending. */
    public void removeAutoRefresh(String from) {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Clears the listener and the first-refresh mark, so nothing fires again until
     * scheduleAutoRefresh is called.
     */
    public void resetFirstRefresh() {
        handler.removeCallbacks(refreshTask);
        listener = null;
        firstRefreshDone = false;
    }

    /** An automatic refresh brings no ads when the A/B switch says so. */
    public void removeAd(List<VideoItemModel> items) {
        if (items == null || !AbTestManager.getInstance().isAutoRefreshRemoveAd()) {
            return;
        }
        // Iterator.remove changes the caller's list in place without the
        // ConcurrentModificationException that removing inside a for-each loop would throw.
        Iterator<VideoItemModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getItemType() == VideoItemModel.TYPE_AD) {
                iterator.remove();
            }
        }
    }
}
