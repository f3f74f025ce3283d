package com.norvarel.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.norvarel.cydarex.lib.Modules;
import com.norvarel.cydarex.lib.account.AccountChangeListener;
import com.norvarel.cydarex.lib.account.IAccountModule;
import com.norvarel.cydarex.lib.datasource.IDataSourceModule;
import com.norvarel.cydarex.lib.datasource.db.entities.AppLaunchModel;
import com.norvarel.cydarex.dialog.NetNoticeDialog;
import com.norvarel.cydarex.report.SensorsAnalytics;
import com.norvarel.cydarex.report.exit.ExitRateCallback;
import com.norvarel.cydarex.web.QkdWebView;
import com.norvarel.framework.push.support.activity.JFPushClickActivity;
import com.norvarel.framework.push.support.basic.ChannelFactory;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.router.Router;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QWebView;
import com.norvarel.qu.open.QWebViewActivity;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.common.location.IMPLLocationService;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.SocialJobsTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import statistic.report.Report;
import statistic.report.ReportUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework: router, H5 pages, JS bridges, push, local data, reports, account. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {

    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertTrue(StandIns.idleUntil(() -> AppInitializeHelper.getInstance().isHighLevelFinished()));
    }

    private Intent nextStarted(Object from) {
        return from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(app).getNextStartedActivity();
    }

    private boolean reported(String text) {
        for (JsonObject o : StandIns.api.getReports()) {
            if (o.get("body").getAsString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Queued events are stored on a worker thread: flush (as the app does on going to background) until sent. */
    private boolean flushedUntilReported(String text) throws InterruptedException {
        return StandIns.idleUntil(() -> {
            Report.flushPending();
            return reported(text);
        });
    }

    /** The tables registered at setup open an activity and build a fragment, with their parameters. */
    @Test
    public void routeTablesOpenActivitiesAndBuildFragments() {
        assertTrue(Router.build("qkan://app/video_detail?extra_news_from=8").with("extra_news_video_id", "42").go(app));
        Intent intent = nextStarted(app);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("extra_news_video_id"));
        assertEquals("8", intent.getStringExtra("extra_news_from"));

        Object fragment = Router.build("qkan://app/fragment/person_fragment?tab=2").getFragment(app);
        assertTrue(fragment instanceof PersonFragment);
        assertEquals("2", ((PersonFragment) fragment).getArguments().getString("tab"));
    }

    /** A guest is sent to sign-in by LoginInterceptor; an unknown route opens and builds nothing. */
    @Test
    public void guestIsSentToSignInAndUnknownRouteFails() {
        assertFalse(Router.build("qkan://app/account_setting").addInterceptors("qkan://appLoginInterceptor").go(app));
        Intent intent = nextStarted(app);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("from"));

        assertFalse(Router.build("qkan://app/no_such_page").go(app));
        assertNull(nextStarted(app));
        assertNull(Router.build("qkan://app/fragment/no_such_fragment").getFragment(app));
        assertNull(Router.build("qkan://app/setting").getFragment(app));
    }

    /** Route web_activity shows the url in BaseWebFragment's web view, set up by BaseWebViewManager. */
    @Test
    public void webActivityShowsThePage() throws Exception {
        String url = System.getProperty("qkd.api.host") + "/h5/page.html";
        assertTrue(Router.build("qkan://app/web_activity").with("extra_web_url", url).go(app));
        Intent intent = nextStarted(app);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(StandIns.idleUntil(() -> activity.findViewById(R.id.vOldNewsFooterWebView) != null));
        QkdWebView view = activity.findViewById(R.id.vOldNewsFooterWebView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().contains("cydarex_android"));
    }

    private WebActivity webActivity() throws InterruptedException {
        assertTrue(Router.build("qkan://app/web_activity").with("extra_web_url", System.getProperty("qkd.api.host") + "/h5/page.html").go(app));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, nextStarted(app)).setup().get();
        assertTrue(StandIns.idleUntil(() -> activity.findViewById(R.id.vOldNewsFooterWebView) != null));
        while (nextStarted(activity) != null) {
            // drop what the screen started on its own
        }
        return activity;
    }

    /** A page's download (mode of BaseWebViewManager) hands the served file's url to a viewer; an empty one is dropped. */
    @Test
    public void pageDownloadIsHandedToAViewer() throws Exception {
        WebActivity activity = webActivity();
        QkdWebView view = activity.findViewById(R.id.vOldNewsFooterWebView);
        String file = System.getProperty("qkd.api.host") + "/media/fw_download.mp4";
        shadowOf(view).getDownloadListener().onDownloadStart(file, "ua", "attachment", "video/mp4", 2048);
        Intent viewer = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(file, viewer.getDataString());
        shadowOf(view).getDownloadListener().onDownloadStart(file, "ua", "attachment", "video/mp4", 0);
        assertNull(nextStarted(activity));
    }

    /** A page's file input opens the picker; WebActivity hands the picked file back to the page, a cancel as null. */
    @Test
    public void pageFileInputGetsThePickedFile() throws Exception {
        WebActivity activity = webActivity();
        QkdWebView view = activity.findViewById(R.id.vOldNewsFooterWebView);
        List<Uri[]> picked = new ArrayList<>();
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, picked::add, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/fw/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/fw/1")}, picked.get(0));

        shadowOf(view).getWebChromeClient().onShowFileChooser(view, picked::add, null);
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(2, picked.size());
        assertNull(picked.get(1));
    }

    /** A page's resource on the H5 host is fetched once, then served from the dynamic cache; other hosts are not. */
    @Test
    public void pageResourcesAreServedFromTheDynamicCache() throws Exception {
        QkdWebView view = new QkdWebView(Robolectric.buildActivity(Activity.class).setup().get());
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        String url = System.getProperty("qkd.api.host") + "/ads/img/fw_cached.png";
        assertNull(client.shouldInterceptRequest(view, url));
        assertTrue(StandIns.idleUntil(() -> client.shouldInterceptRequest(view, url) != null));
        assertNull(client.shouldInterceptRequest(view, "http://other.invalid/ads/img/fw_cached.png"));
    }

    /** A qu.open page as the app shows one: QWebViewActivity with the page's url. */
    private QWebView quOpenPage() {
        Intent open = new Intent(app, QWebViewActivity.class).putExtra(Const.EXTRA_URL, System.getProperty("qkd.api.host") + "/h5/page.html");
        QWebViewActivity page = Robolectric.buildActivity(QWebViewActivity.class, open).setup().get();
        return (QWebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A page's call reaches BasicApi through the bridge, and the qu.open storage api answers the page. */
    @Test
    public void pageCallsReachTheBridgeApis() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QkdWebView view = new QkdWebView(activity);
        JSONObject info = new JSONObject(view.callApi("jsGetAppInfo", "{}"));
        assertEquals(0, info.getInt("code"));
        assertTrue(info.getJSONObject("data").getJSONObject("data").has("appVersion"));

        QWebView qView = quOpenPage();
        assertEquals(0, new JSONObject(qView.callApi("storage.setStorage",
                "{\"data\":{\"key\":\"k1\",\"value\":\"v1\"},\"_dscbstub\":\"cb1\"}")).getInt("code"));
        assertEquals(0, new JSONObject(qView.callApi("storage.getStorage",
                "{\"data\":{\"key\":\"k1\"},\"_dscbstub\":\"cb2\"}")).getInt("code"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String js = shadowOf(qView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cb2") && js.contains("v1"));
        // ui.openNativePage opens the route through the router; tracker.trackEvent reaches the report endpoint
        qView.callApi("ui.openNativePage", "{\"data\":{\"url\":\"qkan://app/video_detail?extra_news_video_id=43\"},\"_dscbstub\":\"cb3\"}");
        Intent opened = shadowOf((Activity) qView.getContext()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("43", opened.getStringExtra("extra_news_video_id"));
        qView.callApi("tracker.trackEvent", "{\"data\":{\"event\":\"fw_h5_event\",\"page\":\"fw_page\"}}");
        assertTrue(flushedUntilReported("fw_h5_event"));
    }

    /** Bad parameters or an unknown method answer an error. */
    @Test
    public void badBridgeCallsAnswerAnError() throws Exception {
        QkdWebView view = new QkdWebView(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(-1, new JSONObject(view.callApi("copyToClipboard", "{\"data\":null}")).getInt("code"));
        assertEquals(-1, new JSONObject(view.callApi("noSuchApi", "{}")).getInt("code"));
        assertEquals(-1, new JSONObject(view.callApi("jsGetAppInfo", "not json")).getInt("code"));
        // a qu.open page asking for a page no route names is answered with an error code
        QWebView qView = quOpenPage();
        qView.callApi("ui.openNativePage", "{\"data\":{\"url\":\"qkan://app/no_such_page\"},\"_dscbstub\":\"cb4\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(qView).getLastEvaluatedJavascript().contains("\"code\":-1"));
    }

    /** A qu.open page's share goes through the app's share: QQ's send screen gets the page's title and link, the page code 0. */
    @Test
    public void aQuOpenPagesShareGoesThroughTheAppsShare() throws Exception {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.SendActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, send);
        QWebView page = quOpenPage();
        page.callApi("share.share", "{\"data\":{\"source\":\"3\",\"channel\":\"1\",\"title\":\"fw title\",\"desc\":\"d\","
                + "\"link\":\"http://localhost/fw-share\"},\"_dscbstub\":\"cb5\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cb5") && js.contains("\"code\":0"));
        Intent sent = shadowOf((Activity) page.getContext()).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("fw title") && sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost/fw-share"));
    }

    /** A channel's message posts the notification; its tap reports the click and opens the message's page; a repeat is not posted again. */
    @Test
    public void aChannelMessagePostsTheNotificationWhoseTapOpensItsPage() throws Exception {
        assertTrue(StandIns.idleUntil(() -> InternalManager.getConfig().receiver instanceof PushReceiver));
        assertFalse(ChannelFactory.getResolvers(InternalManager.getConfig(), app).isEmpty());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        String message = "{\"id\":\"pm1\",\"title\":\"News\",\"desc\":\"d\",\"extra\":{\"id\":\"pm1\",\"title\":\"News\",\"desc\":\"d\","
                + "\"displayType\":3,\"contentType\":1,\"mainId\":\"42\"}}";
        com.norvarel.framework.push.getui.ChannelManager.onMessage(app, message);
        assertEquals(1, posted(notifications, "News").size());

        posted(notifications, "News").get(0).contentIntent.send();
        Intent tap = nextStarted(app);
        assertEquals(JFPushClickActivity.class.getName(), tap.getComponent().getClassName());
        Activity click = Robolectric.buildActivity(JFPushClickActivity.class, tap).setup().get();
        Intent router = nextStarted(click);
        assertEquals(PushRouterManagerActivity.class.getName(), router.getComponent().getClassName());
        Intent detail = nextStarted(Robolectric.buildActivity(PushRouterManagerActivity.class, router).setup().get());
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("extra_news_video_id"));
        assertTrue(StandIns.idleUntil(() -> reported("pm1")));

        com.norvarel.framework.push.getui.ChannelManager.onMessage(app, message);
        assertEquals(1, posted(notifications, "News").size());
    }

    /** The alias and the tags that the push channel reports are bound on the server. */
    @Test
    public void theAliasAndTagsThePushChannelReportsReachTheServer() throws Exception {
        assertTrue(StandIns.idleUntil(() -> InternalManager.getConfig().receiver instanceof PushReceiver));
        InternalManager.getReceiver().bindAlias(app, "self", "reg-fw", "alias-fw");
        InternalManager.getReceiver().setTags(app, "self", "reg-fw", java.util.Arrays.asList("tag-fw"));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.getReports().stream().anyMatch(r -> "/v1/relationAlias/bind".equals(r.get("path").getAsString())
                && r.toString().contains("alias-fw"))));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.getReports().stream().anyMatch(r -> "/v1/relationTag/reset".equals(r.get("path").getAsString())
                && r.toString().contains("tag-fw"))));
    }

    private static List<Notification> posted(ShadowNotificationManager notifications, String title) {
        List<Notification> out = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                out.add(n);
            }
        }
        return out;
    }

    private Intent routedFromPush(String pushData) {
        Intent intent = new Intent(app, PushRouterManagerActivity.class).putExtra("push_data", pushData);
        Activity activity = Robolectric.buildActivity(PushRouterManagerActivity.class, intent).setup().get();
        return nextStarted(activity);
    }

    /** A tapped message opens PushRouterManagerActivity, which routes a detail message to the detail page. */
    @Test
    public void pushRouterOpensTheMessagesPage() {
        Intent detail = routedFromPush("{\"id\":\"p1\",\"displayType\":3,\"contentType\":1,\"mainId\":\"42\"}");
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("extra_news_video_id"));
    }

    /** The message type picks web page, chat or main; JFPushClickActivity hands its channel's tap on. */
    @Test
    public void pushTypesRouteToWebChatOrMain() {
        Intent web = routedFromPush("{\"id\":\"p2\",\"displayType\":1,\"args\":\"http://localhost/h5\"}");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/h5", web.getStringExtra("extra_web_url"));
        Intent chat = routedFromPush("{\"id\":\"p3\",\"displayType\":12,\"mainId\":\"7\",\"title\":\"Tom\"}");
        assertEquals(MessagePostActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7", chat.getStringExtra("peer_uid"));
        Intent main = routedFromPush("{\"id\":\"p4\",\"displayType\":999}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Intent tap = new Intent(app, JFPushClickActivity.class)
                .putExtra("jf_push_extra", "{\"extra\":{\"id\":\"p5\",\"displayType\":3,\"contentType\":1,\"mainId\":\"9\"}}")
                .putExtra("jf_push_platform", PushUtil.CHANNEL_ID_GETUI);
        Activity click = Robolectric.buildActivity(JFPushClickActivity.class, tap).setup().get();
        Intent router = nextStarted(click);
        assertEquals(PushRouterManagerActivity.class.getName(), router.getComponent().getClassName());
        assertTrue(router.getStringExtra("push_data").contains("\"9\""));
        assertTrue(click.isFinishing());
    }

    /** The datasource's Room database and key-value store keep and return what the app stores. */
    @Test
    public void localDataKeepsWhatTheAppStores() {
        IDataSourceModule data = Modules.getDataSourceModule(app);
        AppLaunchModel launch = new AppLaunchModel();
        launch.userId = "u77";
        launch.timestamp = 1000L;
        data.getAppLaunchDataSource().insert(launch);
        launch.timestamp = 2000L;
        data.getAppLaunchDataSource().insert(launch);
        assertEquals(2, data.getAppLaunchDataSource().countByUid("u77"));
        assertEquals(0, data.getAppLaunchDataSource().countByUid("other"));

        data.getKvDataSource().putString("fw_key", "fw_value");
        assertEquals("fw_value", Modules.getDataSourceModule(app).getKvDataSource().getString("fw_key", ""));
    }

    /** An instant report reaches the report endpoint; a queued one waits for the flush. */
    @Test
    public void reportsReachTheReportEndpoint() throws Exception {
        ReportUtil.reportEvent138(new ReportInfo().setIsNotifyOpen("1").setFromAppVersion("fw-138"));
        assertTrue(StandIns.idleUntil(() -> reported("fw-138")));

        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("fw_queued", "fw-queued-1");
        Report.track2(141, params);
        assertTrue(flushedUntilReported("fw-queued-1"));
    }

    private static int saPosts(String event) {
        int n = 0;
        for (JsonObject o : StandIns.api.getReports()) {
            n += "/sa".equals(o.get("path").getAsString()) && o.get("body").getAsString().contains("\"" + event + "\"") ? 1 : 0;
        }
        return n;
    }

    /** SensorsAnalytics posts a tracked event with its properties to its /sa url; a once-event is sent once. */
    @Test
    public void sensorsEventsReachTheReportUrl() throws Exception {
        SensorsAnalytics.TraceBuilder.create().setEventName("fw_sa_event").putProperty("contentId", "fw-77").track();
        assertTrue(StandIns.idleUntil(() -> saPosts("fw_sa_event") == 1 && saPosts("fw-77") == 1));
        SensorsAnalytics.trackEventOnce("fw_sa_once", null);
        SensorsAnalytics.trackEventOnce("fw_sa_once", null);
        SensorsAnalytics.trackEvent("fw_sa_after", null);
        assertTrue(StandIns.idleUntil(() -> saPosts("fw_sa_after") == 1));
        assertEquals(1, saPosts("fw_sa_once"));
    }

    /** The report dialogs still open when the app goes to the background are reported on its return. */
    @Test
    public void anExitWithAReportDialogOpenIsReportedOnReturn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        new NetNoticeDialog(main.get()).show();
        main.pause().stop();
        assertEquals(0, saPosts(ExitRateCallback.exitRateEvent));
        main.restart().resume();
        assertTrue(StandIns.idleUntil(() -> saPosts(ExitRateCallback.exitRateEvent) == 1));
        assertTrue(StandIns.api.getReports().stream().anyMatch(o -> o.get("body").getAsString().contains("NetNoticeDialog")));
    }

    /** A fix of the location service is kept for the app's readers; a failed fix changes nothing. */
    @Test
    public void locationFixIsKeptForTheApp() {
        IMPLLocationService service = Robolectric.buildService(IMPLLocationService.class).create().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("Zhejiang");
        fix.setCity("Hangzhou");
        fix.setAdCode("330100");
        service.locationListener.onLocationChanged(fix);
        assertArrayEquals(new String[]{"Zhejiang", "Hangzhou", "330100"}, LocationResolver.getCityInfo());
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        failed.setCity("Elsewhere");
        service.locationListener.onLocationChanged(failed);
        assertEquals("Hangzhou", LocationResolver.getCityInfo()[1]);
    }

    /** The user signed in on the login screen is the account module's: the reports carry its id (tk); a sign-out is told. */
    @Test
    public void accountModuleAnswersTheAppsCalls() throws Exception {
        SocialJobsTest.signIn("13800000161");
        String uid = AccountUtil.getInstance().getUserId();
        ReportUtil.reportEvent138(new ReportInfo().setIsNotifyOpen("1").setFromAppVersion("fw-tk"));
        // the report's user (its tk, sent as MI) is the signed-in member
        assertTrue(StandIns.idleUntil(() -> StandIns.api.getReports().stream().anyMatch(o -> o.get("body").getAsString().contains("fw-tk")
                && uid.equals(o.getAsJsonObject("params").get("MI").getAsString()))));

        IAccountModule account = Modules.getAccountModule();
        AtomicBoolean loggedOut = new AtomicBoolean();
        account.addAccountChangeListener(app, new AccountChangeListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                loggedOut.set(true);
            }
        });
        account.clearUser(app);
        assertTrue(loggedOut.get());
        assertFalse(uid.equals(account.getUid(app)));
        assertFalse(AccountUtil.getInstance().isLogin());

        // the location module starts the location service
        shadowOf(app).clearStartedServices(); // the ones the sign-in started (chat)
        com.selvirel.video.qkdbase.common.location.LocationModule.getInstance().startService(app);
        assertEquals(IMPLLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A page of user actions asked for in the DAO's order (limit, then offset) has limit rows, newest first after offset. */
    @Test
    public void userActionPageTakesLimitThenOffset() {
        com.norvarel.cydarex.lib.datasource.db.actions.UserActionDao dao =
                com.norvarel.cydarex.lib.datasource.db.actions.AppDatabase.getInstance(app, "QK_room").userActionDao();
        for (int i = 1; i <= 30; i++) {
            com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel m = new com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel();
            m.userId = "fw-u";
            m.metric = "fw-m";
            m.time = i;
            dao.insert(m);
        }
        List<com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel> page = dao.findPage("fw-u", "fw-m", 0, 5, 20);
        assertEquals(5, page.size());
        assertEquals(10, page.get(0).time);
        assertEquals(5, Modules.getDataSourceModule(app).getUserActionDataSource().findPageByUidAndMetric("fw-u", "fw-m", 0, 20, 5).size());
    }

    /** ui.setWebViewOptions called with no argument answers the page's callback. */
    @Test
    public void webViewOptionsWithNoArgumentAnswerThePage() {
        QWebView page = quOpenPage();
        page.callApi("ui.setWebViewOptions", "{\"_dscbstub\":\"cb7\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.contains("cb7") && js.contains("\"code\":0"));
    }

    /** ui.setNavigationBarColor with one colour answers the page's callback with an error code. */
    @Test
    public void navigationBarColorWithOneColourAnswersAnError() {
        QWebView page = quOpenPage();
        page.callApi("ui.setNavigationBarColor", "{\"data\":{\"backgroundColor\":\"#ff0000\"},\"_dscbstub\":\"cb23\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.contains("cb23") && js.contains("\"code\":-1"));
    }

    /** tracker.trackEvent's extend_info reaches the report with the event. */
    @Test
    public void trackEventKeepsItsExtendInfo() throws Exception {
        quOpenPage().callApi("tracker.trackEvent", "{\"data\":{\"event\":\"fw_h5_ext\",\"extend_info\":{\"fw_k\":\"fw-ext-8\"}}}");
        assertTrue(flushedUntilReported("fw-ext-8"));
    }

    /** A channel's pass-through message, with notifications on, is posted as the app's own notification. */
    @Test
    public void aPassThroughMessagePostsItsNotification() throws Exception {
        assertTrue(StandIns.idleUntil(() -> InternalManager.getConfig().receiver instanceof PushReceiver));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        InternalManager.getReceiver().onReceiveMessage(app, "{\"extra\":{\"id\":\"pt1\",\"title\":\"Passed\",\"desc\":\"d\","
                + "\"displayType\":3,\"contentType\":1,\"mainId\":\"42\"}}", ChannelType.GeTui);
        assertEquals(1, posted(notifications, "Passed").size());
    }

    /** An event tracked on a request made before the tracker's init is sent by its worker on the next sync. */
    @Test
    public void anEventQueuedBeforeInitIsSentOnTheNextSync() throws Exception {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("fw_early", "fw-early-1");
        new statistic.report.DataTrackerWrapper.CmdDataTrackerRequestWrapper().cmd(141).map(params).track();
        statistic.report.DataTrackerWrapper.getInstance().syncToDb();
        assertTrue(flushedUntilReported("fw-early-1"));
    }

    /** A page of the MVP base, recreated from saved state, gets back the state its view saved. */
    @Test
    public void aRecreatedMvpPageRestoresItsViewState() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, new StatePage(), "page").commitNow();
        ((StatePage) controller.get().getFragmentManager().findFragmentByTag("page")).getPageView().text = "kept";
        controller.recreate();
        assertEquals("kept", ((StatePage) controller.get().getFragmentManager().findFragmentByTag("page")).getPageView().text);
    }

    public static class StatePage extends com.norvarel.cydarex.mvp.imp.BasePresenter<StatePage.StateView, StatePage.Ctrl> {
        @Override protected StateView createView() { return new StateView(this); }
        @Override protected Ctrl createModelCtrl(Uri data) { return new Ctrl(); }
        @Override protected Ctrl wrapModelCtrl(Ctrl modelCtrl) { return modelCtrl; }

        public static class Ctrl extends com.norvarel.cydarex.mvp.imp.BaseModelCtrl<android.os.Bundle> {
            Ctrl() { super((Uri) null); }
            @Override protected android.os.Bundle createModel(Uri uri) { return new android.os.Bundle(); }
            @Override protected android.os.Bundle createModelFromBundle(android.os.Bundle bundle) { return bundle; }
            @Override public int getStatus() { return 2; }
        }

        public static class StateView extends com.norvarel.cydarex.mvp.imp.BaseView<StatePage> {
            String text;
            StateView(StatePage presenter) { super(presenter); }
            @Override public int getLayoutId() { return 0; }
            @Override public android.view.View createContentView() { return new android.view.View(getActivity()); }
            @Override public void saveState(android.os.Bundle state) { if (state != null) state.putString("text", text); }
            @Override public void restoreState(android.os.Bundle state) { text = state.getString("text"); }
            @Override public void updateView() { }
            @Override public void onModelChanged(com.norvarel.cydarex.mvp.Model.ModelChangeEvent event) { }
        }
    }
}
