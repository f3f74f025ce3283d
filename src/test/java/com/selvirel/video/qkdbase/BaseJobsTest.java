package com.selvirel.video.qkdbase;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.shortcut.JumpSmallVideoFeedTransitionActivity;
import com.selvirel.video.qkdbase.common.utils.CrashHandler;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.receiver.PushActionReceiver;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.qkdbase.service.QuickStartSmallVideoService;
import com.selvirel.video.qkdbase.service.QuickStartVideoService;
import com.selvirel.video.qkdbase.update.UpdateApkManger;
import com.selvirel.video.qkdbase.update.dialog.UpdateApkDialog;
import com.selvirel.video.qkdbase.update.service.UpdateApkService;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.video.music.MusicPlayService;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.MusicTimeDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.selvirel.video.qkdbase.widget.timer.ReadTimerViewExNew;
import com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screens: the main screen, cold start and dialogs, update, lock screen, music, shortcuts, timer, network. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets simulated time pass (delayed posts run) while the stand-ins answer on their threads. */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static MainActivity startMain(Intent intent) throws InterruptedException {
        // a fresh process: the singletons of an earlier test's app start over
        ColdStartManager.getInstance().resetStatus();
        DialogManager.getInstance().clearCardList();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> ColdStartManager.getInstance().isSuccess()));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean shown(String tag, MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Lets the playing clip end once the server has been asked for the clips that follow it and its answer had time to
     * come: the hand-over picks from the answer for the playing clip, and an answer still on its way leaves the one
     * for the clip before, which holds the playing clip. Without such a request (a play list names the next clip) it
     * waits its time out.
     */
    public static void letTheClipEnd(Duration clipEnds) throws InterruptedException {
        String playing = PlayerViewManager.getInstance().getPlayerInfo().contentId;
        StandIns.idleUntil(() -> StandIns.api.getReports().stream().anyMatch(r -> r.get("path").getAsString().contains("Recommend")
                && r.get("params").toString().contains("\"" + playing + "\"")));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(clipEnds);
    }

    /**
     * On wi-fi, a tap on the first video's picture of a home channel (the stand-in's channels 1-4, in their order) plays
     * it in the list. The page can be built again while the channels load, and a tap that landed on the copy no longer on
     * screen, or that came before the list showed its videos, is made again, as a user would.
     */
    private static void playFirstVideo(MainActivity activity, int channel) throws InterruptedException {
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        pager.setCurrentItem(channel - 1);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        boolean playing = false;
        for (int tap = 0; tap < 3 && !playing; tap++) {
            RecyclerView[] feed = new RecyclerView[1];
            assertTrue(waitFor(() -> {
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_content);
                    if (list != null && list.isAttachedToWindow() && list.getChildCount() > 0
                            && list.getChildAt(0).findViewById(R.id.ivideo_img_pic) != null
                            && ((ChannelModel) f.getArguments().getSerializable("extra_tab_menu")).getId() == channel) {
                        feed[0] = list;
                    }
                }
                return feed[0] != null;
            }));
            feed[0].getChildAt(0).findViewById(R.id.ivideo_img_pic).performClick();
            playing = waitFor(() -> PlayerViewManager.getInstance().isPlaying() && PlayerViewManager.getInstance().getPlayerLayout().isAttachedToWindow());
        }
        assertTrue(playing);
    }

    /** CrashHandler is the default handler or one that a later SDK (Bugly) chained in front of it. */
    private static boolean inChain(Thread.UncaughtExceptionHandler handler, int depth) throws IllegalAccessException {
        if (handler instanceof CrashHandler) {
            return true;
        }
        if (handler == null || depth > 20) {
            return false;
        }
        for (java.lang.reflect.Field f : handler.getClass().getDeclaredFields()) {
            if (Thread.UncaughtExceptionHandler.class.isAssignableFrom(f.getType()) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                if (inChain((Thread.UncaughtExceptionHandler) f.get(handler), depth + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsHomeSwitchesTabsAndTwoBacksLeave() throws Exception {
        MainActivity activity = startMain(new Intent());
        assertTrue(shown("fragment_video", activity));
        // the start's requests carry the installed version, the manifest's 29000
        assertTrue(waitFor(() -> StandIns.api.getReports().stream().anyMatch(r -> "/report/applist".equals(r.get("path").getAsString())
                && "29000".equals(r.getAsJsonObject("params").get("version").getAsString()))));
        BottomTabLayout bar = activity.findViewById(R.id.bottom_navigation_container);
        // the cold-start flags added the carefully and social tabs to HOME, SMALL_VIDEO and PERSON
        assertEquals(5, bar.getChildCount());
        bar.getBottomTabItem(BottomTabType.PERSON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("fragment_person", activity));
        assertFalse(shown("fragment_video", activity));
        bar.getBottomTabItem(BottomTabType.SMALL_VIDEO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("fragment_small_video", activity));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coldStartAppliesFlagsAndDialogsShowByPriority() throws Exception {
        // a member whose session the server no longer knows opens the app (on a device up for more than two minutes)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        UserModel stale = new UserModel();
        stale.setMemberId("m-gone");
        stale.setToken("token-the-server-forgot");
        AccountUtil.getInstance().setUser(stale);
        MainActivity activity = startMain(new Intent());
        // the stand-in's cold-start config: add_tab_carefully_video = 1, is_im_on = 1
        assertTrue(AbTestManager.getInstance().isCarefullyTabEnable());
        assertTrue(AbTestManager.getInstance().isImEnable());

        // the server's "sign in again" answer to the start's chat-key call signs the member out and shows the time-out
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SessionTimeoutAlertDialog));
        android.app.Dialog session = ShadowDialog.getLatestDialog();
        assertTrue(session.isShowing());
        assertFalse(AccountUtil.getInstance().isLogin());
        // the session time-out outranks the lock-screen offer, which waits until it closes
        LockScreenAlertDialog lock = new LockScreenAlertDialog(activity);
        DialogManager.showDialog(activity, lock);
        assertTrue(session.isShowing());
        assertFalse(lock.isShowing());
        session.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isShowing());
        // the same dialog queued twice shows once
        DialogManager.showDialog(activity, lock);
        lock.dismiss();
        assertFalse(lock.isShowing());
    }

    @Test
    public void forcedUpdateShowsDialogAndTheServiceDownloadsAndOffersToInstall() throws Exception {
        MainActivity activity = startMain(new Intent());
        VersionCheckBody version = new VersionCheckBody();
        version.setVersion(99999);
        version.setForce(true);
        version.setUrl(System.getProperty("qkd.api.host") + "/app/checkAppVersion");
        new UpdateApkManger.Builder(activity).build().startUpdate(version, activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateApkDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        File target = new File(app().getCacheDir(), "update/temp.apk");
        Intent download = new Intent(app(), UpdateApkService.class).putExtra("url", version.getUrl())
                .putExtra("download_path", target.getPath());
        Robolectric.buildService(UpdateApkService.class, download).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !UpdateApkService.isDownloading()));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app().getPackageName() + ".updateApkProvider", install.getData().getAuthority());
        assertTrue(target.length() > 0);
    }

    @Test
    public void screenOnOpensTheLockScreenFeedWithinTheDailyLimit() throws Exception {
        MainActivity activity = startMain(new Intent());
        // the home has shown the server's channels and its default one
        ViewPager pager = activity.getSupportFragmentManager().findFragmentByTag("fragment_video").getView().findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        shadowOf(app()).clearNextStartedActivities();
        // the cold start gave no lock-screen quota: the screen turning on opens nothing
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        DailyLimitModel limit = DailyLimitModel.getModelFromSp("key_lock_screen_limit");
        limit.setDailyLimit(1);
        limit.saveModelToSp("key_lock_screen_limit");
        com.selvirel.video.qkdbase.util.LockScreenManager.resetDailyLimit();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LockScreenVideoActivity.class.getName(), next.getComponent().getClassName());
        // the lock-screen feed opens on the default (recommended) channel and lists its videos
        ActivityController<LockScreenVideoActivity> lockFeed = Robolectric.buildActivity(LockScreenVideoActivity.class, next).setup();
        RecyclerView feed = lockFeed.get().findViewById(R.id.video_tab_recycler_view);
        assertTrue(waitFor(() -> feed.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().size() > 0));
        // the user unlocks: the feed closes and lets its player go
        lockFeed.pause().stop().destroy();
        // the quota of one is used up
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void musicButtonOfAPlayingVideoStartsTheServiceAndTheSleepTimerOffersTheConfiguredTimes() throws Exception {
        MainActivity activity = startMain(new Intent());
        // the stand-in's A/B config turns music on (music_type 1) for its category 4, the channel "Music"
        playFirstVideo(activity, 4);
        View music = PlayerViewManager.getInstance().getPlayerLayout().findViewById(R.id.player_music_icon_top);
        assertEquals(View.VISIBLE, music.getVisibility());

        shadowOf(app()).clearStartedServices();
        music.performClick();
        // music mode: the floating view and the service's notification
        assertTrue(MusicFloatManager.getInstance().isShowing());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MusicPlayService.class, start).create().startCommand(0, 1);
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(nm).getNotification(20190808) != null));

        TextView timer = PlayerViewManager.getInstance().getPlayerLayout().findViewById(R.id.player_music_btn_time);
        shadowOf(Looper.getMainLooper()).idle(); // the player's buttons drop a tap until the last one has been handled
        timer.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MusicTimeDialog && dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.rv_music_time);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        // the cold start's music_time [-1, 15, 30, 60]: "off" first
        assertEquals(4, list.getAdapter().getItemCount());
        list.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("30:00", timer.getText().toString());

        // each clip's end in music mode hands over to the next one, clip after clip, and on another tab too, with the
        // float view and the notification still there
        Duration clipEnds = Duration.ofMillis(com.cydarex.media.player.QkmPlayerView.DEFAULT_DURATION + 1000);
        for (int end = 0; end < 3; end++) {
            if (end == 2) {
                ((BottomTabLayout) activity.findViewById(R.id.bottom_navigation_container)).getBottomTabItem(BottomTabType.SMALL_VIDEO).performClick();
            }
            String ending = PlayerViewManager.getInstance().getPlayerInfo().contentId;
            letTheClipEnd(clipEnds);
            assertTrue(PlayerViewManager.getInstance().isPlaying());
            assertFalse(ending.equals(PlayerViewManager.getInstance().getPlayerInfo().contentId));
        }
        assertTrue(MusicFloatManager.getInstance().isShowing());
        assertNotNull(shadowOf(nm).getNotification(20190808));
    }

    @Test
    public void smallVideoShortcutOpensMainActivityOnTheSmallVideoTab() throws Exception {
        JumpSmallVideoFeedTransitionActivity jump = Robolectric.buildActivity(JumpSmallVideoFeedTransitionActivity.class).setup().get();
        assertTrue(jump.isFinishing());
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("small_video", next.getStringExtra("type"));
        MainActivity main = startMain(next);
        assertTrue(shown("fragment_small_video", main));
        assertFalse(shown("fragment_video", main));
    }

    @Test
    public void backKeyLeavesTheFullScreenOfAPlayingRowWhichPlaysOn() throws Exception {
        MainActivity activity = startMain(new Intent());
        playFirstVideo(activity, 2);
        View player = PlayerViewManager.getInstance().getPlayerLayout();
        android.view.ViewParent row = player.getParent();
        // a tap on the picture shows the player's controls; their full-screen button takes it full screen
        View touch = player.findViewById(R.id.player_touch_view);
        touch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View fullScreen = player.findViewById(R.id.player_fullscreen_btn);
        assertTrue(fullScreen.isShown());
        fullScreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerViewManager.getInstance().isFullScreenMode());

        // the back key leaves full screen, and the row plays on with the player back in it
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PlayerViewManager.getInstance().isFullScreenMode());
        assertTrue(PlayerViewManager.getInstance().isPlaying());
        assertTrue(player.isAttachedToWindow() && player.getParent() == row);
    }

    /** A reading round of the given length in one-second steps, started, that counts each round it reports. */
    private static ReadTimerViewExNew startedTimer(int millis, AtomicInteger rounds) {
        ReadTimerViewExNew timer = new ReadTimerViewExNew(app());
        timer.setmCountDownActionListener(rounds::incrementAndGet);
        timer.createTimer(millis, 1000, 0);
        timer.startCountDownTimer();
        return timer;
    }

    @Test
    public void readingTimerCountsOnlyWhileRunningAndReportsTheRound() throws Exception {
        AtomicInteger rounds = new AtomicInteger();
        ReadTimerViewExNew timer = startedTimer(3000, rounds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        timer.pauseCountDownTimer();
        // paused (the video stopped): time passes but the round does not end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(ReadTimerViewExNew.TIMER_STATUS_PAUSE, timer.getmTimerStatus());
        assertEquals(0, rounds.get());
        timer.resumeCountDownTimer();
        // the two seconds left run out once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, rounds.get());
        assertEquals(ReadTimerViewExNew.TIMER_STATUS_COMPLETE, timer.getmTimerStatus());
    }

    @Test
    public void aShortReadingRoundRunsOutAndAnEarlyFinishReportsTheRoundOnce() throws Exception {
        // a round of two seconds, under five half-steps: its ring still counts down to the end
        AtomicInteger rounds = new AtomicInteger();
        ReadTimerViewExNew timer = startedTimer(2000, rounds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, rounds.get());
        assertEquals(ReadTimerViewExNew.TIMER_STATUS_COMPLETE, timer.getmTimerStatus());

        // a round finished early (the task is done) is reported once too
        AtomicInteger earlyRounds = new AtomicInteger();
        ReadTimerViewExNew early = startedTimer(3000, earlyRounds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        early.completeCountDownTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, earlyRounds.get());
        assertEquals(ReadTimerViewExNew.TIMER_STATUS_COMPLETE, early.getmTimerStatus());
    }

    @Test
    public void crashHandlerIsInstalledAndWifiResumesAnUpdateWaitingForIt() throws Exception {
        assertTrue(inChain(Thread.getDefaultUncaughtExceptionHandler(), 0));
        MainActivity activity = startMain(new Intent());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        VersionCheckBody version = new VersionCheckBody();
        version.setVersion(99998);
        version.setUrl(System.getProperty("qkd.api.host") + "/app/checkAppVersion");
        UpdateApkManger manager = new UpdateApkManger.Builder(activity).setShowDialogAfterDownload(true).build();
        ShadowDialog.reset();
        // a device with a mounted card and room for the package
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // not forced, on mobile data: the update waits for wifi, then downloads and offers to install
        manager.startUpdate(version, activity);
        assertNull(ShadowDialog.getLatestDialog());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateApkDialog));
    }

    @Test
    public void updateAndMusicRulesRefuseWhatTheyExclude() throws Exception {
        // the server turns its music experiment off for this start
        StandIns.api.setAbTest("music_type", 0);
        MainActivity activity = startMain(new Intent());
        StandIns.api.setAbTest("music_type", 1);
        ShadowDialog.reset();
        // a version that is not newer than the installed one offers nothing, even when forced
        VersionCheckBody old = new VersionCheckBody();
        old.setVersion(1);
        old.setForce(true);
        old.setUrl(System.getProperty("qkd.api.host") + "/app/checkAppVersion");
        new UpdateApkManger.Builder(activity).build().startUpdate(old, activity);
        assertNull(ShadowDialog.getLatestDialog());

        // a failed download installs nothing, drops the partial file and offers a retry in the notification
        File target = new File(app().getCacheDir(), "update/temp.apk");
        Intent download = new Intent(app(), UpdateApkService.class)
                .putExtra("url", System.getProperty("qkd.api.host") + "/no/such/package.apk").putExtra("download_path", target.getPath());
        Robolectric.buildService(UpdateApkService.class, download).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !UpdateApkService.isDownloading()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(target.exists());
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue((shadowOf(nm).getNotification(1001).flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0);

        // music mode is off in the A/B config: the player's calls start no service
        shadowOf(app()).clearStartedServices();
        MusicPlayService.updatePlayState(true);
        MusicPlayService.closeNotification();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void tilesOpenTheirTabAndThePermanentNotificationFollowsItsActions() throws Exception {
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildService(QuickStartVideoService.class).create().get().onClick();
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video", video.getStringExtra("type"));
        Robolectric.buildService(QuickStartSmallVideoService.class).create().get().onClick();
        Intent small = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), small.getComponent().getClassName());
        assertEquals("small_video", small.getStringExtra("type"));

        // action 5 shows the permanent notification
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(PermanentNotificationService.class, new Intent(app(), PermanentNotificationService.class)
                .putExtra(PushActionReceiver.EXTRA_ACTION_ID, 5)).create().startCommand(0, 1);
        assertNotNull(shadowOf(nm).getNotification(20190213));
        // its buttons: the calendar, the Wi-Fi settings, and the close that drops it and stops the service
        app().sendBroadcast(new Intent(PushActionReceiver.ACTION_PUSH).putExtra(PushActionReceiver.EXTRA_ACTION_ID, PushActionReceiver.ACTION_CALENDAR));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("content://com.android.calendar/", shadowOf(app()).getNextStartedActivity().getData().toString());
        app().sendBroadcast(new Intent(PushActionReceiver.ACTION_PUSH).putExtra(PushActionReceiver.EXTRA_ACTION_ID, PushActionReceiver.ACTION_WIFI_SETTINGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        app().sendBroadcast(new Intent(PushActionReceiver.ACTION_PUSH).putExtra(PushActionReceiver.EXTRA_ACTION_ID, PushActionReceiver.ACTION_STOP_NOTIFICATION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(20190213));
        assertEquals(PermanentNotificationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // the video tile's start leaves one home fragment, hidden behind the person tab
        MainActivity main = startMain(video);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> "fragment_video".equals(f.getTag())).count());
        ((BottomTabLayout) main.findViewById(R.id.bottom_navigation_container)).getBottomTabItem(BottomTabType.PERSON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("fragment_person", main));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> "fragment_video".equals(f.getTag()) && !f.isHidden()));
    }

    /** The device-id SDK's openid reaches a waiting listener, and one added once it came runs at once. */
    @Test
    public void openIdListenersHearTheDeviceId() throws Exception {
        // a fresh process: the SDK starts again, as an earlier test's start may have lost its answer
        java.lang.reflect.Field started = com.selvirel.video.qkdbase.config.InnoManager.class.getDeclaredField("started");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        com.selvirel.video.qkdbase.config.InnoManager.initInno(app());
        String[] first = new String[1];
        com.selvirel.video.qkdbase.config.InnoManager.addCallback((openId, code, info) -> first[0] = openId);
        assertTrue(waitFor(() -> first[0] != null));
        assertEquals(com.inno.innosdk.pb.InnoMain.loadTuid(app()), first[0]);
        String[] later = new String[1];
        com.selvirel.video.qkdbase.config.InnoManager.addCallback((openId, code, info) -> later[0] = openId);
        assertEquals(first[0], later[0]);
    }

    /** The member id reported at sign-in reaches the device-id SDK under the key its start uses. */
    @Test
    public void reportLoginHandsTheMemberIdToTheDeviceIdSdk() throws Exception {
        com.selvirel.video.qkdbase.config.InnoManager.reportLogin("m-login");
        java.lang.reflect.Field values = com.inno.innosdk.pb.InnoMain.class.getDeclaredField("VALUES");
        values.setAccessible(true);
        assertEquals("m-login", ((java.util.Map<?, ?>) values.get(null)).get("member_id"));
    }

    @Test
    public void aFloatingAdWithANewIdStartsItsOwnCounts() {
        com.selvirel.sdk.config.model.AdFloatLayer first = new com.selvirel.sdk.config.model.AdFloatLayer();
        first.setId("float-1");
        first.setShowTimes(1);
        com.selvirel.video.qkdbase.util.AdFloatManager.getInstance().setConfig(first);
        com.selvirel.video.qkdbase.util.AdFloatManager.getInstance().recordShow();
        assertFalse(com.selvirel.video.qkdbase.util.AdFloatManager.getInstance().shouldShow());
        com.selvirel.sdk.config.model.AdFloatLayer next = new com.selvirel.sdk.config.model.AdFloatLayer();
        next.setId("float-2");
        next.setShowTimes(1);
        com.selvirel.video.qkdbase.util.AdFloatManager.getInstance().setConfig(next);
        assertTrue(com.selvirel.video.qkdbase.util.AdFloatManager.getInstance().shouldShow());
    }

    @Test
    public void backgroundTimeIsKeptAfterAStartWithNothingToReport() {
        com.selvirel.video.qkdbase.util.BackgroundSurvivalTimeHelper helper = com.selvirel.video.qkdbase.util.BackgroundSurvivalTimeHelper.getInstance();
        helper.reportSurvivalTime();
        // the user leaves the app: its started activities stop
        com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker broker = com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker.getInstance();
        for (int i = 0; i < 20 && broker.isForeground(); i++) {
            broker.onActivityStopped(null);
        }
        helper.saveBackgroundTime();
        assertTrue(com.selvirel.util.SpUtil.getData("key_background_time", 0L) > 0);
    }

    @Test
    public void avatarStyleSettersKeepOneAvatarAndApplyTheStyle() {
        com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco avatar = new com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco(app());
        avatar.setmBorderColor(0xff00ff00);
        avatar.setmFillColor(0xff0000ff);
        avatar.setmBorderOverlay(false);
        assertEquals(2, avatar.getChildCount());
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = ((com.facebook.drawee.view.SimpleDraweeView) avatar.getChildAt(0)).getHierarchy();
        assertTrue(hierarchy.getRoundingParams().getScaleDownInsideBorders());
        android.graphics.drawable.Drawable fill = ((com.facebook.drawee.drawable.ArrayDrawable) hierarchy.getTopLevelDrawable().getCurrent()).getDrawable(0).getCurrent();
        assertEquals(0xff0000ff, ((com.facebook.drawee.drawable.RoundedColorDrawable) fill).getColor());
    }

    /** The end-of-video share row shares to the platform its icon and name show, when the config puts WeChat first. */
    @Test
    public void endSharePanelSharesToThePlatformOfTheRowTapped() throws Exception {
        com.selvirel.util.SpUtil.putDataSync("key_share_config", "[{\"id\":2,\"name\":\"微信\",\"is_show\":1},{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1}]");
        com.selvirel.util.SpUtil.putDataSync("key_share_enable_config", 1);
        com.selvirel.sdk.util.ShareEnableManager.getInstance().reset();
        try {
            int[] platform = {-1};
            com.selvirel.video.qkdbase.video.VideoEndSharePanel panel = new com.selvirel.video.qkdbase.video.VideoEndSharePanel(
                    Robolectric.buildActivity(android.app.Activity.class).setup().get());
            panel.bindData(false, new com.selvirel.sdk.video.model.VideoItemModel(), "pv", (com.selvirel.video.qkdbase.video.VideoEndSharePanel.VideoShareCallback)
                    java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{com.selvirel.video.qkdbase.video.VideoEndSharePanel.VideoShareCallback.class},
                            (proxy, method, args) -> method.getName().equals("onShareWayClick") ? platform[0] = (int) args[0] : null));
            panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            panel.layout(0, 0, 1080, 1920);
            RecyclerView row = panel.findViewById(R.id.video_share_recyclerView);
            assertEquals("微信", ((TextView) row.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            row.getChildAt(0).findViewById(R.id.ll_share_container).performClick();
            assertEquals(1, platform[0]); // platform 1 is WeChat (SocialShareProxy's names), 2 the moments
        } finally {
            com.selvirel.util.SpUtil.removeData("key_share_config");
            com.selvirel.util.SpUtil.removeData("key_share_enable_config");
            com.selvirel.sdk.util.ShareEnableManager.getInstance().reset();
        }
    }

    /** What the avatar's drawee draws as its placeholder (layer 1 of the hierarchy, inside its scale wrapper). */
    private static android.graphics.drawable.Drawable avatarPlaceholder(com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco avatar) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = ((com.facebook.drawee.view.SimpleDraweeView) avatar.getChildAt(0)).getHierarchy();
        return ((com.facebook.drawee.drawable.ArrayDrawable) hierarchy.getTopLevelDrawable().getCurrent()).getDrawable(1).getCurrent();
    }

    @Test
    public void avatarDefaultImageSetterChangesThePlaceholderShown() {
        com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco avatar = new com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco(app());
        avatar.setmDefaultImage(R.color.avatar_press_img);
        android.graphics.drawable.Drawable placeholder = avatarPlaceholder(avatar);
        assertTrue(placeholder instanceof com.facebook.drawee.drawable.RoundedColorDrawable);
        assertEquals(app().getResources().getColor(R.color.avatar_press_img), ((com.facebook.drawee.drawable.RoundedColorDrawable) placeholder).getColor());
    }

    @Test
    public void avatarBorderAndSquareSettersReshapeTheDrawnAvatar() {
        com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco avatar = new com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco(app());
        avatar.setmBorderWidth(2);
        assertEquals(avatar.getmBorderWidth(), ((com.facebook.drawee.drawable.Rounded) avatarPlaceholder(avatar)).getBorderWidth(), 0f);
        avatar.setBorderStyleSquare();
        assertFalse(((com.facebook.drawee.drawable.Rounded) avatarPlaceholder(avatar)).isCircle());
        avatar.setBorderColor(0xff00ff00);
        assertEquals(0xff00ff00, ((com.facebook.drawee.drawable.Rounded) avatarPlaceholder(avatar)).getBorderColor());
    }

    /** A drag of the thumb from off to on is a toggle the settings hear, as a tap is. */
    @Test
    public void draggingTheSwitchThumbAcrossTellsTheUserListener() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton button = new com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton(activity);
        activity.setContentView(button, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        Boolean[] told = {null};
        button.setmOnUserCheckedChangeListener(checked -> told[0] = checked);
        float y = button.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, button.getWidth() / 2f, y, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_MOVE, button.getWidth() - 1, y, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, button.getWidth() - 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isChecked());
        assertEquals(Boolean.TRUE, told[0]);
    }
}
