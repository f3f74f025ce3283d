/*
 * Chooses which row of a RecyclerView with a LinearLayoutManager plays its video automatically and
 * tears down playback when the playing row's top area scrolls out. onScrolled adds each scroll
 * step to an offset whose sign sets the scan direction for the next startAutoPlay. startAutoPlay
 * checks the feature flag, login, ad and network state, keeps the current row if it is still
 * mostly visible, and otherwise scores the other visible rows and hands the best one to
 * ISocialView.updateViewHolder. onGlobalLayout starts this once after the first layout with no
 * current row.
 */
package com.selvirel.video.social.manager;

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
import com.selvirel.video.social.view.ISocialView;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.weiqi.slog.SLog;

public class SocialVideoAutoPlayHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String TAG ="VideoAutoPlayHelper";

    private static boolean enabled = true;
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    private RecyclerView recyclerView;
    private ISocialView socialView;
    private int scrollOffset;
    /**
     * Checked only in onGlobalLayout; direct calls to startAutoPlay do not consult it.
     */
    private boolean paused;

    private int position;

    public SocialVideoAutoPlayHelper(RecyclerView recyclerView, ISocialView socialView) {
        this.position = position;
        this.recyclerView = recyclerView;
        this.socialView = socialView;
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Playback on the given row is torn down when its top layout is not visible at all. It is also
     * torn down when the global rect bottom equals the layout height, or is above the screen top
     * while scrolling down.
     */
    public void onScrolled(int dy, SocialAdapter.SocialViewHolder viewHolder) {
        scrollOffset += dy;
        if (viewHolder == null) {
            return;
        }
        RelativeLayout topLayout = viewHolder.topLayout;
        if (topLayout == null) {
            return;
        }
        Rect rect = new Rect();
        boolean visible = topLayout.getGlobalVisibleRect(rect);
        if (socialView != null
                && ((dy < 0 && rect.bottom == topLayout.getHeight())
                || (dy > 0 && (rect.bottom < 0 || rect.bottom == topLayout.getHeight()))
                || !visible)) {
            socialView.tearDownPlayback(topLayout);
        }

    }

    /**
     * viewHolder is the row playing now, or null; the accumulated offset is consumed even when an
     * early check returns.
     */
    public void startAutoPlay(SocialAdapter.SocialViewHolder viewHolder) {
        int dy = scrollOffset;
        scrollOffset = 0;
        if (!AbTestManager.getInstance().isSocialVideoAutoPlay() || !AccountInstance.isLoggedIn) {
            SLog.d(TAG, "not open ~");
            return;
        }
        // No row is started while AdManager2 reports an ad ready.
        if (AdManager2.getInstance().getAdReady()) {
            SLog.d(TAG, "SplashDialogIsShow ~");
            return;
        }
        if (!isEnvValid(viewHolder)) {
            SLog.d(TAG, "checkEnvValid failure");
            return;
        }
        if (this.recyclerView.getLayoutManager() == null || !(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) return;
        int range = lastPos - firstPos;
        SocialAdapter.SocialViewHolder socialViewHolder = null;
        SparseIntArray sparseIntArray = new SparseIntArray(range + 1);
        for (int i = 0; i <= range; i++) {
            // A non-negative offset scans from the last child to the first, a negative one from
            // the first to the last.
            int index = dy >= 0 ? range - i : i;
            View child = layoutManager.getChildAt(index);
            if (child != null) {
                Rect rect = new Rect();
                child.getLocalVisibleRect(rect);
                int childHeight = child.getHeight();
                if (childHeight <= 0) {
                    continue;
                }
                // Same three-quarter rule as the stay-time scan: for a 400 px row, top at most 100
                // with bottom 400, or top 0 with bottom at least 300.
                if ((rect.top <= childHeight / 4 && rect.bottom == childHeight) || (rect.top == 0 && rect.bottom >= childHeight / 4 * 3)) {
                    SocialAdapter.SocialViewHolder childViewHolder = (SocialAdapter.SocialViewHolder)this.recyclerView.getChildViewHolder(child);
                    // Rows without titleView3 are never candidates.
                    if (childViewHolder == null || childViewHolder.titleView3 == null) {
                        continue;
                    }
                    // If the current row still qualifies, the scan stops and nothing is torn down
                    // or started.
                    if (childViewHolder == viewHolder) {
                        socialViewHolder = childViewHolder;
                        break;
                    } else {
                        // fully visible children are weighted above partly visible ones
                        int value = i;
                        if (rect.top == 0 && rect.bottom == childHeight) {
                            value += range;
                        }
                        sparseIntArray.put(index, value);
                    }
                }
            }
        }
        // The old row is torn down only when a candidate exists; with no candidate it keeps
        // playing.
        if (socialView != null && socialViewHolder == null) {
            int position = findBestPosition(sparseIntArray, range);
            if (position >= 0 && viewHolder != null && viewHolder.topLayout != null) {
                this.socialView.tearDownPlayback(viewHolder.topLayout);
            }
            if (position < 0 || position > range) {
                return;
            }
            View child = layoutManager.getChildAt(position);
            if (child == null) {
                return;
            }
            SocialAdapter.SocialViewHolder childViewHolder = (SocialAdapter.SocialViewHolder)this.recyclerView.getChildViewHolder(child);
            if (childViewHolder == null) {
                return;
            }
            // The data position and holder of the chosen child go to the view, which starts it.
            socialView.updateViewHolder(childViewHolder.getDataPosition(), childViewHolder, true);
        }
    }

    /**
     * Returns the child index with the highest score, or -1 when none. Keys are ascending and the
     * comparison is strict, so ties go to the lower index: for {0:3, 2:3} it returns 0.
     */
    private int findBestPosition(SparseIntArray sparseIntArray, int range) {
        if (sparseIntArray == null || sparseIntArray.size() == 0) {
            return -1;
        }
        int key = sparseIntArray.keyAt(0);
        int value = sparseIntArray.valueAt(0);
        for (int i = 1; i < sparseIntArray.size(); i++) {
            if (value < sparseIntArray.valueAt(i)) {
                value = sparseIntArray.valueAt(i);
                key = sparseIntArray.keyAt(i);
            }
        }
        if (key > range) {
            return -1;
        }
        return key;
    }

    /**
     * Removes before adding so the listener is never held twice. Below API 16 the older removal
     * method is used, since removeOnGlobalLayoutListener was added at that level.
     */
    public void registerLayoutListener() {
        if (recyclerView == null || recyclerView.getViewTreeObserver() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Passes on Wi-Fi, or on mobile data when the AB flag allows continued play.
     */
    private boolean isEnvValid(SocialAdapter.SocialViewHolder viewHolder) {
        return NetworkUtil.isWifi(ContextUtil.getContext()) || AbTestManager.getInstance().isAutoContinuePlay4g();
    }

    /**
     * Removes itself before the paused check, so a first layout while paused starts nothing and
     * this listener does not retry.
     */
    @Override
    public void onGlobalLayout() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }
        SLog.d(TAG, "onGlobalLayout childCount:" + layoutManager.getChildCount());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (paused) {
            return;
        }
        // A null current row means any candidate found is started and nothing is torn down first.
        startAutoPlay(null);
    }

}
