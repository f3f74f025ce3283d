/*
 * Scrolls a RecyclerView so that a video item is shown, then runs a caller's action. An A/B-test
 * mode decides whether any scrolling happens and how the distance is chosen. centerPlayItem
 * measures the item against the list top, its on-screen rectangle and the bottom tab bar. It then
 * either runs the action at once or hands a distance to animateScrollBy. That method feeds
 * ValueAnimator steps into scrollBy and posts the action once the animation time has passed.
 * scrolledDistance is reset for each animation, but lastDelta carries over from one animation to
 * the next.
 */
package com.selvirel.video.qkdcontent.manager;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

public class AutoCenterPlayHelper {

    private static final String TAG = "AutoCenterPlayHelper";

    public static final int SCROLL_MODE_TAB = 1;
    public static final int SCROLL_MODE_ITEM = 2;

    /**
     * A/B-test mode values that turn centering on; any other mode runs the action without
     * scrolling.
     */
    private final int tabMode = 1;
    private final int itemMode = 2;

    private RecyclerView recyclerView;
    /**
     * Milliseconds of animation for each half screen height scrolled.
     */
    private final int durationFactor = 100;
    private int scrolledDistance;
    private WeakHandler handler;
    private int lastDelta;

    public AutoCenterPlayHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void centerPlayItem(VideoAdapter.VideoViewHolder holder, int scrollMode, Runnable action) {
        if (action == null) {
            return;
        }

        int autoCenterMode = AbTestManager.getInstance().getAutoCenterPlayMode();
        // This check comes before the holder check, so when centering is off the action runs even
        // if the holder is null.
        if (autoCenterMode != tabMode &&
                autoCenterMode != itemMode) {
            action.run();
            return;
        }

        // With centering on, a missing holder or view returns without running the action.
        if (holder == null || holder.itemView == null) {
            return;
        }

        int offsetTop = holder.itemView.getTop();
        // This holds half the screen height, the screen's vertical middle, despite its name.
        int screenHeight = ScreenUtil.getScreenHeight() / 2;

        if (scrollMode == SCROLL_MODE_ITEM) {
            // Item mode treats the top 44dp as covered, so an item starting inside that band
            // counts as hidden.
            offsetTop = offsetTop - ScreenUtil.dp2px(44.0F);
        }

        if (offsetTop < 0) {
            // An item above the top is scrolled back by its overhang; for example, top -120 gives
            // a reversed scroll of 120 px.
            animateScrollBy(recyclerView, true, -offsetTop, action);
            return;
        }
        Rect localRect = new Rect();
        boolean visible = holder.itemView.getGlobalVisibleRect(localRect);
        switch (scrollMode) {
            case SCROLL_MODE_ITEM:
                // This is the hidden part of the item; for example, a 600 px item showing 450 px
                // gives 150.
                int distance = holder.itemView.getHeight() - (localRect.bottom - localRect.top);
                if (distance > 0) {
                    if (autoCenterMode == itemMode) {
                        // Item mode instead moves the item's centre to mid-screen; for example,
                        // top 900, height 600 and half-screen 1000 give 200.
                        distance = holder.itemView.getTop() + holder.itemView.getHeight() / 2 - screenHeight;
                    }
                    animateScrollBy(recyclerView, false, distance, action);
                } else {
                    action.run();
                }
                break;
            case SCROLL_MODE_TAB:
                BottomTabLayout bottomTabLayout = BottomTabManager.getInstance().getBottomTabBar();
                // the item is cut off by the bottom tab bar
                if (visible && bottomTabLayout != null
                        && Math.abs(bottomTabLayout.getTop() - localRect.bottom) <= 20) {
                    if (autoCenterMode == itemMode) {
                        distance = holder.itemView.getTop() + holder.itemView.getHeight() / 2 - screenHeight + ScreenUtil.dp2px(40.0F);
                    } else {
                        distance = holder.itemView.getHeight() - (localRect.bottom - localRect.top);
                    }

                    animateScrollBy(recyclerView, false, distance, action);
                } else {
                    action.run();
                }
                break;
            default:
                action.run();
                break;
        }
    }

    private void animateScrollBy(RecyclerView recyclerView, boolean isReverse, final int dy, Runnable callback) {
        if (recyclerView == null) {
            return;
        }

        // For example, dy 500 with a half-screen of 1000 gives 50 ms; a negative dy is clamped to
        // 0 ms.
        int duration = dy * durationFactor / (ScreenUtil.getScreenHeight() / 2);
        if (duration < 0) {
            duration = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, dy);
        animator.setDuration(duration);
        scrolledDistance = 0;
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            int delta = value - scrolledDistance;
            if (delta > 0) {
                if (recyclerView != null) {
                    // smooth out sudden jumps between animation frames
                    if (lastDelta > 15 && Math.abs(delta - lastDelta) > 3 * lastDelta) {
                        delta = lastDelta;
                    }
                    recyclerView.scrollBy(0, isReverse ? -delta : delta);
                }
            }

            scrolledDistance = value;
            lastDelta = delta;
        });

        animator.start();
        if (handler == null) {
            handler = new WeakHandler();
        }
        // The action is timed by the handler, not by the animator's end, firing 50 ms after the
        // computed duration; the handler is created once and reused.
        handler.postDelayed(callback, duration + 50);
    }

    public void scrollToCenter(VideoAdapter.VideoViewHolder holder, int scrollMode, Runnable action) { centerPlayItem(holder, scrollMode, action); }
}
