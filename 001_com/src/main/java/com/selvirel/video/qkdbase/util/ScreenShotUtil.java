/*
 * Process-wide singleton that holds the page screenshots are attributed to, and the crop height
 * used when drawing the header image. detectCurrentPage takes the top activity from
 * ActivityTaskManager. For MainActivity it returns the page stored through setCurrentPage. Three
 * detail screens are recognized by local class name, and anything else, or no top activity, gives
 * null.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirel.util.ActivityTaskManager;
import com.selvirel.video.qkdbase.activity.MainActivity;

public class ScreenShotUtil {

    public enum Page {
        HOME,                   // 大厅
        CAREFULLY,              // 精挑
        SMALL_VIDEO_FEED,       // 小视频
        PERSON,                 // 我的
        VIDEO_DETAIL,           // 视频详情
        SMALL_VIDEO_DETAIL,     // 小视频详情
        HISTORY,                // 历史
        COLLECT_OR_HISTORY,     // 收藏或历史
        SOCIAL,                 // 社会
        LIVE,                   // 直播
    }

    public static ScreenShotUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily.
     */
    private static class Holder {
        private static ScreenShotUtil INSTANCE = new ScreenShotUtil();
    }

    private Page currentPage;

    /**
     * Height of the header band drawn in HOME decoration; 0 until setCropHeight is called.
     */
    private int cropHeight;

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public Page detectCurrentPage() {
        Activity top = ActivityTaskManager.getTopActivity();
        if (top == null) {
            return null;
        }
        if (top instanceof MainActivity) {
            // Returns whatever setCurrentPage last stored, which is null if it was never set.
            return currentPage;
        }
        // getLocalClassName is relative to the package, so an activity in a subpackage is reported
        // with its subpackage prefix and these exact matches fail.
        if (TextUtils.equals(top.getLocalClassName(), "SmallVideoDetailActivity")) {
            return Page.SMALL_VIDEO_DETAIL;
        }
        if (TextUtils.equals(top.getLocalClassName(), "CollectOrHistoryActivity")) {
            return Page.COLLECT_OR_HISTORY;
        }
        if (TextUtils.equals(top.getLocalClassName(), "VideoDetailActivity")) {
            return Page.VIDEO_DETAIL;
        }
        return null;
    }

    public void setCurrentPage(Page page) {
        this.currentPage = page;
    }
}
