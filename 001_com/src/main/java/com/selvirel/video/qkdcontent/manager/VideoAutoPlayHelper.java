/*
 * Chooses which video row in a RecyclerView starts playing on its own, after scrolling or after
 * the first layout. Scroll callbacks feed onScrolled, which adds up the vertical offset in
 * scrollDelta and may move a holder's top layout into the video view's header. autoPlay later
 * reads that offset to pick a scan direction and then resets it. It runs gating checks first (ad
 * state, lock screen, A/B flags, login, dialogs, network), then scores the visible children and
 * binds the winner to the IVideoView. registerLayoutListener arms a one-shot layout callback that
 * triggers the first autoPlay.
 */
package com.selvirel.video.qkdcontent.manager;

import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.weiqi.slog.SLog;

public class VideoAutoPlayHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String TAG = "VideoAutoPlayHelper";

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private static boolean enabled = true;

    private IVideoView videoView;
    private RecyclerView recyclerView;
    /**
     * MODE_ONE and MODE_TWO select A/B flags in checkAbTest; any other value makes checkAbTest
     * return false, so autoPlay always stops at checkEnvValid.
     */
    private int playMode;
    private WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * Sum of dy since the last autoPlay; its sign picks whether children are scanned from the last
     * one (zero or positive) or from the first one.
     */
    private int scrollDelta;
    private int pendingState;

    public VideoAutoPlayHelper(RecyclerView recyclerView, IVideoView videoView, int playMode) {
        this.pendingState = pendingState;
        this.recyclerView = recyclerView;
        this.videoView = videoView;
        this.playMode = playMode;
    }

    /**
     * Adds dy even when there is no holder. The holder's top layout goes back into the header when
     * it is not visible at all, when scrolling down leaves its global bottom below zero or equal
     * to its height, or when scrolling up leaves that bottom equal to its height.
     */
    public void onScrolled(int dy, VideoAdapter.VideoViewHolder holder) {
        scrollDelta += dy;
        if (holder == null) {
            return;
        }
        RelativeLayout topLayout = holder.topLayout;
        if (topLayout == null) {
            return;
        }
        Rect rect = new Rect();
        boolean visible = topLayout.getGlobalVisibleRect(rect);
        if (videoView != null && (dy < 0 && rect.bottom == topLayout.getHeight() || dy > 0 && (rect.bottom < 0 || rect.bottom == topLayout.getHeight()) || !visible)) {
            videoView.addHeaderView(topLayout);
        }
    }

    public void autoPlay(VideoAdapter.VideoViewHolder videoViewHolder, boolean topBridging) {
        // The offset is read and cleared before any early return, so a blocked attempt does not
        // carry its scroll direction into the next one.
        final int dy = scrollDelta;
        scrollDelta = 0;
        if (AdManager2.getInstance().getAdReady()) {
            SLog.d(TAG, "SplashDialogIsShow ~");
            return;
        }
        if (!checkEnvValid(videoViewHolder, topBridging)) {
            SLog.d(TAG, "checkEnvValid failure");
            return;
        }
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Only the span end - start is used; children are then addressed by child index 0..count
        // through getChildAt, not by adapter position.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        if (start == -1 || end == -1) {
            return;
        }
        int count = end - start;
        SparseIntArray dy2Position = new SparseIntArray(count + 1);
        VideoAdapter.VideoViewHolder bestHolder = null;
        for (int i = 0; i <= count; i++) {
            // When dy >= 0, i grows toward the top child; otherwise it grows toward the bottom
            // child.
            int childIndex = dy >= 0 ? count - i : i;
            View view = layoutManager.getChildAt(childIndex);
            if (view == null) {
                continue;
            }
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            int height = view.getHeight();
            if (height <= 0) {
                continue;
            }
            // A child is kept only if at most a quarter of its top is clipped and its bottom is
            // fully shown, or if its top is unclipped and at least three quarters of it show. With
            // height 400, top 80/bottom 400 and top 0/bottom 300 pass, while top 120 or top
            // 0/bottom 299 are skipped.
            if (rect.top > height / 4 || rect.bottom != height && !(rect.top == 0 && rect.bottom >= height / 4 * 3)) {
                continue;
            }
            VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.getChildViewHolder(view);
            if (viewHolder == null || viewHolder.titleText == null || viewHolder.videoTime == null) {
                continue;
            }
            // If the caller's holder still qualifies, it is kept and nothing is rebound.
            if (viewHolder == videoViewHolder) {
                bestHolder = viewHolder;
                break;
            }
            // The score is i, plus count for a fully visible child, so full visibility outranks
            // scan order. For example, with count 2, dy > 0 and every child fully visible,
            // children 2, 1 and 0 score 2, 3 and 4, and child 0 wins.
            int distance = rect.top == 0 && rect.bottom == height ? count : 0;
            dy2Position.put(childIndex, i + distance);
        }
        if (videoView != null && bestHolder == null) {
            int bestPosition = findBestPosition(dy2Position, count);
            if (videoViewHolder != null && videoViewHolder.topLayout != null) {
                videoView.addHeaderView(videoViewHolder.topLayout);
            }
            if (bestPosition >= 0 && bestPosition <= count) {
                View bestView = layoutManager.getChildAt(bestPosition);
                if (bestView == null) {
                    return;
                }
                VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.getChildViewHolder(bestView);
                if (viewHolder == null || viewHolder.isGapStyleOne()) {
                    return;
                }
                PlayerViewManager.getInstance().setPauseOnStart(true);
                videoView.bindViewHolder(viewHolder.getItemPosition(), viewHolder, true);
            }
        }
    }

    /**
     * Returns the key (child index) with the largest score, keeping the lowest key on ties because
     * keys iterate in ascending order and the comparison is strict. An empty map gives -1, and so
     * does a key above range.
     */
    private int findBestPosition(SparseIntArray dy2Position, int range) {
        if (dy2Position == null || dy2Position.size() == 0) {
            return -1;
        }
        int offset = dy2Position.valueAt(0);
        int index = dy2Position.keyAt(0);
        for (int i = 1; i < dy2Position.size(); i++) {
            if (offset < dy2Position.valueAt(i)) {
                offset = dy2Position.valueAt(i);
                index = dy2Position.keyAt(i);
            }
        }
        return index <= range ? index : -1;
    }

    /**
     * The listener is removed before it is added, so repeated calls leave a single registration;
     * below Jelly Bean the older removal method is used.
     */
    public void registerLayoutListener() {
        if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Here validStatus means blocked, so the result is true only when none of the conditions hold.
     */
    private boolean checkEnvValid(VideoAdapter.VideoViewHolder videoViewHolder, boolean topBridging) {
        boolean validStatus = LockScreenManager.getInstance().isLocked() || (!checkAbTest(topBridging) || !AccountInstance.loggedIn);
        // The lock flag is cleared once it has been read, so a locked screen blocks only this
        // attempt.
        if (LockScreenManager.getInstance().isLocked()) {
            LockScreenManager.getInstance().setLocked(false);
        }
        // Playback is also blocked with no RecyclerView, while DialogManager's card list is not
        // empty, on a non-Wi-Fi network unless 4G continuation is on, or when the holder uses gap
        // style one.
        validStatus = validStatus || null == recyclerView ||
                !DialogManager.getInstance().isCardListEmpty() ||
                !NetworkUtil.isWifi(ContextUtil.getContext()) && !AbTestManager.getInstance().isAutoContinuePlay4g() ||
                videoViewHolder != null && videoViewHolder.isGapStyleOne();
        return !validStatus;
    }

    private boolean checkAbTest(boolean isHomeBottomBridging) {
        boolean abTest = false;
        // topBridging picks the Enabled flag, otherwise the Full flag is used; MODE_THREE has no
        // case and yields false.
        switch (playMode) {
            case MODE_ONE:
                abTest = isHomeBottomBridging ? AbTestManager.getInstance().isAutoPlayV2Enabled() : AbTestManager.getInstance().isAutoPlayV2Full();
                break;
            case MODE_TWO:
                abTest = isHomeBottomBridging ? AbTestManager.getInstance().isDetailAutoPlayV2Enabled() : AbTestManager.getInstance().isDetailAutoPlayV2Full();
                break;
        }
        return abTest;
    }

    @Override
    public void onGlobalLayout() {
        // The callback waits until the layout manager has children, then unregisters so it runs
        // once, and plays with no current holder and topBridging true.
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                SLog.d(VideoAutoPlayHelper.TAG, "onGlobalLayout childCount:" + layoutManager.getChildCount());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                autoPlay(null, true);
            }
        }
    }

    // Names the fragments call.
    public void checkAutoPlay(VideoAdapter.VideoViewHolder holder, boolean topBridging) { autoPlay(holder, topBridging); }
    /**
     * This only arms the layout listener; playback starts on the next global layout that has
     * children.
     */
    public void autoPlayFirst() { registerLayoutListener(); }
}
