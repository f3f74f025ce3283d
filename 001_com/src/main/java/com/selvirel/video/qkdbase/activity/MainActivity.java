/*
 * Runs the app's main screen: tab fragments in main_fragment_container under a bottom tab bar, and
 * a video detail fragment that replaces them while the bar fades out. The base-class hooks do the
 * setup. initTabs builds the tabs and stores the fragment manager the other steps need. initData
 * picks the first tab from the launch intent and starts a cold-start load. onColdStartEvent then
 * brings the tab set in line with the A/B config and starts a chain of prompts: a permission
 * dialog, then an adolescent-mode dialog, then a highlight or a version check. Tab switches, the
 * detail view and back presses share currentTab, detailShown and the fragment tags, and each
 * switch hides all tagged fragments before showing one. onDestroy releases the singleton managers
 * this screen drives and may swap the enabled launcher entry.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.SpSaveManager;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.qqshare.BaseQQShareActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.video.CpcAdPlayerManager;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.InitializeManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.TaskToastEvent;
import com.selvirel.video.qkdbase.event.WindowFocusChangedEvent;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.service.MyKeepAliveAssistantService;
import com.selvirel.video.qkdbase.update.UpdateApkManger;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.AdolescentModelManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.BindInviterManager;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.util.ImBubbleManager;
import com.selvirel.video.qkdbase.util.KeepQAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.LastDateHelper;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.OperationWriteCalendarManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.util.ScreenShotListenManager;
import com.selvirel.video.qkdbase.util.ScreenShotUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.base.AdolescentModelAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.ImNotifyPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.NotificationPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.Report;
import statistic.report.ReportParam;
import statistic.report.ReportUtil;

@Route({"qkan://app/main",
        "qkan://app/main_video",
        "qkan://app/main_small_video",
        "qkan://app/main_person"})
public class MainActivity extends BaseQQShareActivity implements IVersionCheckView, BottomTabManager.OnTabClickListener {

    // The fragments are not added to this container. Its parent CoordinatorLayout, inside a
    // RelativeLayout, gets a 50 dp bottom margin while the tab bar shows and no margin while the
    // detail shows.
    @BindView(R.id.middle_fragment_container)
    FrameLayout mContainer;
    // Fades to alpha 0 and becomes GONE while the video detail is shown. showBottomTab restores it
    // at once, with no animation.
    @BindView(R.id.bottom_navigation_container)
    public BottomTabLayout mBottomTabBar;
    // Divider above the tab bar; it is hidden and shown together with the bar.
    @BindView(R.id.v_middle_line)
    View mLine;

    // onRequestPermissionsResult forwards results to it only while it is set.
    PermissionManager permissionManager;
    // Wall-clock time of the first back press in the current two-second window. onKeyDown compares
    // each press against it.
    private long lastBackPressTime;
    // Created in initSetup and released in onDestroy. onDownloadFailed, onDownloadError and
    // showHighLightOrNextTip use it without a null check.
    private IVersionCheckPresenter versionCheckPresenter;
    private UpdateApkManger updateApkManager;
    private FragmentManager fragmentManager;
    // onKeyDown treats a missing or cleared reference as a back press to swallow. onDestroy clears
    // it.
    private SoftReference<Activity> activityRef;
    // Holds the activity itself. The dialog helpers pass it to DialogManager.showDialog and
    // NotificationPageHelper.
    private Context appContext;
    // Tags under which each fragment is added to main_fragment_container. hideAllFragments and
    // switchTabFragment find fragments only by these tags, so a fragment added under another tag
    // would stay visible.
    private final String tagVideoFragment = "fragment_video";
    private final String tagSmallVideoFragment = "fragment_small_video";
    private final String tagPersonFragment = "fragment_person";
    private final String tagDetailFragment = "fragment_detail";
    private final String tagDetailFeedFragment = "fragment_detail_feed";
    private final String tagCarefullyFragment = "fragment_carefully";
    private final String tagSocialMenuFragment = "social_menu_fragment";
    private final String tagLiveFragment = "fragment_live";
    // Starts as HOME. initData overrides it from the intent, and switchTabFragment sets it on
    // every switch. Back presses, long pauses and resumes use it to pick which tab to reload or
    // which timer to show.
    private BottomTabType currentTab = BottomTabType.HOME;
    // Lets only one session-timeout dialog exist at a time; its dismiss listener resets the flag.
    // onDestroy sets it to true so that no new dialog opens during teardown.
    private AtomicBoolean dialogShowing = new AtomicBoolean(false);
    // elapsedRealtime at each onStop and at the end of each onResume. While it is 0 (before the
    // first resume) the 30-minute reload check is skipped.
    private long lastStopTime = 0;
    // 1,800,000 ms is 30 minutes. Example: stopped at 10,000 ms and resumed at 1,900,000 ms gives
    // 1,890,000 ms, which is at least the interval, so the current tab is reloaded.
    private final long sessionRefreshInterval = 1_800_000L;
    // Fade time in ms for the tab bar. It is shorter than the 500 ms delay before the bar is set
    // to GONE.
    public static long tabAnimDuration = 200L;
    // onDestroy nulls it. onResume and onColdStartEvent use it without a check, while
    // showHighLightOrNextTip and showAdolescentModelDialog create a new one when it is null.
    private WeakHandler handler = new WeakHandler();
    // Created once per activity creation, 1.2 s after the first resume. onDestroy stops it only if
    // it was created.
    private ScreenShotListenManager screenShotListener;
    // Set to false the first time the intent carries both a start mode and a positive start
    // timestamp.
    private boolean firstStart = true;
    // Read from preferences in initData. It blocks the Person red dot in updateTabRedDot and lets
    // refreshPermissionState hide that dot.
    private boolean pushSettingClicked = false;
    // True between showVideoDetail and showBottomTab. It decides whether the delayed hide of the
    // bar still applies and whether RemoveVideoDetailEvent has anything to close.
    private boolean detailShown;
    // Offset handed to the detail view through ListDetailSwitchEvent. It is set only by
    // showVideoDetail and is sent again unchanged when the detail closes.
    private int detailTranslateY;
    private SplashHelper splashHelper;
    // elapsedRealtime of the last session-timeout dialog, used to allow at most one dialog per 2
    // minutes.
    private long lastSessionDialogTime = 0L;
    // elapsedRealtime of the last logout on session timeout, used to allow at most one logout per
    // 2 seconds.
    private long lastAppDataTime = 0L;
    // Re-entry guard for onColdStartEvent. It is set on entry and cleared at the end of the same
    // call.
    private AtomicBoolean coldStartHandling = new AtomicBoolean(false);
    // Makes the delayed start-up report and the screenshot listener run once per creation, not on
    // every resume. onCreate resets it.
    private boolean startupReported = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // The main screen cannot be closed by a swipe gesture.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If anything in super.onCreate throws, the error is reported to Bugly as a caught
        // exception and recoverFromCreateError finishes the screen, restarting it at most once per
        // process.
        try {
            TimeConsumingHelper.getInstance().begin("MainActivity_onCreate");
            // The onResume span starts here and ends at the end of onResume, so it measures the
            // time from creation to the first resume.
            TimeConsumingHelper.getInstance().begin("MainActivity_onResume");
            // A new creation may report its start-up again, even if an earlier instance already
            // did.
            startupReported = false;
            super.onCreate(savedInstanceState);
            TimeConsumingHelper.getInstance().end("MainActivity_onCreate");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            recoverFromCreateError();
        }
    }

    @Override
    protected void initSetup() {
        super.initSetup();
        SpSaveManager.getInstance().resetCacheSize();
        // Must run before the base setup steps that read the cache flag.
        syncColdStartCache();
        // Passing 0, 0 turns off the window transition for this screen.
        overridePendingTransition(0, 0);
        // Each init step runs here only when the helper reports it has not started, so a helper
        // already started elsewhere is not started twice.
        if (!AppInitializeHelper.getInstance().isMiddleLevelStarted()) {
            AppInitializeHelper.getInstance().performInitStep(3);
        }
        initWindow();
        appContext = this;
        versionCheckPresenter = new VersionCheckPresenter(this);
        updateApkManager = new UpdateApkManger.Builder(MainActivity.this)
                .build();
        // When key_intro_video_list is present, the version check is not made here.
        // showHighLightOrNextTip requests it 1.5 s after the prompt chain ends.
        if (!SpUtil.containsKey("key_intro_video_list")) {
            initUpdateCheck();
        }
        activityRef = new SoftReference<>(this);
        // Post cards stay off until showHighLightOrNextTip turns them back on, for users without
        // the intro key.
        PostCardManager.enabled = false;
        if (!AppInitializeHelper.getInstance().isHighLevelStarted()) {
            AppInitializeHelper.getInstance().performInitStep(1);
        }
        MainTabIntroManager.getInstance().restoreImPushPermission();
    }

    // Status above 0 means an earlier call already marked it. Example: on the first call status 0
    // gives not-ready and status becomes 1. A later call that still sees 1 marks the cache ready.
    private void syncColdStartCache() {
        if (ColdStartCacheManager.getInstance().getCacheStatus() > 0) {
            ColdStartCacheManager.getInstance().setCacheReady(true);
        } else {
            ColdStartCacheManager.getInstance().setCacheReady(false);
            ColdStartCacheManager.getInstance().setCacheStatus(1);
        }
    }

    public void showVideoDetail(Bundle bundle, int translateY, boolean showHome) {
        // Views may not be bound yet or any more. Without them no layout can change, so nothing is
        // shown.
        if (null == mContainer || null == mBottomTabBar) {
            return;
        }
        // Stops pending intro dismissals so they do not act on the tab bar as it disappears.
        MainTabIntroManager.getInstance().cancelScheduledDismissals();
        hideBottomTab();
        ((RelativeLayout.LayoutParams) ((CoordinatorLayout) mContainer.getParent())
                .getLayoutParams()).setMargins(0, 0, 0, 0);
        // Must be stored before updateDetailState, which copies it into the event it posts.
        detailTranslateY = translateY;
        mBottomTabBar.animate().alpha(0f).setDuration(tabAnimDuration);
        // The bar is hidden after 500 ms, longer than the 200 ms fade, so the fade can finish
        // first. The null check covers views released before the delay ends; a detail closed
        // within the delay keeps the bar that showBottomTab brought back.
        mBottomTabBar.postDelayed(() -> {
            if (mBottomTabBar != null && detailShown) {
                mBottomTabBar.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                // After the delay the tabs become clickable again, which reverses the lock set by
                // updateDetailState(true) while the detail is still shown.
                BottomTabManager.getInstance().setTabClickable(true);
            }
        }, 500);
        // All tagged fragments are hidden first, so only the detail stays visible.
        hideAllFragments();
        // The feed variant and the plain variant have their own tags, so each is kept and reused
        // on its own.
        Fragment tagDetailEntity = fragmentManager.findFragmentByTag(showHome ? tagDetailFeedFragment : tagDetailFragment);
        if (tagDetailEntity == null) {
            tagDetailEntity = createFragment(showHome ? "qkan://app/fragment/video_detail_feed_fragment" : "qkan://app/fragment/video_detail_fragment", bundle);
        }
        if (tagDetailEntity != null) {
            // A reused fragment gets its existing argument bundle cleared and refilled with the
            // new one. A fragment with no argument bundle does not get the new bundle at this
            // point.
            Bundle oldBundle = tagDetailEntity.getArguments();
            if (oldBundle != null) {
                oldBundle.clear();
                oldBundle.putAll(bundle);
            }
        }
        // A fragment is added once under its tag and shown on later calls. commitAllowingStateLoss
        // lets this run even after the state has been saved.
        if (tagDetailEntity != null && !tagDetailEntity.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, tagDetailEntity, showHome ? tagDetailFeedFragment : tagDetailFragment).commitAllowingStateLoss();
        } else if (tagDetailEntity != null) {
            fragmentManager.beginTransaction().show(tagDetailEntity).commitAllowingStateLoss();
        }
        // Locks tab clicks, sets detailShown and tells listeners the detail is open (switch state
        // 2).
        updateDetailState(true);
        EventBus.getDefault().post(new HighLightEvent().type(4));
        ScreenShotUtil.getInstance().setCurrentPage(ScreenShotUtil.Page.VIDEO_DETAIL);
    }

    public void showBottomTab(BottomTabType type) {
        if (null == mContainer || null == mLine || null == mBottomTabBar) {
            return;
        }
        ((RelativeLayout.LayoutParams)((CoordinatorLayout)mContainer.getParent()).getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(50f));
        mLine.setVisibility(View.VISIBLE);
        mBottomTabBar.setVisibility(View.VISIBLE);
        // Duration 0 sets alpha 1 at once, so the bar does not stay faded after showVideoDetail.
        mBottomTabBar.animate().alpha(1.0F).setDuration(0);
        // Switches without a post card and without taking arguments from the intent.
        switchTabFragment(type, false, false);
        // Clears detailShown before the delayed hide in showVideoDetail runs, so the bar is not
        // hidden again.
        updateDetailState(false);
        refreshBottomTab();
    }

    private void updateDetailState(boolean show) {
        // Tabs cannot be clicked while the detail shows. The delayed step in showVideoDetail
        // unlocks them again after 500 ms.
        BottomTabManager.getInstance().setTabClickable(!show);
        detailShown = show;
        ListDetailSwitchEvent switchEvent = new ListDetailSwitchEvent();
        // 2 announces the detail as opened and 1 as closed, together with the stored offset.
        switchEvent.setSwitchState(show ? 2 : 1);
        switchEvent.setTransLateY(detailTranslateY);
        EventBus.getDefault().post(switchEvent);
        // The window goes fullscreen and back only on screens without a notch; on notched screens
        // these flags are not touched.
        if (!NotchScreenUtil.hasNotch(this)) {
            if (show) {
                if (handler != null) {
                    // Fullscreen is entered through the handler, not directly. The handler is
                    // checked because onDestroy nulls it.
                    handler.post(hideNavRunnable);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setStatusBarVisible(true);
                if (handler != null) {
                    // A fullscreen step still queued from an earlier opening is dropped, so it
                    // cannot hide the status bar after the detail has closed.
                    handler.removeCallbacks(hideNavRunnable);
                }
            }
        }
    }

    @Override
    protected void initTabs() {
        // Set here and used by initData through initServices and switchTabFragment. So initData
        // depends on this method having run first.
        fragmentManager = getSupportFragmentManager();
        boolean imEnable = AbTestManager.getInstance().isImEnable();
        // Tabs are added in this order: HOME, CAREFULLY if its A/B switch is on, SMALL_VIDEO,
        // SOCIAL if IM is on, and PERSON last. HOME is the default.
        BottomTabManager.getInstance().setBottomTab(this, mBottomTabBar)
                .addItem(BottomTabType.HOME, true);
        if (AbTestManager.getInstance().isCarefullyTabEnable()) {
            BottomTabManager.getInstance().addItem(BottomTabType.CAREFULLY, true);
        }
        BottomTabManager.getInstance().addItem(BottomTabType.SMALL_VIDEO, true);
        if (imEnable) {
            if (AbTestManager.getInstance().isImTabTextChange()) {
                // The texts are stored on the enum constant, so the change holds for the rest of
                // the process, also for later instances of this screen.
                BottomTabType.SOCIAL.unSelectText = AbTestManager.getInstance().getImTabText();
                BottomTabType.SOCIAL.selectText = AbTestManager.getInstance().getImTabText();
            }
            BottomTabManager.getInstance().addItem(BottomTabType.SOCIAL, false);
        }
        BottomTabManager.getInstance().addItem(BottomTabType.PERSON, false)
                .setDefaultPosition(BottomTabType.HOME)
                .setOnTabClickListener(this)
                .initialise();

    }

    @Override
    protected void initData() {
        // The top tooltip's closed state is reset on each setup.
        SpUtil.putData("key_top_tool_tip_has_close", false);
        // IM
        if (AbTestManager.getInstance().isImEnable()) {
            IMManager.getInstance().initIm();
        } else {
            IMManager.getInstance().closeIm();
        }
        if (firstStart) {
            if (getIntent() != null) {
                String mode = RouteParams.getInstance(getIntent()).getString("start_mode");
                long timestamp = getIntent().getLongExtra("start_timestamp", -1L);
                // Both start values are removed together, and only when the mode is non-empty and
                // the timestamp is positive. Example: a timestamp of -1 (the default when it is
                // missing) leaves both extras in place and firstStart true.
                if (!TextUtils.isEmpty(mode)
                        && timestamp > 0) {
                    getIntent().removeExtra("start_mode");
                    getIntent().removeExtra("start_timestamp");
                    firstStart = false;
                }
            }
        }
        if (getIntent() != null) {
            BottomTabType extraMainTabIndex = (BottomTabType) getIntent().getSerializableExtra("extra_main_tab_index");
            // A non-empty type string overrides the serialized tab extra. Example: type "person"
            // with extra_main_tab_index SMALL_VIDEO selects PERSON. An unknown type selects HOME.
            String type = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "small_video":
                        extraMainTabIndex = BottomTabType.SMALL_VIDEO;
                        break;
                    case "carefully":
                        extraMainTabIndex = BottomTabType.CAREFULLY;
                        break;
                    case "social_menu_fragment":
                        extraMainTabIndex = BottomTabType.SOCIAL;
                        break;
                    case "person":
                        extraMainTabIndex = BottomTabType.PERSON;
                        break;
                    case "qtt_live":
                        extraMainTabIndex = BottomTabType.LIVE;
                        break;
                    default:
                        extraMainTabIndex = BottomTabType.HOME;
                        break;
                }
            }
            // With neither extra, currentTab keeps its HOME default and the bar is not re-checked
            // here.
            if (extraMainTabIndex != null) {
                currentTab = extraMainTabIndex;
                BottomTabManager.getInstance().checkBottomTab(currentTab);
            }
        }
        splashHelper = new SplashHelper();
        splashHelper.init(this);
        // Does the first tab switch with post card and intent arguments; that switch removes type
        // and extra_main_tab_index from the intent.
        initServices();
        initPush(this);
        pushSettingClicked = SpUtil.getData("key_has_click_push_setting", false);
        // When the cold-start result is already in, its handler runs here at once with event 0
        // instead of waiting for the event.
        if (ColdStartManager.getInstance().isSuccess()) {
            onColdStartEvent(ColdStartEvent.newInstance(0));
        }
        AdManager2.getInstance().init();
        //首次启动，保存时间戳
        if (SpUtil.getData("key_user_first_checkin_timestamp", 0L) == 0) {
            SpUtil.putData("key_user_first_checkin_timestamp", DateAndTimeUtils.getInstance().getCurrentTime());
        } else {
            //检查日历执行写入
            OperationWriteCalendarManager.getInstance().checkAndRequestCalendar();
        }
    }

    private void updateTabRedDot() {
        // The Person dot appears only when the push setting was never opened, the A/B switch
        // allows it, notifications are off, and key_is_first_start is false. recordStartupState
        // sets that key to false. This method never hides the dot.
        if (!pushSettingClicked && AbTestManager.getInstance().isShowPushRedDot()) {
            boolean notificationEnabled = PushHelper.getInstance().isNotificationEnabled(this);
            if (!notificationEnabled) {
                boolean firstStart = SpUtil.getData("key_is_first_start", true);
                if (!firstStart) {
                    BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
                }
            }
        }
    }

    private static void initPush(Activity context) {
        float emuiFloat = 4.1f;
        // Only Huawei devices with an EMUI version of 4.1 or higher connect. Example: "4.1" parses
        // to 4.1f, which equals the threshold and passes. An empty or non-numeric version counts
        // as 0 and fails.
        if (DeviceUtil.isHuawei() && parseSdkVersion(DeviceUtil.getEmuiVersion()) >= emuiFloat) {
            PushManager.connect(context);
        }
    }

    // Returns 0 for empty text or text PushUtil does not accept as numeric, so such values never
    // pass the version threshold.
    private static float parseSdkVersion(String versionName){
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        if (!PushUtil.isNumeric(versionName)) {
            return 0;
        }
        return Float.parseFloat(versionName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new HighLightEvent().type(7));
    }

    /**
     * 切换图标
     */
    private void changeLauncherIcon() {
        // On Android 9 (API 28) and later the launcher entry is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        CrashHelper.logDebug("--changeLauncherIcon--begin");
        // Any exception is reported and not thrown again, so onDestroy, which calls this,
        // continues to super.onDestroy.
        try {
            if (AbTestManager.getInstance().isUseOldAppIcon()) {
                changeIconOldWay();
            } else {
                changeIconNewWay();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void changeIconOldWay() {
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        // Both the server icon id and the local icon id must be legal before anything changes.
        boolean serverIconLegal = IconConfigModel.isIconIdLegal(iconConfigModel.getServerIcon());
        boolean localIconLegal = IconConfigModel.isIconIdLegal(iconConfigModel.getLocalIcon());
        if (!serverIconLegal
                || !localIconLegal) {
            return;
        }
        CrashHelper.logDebug("--changeLauncherIcon--changeIconInOldWay");
        // Switches only when the server icon differs from the local one, and always to the server
        // icon.
        if (!TextUtils.equals(iconConfigModel.getServerIcon(), iconConfigModel.getLocalIcon())) {
            doChangeIcon(iconConfigModel, iconConfigModel.getLocalIcon(), iconConfigModel.getServerIcon());
        }
    }

    private void changeIconNewWay() {
        // A negative period turns icon changes off. 0 changes the icon on every call that passes
        // the checks below; a positive period changes it only once the model reports the current
        // icon as overdue.
        if (AbTestManager.getInstance().getAppIconChangePeriod() < 0) {
            return;
        }
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        // The model keeps a count of changes and this stops once that count exceeds its limit.
        if (iconConfigModel.isChangeAmountExceedLimit()) {
            return;
        }
        boolean serverIconLegal = IconConfigModel.isIconIdLegal(iconConfigModel.getServerIcon());
        boolean localIconLegal = IconConfigModel.isIconIdLegal(iconConfigModel.getLocalIcon());
        if (!serverIconLegal
                || !localIconLegal) {
            return;
        }
        CrashHelper.logDebug("--changeLauncherIcon--changeIconInNewWay");
        if (AbTestManager.getInstance().getAppIconChangePeriod() == 0
                || iconConfigModel.isIconOverdue()) {
            String nextIcon = iconConfigModel.getNextIconIndex();
            doChangeIcon(iconConfigModel, iconConfigModel.getLocalIcon(), nextIcon);
        }
    }

    // The component name is built from the id: "0" maps to the plain JumpActivity, any other id to
    // JumpActivity_<id>. Example: old id "2" and new id "0" disable JumpActivity_2 and enable
    // JumpActivity.
    private void doChangeIcon(IconConfigModel iconConfigModel, String oldIconId, String newIconId) {
        CrashHelper.logDebug("--changeLauncherIcon--doChangeIcon--begin--" + oldIconId + "--" + newIconId);
        // 停用旧图标入口，启用新图标入口
        PackageManager pm = getPackageManager();
        String oldIconModuleName = "com.selvirel.video";
        if (TextUtils.equals(oldIconId, "0")) {
            oldIconModuleName += ".qkdbase.activity.JumpActivity";
        } else {
            oldIconModuleName += ".qkdbase.activity.JumpActivity" + "_" + oldIconId;
        }
        ComponentName oldIconComponentName = new ComponentName(this, oldIconModuleName);
        // DONT_KILL_APP keeps the running process alive while the component state changes. The old
        // entry is disabled before the new one is enabled.
        pm.setComponentEnabledSetting(oldIconComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        String newIconModuleName = "com.selvirel.video";
        if (TextUtils.equals(newIconId, "0")) {
            newIconModuleName += ".qkdbase.activity.JumpActivity";
        } else {
            newIconModuleName += ".qkdbase.activity.JumpActivity" + "_" + newIconId;
        }
        ComponentName newIconComponentName = new ComponentName(this, newIconModuleName);
        pm.setComponentEnabledSetting(newIconComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // If either component call throws, this point is not reached and the model keeps its
        // previous icon, time and count.
        ReportUtil.reportEvent238(new ReportInfo().setType(newIconId));
        iconConfigModel.setLocalIcon(newIconId);
        iconConfigModel.setLastChangeIconTimeStamp(System.currentTimeMillis());
        iconConfigModel.increaseUsedAmount();
        // The new local icon, the change time and the increased count are saved only after both
        // component changes succeed.
        iconConfigModel.saveModelToSp("key_icon_config");
        CrashHelper.logDebug("--changeLauncherIcon--doChangeIcon--end--" + oldIconId + "--" + newIconId);
    }

    @Override
    protected void onDestroy() {
        if (versionCheckPresenter != null) {
            versionCheckPresenter.onDestroy();
        }
        // Pending posts on both handlers are removed and the handlers nulled, so delayed work does
        // not run on the destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (!ListUtils.isEmpty(fragmentList)) {
                fragmentList.clear();
            }
            fragmentManager = null;
        }
        // Setting the flag to true makes showSessionTimeoutDialog skip any dialog from now on.
        dialogShowing.set(true);
        // The managers below are process-wide singletons, so each is released or reset here, since
        // the next instance of this screen starts from scratch.
        MainTabIntroManager.getInstance().release();
        BottomTabManager.getInstance().onDestroy();
        AdManager2.getInstance().release();
        LoginPopupManager.getInstance().reset();
        NetworkUtil.clearCache();
        ShareEnableManager.getInstance().reset();
        ColdStartCacheManager.getInstance().clear();
        PushHelper.getInstance().resetPermanentNotificationStatus();
        if (screenShotListener != null) {
            screenShotListener.stopListening();
        }
        // Sends pending statistics before the screen goes.
        StatisticsUtil.flush();
        activityRef.clear();
        SocialKeyManager.getInstance().dismissKeyTaskTimer(this);
        SocialKeyManager.getInstance().release();
        ColdStartManager.getInstance().resetStatus();
        CpcAdPlayerManager.getInstance().release();
        // Runs as the last step before super.onDestroy, so a launcher icon change happens while
        // the app is closing.
        changeLauncherIcon();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored first, because checkTabFromIntent and later getIntent
        // calls read its extras.
        setIntent(intent);
        if (newIntentCallback != null) {
            newIntentCallback.handleNewIntent(intent);
        }
        // Selects the tab named by the new intent's type extra, if it has one.
        checkTabFromIntent(true);
    }

    public void setNewIntentCallback(NewIntentCallback newIntentCallback) {
        // There is one slot, so a new callback replaces the earlier one.
        this.newIntentCallback = newIntentCallback;
    }

    /**
     * 点击Tab
     *
     * @param type 对应Tab类型
     */
    @Override
    public void onTabClick(BottomTabType type) {
        // Listeners hear of the click before the fragment switch.
        EventBus.getDefault().post(new CheckTabEvent(type));
        // A tab click may request a post card, but does not copy intent extras into the fragment's
        // arguments.
        switchTabFragment(type, true, false);
        switch (type) {
            case SMALL_VIDEO:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.GONE);
                RedDotManager.getInstance().reportSmallRedDotClick();
                break;
            case PERSON:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
                RedDotManager.getInstance().setPendingReportFlag(false);
                break;
            case SOCIAL:
                // Both flags are read before setCustomIcon resets the tab, and a visible pop
                // counts ahead of a red dot for the report.
                boolean clickFromPop = BottomTabManager.getInstance().isPopShow(type);
                boolean clickFromRedDot = BottomTabManager.getInstance().isRedDotShow(type);
                if (clickFromPop) {
                    ReportUtil.reportEvent197(new ReportInfo().setFrom("5").setType("3").setAction("2"));
                } else if (clickFromRedDot) {
                    ReportUtil.reportEvent197(new ReportInfo().setFrom("5").setType("1").setAction("2"));
                }
                BottomTabManager.getInstance().setCustomIcon(BottomTabType.SOCIAL, "");
                MainTabIntroManager.getInstance().dismissSocialGuide();
                break;
            case LIVE:
                MainTabIntroManager.getInstance().dismissLiveBottomGuide();
                break;
        }
        // The live top guide is dismissed for every tab except SOCIAL.
        if (type != BottomTabType.SOCIAL) {
            MainTabIntroManager.getInstance().dismissLiveTopGuide();
        }
    }

    @Override
    public void onRepeatClick(BottomTabType type) {
        // Tapping the tab that is already selected clears that tab's dot state. The tab is then
        // told to reload through LoadTabEvent.
        switch (type) {
            case SMALL_VIDEO:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.GONE);
                RedDotManager.getInstance().reportSmallRedDotClick();
                break;
            case HOME:
                RedDotManager.getInstance().hideHomeRedDotIntro();
                RedDotManager.getInstance().resetRefreshRedDot();
                RedDotManager.getInstance().finishHomeRedDotPop();
                break;
        }
        EventBus.getDefault().post(new LoadTabEvent(type));
    }

    // fetchArguments is true only for the first switch from initServices, and then only HOME uses
    // it.
    private void switchTabFragment(@NonNull BottomTabType type, boolean shouldPostCard, boolean fetchArguments) {
        // The tab extras are removed from the intent before anything is read, so a later resume or
        // checkTabFromIntent does not select the same tab again. HOME's arguments copied below
        // already lack these two keys.
        getIntent().removeExtra("type");
        getIntent().removeExtra("extra_main_tab_index");
        String tag = null;
        currentTab = type;
        Fragment fragment = null;
        switch (type) {
            case HOME:
                ScreenShotUtil.getInstance().setCurrentPage(ScreenShotUtil.Page.HOME);
                // Menu keys reported per tab: HOME 1, SMALL_VIDEO 2, PERSON 3, SOCIAL 5, CAREFULLY
                // 6.
                reportMenuKey("1");
                tag = tagVideoFragment;
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = createFragment("qkan://app/fragment/video_fragment", null);
                }
                if (fetchArguments) {
                    fragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
                }
                // The key task timer is shown on HOME and CAREFULLY and dismissed on SMALL_VIDEO
                // and PERSON. SOCIAL leaves it as it was.
                SocialKeyManager.getInstance().setTaskTimerEnabled(true);
                SocialKeyManager.getInstance().showKeyTaskTimer(this);
                break;
            case CAREFULLY:
                ScreenShotUtil.getInstance().setCurrentPage(ScreenShotUtil.Page.CAREFULLY);
                reportMenuKey("6");
                tag = tagCarefullyFragment;
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    Bundle bundle = new Bundle();
                    ChannelModel carefullyModel = new ChannelModel();
                    // The carefully tab is built with a fixed channel model passed in under
                    // extra_tab_menu, and only when no fragment with its tag exists yet.
                    carefullyModel.setId(1996);
                    carefullyModel.setTitle("精选");
                    bundle.putSerializable("extra_tab_menu", carefullyModel);
                    fragment = createFragment("qkan://app/fragment/carefully_fragment", bundle);
                }
                SocialKeyManager.getInstance().setTaskTimerEnabled(true);
                SocialKeyManager.getInstance().showKeyTaskTimer(this);
                break;
            case SMALL_VIDEO:
                ScreenShotUtil.getInstance().setCurrentPage(ScreenShotUtil.Page.SMALL_VIDEO_FEED);
                reportMenuKey("2");
                tag = tagSmallVideoFragment;
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = createFragment("qkan://app/fragment/small_video_fragment", null);
                }
                SocialKeyManager.getInstance().setTaskTimerEnabled(false);
                SocialKeyManager.getInstance().dismissKeyTaskTimer(this);
                break;
            case PERSON:
                ScreenShotUtil.getInstance().setCurrentPage(ScreenShotUtil.Page.PERSON);
                VideoHistoryManager.getInstance().syncToDB();
                reportMenuKey("3");
                tag = tagPersonFragment;
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = createFragment("qkan://app/fragment/person_fragment", null);
                }
                MainTabIntroManager.getInstance().markPersonTabShown();
                SocialKeyManager.getInstance().setTaskTimerEnabled(false);
                SocialKeyManager.getInstance().dismissKeyTaskTimer(this);
                break;
            case SOCIAL:
                ScreenShotUtil.getInstance().setCurrentPage(ScreenShotUtil.Page.SOCIAL);
                VideoHistoryManager.getInstance().syncToDB();
                reportMenuKey("5");
                tag = tagSocialMenuFragment;
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = createFragment("qkan://app/fragment/social_menu_fragment", null);
                }
                // Intent extras go into the social fragment's existing argument bundle, or become
                // its arguments when it has none. The im-jump flag and type are then removed, so
                // they take effect only once.
                Bundle args = getIntent().getExtras();
                if (args != null) {
                    Bundle oldBundle = fragment.getArguments();
                    if (oldBundle != null) {
                        oldBundle.clear();
                        oldBundle.putAll(args);
                    } else {
                        fragment.setArguments(args);
                    }
                    getIntent().removeExtra("extra_social_should_jump_to_im");
                    getIntent().removeExtra("type");
                }
                break;
        }
        hideAllFragments();
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, fragment, tag).commitAllowingStateLoss();
            // executePendingTransactions attaches a new fragment at once. Showing an existing one
            // is left to run later.
            fragmentManager.executePendingTransactions();
        } else if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        showPostCardForTab(currentTab, shouldPostCard);
    }

    private void showPostCardForTab(final BottomTabType currentTab, boolean shouldPostCard) {
        // Only tab clicks pass true; the first switch from initServices passes true as well.
        if (!shouldPostCard) {
            return;
        }
        String pageInfo = null;
        switch (currentTab) {
            case PERSON:
                pageInfo = "PersonFragment";
                break;
            case HOME:
                // PERSON always requests a card. HOME requests one only when key_intro_video_list
                // exists. Other tabs never do.
                if (SpUtil.containsKey("key_intro_video_list")) {
                    pageInfo = "VideoSimpleMenuFragment";
                }
                break;
        }
        if (!TextUtils.isEmpty(pageInfo)) {
            PostCardManager.getInstance().requestCard(this, pageInfo);
        }
    }

    private void hideAllFragments() {
        // Each of the eight tags is looked up and each fragment found is hidden in its own
        // transaction. A tag with no fragment is skipped.
        Fragment videoFragment = fragmentManager.findFragmentByTag(tagVideoFragment);
        Fragment carefullyFragment = fragmentManager.findFragmentByTag(tagCarefullyFragment);
        Fragment smallVideoFragment = fragmentManager.findFragmentByTag(tagSmallVideoFragment);
        Fragment personFragment = fragmentManager.findFragmentByTag(tagPersonFragment);
        Fragment detailFragment = fragmentManager.findFragmentByTag(tagDetailFragment);
        Fragment detailFeedFragment = fragmentManager.findFragmentByTag(tagDetailFeedFragment);
        Fragment socialMenuFragment = fragmentManager.findFragmentByTag(tagSocialMenuFragment);
        Fragment liveFragment = fragmentManager.findFragmentByTag(tagLiveFragment);
        if (videoFragment != null) {
            fragmentManager.beginTransaction().hide(videoFragment).commitAllowingStateLoss();
        }
        if (carefullyFragment != null) {
            fragmentManager.beginTransaction().hide(carefullyFragment).commitAllowingStateLoss();
        }
        if (smallVideoFragment != null) {
            fragmentManager.beginTransaction().hide(smallVideoFragment).commitAllowingStateLoss();
        }
        if (personFragment != null) {
            fragmentManager.beginTransaction().hide(personFragment).commitAllowingStateLoss();
        }
        if (socialMenuFragment != null) {
            fragmentManager.beginTransaction().hide(socialMenuFragment).commitAllowingStateLoss();
        }
        if (detailFeedFragment != null) {
            fragmentManager.beginTransaction().hide(detailFeedFragment).commitAllowingStateLoss();
        }
        if (detailFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().hide(detailFragment).commitAllowingStateLoss();
        }
        if (liveFragment != null) {
            fragmentManager.beginTransaction().hide(liveFragment).commitAllowingStateLoss();
        }
    }

    // The fragment is created through the router from its route, with the bundle attached when one
    // is given. The result is cast to a support Fragment.
    private Fragment createFragment(String fragmentUrl, Bundle bundle) {
        IRouter iRouter = Router.build(fragmentUrl);
        if (bundle != null) {
            iRouter.with(bundle);
        }
        return (Fragment) iRouter.getFragment(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fragments hear about focus changes through the event bus.
        EventBus.getDefault().post(new WindowFocusChangedEvent(hasFocus));
    }

    @Override
    public void onVersionCheckSuccess(VersionCheckBody versionCheck) {
        // With no version data the check leads straight on to the daily login popup.
        if (versionCheck == null) {
            showLoginPopup();
            return;
        }
        // An update the user chose to ignore also leads to the popup, followed by the
        // recommendation card.
        if (isVersionIgnored(versionCheck)) {
            showLoginPopup();
            PostCardManager.getInstance().requestCard(this, "VideoSimpleMenuFragment");
            return;
        }
        // When an update is offered, no popup is shown here.
        if (updateApkManager != null) {
            updateApkManager.startUpdate(versionCheck, this);
        }
    }

    @Override
    public void onVersionCheckStart() {

    }

    @Override
    public void onVersionCheckFailed() {
        showLoginPopup();
    }

    private void showLoginPopup() {
        // The popup appears only when the daily-use check allows it. Any Throwable from showing it
        // is caught and ignored, so a failed popup does not stop start-up.
        if (LoginPopupManager.getInstance().checkDailyUse(this)) {
            try {
                LoginPopupManager.getInstance().show(MainActivity.this, LoginPopupManager.Type.USE_DAYS);
            } catch (Throwable e) {
                // 弹窗异常时忽略
            }
        }
    }

    /**
     * 下载文件失败
     */
    @Override
    public void onDownloadFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        // A forced update shows only the toast. Otherwise the start-up flow goes on as if there
        // were no update.
        if (!versionCheckPresenter.isForceUpdate()) {
            showUpdateFallback();
        }
    }

    @Override
    public void onDownloadError() {
        ToastUtil.show(R.string.downloading_file_failed);
        // Handled the same way as onDownloadFailed.
        if (!versionCheckPresenter.isForceUpdate()) {
            showUpdateFallback();
        }
    }

    private boolean isVersionIgnored(@NonNull VersionCheckBody version) {
        // Gray builds are compared by version number (an int preference); others by operate count
        // (a long preference). Example: stored 120 and version 120 is ignored, while version 121
        // is not. The default 0 ignores only values of 0 or below.
        if (version.isVersionGray()) {
            return SpUtil.getData("key_version_ignore_gray", 0) >= version.getVersion();
        } else {
            return SpUtil.getData("key_version_ignore_operate", 0L) >= version.getOperateCountLong();
        }
    }

    // Each callback has one slot. A newly set callback replaces the old one, and
    // onEventRemoveDetail clears the back callback.
    private NewIntentCallback newIntentCallback;
    private BackPressedCallback backPressedCallback;

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // A callback that returns true consumes the back press before any other handling.
                if (backPressedCallback != null) {
                    if (backPressedCallback.onBackPressedIntercept()) {
                        return true;
                    }
                }
                // With no live reference, the back press is swallowed and nothing else happens.
                if (activityRef == null || activityRef.get() == null) {
                    return true;
                }
                // A recommendation card shown on back consumes the press and reloads the current
                // tab.
                if (PostCardManager.getInstance().showRecommendCard(this)) {
                    EventBus.getDefault().post(new LoadTabEvent(currentTab));
                    return true;
                }
                // A press more than 2000 ms after the recorded one starts a new window. Example:
                // presses at 0 s and 1.5 s reset the app state, while presses at 0 s and 2.5 s
                // each count as a first press.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new LoadTabEvent(currentTab));
                    // The back post card is tried at most once per 24 h (86,400,000 ms) of the
                    // local clock. The stored time moves on only when a card is actually shown.
                    if (LocaleTimeTask.getInstance().getCurrentTime() >= SpUtil.getData("key_app_back_timestamp", 0L) + 24 * 60 * 60 * 1000) {
                        if (PostCardManager.getInstance().showPostCard(this, "main_back")) {
                            SpUtil.putDataSync("key_app_back_timestamp", LocaleTimeTask.getInstance().getCurrentTime());
                        }
                    }
                } else {
                    AppDataUtil.resetAppState();
                }
                // Every handled back press returns true, so the screen is not closed by the
                // default back handling. Only an exception falls through to super.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // An explicit removal hides the Person dot and clears the pending report flag.
        if (event.isRemoveTabRedDot()) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
            RedDotManager.getInstance().setPendingReportFlag(false);
            return;
        }
        // The dot is shown when the small red dot is visible and the heart model has unread
        // messages or a collect, offline or bookshelf flag. This path never hides the dot.
        if (RedDotManager.getInstance().isSmallRedDotVisible()) {
            HeartModel.RedSpotEntity redSpotEntity = event.getmHeartModel().getRedSpot();
            int message = redSpotEntity.getMessage();
            boolean collect = redSpotEntity.isCollect();
            boolean offline = redSpotEntity.isOffline();
            boolean bookshelf = redSpotEntity.isBookshelf();
            if (message > 0 || collect || offline || bookshelf) {
                RedDotManager.getInstance().setPendingReportFlag(true);
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        // Only an open detail is closed. The back callback is dropped and the HOME tab is shown,
        // whatever tab was open before.
        if (detailShown) {
            backPressedCallback = null;
            showBottomTab(BottomTabType.HOME);
        }
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToastEvent(TaskToastEvent event) {
        String message = event.getToastMessage();
        // Empty or null messages do not show a toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MsgUtilsWrapper.showToast(this, message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadFinishEvent loadFinishEvent) {
        BottomTabManager.getInstance().cancelAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // The offline tip under the Person tab is shown for event type 8, and only until it has
        // been shown once.
        if (event.type == 8 && !MainTabIntroManager.getInstance().isOfflineMeShown()) {
            MainTabIntroManager.getInstance().showOfflineMeTip(this, BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBSessionTimeOutEvent event) {
        // Two separate limits based on elapsedRealtime: a dialog at most every 120,000 ms and a
        // logout at most every 2000 ms. Example: events at 600,000 ms and 601,000 ms give one
        // dialog and one logout.
        if (SystemClock.elapsedRealtime() - lastSessionDialogTime > 120000) {
            showSessionTimeoutDialog();
            lastSessionDialogTime = SystemClock.elapsedRealtime();
        }
        if (SystemClock.elapsedRealtime() - lastAppDataTime > 2000) {
            AppDataUtil.logout(0);
            lastAppDataTime = SystemClock.elapsedRealtime();
        }
    }

    private void showSessionTimeoutDialog() {
        // A finishing screen shows no dialog.
        if (isFinishing()) {
            return;
        }
        // The flag is set after showDialog and cleared by the dismiss listener, so repeated events
        // do not stack dialogs.
        if (!dialogShowing.get()) {
            SessionTimeoutAlertDialog sessionTimeoutAlertDialog = new SessionTimeoutAlertDialog(MainActivity.this);
            sessionTimeoutAlertDialog.setmConfirmListener(view -> ClickUtil.isFastDoubleClick());
            sessionTimeoutAlertDialog.setmCancelListener(view -> {
            });
            sessionTimeoutAlertDialog.setOnDismissListener(dialog -> dialogShowing.set(false));
            DialogManager.showDialog(appContext, sessionTimeoutAlertDialog);
            dialogShowing.set(true);
        }
    }

    private void reportMenuKey(String menuKey) {
        // Report event 119 with the menu_key parameter.
        Report.onEvent(119, ReportParam.of("menu_key", menuKey).build());
    }

    @Override
    public void onRefresh() {
        refreshPage(false);
    }

    private void checkTabFromIntent(boolean forceCheck) {
        if (getIntent() == null) {
            return;
        }
        // Without a type extra the tab is left as it is.
        String type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Unlike initData, only the bar is checked; an unknown type falls back to the HOME value
        // set first.
        if (forceCheck && mBottomTabBar != null) {
            BottomTabType bottomTabType = BottomTabType.HOME;
            switch (type) {
                case "small_video":
                    bottomTabType = BottomTabType.SMALL_VIDEO;
                    break;
                case "carefully":
                    bottomTabType = BottomTabType.CAREFULLY;
                    break;
                case "social_menu_fragment":
                    bottomTabType = BottomTabType.SOCIAL;
                    break;
                case "person":
                    bottomTabType = BottomTabType.PERSON;
                    break;
                case "qtt_live":
                    bottomTabType = BottomTabType.LIVE;
                    break;
            }
            BottomTabManager.getInstance().checkBottomTab(bottomTabType);
        }
    }

    public View getPersonTabView() {
        // Anchor view for tips shown above the Person tab.
        return BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON);
    }

    @Override
    public void onVersionCheckFinish(boolean hasUpdate) {
        // A card is requested only when no update was offered.
        if (hasUpdate) {
            return;
        }
        PostCardManager.getInstance().requestCard(this, "VideoSimpleMenuFragment");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Counts, history and the stop time are saved when the screen leaves the foreground.
        LockScreenAmountUtil.saveExposureAmount();
        VideoHistoryManager.getInstance().syncToDB();
        // Starting point for the 30-minute reload check in onResume.
        lastStopTime = SystemClock.elapsedRealtime();
        MainTabIntroManager.getInstance().cancelScheduledDismissals();
        // The splash helper is released on every stop, not only at destroy.
        if (splashHelper != null) {
            splashHelper.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On HOME and SMALL_VIDEO the key task timer is refreshed after 300 ms when it already
        // belongs to this screen, and shown otherwise. PERSON dismisses it. Other tabs leave it as
        // it is.
        if (currentTab == BottomTabType.HOME
                || currentTab == BottomTabType.SMALL_VIDEO) {
            if (AbTestManager.getInstance().isImEnable() && AbTestManager.getInstance().isKeyTaskTimerEnable()) {
                handler.postDelayed(() -> {
                    if (SocialKeyManager.getInstance().isTimerActivity(MainActivity.this.getClass().getSimpleName())) {
                        SocialKeyManager.getInstance().refreshKeyTaskTimer(MainActivity.this);
                    } else {
                        SocialKeyManager.getInstance().showKeyTaskTimer(MainActivity.this);
                    }
                }, 300);
            }
        } else if (currentTab == BottomTabType.PERSON) {
            if (AbTestManager.getInstance().isImEnable() && AbTestManager.getInstance().isKeyTaskTimerEnable()) {
                SocialKeyManager.getInstance().dismissKeyTaskTimer(MainActivity.this);
            }
        }
        updateImBubble();
        // If the low-level init has not finished, the last init stage runs 1 s after the resume.
        if (!AppInitializeHelper.getInstance().isLowLevelFinished()) {
            handler.postDelayed(() -> {
                AppInitializeHelper.getInstance().initTertiary();
            }, 1000);
        }
        // A stay in the background of at least sessionRefreshInterval reloads the current tab.
        if (lastStopTime != 0 && SystemClock.elapsedRealtime() - lastStopTime >= sessionRefreshInterval) {
            EventBus.getDefault().post(new LoadTabEvent(currentTab));
        }
        // The stamp is renewed even without a stop, so a resume follows the last resume or stop.
        lastStopTime = SystemClock.elapsedRealtime();
        // The IM notification prompt needs its A/B switch, an earlier rejection and notifications
        // that are still off. Its dismissal continues the prompt chain like the start-up dialogs.
        if (AbTestManager.getInstance().isShowImNotifyPermission()
                && MainTabIntroManager.getInstance().isImPushPermissionRejected()
                && !PushHelper.getInstance().isNotificationEnabled(this)) {
            MainTabIntroManager.getInstance().setImPushPermission(true);
            showImPermissionDialog();
        }
        // onDestroy nulls this handler, so it is created again when needed.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        // Rechecked 2 s after each resume, because notification permission may have changed in the
        // system settings.
        mainHandler.postDelayed(() -> refreshPermissionState(), 2000);
        if (!startupReported) {
            startupReported = true;
            mainHandler.postDelayed(() -> {
                ReportUtil.reportEvent253();
                ReportUtil.reportEvent611(new ReportInfo().setAction("1")
                        .setIsOpen(AbTestManager.getInstance().isImEnable() ? "1" : "2")
                        .setIsImWithOutLogin(String.valueOf(AbTestManager.getInstance().getImWithoutLogin()))
                        .setImKeyEnable(String.valueOf(AbTestManager.getInstance().getImKeyEnable()))
                        .setIsYqLive(AbTestManager.getInstance().isYqLive() ? "1" : "0"));
                screenShotListener = ScreenShotListenManager.create(this);
                screenShotListener.startListening();
                screenShotListener.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onScreenShot(String imagePath) {
                    }

                    @Override
                    public void onMediaContentChanged(Uri uri) {
                        if (MainActivity.this.screenShotListener == null) {
                            return;
                        }
                        // For any setting other than 1 the change is handled with mode 2 without
                        // asking. For 1 storage permission is requested: granted gives mode 1,
                        // denied gives mode 2 plus a denial report for the HOME or
                        // SMALL_VIDEO_FEED page.
                        if (AbTestManager.getInstance().getScreenShot() != 1) {
                            MainActivity.this.screenShotListener.processMediaUri(uri, 2);
                        } else {
                            MainActivity.this.requestPermission(new PermissionManager.OnPermissionListener() {
                                @Override
                                public void onGranted() {
                                    MainActivity.this.screenShotListener.processMediaUri(uri, 1);
                                }

                                @Override
                                public void onDenied() {
                                    MainActivity.this.screenShotListener.processMediaUri(uri, 2);
                                    ScreenShotUtil.Page currentPage = ScreenShotUtil.getInstance().detectCurrentPage();
                                    if (currentPage == null) {
                                        return;
                                    }
                                    switch (currentPage) {
                                        case HOME:
                                            ReportUtil.reportEvent268(new ReportInfo().setResult("2").setPage("1"));
                                            break;
                                        case SMALL_VIDEO_FEED:
                                            ReportUtil.reportEvent268(new ReportInfo().setResult("2").setPage("2"));
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
            }, 1200);
        }
        // Runs on every resume, with the timing spans started in onCreate ended after it.
        PushHelper.getInstance().setPushAlias();
        TimeConsumingHelper.getInstance().end("MainActivity_onResume");
        TimeConsumingHelper.getInstance().end("App");
    }

    private void showImPermissionDialog() {
        ImNotifyPermissionAlertDialog alertDialog = new ImNotifyPermissionAlertDialog(MainActivity.this);
        // A fast double tap does not open the settings page twice.
        alertDialog.setmConfirmListener(view -> {
            if (!ClickUtil.isFastDoubleClick()) {
                NotificationPageHelper.openNotificationSetting(appContext);
                ReportUtil.reportEvent327(new ReportInfo().setAction("1"));
            }
        });
        alertDialog.setmCancelListener(view -> {
            ReportUtil.reportEvent327(new ReportInfo().setAction("2"));
        });
        // Dismissing continues the prompt chain with a shown permission dialog, then announces
        // dialog type 1.
        alertDialog.setOnDismissListener(dialog -> {
            proceedAfterDialogs(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(appContext, alertDialog);
        ReportUtil.reportEvent327(new ReportInfo().setAction("0"));
    }

    private void updateImBubble() {
        // Nothing happens when IM is off. Otherwise, with no thread info the bubble gets 0 unread,
        // no avatar and empty texts.
        if (AbTestManager.getInstance().isImEnable()) {
            ThreadMsgInfoModel threadMsgInfoModel = IMManager.getInstance().getThreadMsgInfo();
            int unReads = 0;
            String avatar = null;
            String nickName = "";
            String distance = "";
            if (threadMsgInfoModel != null) {
                unReads = threadMsgInfoModel.getUnReads();
                Author userInfo = IMManager.getInstance().getAuthor(threadMsgInfoModel.getPeerId());
                if (userInfo != null) {
                    avatar = userInfo.getAvatar();
                    nickName = userInfo.getNickname();
                    distance = userInfo.getDistance();
                }
            }
            // Unread messages are reported only while the Social tab shows no red mark.
            if (unReads > 0 && !BottomTabManager.getInstance().isRedShow(BottomTabType.SOCIAL)) {
                ReportUtil.reportEvent197(new ReportInfo().setFrom("5").setType("3").setAction("1"));
            }
            if (IMManager.isDebug) {
                SLog.d("IMManager", "main updateBottomTipImUnReads lastAvatar:" + avatar + " unRead:" + unReads + " nickName:" + nickName + " distance:" + distance);
            }
            // The bubble is updated even when there are no unread messages.
            ImBubbleManager.getInstance().updateBubble(avatar, unReads, nickName, distance);
        }
    }

    private void showStartupDialogs() {
        // Three cases by A/B switch. Each case either shows one dialog, whose dismissal calls
        // proceedAfterDialogs(true), or posts dialog type 2 and calls proceedAfterDialogs(false).
        // So the chain continues exactly once.
        if (AbTestManager.getInstance().isLockAlertOff()) {
            if (LastDateHelper.isExpired("notification_show_time_stamp")
                    && !PushHelper.getInstance().isNotificationEnabled(this)) {
                // The expiry is renewed before the dialog shows, so the next prompt waits for the
                // next expiry even if this one is never answered.
                LastDateHelper.updateExpireTime("notification_show_time_stamp");
                showNotificationPermissionDialog();
            } else {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                proceedAfterDialogs(false);
            }
        } else if (AbTestManager.getInstance().isLockAlertOn()) {
            if (!isLockScreenEnabled()) {
                boolean localLockStatus = SpUtil.getData("lock_screen", true);
                // The lock-screen prompt needs an expired interval, a positive lock-screen feed
                // switch and the local lock_screen setting on, which defaults to true.
                if (LastDateHelper.isExpired("lock_screen_show_time_stamp")
                        && AbTestManager.getInstance().getLockScreenFeed() > 0
                        && localLockStatus) {
                    LastDateHelper.updateExpireTime("lock_screen_show_time_stamp");
                    showLockScreenPermissionDialog("1");
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    proceedAfterDialogs(false);
                }
            } else {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                proceedAfterDialogs(false);
            }
        } else {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            proceedAfterDialogs(false);
        }
        //record privilege state
        recordStartupState();
    }

    private void recordStartupState() {
        // Clearing key_is_first_start lets updateTabRedDot show the Person dot on later checks.
        SpUtil.putData("key_is_first_start", false);
        refreshPermissionState();
        // create permanent status bar
        PushHelper.getInstance().createPermanentNotification(7);
        ReportUtil.reportEvent138(new ReportInfo().setIsNotifyOpen(PushHelper.getInstance().isNotificationEnabled(this) ? "1" : "0").setFromAppVersion("" + String.valueOf(SpUtil.getData("key_version_user_clicked", 0))));
        reportLockScreenStatus();
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        lockScreenAlertConfigModel.updateCheckStatusTime();
        ReportUtil.reportEvent245(new ReportInfo().setName("name_auto_start").setIsOpen(AutoStartPermissionHelper.isAutoStartOpen() ? "1" : "0"));
    }

    private void reportLockScreenStatus() {
        // Reported states: 0 switch off; 1 switch on but local setting off; 2 local on, other
        // config status; 3 or 4 for config status 3 (4 when the goto-setting time is overdue); 5
        // or 6 for config status 4 (6 when the open status is overdue). Example: feed above 0,
        // local on, status 4 and overdue report 6.
        boolean lockScreenSwitchOpen = AbTestManager.getInstance().getLockScreenFeed() > 0;
        int lockScreenStatus = 0;
        boolean localLockScreenStatus = SpUtil.getData("lock_screen", true);
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        if (lockScreenSwitchOpen) {
            lockScreenStatus = 1;
            if (localLockScreenStatus) {
                if (lockScreenAlertConfigModel.getConfigStatus() == 3) {
                    if (lockScreenAlertConfigModel.isGotoSettingStatusOverdue()) {
                        lockScreenStatus = 4;
                    } else {
                        lockScreenStatus = 3;
                    }
                } else if (lockScreenAlertConfigModel.getConfigStatus() == 4) {
                    if (lockScreenAlertConfigModel.isOpenStatusOverdue()) {
                        lockScreenStatus = 6;
                    } else {
                        lockScreenStatus = 5;
                    }
                } else {
                    lockScreenStatus = 2;
                }
            } else {
                lockScreenStatus = 1;
            }
        }
        ReportUtil.reportEvent247(new ReportInfo().setStatus("" + lockScreenStatus));
    }

    private void showLockScreenPermissionDialog(String scene) {
        // The intro debug flag is cleared even when the screen is finishing and no dialog shows.
        MainTabIntroManager.introDebugMode = false;
        if (isFinishing()) {
            return;
        }
        LockScreenPermissionAlertDialog lockScreenPermissionAlertDialog = new LockScreenPermissionAlertDialog(MainActivity.this);

        lockScreenPermissionAlertDialog.setmConfirmListener(view -> {
            if (!ClickUtil.isFastDoubleClick()) {
                // Opens the permission page and saves the time for the goto-setting state that
                // reportLockScreenStatus reads. A fast double tap does neither.
                OpenPermissionPageUtils.openContinuePermissionPage(this);
                LockScreenAlertConfigModel.getModelFromSp().saveGotoSettingTimeStamp();
                ReportUtil.reportEvent246(new ReportInfo().setAction("1").setScene(scene));
            }
        });
        lockScreenPermissionAlertDialog.setmCancelListener(view -> {
            ReportUtil.reportEvent246(new ReportInfo().setAction("2").setScene(scene));
        });
        // Dismissal, by any button or by cancel, continues the prompt chain as a shown permission
        // dialog.
        lockScreenPermissionAlertDialog.setOnDismissListener(dialog -> {
            proceedAfterDialogs(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(appContext, lockScreenPermissionAlertDialog);
        ReportUtil.reportEvent246(new ReportInfo().setAction("0").setScene(scene));
    }

    private void showNotificationPermissionDialog() {
        MainTabIntroManager.introDebugMode = false;
        if (isFinishing()) {
            return;
        }
        NotificationPermissionAlertDialog notificationPermissionAlertDialog = new NotificationPermissionAlertDialog(MainActivity.this);
        notificationPermissionAlertDialog.setmConfirmListener(view -> {
            if (!ClickUtil.isFastDoubleClick()) {
                // A fast double tap does not open the settings page again.
                NotificationPageHelper.openNotificationSetting(appContext);
                ReportUtil.reportEvent255(new ReportInfo().setAction("1").setFrom("0"));
            }
        });
        notificationPermissionAlertDialog.setmCancelListener(view -> {
            ReportUtil.reportEvent255(new ReportInfo().setAction("2").setFrom("0"));
        });
        notificationPermissionAlertDialog.setOnDismissListener(dialog -> {
            proceedAfterDialogs(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(appContext, notificationPermissionAlertDialog);
        ReportUtil.reportEvent255(new ReportInfo().setAction("0").setFrom("0"));
    }

    private boolean isLockScreenEnabled() {
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        // Read from the stored config model each time; nothing is cached here.
        return lockScreenAlertConfigModel.isLockScreenOpen();
    }

    private void proceedAfterDialogs(boolean permissionDialogShown) {
        // Next step in the chain: permission dialog, then adolescent dialog, then highlight or
        // version check.
        showAdolescentModelDialog(permissionDialogShown);
    }

    private void showHighLightOrNextTip(boolean permissionDialogShown) {
        // With the intro key present, the version check skipped in initSetup is made here 1.5 s
        // later. Without it the highlight event carries whether a permission dialog was shown, and
        // post cards are turned back on.
        if (SpUtil.containsKey("key_intro_video_list")) {
            // onDestroy nulls the handler, so a new one is made when this runs after teardown.
            if (handler == null) {
                handler = new WeakHandler();
            }
            handler.postDelayed(() -> {
                versionCheckPresenter.requestVersionCheck(0);
            }, 1500);
        } else {
            EventBus.getDefault().post(new HighLightEvent().type(3).data(permissionDialogShown));
            PostCardManager.enabled = true;
        }
    }

    private void showAdolescentModelDialog(boolean permissionDialogShown) {
        boolean showAdolescentModelDialog = SpUtil.getData("key_has_show_adolescent_model", true);
        int settings = AbTestManager.getInstance().getJuniorModeCheckEveryday();
        boolean isJuniorModeOpened = SpUtil.getData("key_is_adolescent_model_on", false);
        String adolescentModelCheckoutDate = SpUtil.getData("key_adolescent_model_checkou_peroid", "");
        // The dialog is skipped when it was shown before and any of these holds: the daily check
        // setting is not 1, the mode is already on, or today was already checked. Example: shown
        // before, setting 1, mode off, last checked yesterday reaches the A/B check below.
        if (!showAdolescentModelDialog && (settings != 1 || isJuniorModeOpened || TextUtils.equals(adolescentModelCheckoutDate, TimeStampUtils.getInstance().getTodayDate()))) {
            showHighLightOrNextTip(permissionDialogShown);
        } else if (!AbTestManager.getInstance().isJuniorMode()) {
            showHighLightOrNextTip(permissionDialogShown);
        } else {
            if (handler == null) {
                handler = new WeakHandler();
            }
            // Shown 1 s later. Its dismissal moves the chain on to the highlight step.
            handler.postDelayed(() -> {
                AdolescentModelAlertDialog adolescentModelAlertDialog = new AdolescentModelAlertDialog(MainActivity.this);
                adolescentModelAlertDialog.setmGotoListener(view -> {
                    if (!ClickUtil.isFastDoubleClick()) {
                        Router.build("qkan://app/adolescent_model_home").go(this);
                        ReportUtil.reportEvent262(new ReportInfo().setAction("3"));
                    }
                });
                adolescentModelAlertDialog.setmConfirmListener(view -> {
                    if (!ClickUtil.isFastDoubleClick()) {
                        ReportUtil.reportEvent262(new ReportInfo().setAction("2"));
                    }
                });
                adolescentModelAlertDialog.setmCancelListener(view -> {
                    ReportUtil.reportEvent262(new ReportInfo().setAction("1"));
                });
                // A cancel by back press is reported like the cancel button, as action 1.
                adolescentModelAlertDialog.setmOnCancelListener(dialog -> {
                    ReportUtil.reportEvent262(new ReportInfo().setAction("1"));
                });
                adolescentModelAlertDialog.setOnDismissListener(dialog -> showHighLightOrNextTip(permissionDialogShown));
                DialogManager.showDialog(appContext, adolescentModelAlertDialog);
                ReportUtil.reportEvent262(new ReportInfo().setAction("0"));
                // The shown flag and today's date are stored when the dialog opens, so the checks
                // above skip it for the rest of the day.
                SpUtil.putData("key_has_show_adolescent_model", false);
                SpUtil.putData("key_adolescent_model_checkou_peroid", TimeStampUtils.getInstance().getTodayDate());
            }, 1000);
        }
    }

    private void initServices() {
        SocialKeyManager.getInstance().fetchKeyTask();
        // The intro debug flag follows the notification prompt's expiry only while notifications
        // are off; with notifications on it is false.
        if (!PushHelper.getInstance().isNotificationEnabled(this)) {
            boolean key = LastDateHelper.isExpired("notification_show_time_stamp");
            MainTabIntroManager.introDebugMode = key;
        } else {
            MainTabIntroManager.introDebugMode = false;
        }
        // First tab switch: it requests a post card and copies intent extras into HOME's
        // arguments.
        switchTabFragment(currentTab, true, true);
        refreshBottomTab();
        AdManager2.getInstance().preloadAds(true);
        // Starts the cold-start load. Its completion arrives as ColdStartEvent in
        // onColdStartEvent, unless initData finds it already done.
        ColdStartManager.getInstance().startColdStart(null);
        InitializeManager.initMainProxy(new SoftReference<Activity>(this));
        if (AdolescentModelManager.getInstance().shouldShowLock()) {
            AdolescentModelManager.getInstance().showLockDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results reach the permission manager only when one is set.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    // Lets a fragment react to a new intent before the tab is checked again.
    public interface NewIntentCallback {
        void handleNewIntent(Intent intent);
    }

    Runnable hideNavRunnable = new Runnable() {
        @Override
        public void run() {
            // A finishing screen is not switched to fullscreen.
            if (isFinishing()) {
                return;
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarVisible(false);
        }
    };

    // Returning true consumes the back press in onKeyDown.
    public interface BackPressedCallback {
        boolean onBackPressedIntercept();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Everything below runs on the main thread until the flag is cleared at the end. So the
        // guard blocks only a ColdStartEvent delivered while this call runs, which EventBus does
        // synchronously when the event is posted on the main thread from inside it.
        if (coldStartHandling.get()) {
            return;
        }
        coldStartHandling.set(true);
        boolean imEnable = AbTestManager.getInstance().isImEnable();
        boolean hookSocialTab = false;
        boolean imTextChange = AbTestManager.getInstance().isImTabTextChange();
        if (imEnable) {
            // The Social tab is added or removed to match the IM switch. Each change sets the flag
            // that rebuilds the bar once below.
            if (BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL) == null) {
                BottomTabManager.getInstance().addItem(BottomTabType.SOCIAL, false);
                hookSocialTab = true;
            }
        } else {
            if (BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL) != null) {
                BottomTabManager.getInstance().removeItem(BottomTabType.SOCIAL);
                hookSocialTab = true;
            }
        }
        // New texts go onto the enum constant only when the Social tab exists and the text really
        // changed.
        if (imTextChange) {
            if (BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL) != null
                    && !TextUtils.equals(BottomTabType.SOCIAL.selectText, AbTestManager.getInstance().getImTabText())) {
                BottomTabType.SOCIAL.selectText = AbTestManager.getInstance().getImTabText();
                BottomTabType.SOCIAL.unSelectText = AbTestManager.getInstance().getImTabText();
                BottomTabManager.getInstance().updateBottomTabType(BottomTabType.SOCIAL);
                hookSocialTab = true;
            }
        }
        // The Carefully tab follows its A/B switch the same way and also marks the bar for
        // rebuilding.
        if (AbTestManager.getInstance().isCarefullyTabEnable()) {
            if (BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CAREFULLY) == null) {
                hookSocialTab = true;
                BottomTabManager.getInstance().addItem(BottomTabType.CAREFULLY, false);
            }
        } else {
            if (BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CAREFULLY) != null) {
                hookSocialTab = true;
                BottomTabManager.getInstance().removeItem(BottomTabType.CAREFULLY);
            }
        }
        // The bar is rebuilt only when a tab was added, removed or renamed.
        if (hookSocialTab) {
            BottomTabManager.getInstance().initialise();
        }
        // The timer is turned off when IM or the key task timer is off. The IM check further down
        // turns it on again whenever IM is on.
        if (!imEnable || !AbTestManager.getInstance().isKeyTaskTimerEnable()) {
            SocialKeyManager.getInstance().setTaskTimerEnabled(false);
            SocialKeyManager.getInstance().dismissKeyTaskTimer(this);
        }
        if (imEnable) {
            IMManager.getInstance().initIm();
        } else {
            IMManager.getInstance().closeIm();
        }
        updateTabRedDot();
        EventBus.getDefault().post(ShowLockScreenTipEvent.newInstance());
        if (BindInviterManager.getInstance().canShowBindInviter(this)) {
            BindInviterManager.getInstance().showInviteDialog(this, "0");
        }
        int showInterval = AbTestManager.getInstance().getDialogShowDelayInterval();
        // A negative interval never shows the start-up dialogs and goes straight on with the chain
        // and the state record.
        if (showInterval < 0) {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            proceedAfterDialogs(false);
            recordStartupState();// record privilege state
        } else if (showInterval == 0) {
            // An interval of 0 shows the start-up dialogs 1 s after every cold start.
            handler.postDelayed(() -> {
                showStartupDialogs();
            }, 1000);
        } else if (showInterval > 0) {
            long dialogMarkTime = SpUtil.getData("key_dialog_mark_time", 0L);
            // The first cold start only stores the mark time and skips the dialogs.
            if (dialogMarkTime == 0) {
                //first mark time
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                proceedAfterDialogs(false);
                recordStartupState();// record privilege state
                // Stored only once. After the interval first passes, later cold starts keep
                // showing the dialogs, subject to their own expiry checks.
                SpUtil.putData("key_dialog_mark_time", System.currentTimeMillis());
            } else {
                long currentTime = System.currentTimeMillis();
                // The interval is in days; for example 3 gives 3 × 86,400,000 = 259,200,000 ms
                // since the stored mark.
                if (currentTime - dialogMarkTime > showInterval * 24 * 60 * 60 * 1000) {
                    handler.postDelayed(() -> {
                        showStartupDialogs();
                    }, 1000);
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    proceedAfterDialogs(false);
                    recordStartupState();// record privilege state
                }
            }
        }
        startKeepAliveService(this);
        KeepQAppLiveStrategyManager.getInstance().start(true);
        OperationNotifyManager.getInstance().triggerStartupAlertNotify(this);
        if (AbTestManager.getInstance().isImEnable()) {
            SocialKeyManager.getInstance().setTaskTimerEnabled(true);
            SocialKeyManager.getInstance().fetchKeyCount();
        } else {
            SocialKeyManager.getInstance().setTaskTimerEnabled(false);
            SocialKeyManager.getInstance().fetchKeyTask();
        }
        if (AbTestManager.getInstance().isCloseNotifyRestartApp()) {
            PushHelper.getInstance().registerCloseBroadcastReceiver();
        }
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        // Reported 1 s later with the IM state read at the start of this call.
        mainHandler.postDelayed(() -> ReportUtil.reportEvent611(new ReportInfo().setAction("2")
                .setIsOpen(imEnable ? "1" : "2")
                .setIsImWithOutLogin(String.valueOf(AbTestManager.getInstance().getImWithoutLogin()))
                .setImKeyEnable(String.valueOf(AbTestManager.getInstance().getImKeyEnable()))
                .setIsYqLive(AbTestManager.getInstance().isYqLive() ? "1" : "0")), 1000);
        EventBus.getDefault().post(AdManagerEvent.newInstance(AdFloatManager.getInstance().getConfig()));
        HeartUtil.getInstance().requestHeartConfig(this);
        RedDotManager.getInstance().updateSmallVideoRedDot();
        RedDotManager.getInstance().scheduleRefreshRedDot();
        EventBus.getDefault().post(HideLayoutEvent.newInstance(AbTestManager.getInstance().getHideLayout()));
        // The live bottom guide is checked 1.5 s later and anchored to the LIVE tab view.
        mainHandler.postDelayed(() -> {
            if (MainTabIntroManager.getInstance().shouldShowLiveBottom()) {
                MainTabIntroManager.getInstance().showLiveBottomGuide(this, BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE));
            }
        }, 1500);
        coldStartHandling.set(false);
    }

    private static void startKeepAliveService(Activity activity) {
        // On Android 8.0 and later no keep-alive service is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (AbTestManager.getInstance().isDoQappKeepAliveWork()) {
            Intent intent = new Intent();
            intent.setClass(activity, MyKeepAliveAssistantService.class);
            activity.startService(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            // Type 1 dismisses the key task timer; other types are ignored.
            case 1:
                SocialKeyManager.getInstance().dismissKeyTaskTimer(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDelayed() {
    }

    // Static, so it holds for the whole process: only the first failed creation restarts the
    // screen.
    private static boolean createRecovered;

    /** Creation failed part-way: the screen is started once more, then given up. */
    private void recoverFromCreateError() {
        finish();
        if (!createRecovered) {
            createRecovered = true;
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void initWindow() {
        // The window uses a translucent pixel format, and the soft keyboard pans the window
        // instead of resizing it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initUpdateCheck() {
        versionCheckPresenter.requestVersionCheck(0);
    }

    private void hideBottomTab() {
        // The divider disappears at once, while the bar fades over tabAnimDuration and becomes
        // GONE when the fade ends.
        mLine.setVisibility(View.GONE);
        mBottomTabBar.animate().alpha(0F).setDuration(tabAnimDuration)
                .withEndAction(() -> mBottomTabBar.setVisibility(View.GONE));
    }

    /** Tab titles may change with the A/B config, and the red dots follow the current state. */
    private void refreshBottomTab() {
        // Every BottomTabType value is updated, including types not added to the bar.
        for (BottomTabType type : BottomTabType.values()) {
            BottomTabManager.getInstance().updateBottomTabType(type);
        }
        updateTabRedDot();
    }

    /** The update could not be downloaded: the start-up flow goes on as without an update. */
    private void showUpdateFallback() {
        showLoginPopup();
    }

    /** Notification permission may have been changed in the system settings meanwhile. */
    private void refreshPermissionState() {
        // With the push setting visited, updateTabRedDot does nothing. So the dot is hidden here
        // only once notifications are on.
        if (pushSettingClicked && PushHelper.getInstance().isNotificationEnabled(this)) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
        }
        updateTabRedDot();
    }

    private void requestPermission(PermissionManager.OnPermissionListener listener) {
        // The screenshot flow asks for storage permission through the base class.
        requestStoragePermission(listener);
    }
}
