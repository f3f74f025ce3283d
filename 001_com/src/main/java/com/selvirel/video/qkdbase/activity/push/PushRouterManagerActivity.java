/*
 * Turns a tapped push notification into navigation. The notification payload arrives as JSON under
 * EXTRA_PUSH_DATA, the same form createArguments builds. initComponents parses it and runs app
 * start-up steps. initListeners then routes on the display type, dismisses the notification and
 * reports the open. A resume counter shared between initListeners and onResume decides whether the
 * screen closes at once or later falls back to the main page.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.LiveEvent;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.util.BadgeUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知栏推送点击跳转处理（充当跳转的中转）
 */
@Route("qkan://app/push_router_manager_activity")
public class PushRouterManagerActivity extends BaseActivity {
    private final String logTag = "--PRMA--";
    /**
     * This key links createArguments, which writes the JSON, with initComponents, which reads it
     * back.
     */
    public static final String EXTRA_PUSH_DATA = "push_data";
    private PushCustomContentModel pushModel;
    @Nullable
    @BindView(R.id.bar_progress)
    public ProgressBar mPbLoading;
    /**
     * This counter is reset in initComponents and raised by onResume. initListeners reads it to
     * decide on closing at once, and onResume uses it to trigger the main-page fallback.
     */
    private AtomicInteger resumeCount = new AtomicInteger(0);
    private boolean handleLiveEvents = false;

    @Override
    public boolean useBaseLayout() {
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        Log.d(logTag, "doBeforeInit");
        registerEventBus();
        resumeCount.set(0);
        Intent intent = getIntent();
        if (intent != null) {
            String dataStr = intent.getStringExtra(EXTRA_PUSH_DATA);
            pushModel = PushCustomContentModel.fromJson(dataStr);
        }
        // finish() does not return, so the start-up steps below still run for an empty or
        // unparsable payload. initListeners then skips routing because pushModel stays null.
        if (pushModel == null) {
            finish();
        }

        AdManager2.getInstance().refreshPermission();
        ColdStartManager.getInstance().startColdStart(null);
        if (!AppInitializeHelper.getInstance().isLowLevelFinished()) {
            // Tertiary initialisation is deferred by 1000 ms through weakHandler, so it runs after
            // this screen's own setup instead of inside it.
            weakHandler.postDelayed(() -> AppInitializeHelper.getInstance().initTertiary(),
                    1000L);
        }
        if (!AppInitializeHelper.getInstance().isMiddleLevelStarted()) {
            AppInitializeHelper.getInstance().performInitStep(3);
        }
        // The timing markers wrap only AdManager2.init(), under the label "CpcAdUtil".
        TimeConsumingHelper.getInstance().start("CpcAdUtil");
        AdManager2.getInstance().init();
        TimeConsumingHelper.getInstance().end("CpcAdUtil");
        BadgeUtil.updateBadge(this, IconConfigModel.getAppLauncherIcon());
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        clearContentBackground();
        if (pushModel != null) {
            routeByDisplayType();
        }
        // If no resume has been counted since initComponents reset the counter, the screen closes
        // right after routing. Otherwise it stays open and onResume decides what happens next.
        if (resumeCount.get() == 0 && !isFinishing()) {
            finish();
        }
        Log.d(logTag, "doAfterInit");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first two resumes only raise the counter (0→1, 1→2). From the third resume on, the
        // loader is hidden and openMainPage(true, true) opens the home tab if needed and closes
        // this screen.
        if (resumeCount.get() >= 2) {
            mPbLoading.setVisibility(View.GONE);
            openMainPage(true, true);
        } else {
            resumeCount.getAndIncrement();
        }
    }

    // 根据推送的展示类型跳转到对应页面
    private void routeByDisplayType() {
        int type = pushModel.getDisplayType();
        // Each group of display types shares one destination. After the switch, every type,
        // including the ones that route nowhere, still has its notification cancelled and its open
        // reported.
        switch (type) {
            case 2:
            case 3:
            case 101:
            case 601:
            case 602:
            case 611:
            case 612:
            case 621:
            case 622:
                // A content type of 99 goes to the social detail page, 1 to the video detail page,
                // and any other value to the push small-video detail page. The main id is sent
                // both as the video id and as the profile id.
                Router.build(pushModel.getContentType() == 99 ?
                        "qkan://app/social_detail" :
                        pushModel.getContentType() == 1 ? "qkan://app/video_detail" :
                                "qkan://app/small_video_detail_for_push")
                        .with("extra_news_id_only", true)
                        .with("extra_news_video_id", pushModel.getMainId())
                        .with("key_profile_id", pushModel.getMainId())
                        .with("extra_news_comment_id", pushModel.getViceId())
                        .with("extra_news_detail_comment", !TextUtils.isEmpty(pushModel.getViceId()) &&
                                !pushModel.getViceId().equalsIgnoreCase("-1") ? true : false)
                        .with("extra_news_album_id", pushModel.getAlbumId() != null
                                && !pushModel.getAlbumId().equalsIgnoreCase("-1") ? pushModel.getAlbumId() : null)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .with("extra_push_recommend_video", pushModel.getRecommendVideos())
                        .with("extra_news_from", ListUtils.isEmpty(pushModel.getRecommendVideos()) ?
                                8 : 17)
                        .with("extra_push_id", pushModel.getId())
                        .with("extra_push_channel", pushModel.getPushChannelType())
                        .with("extra_push_content_type", PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel))
                        .go(this);
                break;
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 603:
            case 613:
            case 623:
                Router.build("qkan://app/web_activity")
                        .with("extra_web_url", pushModel.getArgs())
                        .with("extra_push_id", pushModel.getId())
                        .with("extra_push_channel", pushModel.getPushChannelType())
                        .with("extra_push_content_type", PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel))
                        .go(this);
                break;
            case 15:
            case 600:
            case 610:
            case 620:
                // These types open nothing here, but the notification is still cancelled and the
                // open reported below.
                break;
            case 100:
            case 604:
            case 614:
            case 624:
                // Here args is parsed as a URI and handed to the router helper along with the
                // fixed value 4.
                RouterUtil.openSpecifiedPage(this, Uri.parse(pushModel.getArgs()), 4);
                break;
            case 12:
            case 13:
                Router.build("qkan://app/message_post")
                        .with("peer_uid", pushModel.getMainId())
                        .with("peer_name", pushModel.getTitle())
                        .with("peer_avatar", pushModel.getBigImage())
                        .with("extra_news_from", pushModel.getDisplayType() ==
                                12 ? "7" : "8")
                        .go(this);
                break;
            case 11:
                // Type 11 and unknown types open the main page without choosing a tab and without
                // closing. Closing is then left to the check in initListeners.
                openMainPage(false, false);
                break;
            default:
                openMainPage(false, false);
                break;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification id of -1 means there is nothing to cancel, so any other id is removed
        // from the tray.
        if (pushModel.getNotificationId() != -1) {
            manager.cancel(pushModel.getNotificationId());
        }
        reportPushOpen();
        Log.d(logTag, "doRouter");
    }

    // 上报推送打开：当天首次打开为 "5"，应用已有多个页面为 "3"，否则为 "4"
    private void reportPushOpen() {
        // "3" is the fallback: if anything in the try block throws, the exception is posted to the
        // crash reporter and the report still goes out with "3".
        String pushChannel = "3";
        try {
            // If no last-open time is stored, the default 0 formats to the epoch day in the
            // default time zone, so the check treats it as a new day.
            long lasTime = SpUtil.getData("key_last_open_time", 0L);
            long curTime = LocaleTimeTask.getInstance().getCurrentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Dates are compared as yyyyMMdd numbers. Because the year, month and day fields have
            // fixed width, a later calendar day always gives a larger number.
            long curDate = Long.parseLong(sdf.format(new Date(curTime)));
            long lastDate = Long.parseLong(sdf.format(new Date(lasTime)));
            SLog.d("wifiContinue", String.format("currentDate = %s, lastOpenDate = %s", curDate, lastDate));
            if (curDate > lastDate) {
                pushChannel = "5";
            } else {
                List<SoftReference<Activity>> stack = ActivityTaskManager.getActivityStack();
                // A stack that is empty or holds only this screen counts as "4". Two or more
                // entries mean other screens are open, which gives "3".
                pushChannel = ListUtils.isEmpty(stack) || stack.size() <= 1 ? "4" : "3";
            }
        } catch (Throwable throwable) {
            CrashReport.postCatchedException(throwable);
        }
        PushHelper.getInstance().onNotificationReport(pushModel, pushChannel);
    }


    /**
     * The model is serialised with toJson under EXTRA_PUSH_DATA, which initComponents parses back.
     * The argument must be non-null.
     */
    public static Bundle createArguments(PushCustomContentModel pushMessageModel) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PUSH_DATA, pushMessageModel.toJson());
        return bundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {
        if (!handleLiveEvents) {
            return;
        }
        int type = event.type;
    }

    private void openMainPage(boolean switchTab, boolean close) {
        // The main page is launched only when the task manager has no main activity. If one
        // exists, the only effect is the optional finish.
        if (!ActivityTaskManager.hasMainActivity()) {
            IRouter router = Router.build("qkan://app/main");
            if (switchTab) {
                router.with("extra_main_tab_index", BottomTabType.HOME);
            }
            router.go(this);
        }
        if (close && !isFinishing()) {
            finish();
        }
    }
}
