package com.selvirel.video.qkdbase.ad;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.ISignPresenter;
import com.elvenor.advlib.__remote__.ui.incite.ISignView;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.SignPresenterImpl;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskCenterAppstoreNewFragment;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.MaterialAdapter;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.google.gson.JsonObject;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.video.QkdApplication;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.NetWorkErrorActivity;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads, the coin task centre and the player (issue 8), from the app's start against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    private static final String ADS_ON = "{isEnable:true,cpcSubstitute:false,"
            + "splashAd:{isAdUseable:true,splashAdPlaySeconds:3,adList:[{adFrom:1,adSlotId:'splash1'}]},"
            + "video_feed_ad:{isAdUseable:true,adList:[{adFrom:1,adSlotId:'feed1'}]},"
            + "video_detail_ad:{isAdUseable:true,adList:[{adFrom:1,adSlotId:'detail1'}]}}";

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Sets the ad config the app keeps, once the cold start (whose config comes from the server) is through. */
    private static void adConfig(String json) throws Exception {
        if (!ColdStartManager.getInstance().isSuccess()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(StandIns.idleUntil(() -> ColdStartManager.getInstance().isSuccess()));
        }
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson(json, AdConfigModel2.class));
    }

    /** Like StandIns.idleUntil, but the main looper's clock goes on too (the ad pool waits between requests). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static SplashAdLayout splash(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SplashAdLayout) return (SplashAdLayout) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void splashAdCoversTheMainScreenUntilSkippedOrItsTimeIsUp() throws Exception {
        adConfig(ADS_ON);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashAdLayout layout = splash(activity);
        assertNotNull("the splash ad is shown over the main screen", layout);
        assertTrue("the ad's picture is put on it", StandIns.idleUntil(() -> layout.getCpcCoverView().getController() != null));
        layout.getSkipView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("skip closes it", splash(activity));

        // a second start: nobody skips, the splash goes when its time is up
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(splash(again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(splash(again));
    }

    @Test
    public void noSplashAdShowsTheMainScreenAtOnce() throws Exception {
        adConfig("{isEnable:false}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(splash(activity));
    }

    @Test
    public void feedAdsFillTheAdRowsAndAClickOpensTheAdPage() throws Exception {
        adConfig(ADS_ON);
        AtomicBoolean pooled = new AtomicBoolean();
        CpcAdPoolManager2.getInstance().preload(plot -> pooled.set(true));
        assertTrue("the detail ad pool fills", waitFor(pooled::get));
        List<VideoItemModel> list = new ArrayList<>();
        VideoItemModel ad = new VideoItemModel();
        ad.setItemType(4);
        ad.setAdFrom(AdManager2.AD_FROM_CPC);
        list.add(new VideoItemModel());
        list.add(ad);
        AdManager2.getInstance().insertAdItems(AdConstants.AdPlot.VIDEO_DETAIL, false, 1, 0, list);
        assertEquals(2, list.size());
        assertTrue(String.valueOf(ad.getAdData()), ad.getAdData() instanceof CpcResponse);
        ICliBundle bundle = ((CpcResponse) ad.getAdData()).iCliBundle;
        assertNotNull(bundle.title);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MaterialAdapter(bundle).doClick(new View(host));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ADBrowser.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rewardVideoPlaysToTheEndAndPaysCoins() throws Exception {
        AtomicReference<ICliBundle> got = new AtomicReference<>();
        Bundle extra = new Bundle();
        extra.putString("memberid", "m-incite");
        // the third ad of the data file is the reward video
        com.elvenor.advlib.core.AdRequest request = new ICliFactory(RuntimeEnvironment.getApplication()).getADRequest(got::set);
        for (int i = 0; i < 3; i++) request.InvokeADV("incite1", 1, 720, 1280, extra);
        StandIns.idleUntil(() -> got.get() != null && got.get().adsObject.native_material.video_url != null);
        assertTrue(got.get().adsObject.isInciteVideo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InciteADActivity.class)
                .putExtra("ad_json", got.get().adsObject.marshal().toString()).putExtra("adslotid", "incite1");
        Robolectric.buildActivity(InciteADActivity.class, intent).setup();
        assertEquals(0, StandIns.api.coinsOf("m-incite"));
        assertTrue("played to the end (15 s) and paid", waitFor(() -> StandIns.api.coinsOf("m-incite") == 20));
    }

    @Test
    public void taskCentreListsTheTaskGradesAndSignsInForTheDay() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskCenterAppstoreNewFragment fragment = new TaskCenterAppstoreNewFragment();
        Bundle args = new Bundle();
        args.putString("qk_user_id", "m-sign");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertTrue("banner + the two grades of the data file", StandIns.idleUntil(() -> list.getAdapter().getCount() == 3));

        AtomicReference<ResponseBody> answer = new AtomicReference<>();
        ISignView view = new ISignView() {
            public void updateSign(ResponseBody body, boolean clickSign) {
                answer.set(body);
            }

            public void addCoinResult(ResponseBody body, int coin) {
            }
        };
        new SignPresenterImpl(new TaskModel(), view).getSignData(1000, 3, true);
        assertTrue(StandIns.idleUntil(() -> answer.get() != null));
        assertEquals(1, answer.get().getCode());
        assertEquals(1, answer.get().getContinuous_day());
        assertTrue(answer.get().isIs_today());
    }

    @Test
    public void coinsArePaidOnceAndASecondSignInTheSameDayKeepsTheStreak() throws Exception {
        TaskModel model = new TaskModel();
        TaskModel.AddCoinParams p = new TaskModel.AddCoinParams();
        p.memberid = "m-once";
        p.searchId = "s-1";
        p.coin = 7;
        List<Integer> codes = new ArrayList<>();
        com.elvenor.advlib.__remote__.ui.incite.HttpLite.HttpCallback<ResponseBody> cb =
                new com.elvenor.advlib.__remote__.ui.incite.HttpLite.HttpCallback<ResponseBody>() {
                    public void onSuccess(ResponseBody body) {
                        codes.add(body.getCode());
                    }
                };
        model.addInciteVideoCoin(p, cb);
        assertTrue(StandIns.idleUntil(() -> codes.size() == 1));
        model.addInciteVideoCoin(p, cb);
        assertTrue(StandIns.idleUntil(() -> codes.size() == 2));
        assertEquals("[1, 2]", codes.toString());
        assertEquals(7, StandIns.api.coinsOf("m-once"));

        AppStoreFragment.sUserId = "m-twice";
        List<ResponseBody> signs = new ArrayList<>();
        ISignPresenter presenter = new SignPresenterImpl(model, new ISignView() {
            public void updateSign(ResponseBody body, boolean clickSign) {
                signs.add(body);
            }

            public void addCoinResult(ResponseBody body, int coin) {
            }
        });
        presenter.getSignData(1000, 3, false);
        assertTrue(StandIns.idleUntil(() -> signs.size() == 1));
        assertFalse("not signed yet", signs.get(0).isIs_today());
        presenter.getSignData(1000, 3, true);
        assertTrue(StandIns.idleUntil(() -> signs.size() == 2));
        presenter.getSignData(1000, 3, true);
        assertTrue(StandIns.idleUntil(() -> signs.size() == 3));
        assertTrue(signs.get(2).isIs_today());
        assertEquals(1, signs.get(2).getContinuous_day());
    }

    @Test
    public void aVideoPlaysPausesResumesEndsAndTheFiltersApply() throws Exception {
        // a plain page of the app (the main screen's own feed takes the shared player over)
        Activity activity = Robolectric.buildActivity(NetWorkErrorActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, 720, 405);
        VideoPlayerInfo info = new VideoPlayerInfo();
        info.url = "http://localhost/v/1.mp4";
        info.contentId = "v1";
        AtomicBoolean started = new AtomicBoolean();
        AtomicBoolean finished = new AtomicBoolean();
        VideoPlayerCallback callback = new VideoPlayerCallback() {
            public void onPlayStart() {
                started.set(true);
            }

            public void onPlayFinished(boolean isComplete, boolean isFullScreen, boolean isBreak, VideoPlayerLayout layout, VideoReportInfo r) {
                finished.set(isComplete);
            }
        };
        VideoPlayerManager.getInstance().play(activity, 1001, container, info, false, false, false, callback);
        assertTrue(StandIns.idleUntil(() -> VideoPlayerManager.getInstance().isPlaying()));
        assertTrue(started.get());
        VideoPlayerManager.getInstance().updatePlayState(false, 1001);
        assertTrue(PlayerViewManager.getInstance().isPaused());
        VideoPlayerManager.getInstance().resumeAt(1001);
        assertTrue(StandIns.idleUntil(() -> VideoPlayerManager.getInstance().isPlaying()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue("it ends after its 15 s", finished.get());
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        VideoPlayerInfo next = new VideoPlayerInfo();
        next.url = "http://localhost/v/3.mp4";
        next.contentId = "v3";
        VideoPlayerManager.getInstance().play(activity, 1001, container, next, false, false, false, callback);
        assertTrue("the next one plays", StandIns.idleUntil(() -> VideoPlayerManager.getInstance().isPlaying()));

        QkmPlayerView view = new QkmPlayerView(activity);
        QkdPlayer player = new QkdPlayer(view, false, true);
        player.enablePartBlur(0.3f);
        assertEquals("Part", player.getSdkReport().optString("filter"));
        player.play("http://localhost/v/2.mp4", null);
        shadowOf(Looper.getMainLooper()).idle();
        player.pauseIfPlaying();
        assertEquals(IQkmPlayer.PlayState.STATE_PAUSED, view.QkmGetCurState());
        // memory pressure from the system reaches the players through the Application
        ((QkdApplication) RuntimeEnvironment.getApplication()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(IQkmPlayer.PlayState.STATE_IDLE, view.QkmGetCurState());
    }

    @Test
    public void adAndPlayReportsGoOutToTheServer() throws Exception {
        int before = StandIns.api.getReports().size();
        AtomicReference<ICliBundle> got = new AtomicReference<>();
        new ICliFactory(RuntimeEnvironment.getApplication()).getADRequest(got::set).InvokeADV("rep1", 1, 150, 93, new Bundle());
        StandIns.idleUntil(() -> got.get() != null);
        new MaterialAdapter(got.get()).onShowedReport();
        com.elvenor.advlib.__remote__.core.bugman.BugMan.asyncReportException(this, "exp_test", new RuntimeException("boom"));
        assertTrue(StandIns.idleUntil(() -> paths(before).contains("/adv/rcv") && paths(before).contains("/adv/bugman")));
    }

    private static List<String> paths(int from) {
        List<String> out = new ArrayList<>();
        List<JsonObject> all = StandIns.api.getReports();
        for (int i = from; i < all.size(); i++) out.add(all.get(i).get("path").getAsString());
        return out;
    }
}
