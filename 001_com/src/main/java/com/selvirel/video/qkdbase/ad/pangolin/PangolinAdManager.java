/*
 * Wraps the Pangolin SDK as one ad source of AdManager2: it starts the SDK once, looks up each ad
 * place's slot id through AdManager2, and routes preloads, takes and evictions to TTFeedAdLoader,
 * or to DrawFeedAdLoader for SMALL_VIDEO_DETAIL. Binding methods take an ad from the item model
 * or, for some places, straight from a pool, and hand it with its slot id to BindAdViewUtil. The
 * video play listener is shared state: set once, passed to the feed and end-video bindings, and
 * cleared by releaseAd. showSplashAd loads a splash ad itself and forwards its events to an
 * OnSplashAdListener.
 */
package com.selvirel.video.qkdbase.ad.pangolin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdConfig;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTDrawFeedAd;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.loader.DrawFeedAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.loader.TTFeedAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

import java.util.Map;

/**
 * The Pangolin ("TT") ad source: keeps its ad pools filled through TTFeedAdLoader and
 * DrawFeedAdLoader and binds the ads into the app's views through BindAdViewUtil.
 */
public class PangolinAdManager {
    /**
     * Passed to loadSplashAd as the load timeout; when it runs out the SDK calls onTimeout, which
     * reports a failure.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;
    /**
     * Created eagerly with the class, so every caller shares one SDK handle and one listener
     * field.
     */
    private static final PangolinAdManager INSTANCE = new PangolinAdManager();

    /**
     * Null until init has run, and doubles as the sign that the SDK is started.
     */
    private TTAdNative adNative;
    /**
     * Only takes effect when set before the first init, because init returns at once once adNative
     * exists.
     */
    private boolean debug;
    private OnAdVideoPlayListener videoPlayListener;

    public static PangolinAdManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init() {
        if (adNative != null) return;
        // Starts the SDK with the app id, the app name and the debug flag before any ad can be
        // requested.
        TTAdSdk.init(ContextUtil.getContext(), new TTAdConfig.Builder()
                .appId(AdConstants.AppKey.APP_ID)
                .appName(ContextUtil.getAppName())
                .debug(debug)
                .build());
        adNative = TTAdSdk.getAdManager().createAdNative(ContextUtil.getContext());
    }

    private TTAdNative adNative() {
        // Starts the SDK lazily, so every load and take works even if init was never called.
        if (adNative == null) init();
        return adNative;
    }

    private static String slot(AdConstants.AdPlot plot) {
        // Every load, take and bind below uses the slot id configured for the place under the
        // Pangolin source.
        return AdManager2.getInstance().getAdSlotId(plot, AdManager2.AD_FROM_PANGOLIN);
    }

    public void setMaxAdPoolSize(int size) {
        // Zero or a negative size is ignored and the loader keeps its current cache size.
        if (size > 0) TTFeedAdLoader.getInstance().setCacheSize(size);
    }

    public void setVideoPlayListener(OnAdVideoPlayListener listener) {
        // Stays until replaced or cleared by releaseAd; the value held when a bind runs is what
        // BindAdViewUtil receives.
        videoPlayListener = listener;
    }

    /** Fills every pool that has a slot configured. */
    public void preload() {
        // The end-video pools and the small-video content and draw pools are not touched here; the
        // other preloadAd methods fill them.
        TTFeedAdLoader loader = TTFeedAdLoader.getInstance();
        loader.preloadVideoFeed(slot(AdConstants.AdPlot.VIDEO_FEED), adNative(), null);
        loader.preloadVideoDetail(slot(AdConstants.AdPlot.VIDEO_DETAIL), adNative(), null);
        loader.preloadSmallVideoFeed(slot(AdConstants.AdPlot.SMALL_VIDEO_FEED), adNative(), null);
        loader.preloadStripe(slot(AdConstants.AdPlot.VIDEO_STRIPE), adNative(), null);
    }

    /** Fills the small-video pools (feed and pager). */
    public void preloadAd() {
        TTFeedAdLoader.getInstance().preloadSmallVideoFeed(slot(AdConstants.AdPlot.SMALL_VIDEO_FEED), adNative(), null);
        TTFeedAdLoader.getInstance().preloadSmallVideoContent(slot(AdConstants.AdPlot.SMALL_VIDEO_CONTENT), adNative(), null);
        // Small-video detail uses draw ads, which have their own loader apart from the feed pools.
        DrawFeedAdLoader.getInstance().preLoadIfNeeded(slot(AdConstants.AdPlot.SMALL_VIDEO_DETAIL), adNative(), null);
    }

    public void preloadAd(AdConstants.AdPlot plot) {
        TTFeedAdLoader loader = TTFeedAdLoader.getInstance();
        // End-video places and the stripe refill only their own pool; every other place runs the
        // full preload().
        switch (plot) {
            case VIDEO_END_FEED:
                loader.preloadVideoEndFeed(slot(plot), adNative(), null);
                break;
            case VIDEO_END_DETAIL:
                loader.preloadVideoEndDetail(slot(plot), adNative(), null);
                break;
            case VIDEO_STRIPE:
                loader.preloadStripe(slot(plot), adNative(), null);
                break;
            default:
                preload();
                break;
        }
    }

    /** A stored ad for the place, or null (a refill is started). */
    public Object getAdData(AdConstants.AdPlot plot, String itemPosition, int adFrom) {
        TTFeedAdLoader loader = TTFeedAdLoader.getInstance();
        String slot = slot(plot);
        // Each place maps to its own pool getter; places without a Pangolin pool, SPLASH among
        // them, get null.
        switch (plot) {
            case VIDEO_FEED: return loader.getVideoFeedAd(slot, adNative());
            case VIDEO_DETAIL: return loader.getVideoDetailAd(slot, adNative());
            case VIDEO_END_FEED: return loader.getVideoEndFeedAd(slot, adNative());
            case VIDEO_END_DETAIL: return loader.getVideoEndDetailAd(slot, adNative());
            case SMALL_VIDEO_FEED: return loader.getSmallVideoFeedAd(slot, adNative());
            case SMALL_VIDEO_CONTENT: return loader.getSmallVideoContentAd(slot, adNative());
            case VIDEO_STRIPE: return loader.getStripeAd(slot, adNative());
            case SMALL_VIDEO_DETAIL: return DrawFeedAdLoader.getInstance().getDrawAd(slot, adNative());
            default: return null;
        }
    }

    public void clearAdCache(AdConstants.AdPlot plot) {
        // Draw ads are evicted from DrawFeedAdLoader, every other place from the feed loader;
        // either way only the first stored ad goes.
        if (plot == AdConstants.AdPlot.SMALL_VIDEO_DETAIL) {
            DrawFeedAdLoader.getInstance().evictFirstAd(plot);
        } else {
            TTFeedAdLoader.getInstance().evictFirstAd(plot);
        }
    }

    /** Drops the end ad in waiting so the next end screen gets a fresh one. */
    public void resetAd(AdConstants.AdPlot plot) {
        // Polling takes the waiting end ad out of its pool and drops it; places other than the two
        // end places are left alone.
        if (plot == AdConstants.AdPlot.VIDEO_END_FEED) {
            TTFeedAdLoader.getInstance().pollVideoEndFeedAd();
        } else if (plot == AdConstants.AdPlot.VIDEO_END_DETAIL) {
            TTFeedAdLoader.getInstance().pollVideoEndDetailAd();
        }
    }

    public void releaseAd(AdConstants.AdPlot plot) {
        resetAd(plot);
        // Also clears the shared listener, so later feed and end-video bindings get null until
        // setVideoPlayListener runs again.
        videoPlayListener = null;
    }

    public void bindFeedAd(VideoItemModel model, AdListViewHolder holder, Map<IAdActionView, TTAppDownloadListener> downloadListenerMap,
                           OnAdActionListener listener, String fromEx) {
        // Items holding an ad from another source are left untouched.
        if (model.getAdData() instanceof TTFeedAd) {
            BindAdViewUtil.bindListFeedAd(model, holder, downloadListenerMap, (TTFeedAd) model.getAdData(),
                    slot(AdConstants.AdPlot.VIDEO_FEED), videoPlayListener, fromEx);
        }
    }

    public void bindSmallVideoAd(VideoItemModel model, AdSmallVideoHolder holder, Map<IAdActionView, TTAppDownloadListener> downloadListenerMap,
                                 OnAdActionListener listener, String fromEx) {
        if (model.getAdData() instanceof TTFeedAd) {
            BindAdViewUtil.bindSmallVideoAd(model, holder, downloadListenerMap, (TTFeedAd) model.getAdData(),
                    slot(AdConstants.AdPlot.SMALL_VIDEO_FEED), fromEx);
        }
    }

    public void bindSmallVideoHelperAd(VideoItemModel model, SmallVideoAdViewHelper helper, String fromEx) {
        // Only draw ads are bound into the pager helper; feed ads on the item are ignored.
        if (model.getAdData() instanceof TTDrawFeedAd) {
            BindAdViewUtil.bindDrawFeedAd(model, helper, (TTDrawFeedAd) model.getAdData(),
                    slot(AdConstants.AdPlot.SMALL_VIDEO_DETAIL), fromEx);
        }
    }

    public void bindSmallPicAd(Object data, FeedSmallPicAdView view, String fromEx) {
        // When the given data is not a feed ad, the next ad of the video detail pool is used in
        // its place.
        TTFeedAd ad = data instanceof TTFeedAd ? (TTFeedAd) data
                : TTFeedAdLoader.getInstance().getVideoDetailAd(slot(AdConstants.AdPlot.VIDEO_DETAIL), adNative());
        BindAdViewUtil.bindSmallPicAd(ad, view, slot(AdConstants.AdPlot.VIDEO_DETAIL), fromEx);
    }

    public void bindContentAd(VideoItemModel model, AdContentLayout layout, String fromEx, OnContentAdActionListener listener) {
        Object data = model.getAdData();
        // The item's own feed ad wins; otherwise one is taken from the small-video content pool.
        TTFeedAd ad = data instanceof TTFeedAd ? (TTFeedAd) data
                : TTFeedAdLoader.getInstance().getSmallVideoContentAd(slot(AdConstants.AdPlot.SMALL_VIDEO_CONTENT), adNative());
        BindAdViewUtil.bindContentLayoutAd(model, layout, ad, slot(AdConstants.AdPlot.SMALL_VIDEO_CONTENT), fromEx, listener);
    }

    public void bindStripeAd(VideoItemModel model, FeedStripeAdView view, String fromEx) {
        // The item's ad data is not read: the stripe always takes the next ad from the stripe
        // pool.
        TTFeedAd ad = TTFeedAdLoader.getInstance().getStripeAd(slot(AdConstants.AdPlot.VIDEO_STRIPE), adNative());
        BindAdViewUtil.bindStripeAd(model, view, ad, slot(AdConstants.AdPlot.VIDEO_STRIPE), fromEx);
    }

    /** False when no end ad is stored. */
    public boolean showVideoEndFeedAd(VideoItemModel model, AdVideoLayout layout, boolean textMode, LinearLayout closeLayout,
                                      TextView closeText, String fromEx) {
        TTFeedAd ad = TTFeedAdLoader.getInstance().getVideoEndFeedAd(slot(AdConstants.AdPlot.VIDEO_END_FEED), adNative());
        // Returning false lets the caller take another path when the end pool is empty; nothing is
        // bound then.
        if (ad == null) return false;
        BindAdViewUtil.bindVideoLayoutAd(AdConstants.AdPlot.VIDEO_END_FEED, model, layout, textMode, closeLayout, closeText, ad,
                slot(AdConstants.AdPlot.VIDEO_END_FEED), videoPlayListener, fromEx);
        return true;
    }

    public void showVideoEndDetailAd(VideoItemModel model, AdVideoLayout layout, String fromEx) {
        TTFeedAd ad = TTFeedAdLoader.getInstance().getVideoEndDetailAd(slot(AdConstants.AdPlot.VIDEO_END_DETAIL), adNative());
        // The detail end screen gets no text mode and no close views, and an empty pool returns
        // silently.
        if (ad == null) return;
        BindAdViewUtil.bindVideoLayoutAd(AdConstants.AdPlot.VIDEO_END_DETAIL, model, layout, false, null, null, ad,
                slot(AdConstants.AdPlot.VIDEO_END_DETAIL), videoPlayListener, fromEx);
    }

    public void showSplashAd(String fromEx, SplashAdLayout layout, OnSplashAdListener listener) {
        String slotId = slot(AdConstants.AdPlot.SPLASH);
        // A missing layout or an unconfigured slot fails at once, without calling the SDK.
        if (layout == null || slotId == null) {
            if (listener != null) listener.onAdFailed();
            return;
        }
        // Marks the layout with its source before loading, so code reading getAdFrom can tell
        // which source filled it.
        layout.setAdFrom(AdManager2.AD_FROM_PANGOLIN);
        // Asks for exactly one ad, allows deep links and requests 1080 by 1920 images.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slotId).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setAdCount(1).build();
        adNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onTimeout() {
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad or an ad without a view is treated like a load error.
                View view = ad == null ? null : ad.getSplashView();
                if (view == null) {
                    if (listener != null) listener.onAdFailed();
                    return;
                }
                // Clearing first keeps an earlier view from staying under the new one; once added,
                // the view makes the layout's hasAdContent true, which SplashHelper checks.
                layout.getAdContainer().removeAllViews();
                layout.getAdContainer().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The layout's own countdown skip button is hidden; skip and time-over come
                // through onAdSkip and onAdTimeOver instead.
                layout.getSkipView().setVisibility(View.GONE);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View v, int type) {
                        if (listener != null) listener.onAdClick();
                    }

                    @Override
                    public void onAdShow(View v, int type) {
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) listener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) listener.onAdFinish();
                    }
                });
            }
        }, SPLASH_TIMEOUT_MS);
    }
}
