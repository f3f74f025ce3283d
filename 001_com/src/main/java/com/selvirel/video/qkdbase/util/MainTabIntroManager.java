/*
 * Shows, tracks and removes one-time guide tips laid over an activity's content view, and stores
 * through SpUtil whether each has been seen. Most show methods find android.R.id.content and
 * measure the target view inside it. They then place a tip at dp offsets from the target, drop
 * pending timed removals, clear other tips, and keep soft references to the tip and its host.
 * Finally they save the seen flag, add the view and usually post a delayed removal. The in-memory
 * seen flags start false, so the matching restore method has to run before an is*Shown check means
 * anything. All state lives in the singleton's fields plus a few static flags; the view calls need
 * the UI thread.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.ViewUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.LiveGuideView;
import com.selvirel.video.qkdbase.widget.TransYAnimView;
import com.selvirel.video.qkdbase.widget.TransYAnimViewContainer;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

/**
 * Reached through getInstance; the nested holder class creates the single instance lazily, on
 * first use, through class initialization.
 */
public class MainTabIntroManager {

    public static final int MIN_INTRO_COUNT = 5;
    public static final int MAX_INTRO_COUNT = 3;

    /**
     * Host of every tip except the live top guide. Each show call overwrites it, so the remove
     * methods act on the group stored most recently, and they do nothing once the soft reference
     * is cleared.
     */
    private SoftReference<ViewGroup> rootGroup;
    private SoftReference<TransYAnimView> channelAlbumView;
    private SoftReference<TransYAnimView> personTabView;
    /**
     * In-memory copies of the stored seen flags. They are false until the restore methods load
     * them.
     */
    private boolean channelAlbumShown;
    private boolean personTabShown;
    private SoftReference<TransYAnimView> offlineMeView;
    private SoftReference<ListScrollAnimView> videoListView;
    private SoftReference<TransYAnimView> deepNightView;
    private boolean videoListShown;
    /**
     * Raised and lowered together with isShowing, only in showVideoListTip and
     * dismissVideoListTip.
     */
    public static boolean videoListGuideShowing;
    /** The video-list guide is on screen (the list holds back its autoplay meanwhile). */
    public static boolean isShowing;
    /** The person page has a newbie menu row. */
    public static boolean hasNewbieMenu;
    // 0 未设置, 1 拒绝, 2 允许
    public static int imPushPermissionState;
    private boolean offlineMeShown;
    private boolean offlineRedDotShown;
    private boolean deepNightShown;

    /**
     * Makes shouldShowSocialGuide return false while the guide is on screen; dismissSocialGuide
     * clears it.
     */
    private boolean socialGuideShowing = false;

    public boolean isSocialGuideShowing() {
        return socialGuideShowing;
    }

    private SoftReference<View> socialGuideView;

    /**
     * Same role as socialGuideShowing, for the two live guides.
     */
    private boolean liveTopShowing = false;
    private boolean liveBottomShowing = false;

    /**
     * mainHandler carries the timed removals of every tip except the social guide. Each show call
     * empties it, so a new tip cancels the previous tip's timer. The social timer sits on
     * socialHandler and survives those calls, though removeAllIntroViews still removes the social
     * view itself. release() sets both handlers to null.
     */
    private WeakHandler mainHandler = new WeakHandler();
    private WeakHandler socialHandler = new WeakHandler();

    private SoftReference<LiveGuideView> liveBottomView;
    private SoftReference<LiveGuideView> liveTopView;
    /**
     * Kept apart from rootGroup, so other tips overwriting rootGroup do not stop
     * dismissLiveTopGuide from finding the top guide's host.
     */
    private SoftReference<ViewGroup> topLiveGroup;
    public static boolean introEnabled = true;
    public static boolean introDebugMode;

    public static MainTabIntroManager getInstance() {
        return MainTabIntroManagerHolder.instance;
    }

    private static class MainTabIntroManagerHolder {
        private static final MainTabIntroManager instance = new MainTabIntroManager();
    }

    /**
     * Each restore method reads its stored flag and falls back to false when the key is absent.
     */
    public void restoreChannelAlbumShown() {
        channelAlbumShown = SpUtil.getData("key_intro_main_channel_album", false);
    }

    public void restorePersonTabShown() {
        personTabShown = SpUtil.getData("key_intro_main_person_tab", false);
    }

    /**
     * An absent key gives 0, the unset state, so isImPushPermissionUnset is true for a fresh
     * install.
     */
    public void restoreImPushPermission(){
        imPushPermissionState = SpUtil.getData("key_intro_guide_im_push_permission", 0);
    }

    public void restoreVideoListShown() {
        videoListShown = SpUtil.getData("key_intro_video_list", false);
    }

    public void restoreDeepNightShown() {
        deepNightShown = SpUtil.getData("key_intro_main_channel_deep_night", false);
    }

    public void restoreOfflineMeShown() {
        offlineMeShown = SpUtil.getData("key_intro_offline_video_me", false);
    }

    public void restoreOfflineRedDotShown() {
        offlineRedDotShown = SpUtil.getData("key_intro_offline_video_red_dot", false);
    }

    public boolean isChannelAlbumShown() {
        return channelAlbumShown;
    }

    /**
     * Writes to storage only the first time; repeat calls just try the view removal again.
     */
    public void markChannelAlbumShown() {
        if (!channelAlbumShown) {
            SpUtil.putData("key_intro_main_channel_album", true);
        }
        channelAlbumShown = true;
        removeChannelAlbumView();
    }

    public boolean isDeepNightShown() {
        return deepNightShown;
    }

    /** The deep-night channel was opened: its intro counts as seen and the tip pointing at it goes. */
    public void showDeepNightIntro() {
        if (!deepNightShown) {
            SpUtil.putData("key_intro_main_channel_deep_night", true);
        }
        deepNightShown = true;
        removeDeepNightView();
    }

    public void dismissDeepNightTip() {
        removeDeepNightView();
    }

    public boolean isPersonTabShown() {
        return personTabShown;
    }

    /**
     * Besides storing the flag, removes the channel album, video list, person tab and offline-me
     * tips. The deep-night, live and social tips stay.
     */
    public void markPersonTabShown() {
        if (!personTabShown) {
            SpUtil.putData("key_intro_main_person_tab", true);
        }
        personTabShown = true;
        removeChannelAlbumView();
        dismissVideoListTip();
        removePersonTabView();
        removeOfflineMeView();
    }

    public boolean isVideoListShown() {
        return videoListShown;
    }

    public boolean isOfflineMeShown() {
        return offlineMeShown;
    }

    /**
     * Only state 1 counts as rejected; 2 is allowed and 0 is unset.
     */
    public boolean isImPushPermissionRejected() {
        return imPushPermissionState == 1;
    }

    /** Nothing decided yet: the first sent message marks the prompt as due. */
    public boolean isImPushPermission() {
        return isImPushPermissionUnset();
    }

    public boolean isImPushPermissionUnset(){
        return imPushPermissionState == 0;
    }

    /**
     * Overwrites any earlier choice: true gives 2, false gives 1. The value is saved at once, so a
     * later restoreImPushPermission returns it.
     */
    public void setImPushPermission(boolean allow){
        imPushPermissionState = allow ? 2 : 1;
        SpUtil.putData("key_intro_guide_im_push_permission", imPushPermissionState);
    }

    public boolean isOfflineRedDotShown() {
        return offlineRedDotShown;
    }

    public void markOfflineRedDotShown() {
        // Returns early so storage is written at most once per process.
        if (offlineRedDotShown) {
            return;
        }
        SpUtil.putData("key_intro_offline_video_red_dot", true);
        offlineRedDotShown = true;
    }

    /**
     * deepNightView is never reset to null, so after the first successful call this returns at
     * once, even after the tip was removed. The tip appears at most once per process.
     */
    public void showDeepNightTip(Activity activity, View targetView) {
        if (activity == null || targetView == null || deepNightView != null) {
            return;
        }
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }
        // The target's rect is taken in the content view's coordinates. An empty rect, for example
        // a target not laid out yet, aborts before anything is saved, so a later call can try
        // again.
        RectF targetF = new RectF(ViewUtils.getViewRectInParent(group, targetView));
        if (targetF.isEmpty()) {
            return;
        }
        TransYAnimView tipView = new TransYAnimView(activity);
        tipView.setImageResource(R.drawable.icon_high_light_channel_deep_night);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(162), DensityUtil.dp2px(40));
        // The tip starts 24dp left of the target and its top sits 15dp above the target's bottom,
        // so it overlaps the target. At density 3, with target left 300px and bottom 200px, x =
        // 300 - 72 = 228 and y = 200 - 45 = 155.
        tipView.setX(targetF.left - DensityUtil.dp2px(24));
        tipView.setY(targetF.bottom - DensityUtil.dp2px(15));
        // Without this, a timer left from an earlier tip could fire and remove that tip's newer
        // view before its own time runs out.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        removeAllIntroViews();
        deepNightView = new SoftReference<>(tipView);
        rootGroup = new SoftReference<>(group);
        // The flag is saved before the view is added, so the tip counts as seen even if the
        // activity closes at once.
        deepNightShown = true;
        SpUtil.putData("key_intro_main_channel_deep_night", true);
        tipView.setLayoutParams(params);
        group.addView(tipView);
        if (mainHandler != null) {
            // The tip is removed after 5 s. After release() the handler is null and the tip stays
            // until removed by a call.
            mainHandler.postDelayed(this::removeDeepNightView, 5000);
        }
    }

    /**
     * Guarded only by videoListShown, which depends on restoreVideoListShown having run. Unlike
     * the other tips, this one leaves other tips in place and needs no target view.
     */
    public void showVideoListTip(Activity activity) {
        if (activity == null || videoListShown) {
            return;
        }
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }
        ListScrollAnimView tipView = new ListScrollAnimView(activity);
        int margin = DensityUtil.dp2px(184);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(margin, DensityUtil.dp2px(44));
        // The tip is centred horizontally by integer maths. With a 1080px screen at density 3 the
        // width is 552px and x = (1080 - 552) / 2 = 264; y puts the tip 140dp above the screen's
        // bottom.
        tipView.setX((DensityUtil.getScreenWidth(activity) - margin) / 2);
        tipView.setY(DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(140));
        videoListView = new SoftReference<>(tipView);
        rootGroup = new SoftReference<>(group);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            // Shorter timeout than the other tips: 3 s.
            mainHandler.postDelayed(this::dismissVideoListTip, 3000);
        }
        videoListShown = true;
        SpUtil.putData("key_intro_video_list", true);
        tipView.setLayoutParams(params);
        group.addView(tipView);
        videoListGuideShowing = isShowing = true;
    }

    /**
     * Not guarded by offlineMeShown; any call with a measurable target shows the tip again.
     */
    public void showOfflineMeTip(Activity activity, View targetView) {
        if (activity == null || targetView == null) {
            return;
        }
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }
        RectF targetF = new RectF(ViewUtils.getViewRectInParent(group, targetView));
        if (targetF.isEmpty()) {
            return;
        }
        TransYAnimView tipView = new TransYAnimView(activity);
        tipView.setImageResource(R.drawable.icon_offline_video_me_tip);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(200), DensityUtil.dp2px(58));
        // The 200dp-wide tip ends 4dp left of the target's right edge, and its 58dp height ends
        // 2dp above the target's top. At density 3, with target right 1000px and top 1500px, x =
        // 1000 - 612 = 388 and y = 1500 - 180 = 1320.
        tipView.setX(targetF.right - DensityUtil.dp2px(204));
        tipView.setY(targetF.top - DensityUtil.dp2px(60));
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        removeAllIntroViews();
        offlineMeShown = true;
        SpUtil.putData("key_intro_offline_video_me", true);
        offlineMeView = new SoftReference<>(tipView);
        rootGroup = new SoftReference<>(group);
        tipView.setLayoutParams(params);
        group.addView(tipView);
        if (mainHandler != null) {
            mainHandler.postDelayed(this::removeOfflineMeView, 5000);
        }
    }

    /**
     * True only when the A/B switch is on, the stored flag is not set, and the guide is not
     * currently on screen.
     */
    public boolean shouldShowSocialGuide() {
        if (!AbTestManager.getInstance().isSocialGuideEnabled()) {
            return false;
        }
        return !SpUtil.getData("key_intro_social_guide_showed_new", false)
                && !socialGuideShowing;
    }

    public void showSocialGuide(Activity activity, View targetView, String nickname, String headIcon, String jobTag) {
        if (activity == null || targetView == null) {
            return;
        }
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }
        RectF targetF = new RectF(ViewUtils.getViewRectInParent(group, targetView));
        if (targetF.isEmpty()) {
            return;
        }
        // Saved before any view is built, so the guide counts as shown even if inflation or layout
        // fails later.
        SpUtil.putData("key_intro_social_guide_showed_new", true);
        TransYAnimViewContainer tipContainer = new TransYAnimViewContainer(activity);
        socialGuideView = new SoftReference<>(tipContainer);

        // Inflated with no parent, so the layout's root params are ignored; the container gets
        // WRAP_CONTENT params below.
        View imTipView = LayoutInflater.from(activity).inflate(R.layout.view_pop_im_tip, null);
        AvatarLevelViewFresco avatarView = imTipView.findViewById(R.id.alvf_avatar);
        TextView nameView = imTipView.findViewById(R.id.tv_name);
        TextView jobView = imTipView.findViewById(R.id.tv_distance);
        ImageView angleView = imTipView.findViewById(R.id.iv_angle);
        avatarView.setAvatarUrl(LoadImageUtil.getImageUrl(headIcon));
        nameView.setText(nickname);
        jobView.setText(jobTag);
        tipContainer.setData(imTipView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tip's left edge is 88dp left of the target's centre, and maxWidth is the space from
        // there to 10dp short of the screen's right edge. At density 3, with screen 1080px, target
        // left 800px and width 100px: centre 850, x = 850 - 264 = 586, maxWidth = 1080 - 850 - 30
        // + 264 = 464, and 586 + 464 = 1050 = 1080 - 30.
        tipContainer.setX(targetF.left + targetF.width() / 2 - DensityUtil.dp2px(88));
        tipContainer.setY(targetF.top - DensityUtil.dp2px(60));
        int maxWidth = (int) ((ScreenUtil.getScreenWidth() - targetF.left - targetF.width() / 2 - DensityUtil.dp2px(10)) + DensityUtil.dp2px(88));
        // Unlike mainHandler, socialHandler is recreated after release(), so the social guide
        // keeps its timed removal.
        if (socialHandler == null) {
            socialHandler = new WeakHandler();
        }
        if (socialHandler != null) {
            socialHandler.removeCallbacksAndMessages(null);
        }
        removeAllIntroViews();
        rootGroup = new SoftReference<>(group);
        tipContainer.setLayoutParams(params);
        // A tap switches the bottom tab to SOCIAL and reports action "2", but leaves the tip in
        // place.
        tipContainer.setOnClickListener((view) -> {
            BottomTabManager.getInstance().checkBottomTab(BottomTabType.SOCIAL);
            ReportUtil.reportEvent197(new ReportInfo().setFrom("5").setType("2").setAction("2"));
        });
        group.addView(tipContainer);
        socialGuideShowing = true;
        // Posted so it runs after layout, when getWidth is measured. It can only narrow the tip to
        // maxWidth, never widen it.
        tipContainer.post(() -> {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipContainer.getLayoutParams();
            if (tipContainer.getWidth() > maxWidth) {
                layoutParams.width = maxWidth;
            }
            tipContainer.setLayoutParams(layoutParams);
            tipContainer.requestLayout();
            tipContainer.invalidate();
        });
        // Reported once when shown, with action "1"; the click listener reports the same event
        // with action "2".
        ReportUtil.reportEvent197(new ReportInfo().setFrom("5").setType("2").setAction("1"));
        // When the keep-showing switch is on, no timer is posted and the guide stays until
        // dismissSocialGuide or removeAllIntroViews runs.
        if (socialHandler != null && !AbTestManager.getInstance().isSocialGuideKeepShowing()) {
            socialHandler.postDelayed(this::dismissSocialGuide, 5000);
        }
    }

    public boolean shouldShowLiveTop() {
        // All three A/B switches must be on. shouldShowLiveBottom below uses the same pattern with
        // the bottom-guide switch.
        boolean imLiveGuideSwitch = AbTestManager.getInstance().isLiveGuideSwitchOn()
                && AbTestManager.getInstance().isLiveEntryEnabled()
                && AbTestManager.getInstance().isLiveTopGuideEnabled();
        if (!imLiveGuideSwitch) {
            return false;
        }
        return !SpUtil.getData("key_intro_guide_live_top", false) && !liveTopShowing;
    }

    public boolean shouldShowLiveBottom() {
        boolean imLiveGuideSwitch = AbTestManager.getInstance().isLiveGuideSwitchOn()
                && AbTestManager.getInstance().isLiveEntryEnabled()
                && AbTestManager.getInstance().isLiveBottomGuideEnabled();
        if (!imLiveGuideSwitch) {
            return false;
        }
        return !SpUtil.getData("key_intro_guide_live_bottom", false) && !liveBottomShowing;
    }

    /**
     * Built with LiveGuideView(..., false), while the top guide passes true. The 162dp-wide tip
     * starts 80dp left of the target's centre, and its top is 66dp above the target's top.
     */
    public void showLiveBottomGuide(Activity activity, View targetView) {
        if (activity == null || targetView == null) {
            return;
        }
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }
        RectF targetF = new RectF(ViewUtils.getViewRectInParent(group, targetView));
        if (targetF.isEmpty()) {
            return;
        }
        LiveGuideView tipGuide = new LiveGuideView(group.getContext(), false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(162), DensityUtil.dp2px(68));
        tipGuide.setX(targetF.left + targetF.width() / 2 - DensityUtil.dp2px(80));
        tipGuide.setY(targetF.top - DensityUtil.dp2px(66));
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        removeAllIntroViews();
        SpUtil.putData("key_intro_guide_live_bottom", true);
        liveBottomView = new SoftReference<>(tipGuide);
        rootGroup = new SoftReference<>(group);
        liveBottomShowing = true;
        tipGuide.setLayoutParams(params);
        group.addView(tipGuide);
        // A tap switches the bottom tab to LIVE and reports action "2"; the guide itself is not
        // dismissed here.
        tipGuide.setOnClickListener((view) -> {
            BottomTabManager.getInstance().checkBottomTab(BottomTabType.LIVE);
            ReportUtil.reportEvent197(new ReportInfo().setFrom("3").setType("2").setAction("2"));
        });
        ReportUtil.reportEvent197(new ReportInfo().setFrom("3").setType("2").setAction("1"));
        if (mainHandler != null && !AbTestManager.getInstance().isLiveBottomGuideKeepShowing()) {
            mainHandler.postDelayed(this::dismissLiveBottomGuide, 5000);
        }
    }

    /**
     * Does not call removeAllIntroViews, so other tips stay visible, and removeAllIntroViews in
     * turn never removes this guide. Its host goes to topLiveGroup rather than rootGroup.
     */
    public void showLiveTopGuide(Activity activity, View targetView, View.OnClickListener listener) {
        if (activity == null || targetView == null) {
            return;
        }
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }
        RectF targetF = new RectF(ViewUtils.getViewRectInParent(group, targetView));
        if (targetF.isEmpty()) {
            return;
        }
        LiveGuideView tipGuide = new LiveGuideView(group.getContext(), true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(162), DensityUtil.dp2px(68));
        tipGuide.setX(targetF.left + targetF.width() / 2 - DensityUtil.dp2px(80));
        // The tip's top edge sits 5dp above the target's bottom, so the guide hangs below the
        // target.
        tipGuide.setY(targetF.bottom - DensityUtil.dp2px(5));
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        SpUtil.putData("key_intro_guide_live_top", true);
        liveTopView = new SoftReference<>(tipGuide);
        topLiveGroup = new SoftReference<>(group);
        liveTopShowing = true;
        tipGuide.setLayoutParams(params);
        // Index -1 appends the guide as the last child, so it draws above the group's other
        // children.
        group.addView(tipGuide, -1);
        // On tap, reports the event, forwards to the caller's listener if one was given, then
        // removes the guide.
        tipGuide.setOnClickListener((view) -> {
            ReportUtil.reportEvent336(new ReportInfo().setFrom("3").setType("2").setAction("2"));
            if (listener != null) {
                listener.onClick(view);
            }
            dismissLiveTopGuide();
        });
        ReportUtil.reportEvent336(new ReportInfo().setFrom("3").setType("2").setAction("1"));
        if (mainHandler != null && !AbTestManager.getInstance().isLiveTopGuideKeepShowing()) {
            mainHandler.postDelayed(this::dismissLiveTopGuide, 5000);
        }
    }

    /**
     * The flag is cleared even when the view is already gone. The stored key still stops
     * shouldShowSocialGuide from returning true again.
     */
    public void dismissSocialGuide() {
        if (rootGroup != null && rootGroup.get() != null
                && socialGuideView != null && socialGuideView.get() != null) {
            rootGroup.get().removeView(socialGuideView.get());
        }
        socialGuideShowing = false;
    }

    /**
     * Acts only on the group stored in rootGroup and keeps deepNightView set afterwards.
     */
    public void removeDeepNightView() {
        if (rootGroup != null && rootGroup.get() != null
                && deepNightView != null && deepNightView.get() != null) {
            rootGroup.get().removeView(deepNightView.get());
        }
    }

    public void removeChannelAlbumView() {
        if (rootGroup != null && rootGroup.get() != null
                && channelAlbumView != null && channelAlbumView.get() != null) {
            rootGroup.get().removeView(channelAlbumView.get());
        }
    }

    private void removePersonTabView() {
        if (rootGroup != null && rootGroup.get() != null
                && personTabView != null && personTabView.get() != null) {
            rootGroup.get().removeView(personTabView.get());
        }
    }

    /**
     * Lowers both static flags even when there was no view to remove.
     */
    public void dismissVideoListTip() {
        if (rootGroup != null && rootGroup.get() != null
                && videoListView != null && videoListView.get() != null) {
            rootGroup.get().removeView(videoListView.get());
        }
        videoListGuideShowing = isShowing = false;
    }

    private void removeOfflineMeView() {
        if (rootGroup != null && rootGroup.get() != null
                && offlineMeView != null && offlineMeView.get() != null) {
            rootGroup.get().removeView(offlineMeView.get());
        }
    }

    public void dismissLiveBottomGuide() {
        if (rootGroup != null && rootGroup.get() != null
                && liveBottomView != null && liveBottomView.get() != null) {
            rootGroup.get().removeView(liveBottomView.get());
        }
        liveBottomShowing = false;
    }

    public void dismissLiveTopGuide() {
        if (topLiveGroup != null && topLiveGroup.get() != null
                && liveTopView != null && liveTopView.get() != null) {
            topLiveGroup.get().removeView(liveTopView.get());
        }
        liveTopShowing = false;
    }

    /**
     * Drops every pending timed removal and removes at once every tip that removeAllIntroViews
     * covers. The live top guide is not among them.
     */
    public void cancelScheduledDismissals() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (socialHandler != null) {
            socialHandler.removeCallbacksAndMessages(null);
        }
        removeAllIntroViews();
    }

    /**
     * Covers every tip except the live top guide, which has its own host group and its own dismiss
     * method.
     */
    private void removeAllIntroViews() {
        removeDeepNightView();
        removeChannelAlbumView();
        removePersonTabView();
        dismissVideoListTip();
        removeOfflineMeView();
        dismissLiveBottomGuide();
        dismissSocialGuide();
    }

    /**
     * The singleton remains usable afterwards, but tips shown later get no timed removal on
     * mainHandler. Only showSocialGuide recreates its handler.
     */
    public void release() {
        cancelScheduledDismissals();
        mainHandler = null;
        socialHandler = null;
    }

}
