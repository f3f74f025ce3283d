package com.selvirel.video.qkdbase.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.renderview.QkmTexture2DBlurFilter;
import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.ui.elements.InstallDialog;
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
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.elvenor.advlib.ui.front.InciteADActivity;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.norvarel.framework.core.utils.ClickUtil;
import com.google.gson.JsonObject;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.video.QkdApplication;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.NetWorkErrorActivity;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.ad.widget.FeedAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoDetailRecommendAdapter;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;
import com.selvirel.video.qkdcontent.weight.VideoDetailHeader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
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

/** Ads, the coin task centre and the player, from the app's start against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    private static final String ADS_ON = "{isEnable:true,cpcSubstitute:false,"
            + "splashAd:{isAdUseable:true,splashAdPlaySeconds:3,adList:[{adFrom:1,adSlotId:'splash1'}]},"
            + "video_feed_ad:{isAdUseable:true,adList:[{adFrom:1,adSlotId:'feed1'}]},"
            + "video_detail_ad:{isAdUseable:true,adList:[{adFrom:1,adSlotId:'detail1'}]},"
            + "small_video_feed_ad:{isAdUseable:true,adList:[{adFrom:1,adSlotId:'small1'}]}}";

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void wifi() {
        ClickUtil.isFastDoubleClick(0, 0); // each test's clock starts anew: no tap of an earlier test counts as a double tap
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
    public void theSplashPictureCountsDownOnceLoadedAndClosesWhenItsTimeIsUp() throws Exception {
        adConfig(ADS_ON.replace("splash1", "splash-count"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashAdLayout layout = splash(activity);
        assertTrue(StandIns.idleUntil(() -> layout.getCpcCoverView().getController() != null));
        assertEquals("no countdown before the picture is in", "Skip", layout.getSkipView().getText().toString());
        // Fresco can't fetch on the JVM (its pooled byte buffers are native memory): its controller tells the app, as Fresco would
        AbstractDraweeController picture = (AbstractDraweeController) layout.getCpcCoverView().getController();
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        ((ControllerListener) listener.invoke(picture)).onFinalImageSet(picture.getId(), null, null);
        assertEquals("the picture is in: the countdown starts", "Skip 3", layout.getSkipView().getText().toString());
        long shown = SystemClock.uptimeMillis();
        while (splash(activity) != null && SystemClock.uptimeMillis() - shown < SplashHelper.MAX_SHOW_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long closed = SystemClock.uptimeMillis() - shown;
        assertTrue("closed by its own 3 s countdown, before the splash's longest time: " + closed, closed >= 3000 && closed < 7000);
    }

    @Test
    public void aTapOnTheSplashPictureOpensTheAdsPage() throws Exception {
        adConfig(ADS_ON.replace("splash1", "splash-tap"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashAdLayout layout = splash(activity);
        assertTrue(StandIns.idleUntil(() -> layout.getCpcCoverView().getController() != null));
        PipelineDraweeController picture = (PipelineDraweeController) layout.getCpcCoverView().getController();
        AtomicBoolean fetched = new AtomicBoolean();
        picture.addRequestListener(new BaseRequestListener() {
            @Override
            public void onProducerFinishWithSuccess(String requestId, String producerName, java.util.Map<String, String> extraMap) {
                fetched.compareAndSet(false, "NetworkFetchProducer".equals(producerName));
            }
        });
        // Robolectric's window stays hidden, so the picture's view never asks for its picture: it asks as a shown window makes it
        picture.onAttach();
        assertTrue("the picture is fetched into Fresco's pooled (native) memory", StandIns.idleUntil(fetched::get));
        layout.getCpcCoverView().performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ADBrowser.class.getName(), page.getComponent().getClassName());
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
        AtomicReference<VideoItemModel> ad = new AtomicReference<>(pooledDetailAd());
        assertTrue(String.valueOf(ad.get()), ad.get() != null && ad.get().getAdData() instanceof CpcResponse);
        // the slot hands out the data file's ads in turn: take from the (refilling) pool until a page ad, not an app download
        assertTrue(waitFor(() -> {
            if (ad.get() != null && ((CpcResponse) ad.get().getAdData()).iCliBundle.tbundle.getInt("interaction_type") != 2) return true;
            ad.set(pooledDetailAd());
            return false;
        }));
        ICliBundle bundle = ((CpcResponse) ad.get().getAdData()).iCliBundle;
        assertNotNull(bundle.title);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MaterialAdapter(bundle).doClick(new View(host));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ADBrowser.class.getName(), next.getComponent().getClassName());
    }

    /** An ad row after a video, filled from the detail pool as the detail's list is; null when the row was dropped. */
    private static VideoItemModel pooledDetailAd() {
        List<VideoItemModel> list = new ArrayList<>();
        VideoItemModel ad = new VideoItemModel();
        ad.setItemType(4);
        ad.setAdFrom(AdManager2.AD_FROM_CPC);
        list.add(new VideoItemModel());
        list.add(ad);
        AdManager2.getInstance().insertAdItems(AdConstants.AdPlot.VIDEO_DETAIL, false, 1, 0, list);
        return list.size() == 2 ? ad : null;
    }

    @Test
    public void adRowsThatFindNoAdAreDroppedAndTheVideosBetweenThemStay() throws Exception {
        adConfig(ADS_ON); // no slot for the small-video detail: its CPC pool stays empty, and CPC has no substitute
        VideoItemModel a = new VideoItemModel(), b = new VideoItemModel(), c = new VideoItemModel();
        List<VideoItemModel> list = new ArrayList<>();
        for (VideoItemModel item : new VideoItemModel[]{a, null, b, null, c}) {
            if (item == null) {
                item = new VideoItemModel();
                item.setItemType(4);
                item.setAdFrom(AdManager2.AD_FROM_CPC);
            }
            list.add(item);
        }
        AdManager2.getInstance().insertAdItems(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, 1, 0, list);
        assertEquals(java.util.Arrays.asList(a, b, c), list);
    }

    @Test
    public void aStripeAdShowsUnderThePlayingFeedVideoOnceItsTimeIsUp() throws Exception {
        adConfig("{isEnable:true,videoFeedStripeAd:{isAdUseable:true,stripePlaySeconds:2,adList:[{adFrom:1,adSlotId:'stripe1'}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedStripeAdView stripe = playRow(homeFeed(activity), h -> h.stripeAdView != null).stripeAdView;
        // the server's stripe ad is filled from the pool and bound; after its seconds of play the strip opens to its 76 dp
        assertTrue(waitFor(() -> stripe.getLayoutParams().height == DensityUtil.dp2px(76f)));
        assertEquals(View.VISIBLE, stripe.getCpcAdBanner().getVisibility());
        assertFalse(((TextView) stripe.getCpcAdBanner().findViewById(android.R.id.title)).getText().toString().isEmpty());
    }

    @Test
    public void aCpcAdInTheHomeFeedBindsIntoTheFeedAdCardOfItsRow() throws Exception {
        adConfig(ADS_ON);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdListViewHolder row = adRow(homeFeed(activity), AdListViewHolder.class, h -> h.getBanner().getVisibility() == View.VISIBLE);
        assertTrue(row.getBanner().getParent() instanceof FeedAdView);
        assertFalse(((TextView) row.getBanner().findViewById(android.R.id.title)).getText().toString().isEmpty());
    }

    @Test
    public void aCpcAdInTheSmallVideoListShowsInItsAdCell() throws Exception {
        adConfig(ADS_ON);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onTabClick(BottomTabType.SMALL_VIDEO);
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        assertTrue(waitFor(() -> {
            Fragment small = activity.getSupportFragmentManager().findFragmentByTag("fragment_small_video");
            list.set(small == null || small.getView() == null ? null : small.getView().findViewById(R.id.frv_container));
            return list.get() != null && list.get().getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter) list.get().getAdapter()).getData().size() > 0;
        }));
        adRow(list.get(), AdSmallVideoHolder.class, h -> ((TextView) h.getTitleView()).getText().length() > 0);
    }

    @Test
    public void theVideoDetailShowsACpcAdAmongItsRelatedVideos() throws Exception {
        adConfig(ADS_ON);
        AtomicBoolean pooled = new AtomicBoolean();
        CpcAdPoolManager2.getInstance().preload(plot -> pooled.set(true));
        assertTrue(waitFor(pooled::get));
        // the detail screen's header of related videos (on a plain page: under Robolectric the detail screen gives it no height)
        Activity page = Robolectric.buildActivity(NetWorkErrorActivity.class).setup().get();
        VideoDetailHeader header = new VideoDetailHeader(page, false);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(header);
        List<VideoItemModel> related = new ArrayList<>();
        VideoItemModel video = new VideoItemModel();
        video.setItemType(3);
        video.setTitle("Sunrise over the lake");
        video.setCoverImgUrl("http://localhost/covers/v1.jpg");
        VideoItemModel ad = new VideoItemModel();
        ad.setItemType(4);
        ad.setAdFrom(AdManager2.AD_FROM_CPC);
        related.add(video);
        related.add(ad);
        // as VideoDetailFragment.onRecommendLoaded hands the server's answer on
        AdManager2.getInstance().insertAdItems(AdConstants.AdPlot.VIDEO_DETAIL, false, 0, related.size(), related);
        header.setRecommendData(related);
        RecyclerView list = header.findViewById(R.id.rc_detail_recommend);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(1) instanceof VideoDetailRecommendAdapter.RecViewHolder
                && ((VideoDetailRecommendAdapter.RecViewHolder) list.findViewHolderForAdapterPosition(1)).getCpcAdBanner().getVisibility() == View.VISIBLE));
        ADBanner banner = ((VideoDetailRecommendAdapter.RecViewHolder) list.findViewHolderForAdapterPosition(1)).getCpcAdBanner();
        assertEquals(((CpcResponse) ad.getAdData()).iCliBundle.title, ((TextView) banner.findViewById(android.R.id.title)).getText().toString());
    }

    @Test
    public void aDownloadAdFetchesItsAppAndTheInstallDialogOffersIt() throws Exception {
        List<ICliBundle> got = new ArrayList<>();
        com.elvenor.advlib.core.AdRequest request = new ICliFactory(RuntimeEnvironment.getApplication()).getADRequest(got::add);
        // the second ad of the data file is an app download
        request.InvokeADV("apk1", 1, 640, 360, new Bundle());
        request.InvokeADV("apk1", 1, 640, 360, new Bundle());
        assertTrue(StandIns.idleUntil(() -> got.size() == 2));
        ICliBundle app = got.get(1);
        assertEquals(2, app.tbundle.getInt("interaction_type"));
        ADBanner banner = new ADBanner(Robolectric.buildActivity(Activity.class).setup().get());
        banner.UpdateView(app);
        banner.performClick();
        DownloadMan man = DownloadMan.getDownloadMan(app.adsObject.getDownloadKey(app.onClickURL));
        assertTrue("the app downloads", StandIns.idleUntil(() -> man.getDownloadManStatus() == DownloadMan.STATUS_COMPLETE));
        File apk = new File(man.getEntity().storagePath, man.getEntity().fileName);
        assertTrue(apk.length() > 0);
        banner.performClick();
        Intent offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("pminstall", offer.getStringExtra("cmd"));
        Robolectric.buildActivity(ADBrowser.class, offer).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InstallDialog && dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), "Install for coins").performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // from Android 7 the installer reads it through the host's file provider
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".updateApkProvider", install.getData().getAuthority());
        assertEquals(apk.length(), RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes().length);
    }

    @Test
    public void aPagesAdLinkToAnAppOpensTheAdsPageWhichHandsTheLinkOn() throws Exception {
        // an H5 page's adGotoSdk link whose target is an app's link (not a web page)
        String link = "alipays://platformapi/startapp?appId=20000067";
        com.norvarel.cydarex.web.QkdWebView web = new com.norvarel.cydarex.web.QkdWebView(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("qkd.api.host")
                + "/h5/page.html?target=adGotoSdk&value=" + java.net.URLEncoder.encode(link, "UTF-8"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ADBrowser.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(ADBrowser.class, page).setup();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(link, app.getDataString());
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
        // a drag of the seek bar moves the player there
        SeekBar bar = PlayerViewManager.getInstance().getPlayerLayout().findViewById(R.id.player_seek_bar);
        QkmPlayerView engine = findPlayer(container);
        bar.setProgress(bar.getMax() - 2000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(engine.QkmGetCurrentPos() >= bar.getMax() - 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue("it ends", finished.get());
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
        // the render view holds the blur the config chooses: its two passes, with the player's radius
        List<Object> filters = ((TextureRenderView) view.getChildAt(0)).getFilters();
        assertEquals(2, filters.size());
        assertEquals(20, ((QkmTexture2DBlurFilter) filters.get(1)).blurRadius);
        player.play("http://localhost/v/2.mp4", null);
        shadowOf(Looper.getMainLooper()).idle();
        player.pauseIfPlaying();
        assertEquals(IQkmPlayer.PlayState.STATE_PAUSED, view.QkmGetCurState());
        // memory pressure from the system reaches the players through the Application
        ((QkdApplication) RuntimeEnvironment.getApplication()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(IQkmPlayer.PlayState.STATE_IDLE, view.QkmGetCurState());
    }

    @Test
    public void aFeedVideoHandsOverToTheNextAtItsEndAndPausesInTheBackground() throws Exception {
        adConfig("{isEnable:false}");
        LoginPopupManager.getInstance().reset(); // a fresh process: no popup of an earlier test's start holds the next clip back
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VideoAdapter.VideoViewHolder row = playRow(homeFeed(main.get()), h -> true);
        // each clip's end hands over to the next one in the same row, clip after clip, once the start's dialogs are closed
        com.selvirel.video.social.ChatJobsTest.closeDialogs();
        for (int end = 0; end < 2; end++) {
            String ending = PlayerViewManager.getInstance().getPlayerInfo().contentId;
            com.selvirel.video.qkdbase.BaseJobsTest.letTheClipEnd(Duration.ofMillis(QkmPlayerView.DEFAULT_DURATION));
            assertTrue("hand-over " + end, waitFor(() -> VideoPlayerManager.getInstance().isPlaying()
                    && !ending.equals(PlayerViewManager.getInstance().getPlayerInfo().contentId)));
        }
        // the app goes to the background: the feed's engine is paused
        QkmPlayerView engine = findPlayer(row.itemView);
        main.pause().stop();
        assertEquals(IQkmPlayer.PlayState.STATE_PAUSED, engine.QkmGetCurState());
    }

    @Test
    public void adAndPlayReportsGoOutToTheServer() throws Exception {
        int before = StandIns.api.getReports().size();
        AtomicReference<ICliBundle> got = new AtomicReference<>();
        new ICliFactory(RuntimeEnvironment.getApplication()).getADRequest(got::set).InvokeADV("rep1", 1, 150, 93, new Bundle());
        StandIns.idleUntil(() -> got.get() != null);
        // the ad shows in a banner on a page and is tapped: its report and its tracking addresses reach the server
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ADBanner banner = new ADBanner(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(banner);
        banner.UpdateView(got.get());
        banner.performClick();
        com.elvenor.advlib.__remote__.core.bugman.BugMan.asyncReportException(this, "exp_test", new RuntimeException("boom"));
        assertTrue(StandIns.idleUntil(() -> paths(before).contains("/adv/rcv") && paths(before).contains("/adv/bugman")));
        assertTrue(StandIns.idleUntil(() -> paths(before).contains("/ads/track/imp") && paths(before).contains("/ads/track/clk")));
    }

    /**
     * Taps the picture of the feed's first video row that passes the filter until its video plays and plays on. The
     * feed shows its cached page first; when the server's page comes after the tap, the rows are bound anew, which
     * lets the playing row's player go, and a user taps again.
     */
    private static VideoAdapter.VideoViewHolder playRow(RecyclerView feed, java.util.function.Predicate<VideoAdapter.VideoViewHolder> filter) throws InterruptedException {
        for (int tap = 0; tap < 3; tap++) {
            AtomicReference<VideoAdapter.VideoViewHolder> row = new AtomicReference<>();
            assertTrue(waitFor(() -> {
                for (int i = 0; i < feed.getChildCount() && row.get() == null; i++) {
                    RecyclerView.ViewHolder h = feed.getChildViewHolder(feed.getChildAt(i));
                    if (h instanceof VideoAdapter.VideoViewHolder && filter.test((VideoAdapter.VideoViewHolder) h)) row.set((VideoAdapter.VideoViewHolder) h);
                }
                return row.get() != null;
            }));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the feed drops taps within 400 ms of the last one
            row.get().itemView.findViewById(R.id.ivideo_img_pic).performClick();
            if (waitFor(() -> VideoPlayerManager.getInstance().isPlaying())) {
                for (int i = 0; i < 15; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                if (VideoPlayerManager.getInstance().isPlaying()) return row.get();
            }
        }
        throw new AssertionError("the tapped video plays");
    }

    /** Puts a CPC ad row on top of a list the app shows (as a page of the server brings one) and waits till its cell shows it. */
    private static <H> H adRow(RecyclerView list, Class<H> type, java.util.function.Predicate<H> shown) throws InterruptedException {
        BaseQuickAdapter<VideoItemModel, ?> adapter = (BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter();
        VideoItemModel ad = new VideoItemModel();
        ad.setItemType(4);
        ad.setAdFrom(AdManager2.AD_FROM_CPC);
        adapter.getData().add(0, ad);
        adapter.notifyDataSetChanged();
        AtomicReference<H> holder = new AtomicReference<>();
        assertTrue("the ad row shows the ad", waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount());
            holder.set(type.isInstance(h) && h.getItemViewType() == 4 ? type.cast(h) : null);
            return holder.get() != null && shown.test(holder.get());
        }));
        return holder.get();
    }

    private static RecyclerView homeFeed(MainActivity activity) throws InterruptedException {
        AtomicReference<RecyclerView> feed = new AtomicReference<>();
        assertTrue("the home feed lists videos", waitFor(() -> {
            Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
            for (Fragment f : home == null ? new ArrayList<Fragment>() : home.getChildFragmentManager().getFragments()) {
                if (f instanceof VideoFragment && f.getUserVisibleHint() && f.getView() != null) { // the page on screen, not the pager's next one
                    RecyclerView rv = f.getView().findViewById(R.id.rv_content);
                    if (rv.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter) rv.getAdapter()).getData().size() > 0) feed.set(rv);
                }
            }
            return feed.get() != null;
        }));
        return feed.get();
    }

    private static QkmPlayerView findPlayer(View v) {
        if (v instanceof QkmPlayerView) return (QkmPlayerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            QkmPlayerView r = findPlayer(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = findText(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    private static List<String> paths(int from) {
        List<String> out = new ArrayList<>();
        List<JsonObject> all = StandIns.api.getReports();
        for (int i = from; i < all.size(); i++) out.add(all.get(i).get("path").getAsString());
        return out;
    }

    private static long sent(String text) {
        return StandIns.api.getReports().stream().filter(o -> o.get("body").getAsString().contains(text)).count();
    }

    /** A deck's detach is reported once, however often the report is asked for. */
    @Test
    public void aDecksDetachIsReportedOnce() throws Exception {
        AtomicReference<ICliBundle> got = new AtomicReference<>();
        new ICliFactory(RuntimeEnvironment.getApplication()).getADRequest(got::set).InvokeADV("deck1", 1, 150, 93, new Bundle());
        assertTrue(StandIns.idleUntil(() -> got.get() != null));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck deck = new com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck(page, got.get().adsObject);
        com.elvenor.advlib.__remote__.framework.VideoReportHelper.reportDetached(deck, "DECK_GONE_ONE");
        assertTrue(StandIns.idleUntil(() -> sent("DECK_GONE_ONE") == 1));
        com.elvenor.advlib.__remote__.framework.VideoReportHelper.reportDetached(deck, "DECK_GONE_ONE");
        com.elvenor.advlib.__remote__.framework.VideoReportHelper.reportDetached(
                new com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck(page, got.get().adsObject), "DECK_GONE_TWO");
        assertTrue(StandIns.idleUntil(() -> sent("DECK_GONE_TWO") == 1));
        assertEquals(1, sent("DECK_GONE_ONE"));
    }

    /** The install of the app that a task item shows, while it shows, is reported as finished. */
    @Test
    public void theInstallOfATaskItemsAppIsReported() throws Exception {
        com.elvenor.advlib.__remote__.ui.incite.Task task = new com.elvenor.advlib.__remote__.ui.incite.Task();
        task.setApp_package("com.example.adgame");
        task.setApp_name("adgame-item");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(new com.elvenor.advlib.__remote__.ui.elements.ApkItemView(page, task));
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.adgame")));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.getReports().stream().anyMatch(o -> o.get("body").getAsString().contains("INSTALL_FINISH")
                && o.get("body").getAsString().contains("adgame-item"))));
    }
}
