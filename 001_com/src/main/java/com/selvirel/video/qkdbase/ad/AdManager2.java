/*
 * Routes ads for each placement (feed lists, small-video lists, end-of-video, stripe, content and
 * splash ads) to one of three sources: CPC, PangolinAdManager or GdtAdManager. When the first
 * source yields nothing, it falls back to a substitute source. Placement settings come from an
 * AdConfigModel2 cached in a field, loaded lazily from SpUtil or from a bundled cold-start asset,
 * and refreshed through an EventBus ConfigEvent whenever an item carries an ad version that
 * differs from the cached one. Feed pages go through prepareFeedAds, which fills each ad slot via
 * fillAdData and drops slots left empty; the bind and show methods then dispatch on the source
 * recorded on the item. The singleton also keeps splash frequency counters in SpUtil and tracks
 * one APK download at a time for download-type feed ads; the expected order is
 * initWithApplication, init, then preloadAds, with release returning it to the uninitialised
 * state.
 */
package com.selvirel.video.qkdbase.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.FeedAdAction;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.sdk.video.model.ContentAdModel;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.cpc.CpcSplashAdManager;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.cpc.video.ICpcAdVideoPlayer;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.util.AppListManager;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.weiqi.slog.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

/**
 * All callers share one instance through getInstance, so fields such as adConfig,
 * configRefreshing, the play-seconds values and downloadStatus are seen by every screen. Only the
 * Holder instance is registered with EventBus by getInstance; an instance built with the public
 * constructor receives no config events.
 */
public class AdManager2 {

    public static final String TAG = "AdManager";

    public AdManager2() {}

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first access to
     * Holder, which happens inside getInstance.
     */
    private static class Holder {
        private static AdManager2 INSTANCE = new AdManager2();
    }

    /**
     * Source codes compared with getAdFrom() values on items and config entries. Any value outside
     * 1 to 3 reaches the default branch of the switches below, which binds nothing or, where a
     * listener exists, reports failure.
     */
    public static final int AD_FROM_NONE = 0;
    public static final int AD_FROM_CPC = 1;
    public static final int AD_FROM_PANGOLIN = 2;
    public static final int AD_FROM_GDT = 3;

    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 2;

    /**
     * SpUtil keys. The config is stored as JSON under KEY_AD_CONFIG. The two public splash keys
     * hold the launch counter and the per-day show count, and KEY_SPLASH_AD_DATE holds the
     * yyyyMMdd day that count belongs to.
     */
    private final String KEY_AD_CONFIG = "key_ad_config_2";
    private final String KEY_SPLASH_AD_DATE = "key_splash_ad_date";
    public static final String KEY_SPLASH_LAUNCH_AMOUNT = "key_splash_ad_launch_amount";
    public static final String KEY_SPLASH_SHOW_AMOUNT = "key_splash_ad_show_amount";

    /**
     * In-memory copy of the ad config. Null means not loaded yet, and getAdConfig fills it on
     * first use; release sets it back to null.
     */
    private AdConfigModel2 adConfig;
    /**
     * Defaults used until getAdList reads the SMALL_VIDEO_CONTENT or SPLASH placement, or until
     * getSplashUrlList or preloadSplashImages read the splash placement; those overwrite them with
     * configured values.
     */
    private int contentAdPlaySeconds = 3;
    private int splashPlaySeconds = 5;
    private boolean adPoolReady = true;
    /**
     * Plain flag set and read by callers through setAdReady and getAdReady; nothing in this class
     * acts on it.
     */
    private boolean adReady;
    private boolean splashReady = true;
    /**
     * True while an ad config request is in flight. checkAdVersion sends no new request while it
     * is set, and only onConfigEvent clears it.
     */
    private boolean configRefreshing;

    /**
     * 1 means init has not run, or release has reset it; 2 means init has run. init proceeds only
     * at 1, and preloadAds only at 2.
     */
    private AtomicInteger initState = new AtomicInteger(1);

    /**
     * On every call, registers the singleton with EventBus if it is not registered yet, so
     * onConfigEvent keeps receiving events even after release has unregistered it. Any exception
     * from registration is swallowed, and the instance is returned anyway.
     */
    public static AdManager2 getInstance() {
        try {
            if (!EventBus.getDefault().isRegistered(Holder.INSTANCE)) {
                EventBus.getDefault().register(Holder.INSTANCE);
            }
        } catch (Throwable e) {
        }
        return Holder.INSTANCE;
    }

    /**
     * Sets AdConstants.adsEnabled to the given debug flag and passes the same flag to
     * PangolinAdManager. It does not touch initState, so it can run before init.
     */
    public void initWithApplication(boolean debug) {
        Log.d(TAG, "initWithApplication debug:" + debug);
        AdConstants.adsEnabled = debug;
        PangolinAdManager.getInstance().setDebug(debug);
    }

    /**
     * One-shot setup. It sets up the CPC pools and video managers, starts a video-feed preload,
     * and initialises PangolinAdManager and GdtAdManager off the calling thread. Later calls
     * return at once until release resets initState.
     */
    public void init() {
        if (!isInitialized()) {
            return;
        }

        Log.d(TAG, "init");
        AdUtil.init();
        CpcAdPoolManager2.getInstance().init(ContextUtil.getContext(), false);
        CpcAdPoolManager2.getInstance().preloadVideoFeed();
        ICpcAdManager.VIDEO_MANAGER.init(ContextUtil.getContext(), true);
        ICpcAdManager.SMALL_VIDEO_MANAGER.init(ContextUtil.getContext(), true);
        // Both managers start on a high-priority executor, so they may still be initialising after
        // init returns. GdtAdManager receives whatever enable flag refreshPermission last set.
        QTThreadFactory.getExecutor(ThreadPriority.HIGH).execute(() -> {
            PangolinAdManager.getInstance().init();
            GdtAdManager.getInstance().init(GdtAdManager.getInstance().getEnvEnable());
        });
        // The state moves to 2 right after scheduling, not after the background task finishes. So
        // preloadAds can run before PangolinAdManager and GdtAdManager are ready.
        initState.set(2);
        ICpcAdVideoPlayer.INSTANCE.init();
    }

    public void refreshPermission() {
        refreshPermission(false);
    }

    /**
     * Permission counts as granted when forced, on devices below Android M, or when SpUtil holds
     * true for "key_is_check_permission". The result goes to TestEnvironmentUtil.preFlag and to
     * GdtAdManager, so calling this before init decides the flag GdtAdManager.init receives.
     */
    public void refreshPermission(boolean forceOn) {
        boolean permission = forceOn
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || SpUtil.get("key_is_check_permission", false);
        TestEnvironmentUtil.preFlag = permission;
        GdtAdManager.getInstance().setEnvEnable(permission);
    }

    /**
     * True only while initState is 1, that is, before init has run or after release; init uses it
     * as its guard.
     */
    private boolean isInitialized() {
        return initState.get() == 1;
    }

    /**
     * 列表广告-使用CPC或穿山甲广告自己的View
     *
     * @param from            广告来源
     * @param viewHolder      ViewHolder
     * @param videoItemModel  数据源
     * @param ttAppDownloadListenerMap 穿山甲SDK需要
     * @param onAdActionListener 事件回调
     */
    public void bindFeedAd(int from, AdListViewHolder viewHolder, VideoItemModel videoItemModel, Map<IAdActionView, TTAppDownloadListener> ttAppDownloadListenerMap, OnAdActionListener onAdActionListener, String from_ex) {
        // Detaches the CPC video ad that the recycled holder may still carry from its previous
        // binding, before the holder is reset and rebound.
        ICpcAdManager.VIDEO_MANAGER.detachAd();
        AdUtil.resetAdHolder(viewHolder);
        // The item view's tag records the source the holder was bound with, so later code can tell
        // which manager owns the view.
        viewHolder.itemView.setTag(from);
        viewHolder.setPosition(from);
        switch (from) {
            case AD_FROM_CPC:
                ICpcAdManager2.DEFAULT.requestFeedAd(AdConstants.AdPlot.VIDEO_FEED, videoItemModel, viewHolder, onAdActionListener, from_ex);
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().bindFeedAd(videoItemModel, viewHolder, ttAppDownloadListenerMap, onAdActionListener, from_ex);
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindVideoFeedAd(videoItemModel, viewHolder, ttAppDownloadListenerMap, onAdActionListener, from_ex);
                break;
            default:
                break;
        }
    }

    /**
     * 小视频信息流广告SmallPic
     *
     * @param smallPicAdView SmallPicAdView
     */
    public void bindSmallPicAd(int from, Object data, FeedSmallPicAdView smallPicAdView, String from_ex) {
        // Compares with AdConstants.AdFrom.FROM_NONE rather than AD_FROM_NONE. An item with that
        // value only logs and returns before the dispatch.
        if (from == AdConstants.AdFrom.FROM_NONE) {
            SLog.d(TAG, "ad detail error, unavailable");
            return;
        }
        switch (from) {
            case AD_FROM_CPC:
                ICpcAdManager2.DEFAULT.bindDetailAd(data, smallPicAdView, from_ex);
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().bindSmallPicAd(data, smallPicAdView, from_ex);
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindVideoDetailAd(data, smallPicAdView, from_ex);
                break;
            default:
                break;
        }
    }

    /**
     * 小视频列表广告
     *
     * @param from            广告来源
     * @param viewHolder      ViewHolder
     * @param videoItemModel  数据源
     * @param ttAppDownloadListenerMap 穿山甲SDK需要
     * @param onAdActionListener 事件回调
     */
    public void bindSmallVideoAd(int from, AdSmallVideoHolder viewHolder, VideoItemModel videoItemModel, Map<IAdActionView, TTAppDownloadListener> ttAppDownloadListenerMap, OnAdActionListener onAdActionListener, String from_ex) {
        ICpcAdManager.SMALL_VIDEO_MANAGER.detachAd();
        AdUtil.resetAdHolder(viewHolder);
        viewHolder.itemView.setTag(from);
        switch (from) {
            case AD_FROM_CPC:
                ICpcAdManager.SMALL_VIDEO_MANAGER.requestFeedAd(videoItemModel, viewHolder, onAdActionListener, from_ex);
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().bindSmallVideoAd(videoItemModel, viewHolder, ttAppDownloadListenerMap, onAdActionListener, from_ex);
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindSmallVideoFeedAd(videoItemModel, viewHolder, ttAppDownloadListenerMap, onAdActionListener, from_ex);
                break;
            default:
                break;
        }
    }

    /**
     * 小视频信息流广告SmallVideo
     *
     * @param videoItemModel   视频元素实体
     * @param helper SmallVideoAdViewHelper
     */
    public void bindSmallVideoHelperAd(VideoItemModel videoItemModel, SmallVideoAdViewHelper helper, String from_ex) {
        // Unlike bindSmallPicAd, the source is read from the model rather than passed in, so a
        // null model just returns.
        if (videoItemModel == null) return;

        // This is the source after any substitution, because applyFeedAd rewrites getAdFrom when a
        // substitute filled the slot.
        int from = videoItemModel.getAdFrom();
        if (from == AdConstants.AdFrom.FROM_NONE) {
            SLog.d(TAG, "ad detail error, unavailable");
            return;
        }
        switch (from) {
            case AD_FROM_CPC:
                ICpcAdManager2.DEFAULT.bindSmallVideoAd(videoItemModel, helper, from_ex);
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().bindSmallVideoHelperAd(videoItemModel, helper, from_ex);
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindSmallVideoDetailAd(videoItemModel, helper, from_ex);
                break;
            default:
                break;
        }
    }

    /**
     * 视频单列流结束页广告
     */
    public boolean showVideoEndFeedAd(VideoItemModel videoItemModel, final int adWidth, final AdVideoLayout adVideoLayout, final boolean clickable, final LinearLayout adCloseLayout, final TextView adCloseTextView, LinearLayout adContainer, TextView adLabel, OnAdVideoPlayListener onAdVideoPlayListener) {
        // Returns false and shows nothing in three cases: the layout is missing, no source yields
        // ad data (applyEndAd returns null), or the item has no ad data afterwards.
        if (adVideoLayout == null) return false;

        // applyEndAd marks the item as an ad, stores adWidth as its list position, and fills it
        // from its own source or a substitute, which can change getAdFrom.
        videoItemModel = applyEndAd(AdConstants.AdPlot.VIDEO_END_FEED, adWidth, videoItemModel);
        if (videoItemModel == null) return false;
        if (videoItemModel.getAdData() == null) return false;

        // The container stays hidden unless the CPC or GDT branch reaches showAdContainer; the
        // PangolinAdManager branch leaves it hidden here.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        // Set after applyEndAd so the layout gets the source that actually supplied the data,
        // which may be the substitute.
        adVideoLayout.setAdFrom(videoItemModel.getAdFrom());
        switch (videoItemModel.getAdFrom()) {
            case AD_FROM_CPC:
                ICpcAdManager2.DEFAULT.showEndFeedAd(videoItemModel, adVideoLayout, videoItemModel.getAdSaveFromEX(), onAdVideoPlayListener);
                if (adCloseTextView != null) {
                    adCloseTextView.setVisibility(View.GONE);
                }
                if (adCloseLayout != null) {
                    // For CPC and GDT end ads, replaces any earlier click listener on the close
                    // layout with one that does nothing.
                    adCloseLayout.setOnClickListener(v -> {
                    });
                }
                showAdContainer(adContainer, adLabel);
                break;
            case AD_FROM_PANGOLIN:
                // PangolinAdManager reports whether it could show the ad. On false, this method
                // returns false and attaches no play listener.
                if (!PangolinAdManager.getInstance().showVideoEndFeedAd(videoItemModel, adVideoLayout, clickable, adCloseLayout, adCloseTextView, videoItemModel.getAdSaveFromEX())) {
                    return false;
                }
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindVideoEndFeedAd(videoItemModel, adVideoLayout, videoItemModel.getAdSaveFromEX(), adCloseLayout);
                if (adCloseTextView != null) {
                    adCloseTextView.setVisibility(View.GONE);
                }
                if (adCloseLayout != null) {
                    adCloseLayout.setOnClickListener(v -> {
                    });
                }
                showAdContainer(adContainer, adLabel);
                break;
            default:
                break;
        }
        // Only PangolinAdManager and GdtAdManager get the listener here; the CPC path already
        // received it through showEndFeedAd.
        setVideoPlayListener(videoItemModel.getAdFrom(), onAdVideoPlayListener);
        return true;
    }

    /**
     * Needs both views. If either is null, the container keeps its current visibility and no label
     * is set.
     */
    private void showAdContainer(LinearLayout adContainer, TextView adLabel) {
        if (adContainer == null || adLabel == null) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        AdUtil.setAdLabel(adLabel);
    }

    /**
     * 视频详情页结束页广告
     */
    public boolean showVideoEndDetailAd(VideoItemModel videoItemModel, final AdVideoLayout adVideoLayout, OnAdVideoPlayListener onAdVideoPlayListener) {
        if (adVideoLayout == null) return false;

        // The value -88 goes where applyEndAd expects a position and becomes the item's
        // adListPosition; detail end ads pass no width.
        videoItemModel = applyEndAd(AdConstants.AdPlot.VIDEO_END_DETAIL, -88, videoItemModel);
        if (videoItemModel == null) return false;
        if (videoItemModel.getAdData() == null) return false;

        switch (videoItemModel.getAdFrom()) {
            case AD_FROM_CPC:
                ICpcAdManager2.DEFAULT.showEndDetailAd(videoItemModel, adVideoLayout, videoItemModel.getAdSaveFromEX(), onAdVideoPlayListener);
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().showVideoEndDetailAd(videoItemModel, adVideoLayout, videoItemModel.getAdSaveFromEX());
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindVideoEndDetailAd(videoItemModel, adVideoLayout, videoItemModel.getAdSaveFromEX());
                break;
            default:
                break;
        }
        setVideoPlayListener(videoItemModel.getAdFrom(), onAdVideoPlayListener);
        return true;
    }

    /**
     * 内容广告
     */
    public void bindContentAd(VideoItemModel videoItemModel, AdContentLayout adContentLayout, String from, OnContentAdActionListener onContentAdActionListener) {
        // Every early exit calls onAdFailed so the caller can hide the content slot; the listener
        // itself may be null.
        if (videoItemModel == null) {
            if (onContentAdActionListener != null) {
                onContentAdActionListener.onAdFailed();
            }
            return;
        }

        if (videoItemModel.getContentAd() == null) {
            if (onContentAdActionListener != null) {
                onContentAdActionListener.onAdFailed();
            }
            return;
        }
        // Dispatches on the content ad's own source, which applySmallVideoContentAd may already
        // have switched to a substitute.
        switch (videoItemModel.getContentAd().getAdFrom()) {
            case AD_FROM_CPC:
                ICpcAdManager.SMALL_VIDEO_MANAGER.bindContentAd(videoItemModel, adContentLayout, from, onContentAdActionListener);
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().bindContentAd(videoItemModel, adContentLayout, from, onContentAdActionListener);
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().bindContentAd(videoItemModel, adContentLayout, from, onContentAdActionListener);
                break;
            default:
                if (onContentAdActionListener != null) {
                    onContentAdActionListener.onAdFailed();
                }
                SLog.d(TAG, "ContentAd error, unavailable");
                break;
        }
    }

    /**
     * 视频插屏广告
     */
    public boolean bindStripeAd(VideoItemModel videoItemModel, final FeedStripeAdView feedStripeAdView, final int adWidth) {
        // Returns false when no source yields data or the resolved source is unknown. Returns true
        // once a manager has been asked to bind.
        videoItemModel = applyEndAd(AdConstants.AdPlot.VIDEO_STRIPE, adWidth, videoItemModel);
        if (videoItemModel == null) return false;

        switch (videoItemModel.getAdFrom()) {
            case AD_FROM_CPC:
                ICpcAdManager2.DEFAULT.bindStripeAd(videoItemModel, feedStripeAdView, videoItemModel.getAdSaveFromEX());
                break;
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().bindStripeAd(videoItemModel, feedStripeAdView, videoItemModel.getAdSaveFromEX());
                break;
            case AD_FROM_GDT:
                    GdtAdManager.getInstance().bindStripeAd(videoItemModel, feedStripeAdView, videoItemModel.getAdSaveFromEX());
                break;
            default:
                SLog.d(TAG, "InsertAd error, unavailable");
                return false;
        }
        return true;
    }

    /**
     * Clears the play listeners held by all three sources, so no play callback reaches a screen
     * that has gone away.
     */
    public void clearAdListeners() {
        ICpcAdManager.VIDEO_MANAGER.setPlayListener(null);
        PangolinAdManager.getInstance().setVideoPlayListener(null);
        GdtAdManager.getInstance().setVideoPlayListener(null);
    }

    /** The end ad is over (stopped, or its countdown runs): its CPC video stops, listeners go. */
    public void clearEndAd() {
        ICpcAdManager.VIDEO_MANAGER.resetEndAd();
        clearAdListeners();
    }

    /**
     * Same as clearEndAd: resets the CPC end ad and drops every play listener.
     */
    public void stopAdVideo() {
        clearEndAd();
    }

    /** End ad of the feed list; arguments as showVideoEndFeedAd. */
    public boolean showEndAd(VideoItemModel videoItemModel, int adWidth, AdVideoLayout adVideoLayout, boolean clickable, LinearLayout adCloseLayout, TextView adCloseTextView, LinearLayout adContainer, TextView adLabel, OnAdVideoPlayListener onAdVideoPlayListener) {
        return showVideoEndFeedAd(videoItemModel, adWidth, adVideoLayout, clickable, adCloseLayout, adCloseTextView, adContainer, adLabel, onAdVideoPlayListener);
    }

    /** End ad of the detail page. */
    public boolean playEndAd(VideoItemModel videoItemModel, AdVideoLayout adVideoLayout, OnAdVideoPlayListener onAdVideoPlayListener) {
        return showVideoEndDetailAd(videoItemModel, adVideoLayout, onAdVideoPlayListener);
    }

    /**
     * Behaves exactly like prepareFeedAds, with the same arguments.
     */
    public void insertAdItems(AdConstants.AdPlot adPlot, boolean isTopUpdate, int topPosition, int currentFrom, List<VideoItemModel> videoItemModel) {
        prepareFeedAds(adPlot, isTopUpdate, topPosition, currentFrom, videoItemModel);
    }

    /** Fills the CPC ad pools (made by init) once the main screen is up; small-video ads too when asked. */
    public void preloadAds(boolean withSmallVideo) {
        // Does nothing unless init has run and release has not reset the state since then.
        if (initState.get() != 2) {
            return;
        }
        CpcAdPoolManager2.getInstance().preloadVideoFeed();
        if (withSmallVideo) {
            CpcAdPoolManager2.getInstance().preloadSmallVideoFeed();
        }
    }

    /**
     * CPC has no case here because its listener is passed directly to showEndFeedAd and
     * showEndDetailAd; other values do nothing.
     */
    public void setVideoPlayListener(int from, OnAdVideoPlayListener onAdVideoPlayListener) {
        switch (from) {
            case AD_FROM_PANGOLIN:
                PangolinAdManager.getInstance().setVideoPlayListener(onAdVideoPlayListener);
                break;
            case AD_FROM_GDT:
                GdtAdManager.getInstance().setVideoPlayListener(onAdVideoPlayListener);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first configured splash item picks the starting source; the rest of the list is not
     * used here. With no config, a disabled config or an empty list, the listener gets onAdFailed
     * at once.
     */
    public void showSplashAd(Activity activity, final SplashAdLayout adContainer, final OnSplashAdListener onSplashAdListener) {
        List<AdItemModel2> adList = getAdList(AdConstants.AdPlot.SPLASH);
        if (adList == null || adList.size() == 0) {
            if (onSplashAdListener != null) {
                onSplashAdListener.onAdFailed();
            }
            return;
        }
        if (ListUtils.isValidIndex(0, adList)) {
            AdItemModel2 adItem = adList.get(0);
            showSplashAdByType(activity, adItem.getAdFrom(), AdConstants.AdFrom.FROM_NONE, adContainer, onSplashAdListener);
        } else {
            if (onSplashAdListener != null) {
                onSplashAdListener.onAdFailed();
            }
        }
    }

    /**
     * adFromSource is FROM_NONE on the first try and holds the failed source on the fallback try.
     * Each failure handler retries only when adFromSource is FROM_NONE, so at most two sources are
     * tried and the second failure reaches the caller. Example: CPC fails with substitution on and
     * its substitute is GDT; if GDT also fails, adFromSource is CPC, so the caller's onAdFailed
     * runs.
     */
    private void showSplashAdByType(Activity activity, int adFrom, int adFromSource, final SplashAdLayout adContainer, final OnSplashAdListener onSplashAdListener) {
        switch (adFrom) {
            case AD_FROM_CPC:
                // A new CpcSplashAdManager is created on each call. Its from_ex comes from
                // adFromSource, so a fallback show is tagged with the source it replaced.
                CpcSplashAdManager cpcSplashAdManager = new CpcSplashAdManager();
                cpcSplashAdManager.showSplashAd(AdUtil.getAdFromEx(adFromSource), adContainer, new OnSplashAdListener() {
                    @Override
                    public void onAdFailed() {
                        // Only the CPC handler checks isCpcSubstituteEnabled before falling back.
                        // With substitution off, a CPC failure goes straight to the caller.
                        if (adFromSource == AdConstants.AdFrom.FROM_NONE) {
                            if (isCpcSubstituteEnabled()) {
                                int adFromSubstitute = AdUtil.getSubstituteAdFrom(adFrom, AdConstants.AdPlot.SPLASH);
                                showSplashAdByType(activity, adFromSubstitute, adFrom, adContainer, onSplashAdListener);
                            } else if (onSplashAdListener != null) {
                                onSplashAdListener.onAdFailed();
                            }
                        } else if (onSplashAdListener != null) {
                            onSplashAdListener.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdFinish() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdFinish();
                        }
                    }
                });
                break;
            case AD_FROM_PANGOLIN:
                // The PangolinAdManager and GdtAdManager failure handlers fall back without
                // looking at the CPC substitute flag.
                PangolinAdManager.getInstance().showSplashAd(AdUtil.getAdFromEx(adFromSource), adContainer, new OnSplashAdListener() {
                    @Override
                    public void onAdFailed() {
                        if (adFromSource == AdConstants.AdFrom.FROM_NONE) {
                            int adFromSubstitute = AdUtil.getSubstituteAdFrom(adFrom, AdConstants.AdPlot.SPLASH);
                            showSplashAdByType(activity, adFromSubstitute, adFrom, adContainer, onSplashAdListener);
                        } else {
                            if (onSplashAdListener != null) {
                                onSplashAdListener.onAdFailed();
                            }
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdFinish() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdFinish();
                        }
                    }
                });
                break;
            case AD_FROM_GDT:
                // GdtAdManager is the only source that takes the Activity as well as the layout.
                GdtAdManager.getInstance().showSplashAd(AdUtil.getAdFromEx(adFromSource), activity, adContainer, new OnSplashAdListener() {
                    @Override
                    public void onAdFailed() {
                        if (adFromSource == AdConstants.AdFrom.FROM_NONE) {
                            int adFromSubstitute = AdUtil.getSubstituteAdFrom(adFrom, AdConstants.AdPlot.SPLASH);
                            showSplashAdByType(activity, adFromSubstitute, adFrom, adContainer, onSplashAdListener);
                        } else {
                            if (onSplashAdListener != null) {
                                onSplashAdListener.onAdFailed();
                            }
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdFinish() {
                        if (onSplashAdListener != null) {
                            onSplashAdListener.onAdFinish();
                        }
                    }
                });
                break;
            // An unknown source, including a substitute code outside 1 to 3, fails immediately.
            default:
                if (onSplashAdListener != null) {
                    onSplashAdListener.onAdFailed();
                }
                break;
        }
    }

    /**
     * Loads once and caches the result: JSON from SpUtil when present, otherwise the ad config of
     * the bundled cold-start model. Returns null when neither is available, and the next call then
     * tries again.
     */
    private AdConfigModel2 getAdConfig() {
        if (adConfig == null) {
            String configContent = SpUtil.get(KEY_AD_CONFIG, "");
            if (TextUtils.isEmpty(configContent)) {
                // On this asset path, the cache timeout and pool size are not pushed to
                // AdTagCacheManager and PangolinAdManager, as they are on the stored-JSON path
                // below.
                ColdStartModel coldStartModel = loadDefaultColdStartModel();
                if (coldStartModel == null) {
                    return null;
                }
                adConfig = coldStartModel.getAdConfig();
                if (adConfig == null) {
                    return null;
                }
            } else {
                // If parsing yields null, adConfig stays null and the method returns null; the
                // stored JSON is read again on the next call.
                adConfig = JsonUtil.fromJson(configContent, AdConfigModel2.class);
                if (adConfig != null) {
                    AdTagCacheManager.getInstance().setCacheTimeout(adConfig.getCacheValidTime());
                    PangolinAdManager.getInstance().setMaxAdPoolSize(adConfig.getMaxAdPoolSize());
                }
            }
        }
        return adConfig;
    }

    /**
     * Persists the config as JSON, replaces the cached copy, pushes the cache timeout and pool
     * size to their managers, and prefetches splash images. A null argument changes nothing.
     */
    public void updateAdConfig(AdConfigModel2 adConfig) {
        if (adConfig == null) return;

        String configContent = JsonUtil.toJson(adConfig);
        SpUtil.put(KEY_AD_CONFIG, configContent);
        this.adConfig = adConfig;
        AdTagCacheManager.getInstance().setCacheTimeout(this.adConfig.getCacheValidTime());
        PangolinAdManager.getInstance().setMaxAdPoolSize(this.adConfig.getMaxAdPoolSize());
        // Prefetching here means the splash images are usually in the image cache before the next
        // launch reads them.
        preloadSplashImages(adConfig);
    }

    /**
     * Skips disabled configs and unusable splash placements. Otherwise it records the splash
     * duration and has the image loader fetch each non-empty cover image.
     */
    private void preloadSplashImages(AdConfigModel2 adConfig) {
        if (adConfig == null || !adConfig.isEnable()) return;
        AdListModel2 splashAd = adConfig.getSplashAd();
        if (splashAd == null || !splashAd.isAdUseable()) return;
        splashPlaySeconds = splashAd.getSplashAdPlaySeconds();
        List<AdItemModel2> splashUrlList = splashAd.getSplashUrlList();
        if (splashUrlList == null || splashUrlList.size() == 0) return;
        for (AdItemModel2 adItemModel2 : splashUrlList) {
            String imageUrl = adItemModel2.getCoverImg();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(false)
                    .setResizeOptions(new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)))
                    .build();
            // Passes a null callback because the result is only wanted in the image cache.
            LoadImageUtil.fetchImageWithCallback(imageRequest, null);
        }
    }

    /**
     * Returns the first item of the game ad placement. Returns null when the config is missing or
     * disabled, the placement is unusable, or the list is empty.
     */
    public AdItemModel2 getPglGameAdItem() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null || !adConfig.isEnable()) return null;
        AdListModel2 pglGameAdModel = adConfig.getPglGameAd();
        if (pglGameAdModel == null || !pglGameAdModel.isAdUseable()) return null;
        List<AdItemModel2> pglGameAdList = pglGameAdModel.getAdList();
        if (!ListUtils.isValidIndex(0, pglGameAdList)) return null;
        return pglGameAdList.get(0);
    }

    /**
     * When no config is loaded, the CPC icon is shown; otherwise the config decides.
     */
    public boolean shouldShowCpcIcon() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            return true;
        }
        return adConfig.isCpcIconShouldShow();
    }

    /**
     * End-ad close time is 5 when no config is loaded, otherwise the configured value as is.
     */
    public int getEndAdCloseTime() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            return 5;
        } else {
            return adConfig.getEndAdCloseTime();
        }
    }

    /**
     * Falls back to 3 when there is no config or no stripe placement. The stripe placement's
     * usable flag is not checked here.
     */
    public int getStripePlaySeconds() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            return 3;
        } else {
            AdListModel2 videoFeedStripeAd = adConfig.getVideoFeedStripeAd();
            if (videoFeedStripeAd == null) {
                return 3;
            }
            return videoFeedStripeAd.getStripePlaySeconds();
        }
    }

    /**
     * Maps a placement to its list in the config and returns that list only if the placement
     * exists and is usable. Returns null otherwise, including for placements without a case.
     * Reading SMALL_VIDEO_CONTENT or SPLASH also updates the cached play-seconds fields.
     */
    public List<AdItemModel2> getAdList(AdConstants.AdPlot adType) {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null || !adConfig.isEnable()) {
            return null;
        }
        AdListModel2 adListModel;
        switch (adType) {
            case VIDEO_FEED:
                adListModel = adConfig.getVideoFeedAd();
                break;
            case VIDEO_DETAIL:
                adListModel = adConfig.getVideoDetailAd();
                break;
            case SMALL_VIDEO_FEED:
                adListModel = adConfig.getSmallVideoFeedAd();
                break;
            case SMALL_VIDEO_DETAIL:
                adListModel = adConfig.getSmallVideoDetailAd();
                break;
            case VIDEO_END_FEED:
                adListModel = adConfig.getVideoFeedEndAd();
                break;
            case VIDEO_END_DETAIL:
                adListModel = adConfig.getVideoDetailEndAd();
                break;
            case SMALL_VIDEO_CONTENT:
                adListModel = adConfig.getSmallVideoContentAd();
                if (adListModel != null && adListModel.isAdUseable()) {
                    contentAdPlaySeconds = adListModel.getContentAdPlaySeconds();
                }
                break;
            case VIDEO_STRIPE:
                adListModel = adConfig.getVideoFeedStripeAd();
                break;
            case SPLASH:
                adListModel = adConfig.getSplashAd();
                if (adListModel != null && adListModel.isAdUseable()) {
                    splashPlaySeconds = adListModel.getSplashAdPlaySeconds();
                }
                break;
            default:
                return null;
        }

        // An empty but usable list is returned as it is, so callers must still check its size.
        if (adListModel == null || !adListModel.isAdUseable()) {
            return null;
        }
        return adListModel.getAdList();
    }

    /**
     * 获取闪屏图片链接列表
     */
    public List<AdItemModel2> getSplashUrlList() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            return null;
        }
        if (!adConfig.isEnable()) {
            return null;
        }
        AdListModel2 adListModel = adConfig.getSplashAd();
        if (adListModel == null || !adListModel.isAdUseable()) {
            return null;
        }
        // Same side effect as in getAdList: reading the URL list refreshes splashPlaySeconds from
        // the config.
        splashPlaySeconds = adListModel.getSplashAdPlaySeconds();
        return adListModel.getSplashUrlList();
    }

    /**
     * Returns the slot id of the first item in the placement whose source matches. Returns null
     * when the placement is unavailable or no item matches.
     */
    public String getAdSlotId(AdConstants.AdPlot adPlot, int adFrom) {
        List<AdItemModel2> adList = getAdList(adPlot);
        if (adList == null) {
            return null;
        }

        for (AdItemModel2 item : adList) {
            if (item.getAdFrom() == adFrom) {
                return item.getAdSlotId();
            }
        }
        return null;
    }

    /**
     * Returns null when the config is missing or disabled, so callers must handle a null action.
     */
    public FeedAdAction getFeedAdAction() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            return null;
        }
        if (!adConfig.isEnable()) {
            return null;
        }
        return adConfig.getFeedAdAction();
    }

    /**
     * False whenever no enabled config is loaded, so without a config a failed CPC ad is never
     * replaced.
     */
    private boolean isCpcSubstituteEnabled() {
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            return false;
        }
        if (!adConfig.isEnable()) {
            return false;
        }
        return adConfig.getCpcSubstitute();
    }

    public int getContentAdPlaySeconds() {
        return contentAdPlaySeconds;
    }

    public int getSplashPlaySeconds() {
        return splashPlaySeconds;
    }

    public void setAdReady(boolean ready) {
        adReady = ready;
    }

    public boolean getAdReady() {
        return adReady;
    }

    /**
     * 获取广告数据
     *
     * @param adPlot         广告位置
     * @param isTopUpdate    是否首页
     * @param videoItemModel 视频列表数据
     */
    public void prepareFeedAds(AdConstants.AdPlot adPlot, boolean isTopUpdate, int topPosition, int currentFrom, List<VideoItemModel> videoItemModel) {
        // Walks the page once to reset every ad slot, then fills the slots in order. A null or
        // empty page returns at once.
        if (videoItemModel == null || videoItemModel.size() == 0) return;

        List<VideoItemModel> pendingAdItems = new ArrayList<>();
        for (int index = 0; index < videoItemModel.size(); index++) {
            VideoItemModel videoItemModelItem = videoItemModel.get(index);
            // 4 为广告类型
            if (videoItemModelItem.getItemType() == VideoItemModel.TYPE_AD) {
                // Positions are 1-based within the page and offset by currentFrom across pages.
                // For index 1 and currentFrom 20, the item position is 2 and the list position 22.
                // adPosition keeps the 0-based index used to remove the slot.
                videoItemModelItem.setAdItemPosition(index + 1);
                videoItemModelItem.setAdListPosition(index + 1 + currentFrom);
                videoItemModelItem.setAdBrush(topPosition);
                // Clears old ad data first, so a slot that stays unfilled but is kept has null ad
                // data rather than a stale ad.
                videoItemModelItem.setAdData(null);
                videoItemModelItem.setAdPosition(index);
                pendingAdItems.add(videoItemModelItem);
            } else if (videoItemModelItem.getContentAd() != null) {
                ContentAdModel contentAdModel = videoItemModelItem.getContentAd();
                String url = contentAdModel.getAdContentIconUrl();
                url = LoadImageUtil.buildSizedUrl(url, 135, 135);
                LoadImageUtil.prefetchImage(url, 135, ImageRequest.RequestLevel.FULL_FETCH);
            }
        }

        if (pendingAdItems.size() == 0) return;

        // applyFeedAd may remove a slot, which shifts later indices left, so each later slot's
        // index is reduced by the number removed so far. With ad slots at indices 1 and 4,
        // removing the first turns the second's index into 3.
        int removedCount = 0;
        for (VideoItemModel item : pendingAdItems) {
            item.setAdPosition(item.getAdPosition() - removedCount);
            int sizeBefore = videoItemModel.size();
            applyFeedAd(adPlot, item, videoItemModel, isTopUpdate);
            removedCount += sizeBefore - videoItemModel.size();
        }
    }

    /**
     * Tries the slot's own source, then a substitute, and decides whether an unfilled slot is
     * removed from the list or kept empty.
     */
    private void applyFeedAd(AdConstants.AdPlot adPlot, VideoItemModel adItem, List<VideoItemModel> videoItemModel, boolean isTopUpdate) {
        if (adItem == null) {
            return;
        }

        int position = adItem.getAdPosition();
        int from = adItem.getAdFrom();
        // When AdUtil reports the permission as denied for this source, the primary attempt is
        // skipped and only the substitute is tried.
        if (!AdUtil.isPermissionDenied(from)) {
            // 尝试填充广告
            if (fillAdData(adPlot, from, AdConstants.AdFrom.FROM_NONE, adItem)) return;

            // CPC广告获取失败且不允许替补，移除广告项
            if (from == AD_FROM_CPC && !isCpcSubstituteEnabled()) {
                SLog.d(TAG, adPlot + " cpc and substitute unable~ remove ad");
                if (ListUtils.isValidIndex(position, videoItemModel)) {
                    videoItemModel.remove(position);
                }
                return;
            }
        } else {
            SLog.d(TAG, adPlot + " PermissionDenied~ getSaveAd");
        }
        // The original source is passed as adFrom, so fillAdData tags from_ex as a substitute
        // fill. On success, the item's source is switched so binding later dispatches to the
        // substitute.
        int substituteFrom = AdUtil.getSubstituteAdFrom(from, adPlot);
        // 尝试填充替补源广告，设置From
        if (fillAdData(adPlot, substituteFrom, from, adItem)) {
            adItem.setAdFrom(substituteFrom);
            Log.d(TAG, "getSavedAd from = " + adItem.getAdFrom());
            return;
        }


        // On a top refresh, the empty slot is kept except for SMALL_VIDEO_DETAIL, and except on
        // Android P and later when the original source was PangolinAdManager, where it is removed.
        // Other pages always lose unfilled slots.
        if (isTopUpdate && adPlot != AdConstants.AdPlot.SMALL_VIDEO_DETAIL) {
            SLog.d(TAG, adPlot + " isFirstPage ~ result failed");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && from == AD_FROM_PANGOLIN) {
                SLog.d(TAG, adPlot + " getSaveAd failed ~ remove ad item");
                if (ListUtils.isValidIndex(position, videoItemModel)) {
                    videoItemModel.remove(position);
                }
            }
            return;
        }
        SLog.d(TAG, adPlot + " getSaveAd failed ~ remove ad item");
        if (ListUtils.isValidIndex(position, videoItemModel)) {
            videoItemModel.remove(position);
        }
    }

    /**
     * Same primary-then-substitute flow as applyFeedAd, but for one end or stripe item. It returns
     * the filled item, or null instead of removing anything, and it changes the passed item in
     * place.
     */
    private VideoItemModel applyEndAd(AdConstants.AdPlot adPlot, int position, VideoItemModel adItem) {
        // Forces the ad type and overwrites the list position with the given value before any fill
        // attempt, so these stick even when null is returned.
        adItem.setItemType(VideoItemModel.TYPE_AD);
        adItem.setAdListPosition(position);
        int from = adItem.getAdFrom();
        if (!AdUtil.isPermissionDenied(from)) {
            // 尝试填充广告
            if (fillAdData(adPlot, from, AdConstants.AdFrom.FROM_NONE, adItem)) return adItem;

            // CPC广告获取失败且不允许替补，不显示
            if (from == AD_FROM_CPC && !isCpcSubstituteEnabled()) {
                SLog.d(TAG, adPlot + " cpc and substitute unable~ ");
                return null;
            }
        } else {
            SLog.d(TAG, adPlot + " PermissionDenied~ getSaveAd");
        }
        int substituteFrom = AdUtil.getSubstituteAdFrom(from, adPlot);
        // 尝试填充替补源广告，设置From
        if (fillAdData(adPlot, substituteFrom, from, adItem)) {
            adItem.setAdFrom(substituteFrom);
            return adItem;
        }

        SLog.d(TAG, adPlot + " getSaveAd failed ~ remove end ad");
        return null;
    }

    /**
     * Fills a small-video content ad in place. It returns silently when there is no content ad or
     * its ad version is empty, and on a substitute fill the content ad's source changes for
     * bindContentAd.
     */
    public void applySmallVideoContentAd(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return;
        }
        ContentAdModel contentAdModel = videoItemModel.getContentAd();
        if (contentAdModel == null || TextUtils.isEmpty(contentAdModel.getAdVersion())) return;

        int from = contentAdModel.getAdFrom();
        if (!AdUtil.isPermissionDenied(from)) {
            // 尝试填充广告
            if (fillAdData(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, from, AdConstants.AdFrom.FROM_NONE, videoItemModel)) {
                return;
            }

            // CPC广告获取失败且不允许替补，不显示
            if (from == AD_FROM_CPC && !isCpcSubstituteEnabled()) {
                SLog.d(TAG, "SMALL_VIDEO_CONTENT~ cpc and substitute unable~ ");
                return;
            }
        } else {
            SLog.d(TAG, "SMALL_VIDEO_CONTENT PermissionDenied~ getSaveAd");
        }
        // This path is reached when the permission was denied, or when a non-CPC source failed, or
        // when a CPC source failed with substitution enabled.
        int substituteFrom = AdUtil.getSubstituteAdFrom(from, AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
        // 尝试填充替补源广告，设置From
        if (fillAdData(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, substituteFrom, from, videoItemModel)) {
            // Only the content ad's source is updated; the item's own getAdFrom stays unchanged.
            contentAdModel.setAdFrom(substituteFrom);
            Log.d(TAG, "SMALL_VIDEO_CONTENT getSavedAd from = " + contentAdModel.getAdFrom());
        }
    }

    /**
     * from is the source to draw from. adFrom is FROM_NONE on a first attempt and the replaced
     * source on a substitute attempt, which only changes the from_ex tag, the logs and what the
     * managers receive. Returns true and stores the data on the item when an ad was obtained.
     */
    private boolean fillAdData(AdConstants.AdPlot adPlot, int from, int adFrom, VideoItemModel videoItemModel) {

        // Content ads carry their own version, and any attempt may trigger a config refresh
        // through checkAdVersion.
        String adVersion;
        if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_CONTENT) {
            adVersion = videoItemModel.getContentAd().getAdVersion();
        } else {
            adVersion = videoItemModel.getAdVersion();
        }
        // 检测广告版本，版本变化时刷新广告配置
        checkAdVersion(adVersion);
        // Set before the lookup, so a failed attempt still leaves its from_ex on the item until
        // the next attempt overwrites it.
        videoItemModel.setAdSaveFromEX(AdUtil.getAdFromEx(adFrom));
        Object adData = null;
        switch (from) {
            case AD_FROM_CPC:// cpc
                // CPC ads come only from the preloaded pool. An empty pool is reported as an error
                // with the slot id and item position; lock-screen ads report position "7", others
                // the placement's mapped position.
                CpcResponse cpcResponse = CpcAdPoolManager2.getInstance().pollAd(adPlot);
                if (cpcResponse != null) {
                    adData = cpcResponse;
                }
                SLog.d(TAG, adPlot + " cpc广告 AdData is null = "
                        + (cpcResponse == null) + ", isSave = " + (adFrom != AdConstants.AdFrom.FROM_NONE));
                if (cpcResponse == null) {// 广告为空时进行上报
                    String from_ex = AdUtil.getAdFromEx(adFrom);
                    // When getAdFromEx returns "-99", the report goes out without a from_ex.
                    if (from_ex.equals("-99")) {
                        from_ex = null;
                    }
                    ReportUtil.reportAdError(new ReportInfo().setFrom("1")
                            .setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getAdPosition(adPlot))
                            .setSlotId(getAdSlotId(adPlot, AD_FROM_CPC))
                            .setErrorMsg("cpc only cache ad cache is empty")
                            .setItemPosition(String.valueOf(videoItemModel.getAdItemPosition()))
                            .setFromEx(from_ex));
                }
                break;
            case AD_FROM_PANGOLIN:// 穿山甲
                adData = PangolinAdManager.getInstance().getAdData(adPlot, String.valueOf(videoItemModel.getAdItemPosition()), adFrom);
                SLog.d(TAG, adPlot + " 穿山甲广告 AdData is null = "
                        + (adData == null) + ", isSave = " + (adFrom != AdConstants.AdFrom.FROM_NONE));
                break;
            case AD_FROM_GDT:// 广点通
                adData = GdtAdManager.getInstance().getAdData(adPlot, String.valueOf(videoItemModel.getAdItemPosition()), adFrom);
                SLog.d(TAG, adPlot + " 广点通 AdData is null = "
                        + (adData == null) + ", isSave = " + (adFrom != AdConstants.AdFrom.FROM_NONE));
                break;
            default:
                break;
        }

        // Preloading the ad's material is limited to VIDEO_FEED ads that are not lock-screen ads.
        // It also needs AdConstants.adsDebug and the A/B test flag to both be set.
        if (adData != null) {
            if (AdConstants.adsDebug && adPlot == AdConstants.AdPlot.VIDEO_FEED
                    && !videoItemModel.isLockScreenAd() && AbTestManager.getInstance().isVideoFeedPreload()) {
                AdUtil.preloadAd(from, adData);
            }
            videoItemModel.setAdData(adData);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether to show a splash at this launch. Every call counts as a launch, so call it
     * once per cold start.
     */
    public boolean shouldShowSplash() {
        // The counter is incremented and saved before any config check, so launches count even
        // when no config is loaded.
        int countTimes = SpUtil.get(KEY_SPLASH_LAUNCH_AMOUNT, 0);
        countTimes = countTimes + 1;
        SpUtil.put(KEY_SPLASH_LAUNCH_AMOUNT, countTimes);

        boolean shouldShowSplash = false;
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            SLog.d(TAG, "splash--> adConfig is null");
            return false;
        }
        AdListModel2 splashAd = adConfig.getSplashAd();
        if (splashAd == null) {
            SLog.d(TAG, "splash--> splashAd is null");
            return false;
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        // Days are compared as yyyyMMdd numbers, so a later day always has a larger value than an
        // earlier one.
        long nowDate = Long.parseLong(sdf2.format(new Date(System.currentTimeMillis())));
        int intervalTimes;
        // Register mode: no splash until the gap between today and the register day reaches
        // getSplashAdRegisterDays. A missing or unparsable register time also returns false, and
        // after that the interval uses the raw launch count.
        if (splashAd.splashAdShowByRegister()) {// 按注册时间判断
            try {
                String registerTimeMilliSecond = ColdStartCacheManager.getInstance().getRegisterTime();
                // 注册时间
                long registerDate = Long.parseLong(sdf2.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(registerTimeMilliSecond)));
                if (nowDate - registerDate < splashAd.getSplashAdRegisterDays()) {
                    SLog.d(TAG, "splash-->RegisterTime return ");
                    return false;
                }

            } catch (Throwable e) {
                SLog.d(TAG, "splash-->RegisterTime return ");
                return false;
            }
            intervalTimes = countTimes;
        } else {//  按冷启动次数判断
            // Launch mode: no splash before the configured number of launches, and the interval
            // counts from that launch. With launch times 3 and interval 2, launches 3, 5 and 7
            // give intervalTimes 0, 2 and 4 and pass; launches 4 and 6 do not.
            if (countTimes < splashAd.getSplashAdLaunchTimes()) {// 未到达开始算开屏广告出现次数的打开次数
                SLog.d(TAG, "splash-->LaunchTimes return launchTimes = " + countTimes + ", configTime = " + splashAd.getSplashAdLaunchTimes());
                return false;
            }
            intervalTimes = countTimes - splashAd.getSplashAdLaunchTimes();
        }

        int showCount = 0;
        // On the first call of a new day, the stored show count is reset to 0 and the day is
        // saved; otherwise the stored count is read. This method never increments the show count
        // itself.
        long lastDate = SpUtil.get(KEY_SPLASH_AD_DATE, 0L);
        if (nowDate > lastDate) {// 记录次日的次数
            lastDate = nowDate;
            SpUtil.put(KEY_SPLASH_SHOW_AMOUNT, 0);
            SpUtil.put(KEY_SPLASH_AD_DATE, lastDate);
        } else {
            showCount = SpUtil.get(KEY_SPLASH_SHOW_AMOUNT, 0);
        }

        // An interval of 0 or less lets every eligible launch pass and avoids a modulo by zero.
        boolean isIntervalCondition = splashAd.getSplashAdLaunchInterval() <= 0 || intervalTimes % splashAd.getSplashAdLaunchInterval() == 0;
        // With a daily maximum of 2, stored counts 0 and 1 pass and 2 does not.
        boolean isMaxCondition = showCount < splashAd.getSplashAdMaxTimesPreDay();

        SLog.d(TAG, String.format("splash--> launchTimes =%s, showTimes = %s; interval = %s,  mxaTimes = %S",
                countTimes, showCount, isIntervalCondition, isMaxCondition));
        shouldShowSplash = isIntervalCondition && isMaxCondition;
        return shouldShowSplash;
    }

    /**
     * Requests a new ad config when an item carries a non-empty version that differs from the
     * cached one, or when no config is loaded. Only one request runs at a time.
     */
    private void checkAdVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }

        // Cleared only by onConfigEvent, so each request must end in a type-10 event before
        // further refreshes are sent.
        if (configRefreshing) {
            return;
        }

        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig == null) {
            // With no config there is nothing to compare with, so any non-empty version triggers a
            // request.
            configRefreshing = true;
            QkdApi.getInstance().requestAdConfig();
            return;
        }

        if (TextUtils.equals(version, adConfig.getAdVersion())) {
            return;
        }

        configRefreshing = true;
        QkdApi.getInstance().requestAdConfig();
    }

    /**
     * Runs on the main thread and handles only type 10. It stores the config only when the event
     * succeeded and carries response data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigEvent event) {
        // 10 为广告配置刷新事件
        if (event.type == 10) {
            // Cleared before the result checks, so a failed request still lets the next
            // checkAdVersion call try again.
            configRefreshing = false;
            if (!event.success || event.data == null) {
                return;
            }

            AdConfigResponse response = (AdConfigResponse) event.data;
            if (response.getData() == null) {
                return;
            }

            AdConfigResponse.AdConfig2 adConfig = response.getData();
            if (adConfig != null) {
                // updateAdConfig ignores a null inner config, so a response without one keeps the
                // current config.
                updateAdConfig(adConfig.getAdConfig());
            }
        }
    }

    /**
     * Reads default_cold_start.json from the app assets, joins its lines without separators, and
     * returns the parsed data. Any failure, including a missing asset or unparsable JSON, yields
     * null.
     */
    private ColdStartModel loadDefaultColdStartModel() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            AssetManager assetManager = ContextUtil.getContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("default_cold_start.json")));
            String line;
            while ((line = bf.readLine()) != null){
                stringBuilder.append(line);
            }

            String config = stringBuilder.toString();
            return JsonUtil.fromJson(config, ColdStartResponse.class).getData();
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Undoes init. It unregisters from EventBus, drops the cached config, resets the flags,
     * releases the CPC pool, video manager and tag cache, and sets initState back to 1 so init can
     * run again. The next getInstance call registers with EventBus again.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        adConfig = null;
        adPoolReady = true;
        splashReady = true;
        configRefreshing = false;

        CpcAdPoolManager2.getInstance().release();
        ICpcAdManager.VIDEO_MANAGER.release();
        CpcAdUtil.release();
        AdTagCacheManager.getInstance().clearCache();

        if (initState != null) {
            initState.set(1);
        }

        // Drops the holder reference. A running download keeps going, and its callbacks then skip
        // the label update.
        downloadHolder = null;
    }

    /**
     * ****************************************
     * Feed广告下载
     */
    // 0 未下载, 1 下载中, 2 待安装, 3 已安装
    private int downloadStatus;
    /**
     * Soft reference to the holder whose label shows progress, so a holder that has scrolled away
     * can be collected. Only one holder is tracked, matching the single downloadStatus.
     */
    private SoftReference<AdBaseViewHolder> downloadHolder = null;

    /**
     * Resolved once by getDownloadDir and kept for the instance's life; release does not clear it.
     */
    private String downloadDir;

    /**
     * The label depends on the shared downloadStatus plus a live install check of packName. An
     * installed app always gets the open label, whatever the status.
     */
    public String getDownloadButtonText(String  packName) {
        String text = "立即下载";

        if (downloadStatus == 3
                || AppListManager.getInstance().isAppInstalled(packName, false)) {
            text = "打开应用";
        } else if (downloadStatus == 1) {
            text = "下载中";
        } else if (downloadStatus == 2) {
            text = "立即安装";
        }
        return text;
    }

    /**
     * Handles only links the router parses into a segue with both is_download_apk and
     * extra_web_url; it downloads extra_web_url and checks it against the optional extra_md5. Any
     * other link returns false so the caller can open it another way.
     */
    public boolean openAdLink(final AdBaseViewHolder holder, Context context, String url, AdConstants.AdPlot adPlot, String packName, String from_ex) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ApiRequest.PageSegue segue = RouterUtil.parseUri(Uri.parse(url));
        if (segue == null) {
            return false;
        }
        if (segue.params == null) {
            return false;
        }
        if (!segue.params.containsKey("is_download_apk") || !segue.params.containsKey("extra_web_url")) {
            return false;
        }
        return downloadFeedAdApk(holder, context, (String) segue.params.get("extra_web_url"), (String) segue.params.get("extra_md5"), adPlot, packName, from_ex);
    }

    /**
     * Returns true when it handled the tap: a toast while a download runs, launching an installed
     * app, installing an APK already on disk, or starting a download. Returns false with no
     * context or URL, or when no download directory is available.
     */
    private boolean downloadFeedAdApk(final AdBaseViewHolder holder, Context context, final String url, final String md5, final AdConstants.AdPlot adPlot, String packName, String from_ex) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // Only one download runs at a time for all ads, because downloadStatus is shared.
        if (downloadStatus == 1) {
            ToastUtil.show("应用下载中");
            return true;
        }

        // If launching the installed app throws, the status goes back to 0 and the code falls
        // through to the download.
        if (AppListManager.getInstance().isAppInstalled(packName, true)) {
            try{
                downloadStatus = 3;
                Intent intent = ContextUtil.getContext().getPackageManager().getLaunchIntentForPackage(packName);
                ContextUtil.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                downloadStatus = 0;
                // 未启动，先下载
            }
        }

        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = getDownloadDir(context);
        }
        if (TextUtils.isEmpty(downloadDir)) {
            return false;
        }
        // The file name comes from from_ex: a directory ending in "feed_ad_" plus from_ex "x"
        // gives a path ending "feed_ad_x.apk". Ads with the same from_ex therefore share one file.
        final String downloadPath = downloadDir + from_ex + ".apk";
        // An earlier download that matches the MD5 is installed without downloading again; with no
        // MD5, any existing file counts.
        if (!TextUtils.isEmpty(downloadPath) && isApkValid(downloadPath, md5)) {
            SLog.d(TAG, "not need downloadFeedAdApk url:" + url + " downloadPath:" + downloadPath + " md5:" + md5);
            UpdateUtil.installApk(new File(downloadPath));
            downloadStatus = 2;
            return true;
        }

        // Removes a partial or mismatched file before downloading to the same path.
        UpdateUtil.deleteFile(downloadPath);

        downloadStatus = 1;
        // The holder is stored before the download starts so progress callbacks can update its
        // label.
        downloadHolder = new SoftReference<>(holder);
        ToastUtil.show("应用开始下载了");
        FiDu.getInstance().download(url, downloadPath, new FiDuCallback() {
            @Override
            public void onSuccess(Response response) {
                SLog.d(TAG, "downloadFeedAdApk succeed url:" + url + " downloadPath:" + downloadPath + " md5:" + md5);
                // The status is 2 when the file fails the check and 3 once installation has
                // started, and the holder's label follows it.
                downloadStatus = 2;
                if (!TextUtils.isEmpty(downloadPath) && isApkValid(downloadPath, md5)) {
                    UpdateUtil.installApk(new File(downloadPath));
                    downloadStatus = 3;
                } else {
                    SLog.d(TAG, "downloadFeedAdApk success but checkValid failure downloadPath:" + downloadPath);
                }
                if (downloadHolder != null && downloadHolder.get() != null) {
                    downloadHolder.get().setDetailText(downloadStatus == 3 ? "打开应用" : "立即安装");
                }
                // Cleared after every completion, so a later download must register its own
                // holder.
                downloadHolder = null;
                ReportUtil.reportAdDownload(new ReportInfo()
                .setFrom("5")
                .setStatus("2")
                .setPosition(AdUtil.getAdPosition(adPlot)));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                SLog.d(TAG, "downloadFeedAdApk failed url:" + url + " downloadPath:" + downloadPath + " md5:" + md5);
                // A failure returns the status to 0, so the next tap starts over.
                downloadStatus = 0;
                if (downloadHolder != null && downloadHolder.get() != null) {
                    downloadHolder.get().setDetailText("立即下载");
                }
                downloadHolder = null;
                ReportUtil.reportAdDownload(new ReportInfo()
                        .setFrom("5")
                        .setStatus("1")
                        .setPosition(AdUtil.getAdPosition(adPlot)));
            }

            @Override
            public void onProgress(int progress) {
                // Progress is shown only while the holder is still reachable.
                if (downloadHolder != null && downloadHolder.get() != null) {
                    downloadHolder.get().setDetailText(String.format("下载中 %s%%", progress));
                }
            }
        });
        return true;
    }

    /**
     * Below Android M, the external download directory is used. On M and later, it is used only
     * when both read and write storage permissions are granted; otherwise the internal directory
     * is used.
     */
    private String getDownloadDir(Context context) {
        String downloadDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloadDir = UpdateUtil.getExternalDownloadDir(ContextUtil.getContext()) + "feed_ad_";
        } else {
            int read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                downloadDir = UpdateUtil.getInternalDownloadDir(ContextUtil.getContext()) + "feed_ad_";
            } else {
                downloadDir = UpdateUtil.getExternalDownloadDir(ContextUtil.getContext()) + "feed_ad_";
            }
        }
        return downloadDir;
    }

    /**
     * A file counts as valid when it exists and, if an MD5 is given, its computed MD5 equals that
     * value. An empty MD5 accepts any existing file.
     */
    private boolean isApkValid(String apkPath, String md5) {
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            if (apkFile.exists() && !TextUtils.isEmpty(apkFile.getName())) {
                if (TextUtils.isEmpty(md5)) {
                    return true;
                }
                String localMD5 = CryptoUtil.MD5.getFileMd5(apkFile);
                return TextUtils.equals(md5, localMD5);
            }
        }

        return false;
    }
}
