/*
 * Measures how long each list row of a RecyclerView with a LinearLayoutManager stays in view and
 * reports that time per item. onScroll stops the timer and folds the elapsed time into a running
 * total, while reportVisibleItem finds the row now in view, restarts the timer and, when the row
 * changes, reports the total for the previous one. enterTime, stayTimeTotal and currentPosition
 * are shared by all methods, with enterTime 0 meaning the timer is stopped. onGlobalLayout runs
 * the first check once after layout, and reportCurrent flushes the row being timed.
 */
package com.selvirel.video.social.manager;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.social.view.adapter.SocialAdapter;

import java.util.List;

import statistic.report.ReportUtil;

public class SocialStayTimeHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "SocialStayTimeHelper";

    /**
     * A total of 300 ms or less is not reported and not reset, so it carries over into the next
     * row's total.
     */
    private static final long MIN_STAY_MS = 300;

    /**
     * Stays -1 until the first layout; reportCurrent does nothing while it is negative.
     */
    private int currentPosition = -1;

    private RecyclerView recyclerView;
    private long enterTime;
    private long stayTimeTotal;
    private int scrollDelta;
    private String fromPage;

    private List<VideoItemModel> videoItems;

    public SocialStayTimeHelper(RecyclerView recyclerView, String fromPage) {
        this.recyclerView = recyclerView;
        this.fromPage = fromPage;
    }

    public void setVideoList(List<VideoItemModel> videoItems) {
        this.videoItems = videoItems;
    }

    /**
     * Adds the scroll distance, whose sign sets the scan direction, and stops the timer. For
     * example, a start at 1000 ms and a scroll at 1600 ms add 600 ms to the total.
     */
    public void onScroll(int distance) {
        scrollDelta += distance;
        if (enterTime > 0) {
            stayTimeTotal += SystemClock.elapsedRealtime() - enterTime;
            enterTime = 0;
        }
    }

    /**
     * Consumes the accumulated scroll. A non-negative delta scans children from last to first, a
     * negative one from first to last. Each qualifying row restarts the timer without breaking the
     * loop, so the last qualifying row in scan order becomes current.
     */
    public void reportVisibleItem() {
        int dx = scrollDelta;
        scrollDelta = 0;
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
        for (int i = 0; i <= range; i++) {
            int index = dx >= 0 ? range - i : i;
            View child = layoutManager.getChildAt(index);
            if (child != null) {
                Rect rect = new Rect();
                child.getLocalVisibleRect(rect);
                int childHeight = child.getHeight();
                if (childHeight <= 0) {
                    continue;
                }
                // treat a child as visible when at least three quarters of it are on screen
                if ((rect.top <= childHeight / 4 && rect.bottom == childHeight) || (rect.top == 0 && rect.bottom >= childHeight / 4 * 3)) {
                    SocialAdapter.SocialViewHolder viewHolder = (SocialAdapter.SocialViewHolder) this.recyclerView.getChildViewHolder(child);
                    if (viewHolder == null) {
                        continue;
                    }
                    // The data position indexes videoItems; negative positions are skipped.
                    int position = viewHolder.getDataPosition();
                    if (position >= 0 ) {
                        enterTime = SystemClock.elapsedRealtime();
                        if (currentPosition != position) {
                            if (OS.debug) {
                                Log.d(TAG, "report Position = " + currentPosition);
                            }
                            // Reports the previous row before switching. A second switch in the
                            // same pass usually finds a total already reset to zero.
                            reportItemStay(currentPosition);
                            currentPosition = position;
                        }
                    }
                }
            }
        }
    }

    public void reportCurrent() {
        if (currentPosition < 0) {
            return;
        }
        if (OS.debug) {
            Log.d(TAG, "report Position = " + currentPosition);
        }
        if (enterTime > 0) {
            stayTimeTotal += SystemClock.elapsedRealtime() - enterTime;
            enterTime = 0;
        }
        reportItemStay(currentPosition);
    }

    public void markEnterTime() {
        enterTime = SystemClock.elapsedRealtime();
    }

    /**
     * Removing before adding keeps the listener from being registered twice.
     */
    public void registerLayoutListener() {
        if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Waits for at least one laid-out child, then removes itself so it runs once per registration.
     * Setting position 0 means the first check reports row 0 only if another row becomes current.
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
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        currentPosition = 0;
        reportVisibleItem();
    }

    /**
     * For example, a 1250 ms total is reported as "1250" and reset to 0. An invalid position also
     * resets the total but sends nothing.
     */
    private void reportItemStay(int position) {
        if (stayTimeTotal <= MIN_STAY_MS) {
            return;
        }
        long time = stayTimeTotal;
        stayTimeTotal = 0;
        if (!ListUtils.isValidIndex(position, videoItems)) {
            return;
        }
        VideoItemModel model = videoItems.get(position);
        // Type is "1" for item type 3 and "2" otherwise; a missing author gives an empty publisher
        // id.
        ReportInfo reportInfo = new ReportInfo().setChannel(String.valueOf(9527))
                .setFrom(fromPage)
                .setType(model.getItemType() == 3 ? "1" : "2")
                .setProfileId(model.getSocialId())
                .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                .setDuration(String.valueOf(time));
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        // Video and category ids are added only for item type 3.
        if (model.getItemType() == 3) {
            reportInfo.setVideoId(model.getId())
                    .setCategoryId(String.valueOf(model.getCategory()));
        }
        if (OS.debug) {
            Log.d(TAG, "stayTime = " + time + ", title = " + model.getTitle());
        }
        ReportUtil.reportEvent328(reportInfo);
    }
}
