/*
 * Singleton wrapping one PopupWindow and a stored flag. loadGuideShownState copies the flag into
 * memory, showGuide checks that copy, and showing the guide sets both. Until loadGuideShownState
 * runs, the copy starts false, so a show stored earlier is not yet seen.
 */
package com.selvirel.video.qkdcontent.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvirel.util.SpUtil;

/**
 * The one-time guide pointing at the ready-made comments of the small video page.
 */
public class SendPresupposeCommentGuideManager {
    private static final String KEY_GUIDE_SHOWN = "key_presuppose_comment_guide_shown";
    private boolean guideShownBefore;
    private PopupWindow guideWindow;

    private static class Holder {
        private static final SendPresupposeCommentGuideManager INSTANCE = new SendPresupposeCommentGuideManager();
    }

    public static SendPresupposeCommentGuideManager getInstance() {
        return Holder.INSTANCE;
    }

    public void loadGuideShownState() {
        guideShownBefore = SpUtil.getData(KEY_GUIDE_SHOWN, false);
    }

    /** True while the guide is still to be shown: it shows once per install. */
    public boolean isGuideShown() {
        return !guideShownBefore;
    }

    public void showGuide(Activity activity, View anchor, View guideView) {
        if (activity == null || activity.isFinishing() || anchor == null || guideShownBefore) {
            return;
        }
        // Dismisses any window still open from an earlier call, so only one guide exists at a
        // time.
        removeGuide();
        guideWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideView.setOnClickListener(v -> removeGuide());
        // Measuring gives the guide's height before layout. The y offset, minus the anchor's
        // height minus the guide's height, lifts the guide above the anchor: a 48 px anchor and a
        // 100 px guide give -148.
        guideView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        guideWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - guideView.getMeasuredHeight());
        guideShownBefore = true;
        SpUtil.putData(KEY_GUIDE_SHOWN, true);
    }

    public void removeGuide() {
        if (guideWindow != null) {
            guideWindow.dismiss();
            guideWindow = null;
        }
    }
}
