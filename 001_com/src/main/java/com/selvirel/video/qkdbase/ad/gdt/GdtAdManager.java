/*
 * Binds, preloads and reports express ads from one ad network for the feed, detail, end-of-video
 * and stripe places, and shows that network's splash ad. The bind methods first reuse a valid
 * express view already stored on the VideoItemModel. Otherwise they ask ExpressAdLoader through
 * loadExpressAd, and if the callback returns the requested plot with a title or description, they
 * store the view and pass it to a render method, which fills the holder, reports a show and calls
 * render(). Preloads need envEnable and per-plot loading flags, and a shared videoPlaying flag
 * follows the media callbacks.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.selvirel.sdk.config.model.AdReportModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.loader.ExpressAdLoader;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.weiqi.slog.SLog;

import java.util.Map;

import statistic.report.ReportUtil;

/**
 * One instance serves the whole app. Its flags are plain fields that binds and SDK callbacks read
 * and write without locking; init is the only method that synchronizes.
 */
public class GdtAdManager {

    public static final String TAG = "GdtAdManager";
    /**
     * Passed as the last argument of the SplashAD constructor, its fetch delay in milliseconds.
     * requestSplashAd's own timer runs 500 ms longer, at 3500 ms.
     */
    private static final int FETCH_DELAY = 3000;

    /**
     * The JVM loads Holder, and so builds INSTANCE, only when getInstance first reads it. This
     * gives one lazily created instance with no explicit locking.
     */
    private static class Holder {
        private static GdtAdManager INSTANCE = new GdtAdManager();
    }

    public interface OnUnifiedLoadListener {
        void onAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData adData);
    }

    /**
     * Callback for express loads. The plot comes back with the view, so each bind checks that the
     * view belongs to the place it asked for before it stores or shows it.
     */
    public interface OnExpressLoadListener {
        void onAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView view);
    }

    /**
     * Gates every init…Ad preload method: while it is false, which is the default, they only log.
     * init(boolean) does not change this field; only setEnvEnable does.
     */
    private boolean envEnable = false;
    /**
     * Shared play listener, read when each media callback fires rather than when the listener is
     * attached, so replacing it also redirects views bound earlier.
     */
    private OnAdVideoPlayListener videoPlayListener;
    /**
     * Static, so it belongs to the class rather than the instance. It stays true after the first
     * successful init for the life of the process.
     */
    private static boolean initialized;
    /**
     * Set when the 3500 ms splash timer fires. Once it is true, a late onNoAD or onADPresent
     * returns without doing anything, so the listener does not get a second onAdShow for that
     * request.
     */
    private boolean splashTimedOut;
    /**
     * Last countdown value from onADTick, in milliseconds. onADDismissed reads it to decide which
     * listener call to make.
     */
    private long splashRemainingMs;
    /**
     * True between onVideoStart and the next init, pause, complete, error or page-close callback.
     * bindVideoFeedAd and bindVideoEndAd also reset it to false.
     */
    private boolean videoPlaying;
    /**
     * These per-plot flags are used by preloadExpressAd. Each is set before a load and cleared in
     * that load's callback, so at most one preload per plot runs at a time. If a callback never
     * arrives, the flag stays set and later preloads for that plot are skipped.
     */
    private boolean videoFeedLoading;
    private boolean videoDetailLoading;
    private boolean smallVideoFeedLoading;
    private boolean smallVideoDetailLoading;
    private boolean videoEndFeedLoading;
    private boolean videoEndDetailLoading;
    private boolean smallVideoContentLoading;
    /**
     * Also guards SMALL_VIDEO_CONTENT, because preloadExpressAd serves that plot with the stripe
     * load.
     */
    private boolean stripeLoading;

    public static GdtAdManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setEnvEnable(boolean envEnable) {
        this.envEnable = envEnable;
    }

    public boolean getEnvEnable() {
        return envEnable;
    }

    /**
     * This is double-checked. The outer check skips the lock once the flag is set, and the inner
     * check keeps two threads that both passed the outer one from both running initAdSdk. The
     * envEnable argument goes only to initAdSdk.
     */
    public void init(boolean envEnable) {
        if (!initialized) {
            synchronized (GdtAdManager.class) {
                if (!initialized) {
                    initAdSdk(envEnable);
                    // The flag is set after initAdSdk returns, so if initAdSdk throws, the flag
                    // stays false and a later init call tries again.
                    initialized = true;
                }
            }
        }
    }

    /**
     * Starts the detail preload only when AdManager2 has a non-empty slot id and envEnable is on.
     * Otherwise it logs both values when AdConstants.adsEnabled is set, and does nothing else.
     */
    public void initVideoDetailAd() {
        String adSlotId = getVideoDetailSlotId();
        if (!TextUtils.isEmpty(adSlotId) && getEnvEnable()) {
            ExpressAdLoader.getInstance().preloadVideoDetail(adSlotId);
        } else {
            if (AdConstants.adsEnabled) {
                SLog.d(TAG, "initVideoDetail slotId: " + adSlotId + " envEnable:" + envEnable);
            }
        }
    }

    /** The detail page's ads: detail slot, stripe with end-feed, detail end. */
    public void preload() {
        initVideoDetailAd();
        // initVideoFeedInsertAd goes on to the end-feed preload by itself, which is why end-feed
        // has no separate call here.
        initVideoFeedInsertAd();
        initVideoDetailEndAd();
    }

    /**
     * Same gate as initVideoDetailAd, applied to the small-video detail slot. preload does not
     * call this method.
     */
    public void initSmallVideoDetailAd() {
        String adSlotId = getSmallVideoDetailSlotId();
        if (!TextUtils.isEmpty(adSlotId) && getEnvEnable()) {
            ExpressAdLoader.getInstance().preloadSmallVideoDetail(adSlotId);
        } else {
            if (AdConstants.adsEnabled) {
                SLog.d(TAG, "initSmallVideoDetail slotId: " + adSlotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Returns at once when the loader reports that no end-feed ad is needed, so no slot lookup or
     * log happens in that case.
     */
    public void initVideoFeedEndAd() {
        if (!ExpressAdLoader.getInstance().needsVideoEndFeed()) {
            return;
        }
        String adSlotId = getVideoEndFeedSlotId();
        if (!TextUtils.isEmpty(adSlotId) && getEnvEnable()) {
            ExpressAdLoader.getInstance().preloadVideoEndFeed(adSlotId);
        } else {
            if (AdConstants.adsEnabled) {
                SLog.d(TAG, "initVideoFeedEnd slotId: " + adSlotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Same pattern as initVideoFeedEndAd, for the detail end slot. It returns early when the
     * loader says no such ad is needed.
     */
    public void initVideoDetailEndAd() {
        if (!ExpressAdLoader.getInstance().needsVideoEndDetail()) {
            return;
        }
        String adSlotId = getVideoEndDetailSlotId();
        if (!TextUtils.isEmpty(adSlotId) && getEnvEnable()) {
            ExpressAdLoader.getInstance().preloadVideoEndDetail(adSlotId);
        } else {
            if (AdConstants.adsEnabled) {
                SLog.d(TAG, "initVideoDetailEnd slotId: " + adSlotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Chains the stripe and end-feed preloads. If no stripe is needed, the slot id is empty or
     * envEnable is off, it goes straight to initVideoFeedEndAd. Otherwise the end-feed step starts
     * only from the stripe request's callback.
     */
    public void initVideoFeedInsertAd() {
        if (!ExpressAdLoader.getInstance().needsVideoStripe()) {
            initVideoFeedEndAd();
            return;
        }
        String adSlotId = getStripeSlotId();
        if (!TextUtils.isEmpty(adSlotId) && getEnvEnable()) {
            // The lambda ignores the plot and view it receives and only starts the end-feed step.
            ExpressAdLoader.getInstance().requestVideoStripeIfEmpty(adSlotId, (adPlot, view) -> initVideoFeedEndAd());
        } else {
            if (AdConstants.adsEnabled) {
                SLog.d(TAG, "initVideoFeedInsert slotId: " + adSlotId + " envEnable:" + envEnable);
            }
            initVideoFeedEndAd();
        }
    }

    /**
     * Shows a feed ad in a list holder. It renders the item's stored express view if valid,
     * otherwise loads one, and falls back to AdUtil.bindFallbackAd when there is no slot or the
     * load gives nothing usable.
     */
    public void bindVideoFeedAd(final VideoItemModel videoItemModel,
                                final AdListViewHolder holder,
                                Map<IAdActionView, TTAppDownloadListener> downloadListenerMap,
                                final OnAdActionListener actionListener,
                                final String fromEx) {
        // Cleared before the null check, so binding a feed item resets isVideoPlaying even when
        // the item is null.
        videoPlaying = false;
        if (videoItemModel == null) {
            return;
        }
        final String slotId = getVideoFeedSlotId();
        // isExpressAd accepts only a NativeExpressADView with a title or description, so an item
        // holding anything else goes to the load path.
        if (isExpressAd(videoItemModel)) {
            renderVideoFeedAd(videoItemModel, (NativeExpressADView) videoItemModel.getAdData(), holder, slotId);
        } else {
            // With no slot id, no load is attempted: the fallback ad is bound and an error is
            // reported with the same fields as a failed load.
            if (TextUtils.isEmpty(slotId)) {
                AdUtil.bindFallbackAd(actionListener, holder, videoItemModel, downloadListenerMap, 3, fromEx, AdConstants.AdPlot.VIDEO_FEED);
                // The position code is chosen by isLockScreenAd, "7" when it is true and "1" when
                // it is false, the same choice renderVideoFeedAd makes for the show report.
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(videoItemModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                return;
            }
            loadExpressAd(slotId, AdConstants.AdPlot.VIDEO_FEED, new OnExpressLoadListener() {
                @Override
                public void onAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView view) {
                    // A view for another plot, or one with neither title nor description, is not
                    // shown. The item gets the fallback ad instead, as it does when the slot id is
                    // missing.
                    if (adPlot == AdConstants.AdPlot.VIDEO_FEED && GdtAdUtil.hasTitleOrDesc(view)) {
                        // Storing the view on the model lets the next bind of this item pass
                        // isExpressAd and render without loading again.
                        videoItemModel.setAdData(view);
                        renderVideoFeedAd(videoItemModel, view, holder, slotId);
                    } else {
                        AdUtil.bindFallbackAd(actionListener, holder, videoItemModel, downloadListenerMap, 3, fromEx, AdConstants.AdPlot.VIDEO_FEED);
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(videoItemModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId)
                                .setErrorMsg("NativeExpressADView is null or not Valid with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                    }
                }
            });
        }
    }

    /**
     * Fills the feed holder with an express view. The caller has already checked the view; only
     * null is rejected here.
     */
    private void renderVideoFeedAd(VideoItemModel videoItemModel, NativeExpressADView expressADView, AdListViewHolder holder, String slotId) {
        if (expressADView == null) {
            return;
        }
        // The show is reported before the holder is filled and before render(), with item position
        // and brush taken from the model.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getPatternTypeCode(expressADView)).setPosition(videoItemModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId)
                .setTitle(GdtAdUtil.getTitle2(expressADView)).setSource(null).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setBrush(String.valueOf(videoItemModel.getAdBrush())).setFromEx(null));
        // For bound data with pattern type 2, the media listener is attached and the model's
        // content type is set to 2. Any other pattern, or no bound data, gives content type 1.
        if (expressADView.getBoundData() != null && expressADView.getBoundData().getAdPatternType() == 2) {
            attachMediaListener(expressADView, null);
            if (videoItemModel != null) {
                videoItemModel.setAdContentType(2);
            }
        } else if (videoItemModel != null) {
            videoItemModel.setAdContentType(1);
        }
        if (videoItemModel != null) {
            // The tag carries the model's item position and brush on the view itself, for code
            // that later reads AdReportModel from the view.
            expressADView.setTag(new AdReportModel(videoItemModel.getAdItemPosition(), videoItemModel.getAdBrush()));
        }
        // The express view goes into the holder's video area. Image, download and logo are hidden,
        // title comes from description or title, action and tag layouts are reset, and the holder
        // is marked as an express ad from source 3.
        holder.setVideoView(expressADView);
        holder.setSource("");
        holder.setImageVisibility(false, true);
        holder.setDownloadVisibility(false, false);
        holder.setTitle(GdtAdUtil.getDescOrTitle(expressADView));
        holder.setLogoVisibility(false);
        holder.setVideoVisibility(true);
        AdUtil.resetActionLayout(holder.getActionLayout());
        holder.setDetailText("");
        holder.setAdFrom(3, false);
        holder.setExpressAd(true);
        AdUtil.resetTagLayout(holder.getTagLayout());
        // render() is called last, after the view is in the holder and any media listener is in
        // place.
        expressADView.render();
    }

    /**
     * Works from the adData argument rather than a model. A valid express view is rendered
     * directly; null, another type, or a view with no title or description starts a detail load
     * unless the slot id is empty.
     */
    public void bindVideoDetailAd(Object adData,
                                  FeedSmallPicAdView smallPicAdView,
                                  String fromEx) {
        final String slotId = getVideoDetailSlotId();
        if (adData == null || !(adData instanceof NativeExpressADView) || !GdtAdUtil.hasTitleOrDesc((NativeExpressADView) adData)) {
            if (TextUtils.isEmpty(slotId)) {
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                        .setErrorMsg("slotId is null").setItemPosition(null).setFromEx(fromEx));
                return;
            }
            // Nothing here keeps the loaded view; it is rendered but the caller's adData is not
            // updated.
            loadExpressAd(slotId, AdConstants.AdPlot.VIDEO_DETAIL, new OnExpressLoadListener() {
                @Override
                public void onAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView view) {
                    if (adPlot == AdConstants.AdPlot.VIDEO_DETAIL && GdtAdUtil.hasTitleOrDesc(view)) {
                        renderVideoDetailAd(view, smallPicAdView, slotId, fromEx);
                    } else {
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                                .setErrorMsg("NativeExpressADView is null or not Valid with action").setItemPosition(null).setFromEx("3"));
                    }
                }
            });
        } else {
            renderVideoDetailAd((NativeExpressADView) adData, smallPicAdView, slotId, fromEx);
        }
    }

    /**
     * Checks title or description again, so a direct caller with an unusable view gets an error
     * report instead of a render.
     */
    public void renderVideoDetailAd(NativeExpressADView view, FeedSmallPicAdView smallPicAdView, String slotId, String fromEx) {
        if (GdtAdUtil.hasTitleOrDesc(view)) {
            ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getPatternTypeCode(view)).setPosition("2").setSlotId(slotId)
                    .setTitle(GdtAdUtil.getTitle2(view)).setSource(null).setItemPosition(null).setBrush(null).setFromEx(fromEx));
            // Title comes from the view's description or title, source is blank and the detail
            // text is fixed; then the view is placed in the small picture view before render().
            smallPicAdView.setTitle(GdtAdUtil.getDescOrTitle(view));
            smallPicAdView.setSource("");
            smallPicAdView.setDetailText("查看详情");
            smallPicAdView.setContentVideoView(view);
            view.render();
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                    .setErrorMsg("ExpressAd is not Valid").setItemPosition(null).setFromEx(fromEx));
        }
    }

    /**
     * Same flow as bindVideoFeedAd, but for the small-video feed holder, with the fixed position
     * code "3". Unlike the video feed bind, it does not reset videoPlaying.
     */
    public void bindSmallVideoFeedAd(VideoItemModel videoItemModel,
                                     AdSmallVideoHolder holder,
                                     Map<IAdActionView, TTAppDownloadListener> downloadListenerMap,
                                     OnAdActionListener actionListener,
                                     String fromEx) {
        if (videoItemModel == null) {
            return;
        }
        final String slotId = getSmallVideoFeedSlotId();
        if (isExpressAd(videoItemModel)) {
            renderSmallVideoFeedAd(videoItemModel, (NativeExpressADView) videoItemModel.getAdData(), holder, slotId);
        } else {
            if (TextUtils.isEmpty(slotId)) {
                AdUtil.bindFallbackAd(actionListener, holder, videoItemModel, downloadListenerMap, 3, fromEx, AdConstants.AdPlot.SMALL_VIDEO_FEED);
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("3").setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                return;
            }
            // On success the loaded view is stored on the model, so a rebind renders it straight
            // away. Any other result binds the fallback ad and reports an error.
            loadExpressAd(slotId, AdConstants.AdPlot.SMALL_VIDEO_FEED, new OnExpressLoadListener() {
                @Override
                public void onAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView view) {
                    if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED && GdtAdUtil.hasTitleOrDesc(view)) {
                        videoItemModel.setAdData(view);
                        renderSmallVideoFeedAd(videoItemModel, view, holder, slotId);
                    } else {
                        AdUtil.bindFallbackAd(actionListener, holder, videoItemModel, downloadListenerMap, 3, fromEx, AdConstants.AdPlot.SMALL_VIDEO_FEED);
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("3").setSlotId(slotId)
                                .setErrorMsg("NativeUnifiedADData is null or not Valid with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                    }
                }
            });
        }
    }

    /**
     * Unlike renderVideoFeedAd, this attaches the media listener before the show report and leaves
     * the model's content type unchanged.
     */
    private void renderSmallVideoFeedAd(VideoItemModel videoItemModel, NativeExpressADView view, AdSmallVideoHolder holder, String slotId) {
        if (view == null) {
            return;
        }
        if (view.getBoundData() != null && view.getBoundData().getAdPatternType() == 2) {
            attachMediaListener(view, null);
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getPatternTypeCode(view)).setPosition("3").setSlotId(slotId)
                .setTitle(GdtAdUtil.getTitle2(view)).setSource(null).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setBrush(String.valueOf(videoItemModel.getAdBrush())).setFromEx(null));
        if (videoItemModel != null) {
            view.setTag(new AdReportModel(videoItemModel.getAdItemPosition(), videoItemModel.getAdBrush()));
        }
        // Fills the small-video holder in the same way as the feed holder, with the fixed detail
        // text instead of an empty one.
        holder.setVideoView(view);
        holder.setSource("");
        holder.setImageVisibility(false, true);
        holder.setDownloadVisibility(false, false);
        holder.setTitle(GdtAdUtil.getDescOrTitle(view));
        holder.setLogoVisibility(false);
        holder.setVideoVisibility(true);
        holder.setDetailText("查看详情");
        view.render();
    }

    /**
     * Only renders an express ad that is already on the model; it never loads. A model with no ad
     * data returns silently, and data that is not a valid express view only produces an error
     * report.
     */
    public void bindSmallVideoDetailAd(final VideoItemModel videoItemModel,
                                       SmallVideoAdViewHelper helper,
                                       final String fromEx) {
        if (videoItemModel == null || videoItemModel.getAdData() == null) {
            return;
        }
        String slotId = getSmallVideoDetailSlotId();
        if (isExpressAd(videoItemModel)) {
            NativeExpressADView expressAdView = (NativeExpressADView) videoItemModel.getAdData();
            ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getPatternTypeCode(expressAdView)).setPosition("4").setSlotId(slotId)
                    .setTitle(GdtAdUtil.getTitle2(expressAdView)).setSource(null).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setBrush(String.valueOf(videoItemModel.getAdBrush())).setFromEx(fromEx));
            // Clears the helper's item click listener and the model's downloading flag before
            // filling the helper.
            helper.setItemClickListener(null);
            videoItemModel.setDownloading(false);
            if (videoItemModel != null) {
                expressAdView.setTag(new AdReportModel(videoItemModel.getAdItemPosition(), videoItemModel.getAdBrush()));
            }
            helper.setTitle(GdtAdUtil.getDescOrTitle(expressAdView));
            // Passes -1 for the logo, shows the download progress as full and hides the cover, so
            // the express view is what the helper shows.
            helper.setLogoView(-1);
            helper.setVideoView(expressAdView);
            helper.setDetailText("查看详情");
            helper.setDownloadProgressFull();
            helper.setCoverView(false);
            expressAdView.render();
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("4").setSlotId(slotId)
                    .setErrorMsg("ExpressAd is not Valid").setItemPosition(null).setFromEx(fromEx));
        }
    }

    /**
     * The feed variant passes the description layout so renderVideoEndAd can take its clicks;
     * bindVideoEndDetailAd passes null instead.
     */
    public void bindVideoEndFeedAd(final VideoItemModel videoItemModel,
                                   final AdVideoLayout videoLayout,
                                   final String fromEx,
                                   LinearLayout descriptionLayout) {
        bindVideoEndAd(AdConstants.AdPlot.VIDEO_END_FEED, videoItemModel, videoLayout, fromEx, descriptionLayout);
    }

    public void bindVideoEndDetailAd(final VideoItemModel videoItemModel,
                                     final AdVideoLayout videoLayout,
                                     final String fromEx) {
        bindVideoEndAd(AdConstants.AdPlot.VIDEO_END_DETAIL, videoItemModel, videoLayout, fromEx, null);
    }

    /**
     * Shared by both end plots. adPlot picks the slot id, the loader call in loadExpressAd and the
     * report position, so one code path serves feed and detail end ads.
     */
    private void bindVideoEndAd(AdConstants.AdPlot adPlot,
                                final VideoItemModel videoItemModel,
                                final AdVideoLayout videoLayout,
                                final String fromEx,
                                final LinearLayout descriptionLayout) {
        // Reset here as in bindVideoFeedAd, before the null check, so even an empty bind clears
        // isVideoPlaying.
        videoPlaying = false;
        if (videoItemModel == null) {
            return;
        }
        // Each end plot uses its own slot id, matching the cache lookup.
        final String slotId = adPlot == AdConstants.AdPlot.VIDEO_END_DETAIL ? getVideoEndDetailSlotId() : getVideoEndFeedSlotId();
        if (isExpressAd(videoItemModel)) {
            renderVideoEndAd(adPlot, videoItemModel, (NativeExpressADView) videoItemModel.getAdData(), videoLayout, slotId, descriptionLayout);
        } else {
            // Unlike the feed binds, an empty slot id or a failed load here only reports an error;
            // no fallback ad is bound.
            if (TextUtils.isEmpty(slotId)) {
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                return;
            }
            loadExpressAd(slotId, adPlot, new OnExpressLoadListener() {
                @Override
                public void onAdLoaded(AdConstants.AdPlot loadedPlot, NativeExpressADView view) {
                    // The loaded plot is compared with the plot that was requested.
                    if (loadedPlot == adPlot && GdtAdUtil.hasTitleOrDesc(view)) {
                        videoItemModel.setAdData(view);
                        renderVideoEndAd(adPlot, videoItemModel, view, videoLayout, slotId, descriptionLayout);
                    } else {
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                                .setErrorMsg("NativeUnifiedADData is null or not Valid with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                    }
                }
            });
        }
    }

    /**
     * Stripe ads follow the same reuse-or-load flow as end ads, always with the VIDEO_STRIPE plot
     * and slot. Failures only produce error reports.
     */
    public void bindStripeAd(final VideoItemModel videoItemModel, final FeedStripeAdView stripeAdView, final String fromEx) {
        if (videoItemModel == null) {
            return;
        }
        final String slotId = getStripeSlotId();
        if (isExpressAd(videoItemModel)) {
            renderStripeAd(AdConstants.AdPlot.VIDEO_STRIPE, videoItemModel, (NativeExpressADView) videoItemModel.getAdData(), stripeAdView, slotId);
        } else {
            if (TextUtils.isEmpty(slotId)) {
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.VIDEO_STRIPE)).setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                return;
            }
            loadExpressAd(slotId, AdConstants.AdPlot.VIDEO_STRIPE, new OnExpressLoadListener() {
                @Override
                public void onAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView view) {
                    // The loaded plot is compared with VIDEO_STRIPE, the plot that was requested.
                    if (adPlot == AdConstants.AdPlot.VIDEO_STRIPE && GdtAdUtil.hasTitleOrDesc(view)) {
                        videoItemModel.setAdData(view);
                        renderStripeAd(AdConstants.AdPlot.VIDEO_STRIPE, videoItemModel, view, stripeAdView, slotId);
                    } else {
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.VIDEO_STRIPE)).setSlotId(slotId)
                                .setErrorMsg("NativeUnifiedADData is null or not Valid with action").setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setFromEx(fromEx));
                    }
                }
            });
        }
    }


    /**
     * Each exit that requests no ad calls the listener's onAdShow: a null layout, an empty splash
     * slot id, or a layout with no view tree observer. A null listener makes these exits silent.
     */
    public void showSplashAd(final String fromEx, Activity activity, final SplashAdLayout layout, final OnSplashAdListener splashAdListener) {
        if (layout == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            return;
        }
        final String slotId = getSplashSlotId();
        if (TextUtils.isEmpty(slotId)) {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
            return;
        }
        // The layout is set to source 3 and its tips are hidden before any request is made, even
        // when the request later waits for layout.
        layout.setAdFrom(3);
        layout.setTipsVisibility(View.GONE);
        SLog.d("AdManager", "gdt bindSplashAd");
        // A skip view with zero width has not been laid out yet, so the request waits for the next
        // global layout instead of starting now.
        if (layout.getSkipView().getWidth() > 0) {
            requestSplashAd(fromEx,slotId, activity, layout, splashAdListener);
        } else if (layout.getViewTreeObserver() != null) {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older devices
                    // use the earlier removeGlobalOnLayoutListener. The listener is removed first,
                    // so the request starts once even if layout runs again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    requestSplashAd(fromEx,slotId, activity, layout, splashAdListener);
                }
            });
        } else {
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
        }
    }

    /**
     * adType is the fromEx passed to showSplashAd. The value "-99" is reported as a null fromEx in
     * the error and show reports.
     */
    private void requestSplashAd(String adType, final String slotId, Activity activity, final SplashAdLayout layout, final OnSplashAdListener splashAdListener) {
        // The request is reported before the SDK is called, so a request that later times out or
        // finds no ad still has its request report.
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("3").setType(null).setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
        SLog.d("AdManager", "gdt requestSplashAd");
        // Cleared for each new request, so a timeout from an earlier splash does not block this
        // one's callbacks.
        splashTimedOut = false;
        final WeakHandler timeoutHandler = new WeakHandler();
        // If neither onNoAD nor onADPresent cancels it within 3500 ms, the timer sets
        // splashTimedOut and calls onAdShow. Later ad callbacks for this request then return
        // early.
        timeoutHandler.postDelayed(() -> {
            SLog.d("AdManager", "gdt onTimeout~timeoutHandler ");
            splashTimedOut = true;
            if (splashAdListener != null) {
                splashAdListener.onAdShow();
            }
        }, 3500L);
        // This constructor form with a container fetches and shows the ad itself; no further call
        // is made. The skip view is handed to the SDK, and FETCH_DELAY bounds its fetch.
        new SplashAD(activity, layout.getAdContainer(), layout.getSkipView(), "YOUR_GDT_APP_ID", slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {

                // The choice depends on the last tick. For example, a remaining 600 ms leads to
                // onAdError, while a remaining 2000 ms, which means it was closed early, leads to
                // onAdTimeOver.
                if (splashRemainingMs < 1000) {
                    SLog.d("AdManager", "gdt SplashAd TimeOver");
                    if (splashAdListener != null) {
                        splashAdListener.onAdError();
                    }
                } else {
                    SLog.d("AdManager", "gdt SplashAd Skip");
                    if (splashAdListener != null) {
                        splashAdListener.onAdTimeOver();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // After the timer has already released the listener, a late no-ad result is
                // ignored, including its reports.
                if (splashTimedOut) {
                    return;
                }
                // Cancels the pending timeout so onAdShow is not called a second time by the
                // timer.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                SLog.d("AdManager", "gdt SplashAd noAd, ErrorMsg = " + adError.getErrorMsg());
                if (splashAdListener != null) {
                    splashAdListener.onAdShow();
                }
                // Two reports are made: an error report with fromEx, and a load-fail report with
                // the splash position and the SDK's message.
                ReportUtil.reportAdError(new ReportInfo().setFromEx(TextUtils.equals(adType, "-99") ? null : adType).setFrom("3").setSlotId(slotId).setErrorMsg(adError.getErrorMsg()));
                ReportUtil.reportAdLoadFail(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("3").setType(null).setSlotId(slotId).setErrorMsg(adError.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                // A presentation that comes after the timeout is ignored, so no response or show
                // is reported for it.
                if (splashTimedOut) {
                    return;
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                SLog.d("AdManager", "gdt onADPresent ");
                if (splashAdListener != null) {
                    // Presentation cancels the timer, calls the listener's onAdClick, then reports
                    // a response and a show.
                    splashAdListener.onAdClick();
                }
                ReportUtil.reportAdResponse(new ReportInfo().setFrom("3").setType(null).setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
                ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("3").setSlotId(slotId).setFromEx(TextUtils.equals(adType, "-99") ? null : adType));
            }

            @Override
            public void onADClicked() {
                // A click calls the listener's onAdSkip 500 ms later through the layout's handler,
                // then reports the click. This path does not check splashTimedOut.
                SLog.d("AdManager", "gdt onSplashAdShow ");
                if (layout != null) {
                    layout.postDelayed(() -> {
                        if (splashAdListener != null) {
                            splashAdListener.onAdSkip();
                        }
                    }, 500);
                }
                ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("3").setSlotId(slotId));
            }

            @Override
            public void onADTick(long time) {
                // Stored for onADDismissed before the layout check, so the dismiss decision works
                // even without a layout.
                splashRemainingMs = time;
                if (layout != null) {
                    // The tick is rounded to whole seconds and never shown as less than 1. For
                    // example, 2400 ms shows 2, 2600 shows 3, and 300 rounds to 0, which is shown
                    // as 1.
                    int remainingSec = Math.round(time / 1000.0f);
                    remainingSec = remainingSec <= 0 ? 1 : remainingSec;
                    layout.setCountdownText(remainingSec);
                }
            }

            @Override
            public void onADExposure() {
                SLog.d("AdManager", "gdt onADExposure ");
            }
        }, FETCH_DELAY);

    }

    private void initAdSdk(boolean envEnable) {
    }

    /**
     * Fills an end-of-video layout. The countdown handling depends on the ad's pattern type, and
     * the show is reported with the position for the given end plot.
     */
    private void renderVideoEndAd(AdConstants.AdPlot adPlot, VideoItemModel videoItemModel, NativeExpressADView view, AdVideoLayout videoAdLayout, String slotId, LinearLayout descriptionLayout) {
        if (view == null) {
            return;
        }
        // An empty click listener makes the description layout clickable, so taps on it are
        // consumed here and do nothing.
        if (descriptionLayout != null) {
            descriptionLayout.setOnClickListener(v -> {
            });
        }
        if (view.getBoundData() != null && view.getBoundData().getAdPatternType() == 2) {
            attachMediaListener(view, null);
            // For pattern type 2 the countdown is set to -1 and not started, and the media
            // listener is attached.
            videoAdLayout.setCountdownTime(-1);
            if (videoItemModel != null) {
                videoItemModel.setAdContentType(2);
            }
        } else {
            // For any other pattern, the countdown starts from AdManager2's end-ad close time and
            // the content type is set to 1.
            videoAdLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
            videoAdLayout.startCountdownTime();
            if (videoItemModel != null) {
                videoItemModel.setAdContentType(1);
            }
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getPatternTypeCode(view)).setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                .setTitle(GdtAdUtil.getTitle2(view)).setSource(null).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setBrush(String.valueOf(videoItemModel.getAdBrush())).setFromEx(null));
        if (videoItemModel != null) {
            view.setTag(new AdReportModel(videoItemModel.getAdItemPosition(), videoItemModel.getAdBrush()));
        }
        // The title is read before the layout is filled. The cover image and tips are hidden and
        // the detail text is blanked, so the express view shows alone until render().
        String title = GdtAdUtil.getDescOrTitle(view);
        videoAdLayout.setVideoView(view);
        videoAdLayout.setCoverImgVisibility(false);
        videoAdLayout.setTitle(title);
        videoAdLayout.setDetailText("");
        videoAdLayout.setTipsLayoutVisibility(false);
        view.render();
    }

    /**
     * Returns early when either the view or the model is null, so unlike renderVideoEndAd, every
     * later model use here has a model.
     */
    private void renderStripeAd(AdConstants.AdPlot adPlot, VideoItemModel videoItemModel, NativeExpressADView view, FeedStripeAdView stripeAdView, String slotId) {
        if (view == null || videoItemModel == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Same pattern-type-2 rule as the other renders: attach the media listener and set content
        // type 2, otherwise set content type 1.
        if (view.getBoundData() != null && view.getBoundData().getAdPatternType() == 2) {
            attachMediaListener(view, null);
            if (videoItemModel != null) {
                videoItemModel.setAdContentType(2);
            }
        } else if (videoItemModel != null) {
            videoItemModel.setAdContentType(1);
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getPatternTypeCode(view)).setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                .setTitle(GdtAdUtil.getTitle2(view)).setSource(null).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setBrush(String.valueOf(videoItemModel.getAdBrush())).setFromEx(null));
        if (videoItemModel != null) {
            view.setTag(new AdReportModel(videoItemModel.getAdItemPosition(), videoItemModel.getAdBrush()));
        }
        // The stripe view is marked as source 3, given the express view and its description or
        // title, and the fixed detail text is set before render().
        stripeAdView.setAdFrom(3);
        stripeAdView.setContentVideoView(view);
        stripeAdView.setTitle(GdtAdUtil.getDescOrTitle(view));
        stripeAdView.setDetailText("查看详情");
        view.render();
    }

    public void bindContentAd(VideoItemModel videoItemModel, final AdContentLayout contentLayout, String fromEx, final OnContentAdActionListener contentAdActionListener) {
    }

    /**
     * Dispatches to the ExpressAdLoader method for the plot; the detail and end loaders also get
     * false as their second argument. Any other plot, such as SPLASH or SMALL_VIDEO_CONTENT,
     * starts nothing, and the listener is never called.
     */
    public void loadExpressAd(String slotId, AdConstants.AdPlot adPlot, OnExpressLoadListener expressLoadListener) {
        switch (adPlot) {
            case VIDEO_FEED:
                ExpressAdLoader.getInstance().loadVideoFeed(slotId, expressLoadListener);
                break;
            case VIDEO_DETAIL:
                ExpressAdLoader.getInstance().loadVideoDetail(slotId, false, expressLoadListener);
                break;
            case SMALL_VIDEO_FEED:
                ExpressAdLoader.getInstance().loadSmallVideoFeed(slotId, expressLoadListener);
                break;
            case SMALL_VIDEO_DETAIL:
                ExpressAdLoader.getInstance().loadSmallVideoDetail(slotId, false, expressLoadListener);
                break;
            case VIDEO_END_FEED:
                ExpressAdLoader.getInstance().loadVideoEndFeed(slotId, false, expressLoadListener);
                break;
            case VIDEO_END_DETAIL:
                ExpressAdLoader.getInstance().loadVideoEndDetail(slotId, false, expressLoadListener);
                break;
            case VIDEO_STRIPE:
                ExpressAdLoader.getInstance().loadVideoStripe(slotId, expressLoadListener);
                break;
            default:
                break;
        }
    }

    /**
     * Reads an ad from the loader's cache for the plot's slot and reports an error when it cannot.
     * Plots not listed in the switch keep a null slot id and end in the empty-slot report.
     */
    public NativeExpressADView getCachedExpressAd(AdConstants.AdPlot adPlot, String itemPosition, int fromEx) {
        String slotId = null;
        NativeExpressADView expressAdView = null;
        switch (adPlot) {
            case VIDEO_FEED:
                slotId = getVideoFeedSlotId();
                expressAdView = ExpressAdLoader.getInstance().getVideoFeedAd(slotId);
                break;
            case VIDEO_DETAIL:
                slotId = getVideoDetailSlotId();
                expressAdView = ExpressAdLoader.getInstance().getVideoDetailAd(slotId);
                break;
            case SMALL_VIDEO_FEED:
                slotId = getSmallVideoFeedSlotId();
                expressAdView = ExpressAdLoader.getInstance().getSmallVideoFeedAd(slotId);
                break;
            case SMALL_VIDEO_DETAIL:
                slotId = getSmallVideoDetailSlotId();
                expressAdView = ExpressAdLoader.getInstance().getSmallVideoDetailAd(slotId);
                break;
            case VIDEO_END_FEED:
                slotId = getVideoEndFeedSlotId();
                expressAdView = ExpressAdLoader.getInstance().getVideoEndFeedAd(slotId);
                break;
            case VIDEO_END_DETAIL:
                slotId = getVideoEndDetailSlotId();
                expressAdView = ExpressAdLoader.getInstance().getVideoEndDetailAd(slotId);
                break;
            case VIDEO_STRIPE:
                slotId = getStripeSlotId();
                expressAdView = ExpressAdLoader.getInstance().getVideoStripeAd(slotId);
                break;
        }
        // adType is the mapped fromEx, sent as null for "-99" and for every VIDEO_FEED lookup. For
        // example, VIDEO_DETAIL with a mapped "5" reports "5", while VIDEO_FEED always reports
        // null.
        String adType = AdUtil.getFromEx(fromEx);
        adType = adType.equals("-99") || adPlot == AdConstants.AdPlot.VIDEO_FEED ? null : adType;
        // An empty slot id returns null at once. A slot with an empty cache is reported, then
        // falls through and returns the null view.
        if (TextUtils.isEmpty(slotId)) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                    .setErrorMsg("cache slotId is null").setItemPosition(itemPosition).setFromEx(adType));
            return null;
        } else if (expressAdView == null) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                    .setErrorMsg("cache ad cache is empty").setItemPosition(itemPosition).setFromEx(adType));
        }
        return expressAdView;
    }

    /**
     * Refreshes one plot's cache: it drops the cached ad, then starts a load unless that plot's
     * loading flag says one is already running. The listeners only clear the flag; the loaded view
     * is not used here.
     */
    public void preloadExpressAd(AdConstants.AdPlot adPlot) {
        // The cached ad is removed even when a load is already running and no new one starts, so
        // the cache can stay empty until that load finishes.
        ExpressAdLoader.getInstance().removeCachedAd(adPlot);
        switch (adPlot) {
            case VIDEO_FEED:
                if (!videoFeedLoading) {
                    videoFeedLoading = true;
                    ExpressAdLoader.getInstance().loadVideoFeed(getVideoFeedSlotId(), (adPlot1, view) -> videoFeedLoading = false);
                }
                break;
            case VIDEO_DETAIL:
                if (!videoDetailLoading) {
                    videoDetailLoading = true;
                    ExpressAdLoader.getInstance().loadVideoDetail(getVideoDetailSlotId(), false, (adPlot1, view) -> videoDetailLoading = false);
                }
                break;
            case SMALL_VIDEO_FEED:
                if (!smallVideoFeedLoading) {
                    smallVideoFeedLoading = true;
                    ExpressAdLoader.getInstance().loadSmallVideoFeed(getSmallVideoFeedSlotId(), (adPlot1, view) -> smallVideoFeedLoading = false);
                }
                break;
            case SMALL_VIDEO_DETAIL:
                if (!smallVideoDetailLoading) {
                    smallVideoDetailLoading = true;
                    ExpressAdLoader.getInstance().loadSmallVideoDetail(getSmallVideoDetailSlotId(), false, (adPlot1, view) -> smallVideoDetailLoading = false);
                }
                break;
            case VIDEO_END_FEED:
                if (!videoEndFeedLoading) {
                    videoEndFeedLoading = true;
                    ExpressAdLoader.getInstance().loadVideoEndFeed(getVideoEndFeedSlotId(), false, (adPlot1, view) -> videoEndFeedLoading = false);
                }
                break;
            case VIDEO_END_DETAIL:
                if (!videoEndDetailLoading) {
                    videoEndDetailLoading = true;
                    ExpressAdLoader.getInstance().loadVideoEndDetail(getVideoEndDetailSlotId(), false, (adPlot1, view) -> videoEndDetailLoading = false);
                }
                break;
            // SMALL_VIDEO_CONTENT falls through to the stripe case, so it loads with the stripe
            // slot id and shares stripeLoading.
            case SMALL_VIDEO_CONTENT:
            case VIDEO_STRIPE:
                if (!stripeLoading) {
                    stripeLoading = true;
                    ExpressAdLoader.getInstance().loadVideoStripe(getStripeSlotId(), (adPlot1, view) -> stripeLoading = false);
                }
                break;
            default:
                break;
        }
    }

    /** A stored express ad for the place (taking it from the loader's cache), or null. */
    public Object getAdData(AdConstants.AdPlot adPlot, String itemPosition, int adFrom) {
        // Unlike getCachedExpressAd, nothing is reported when a slot or cache is empty.
        // SMALL_VIDEO_CONTENT is looked up here with its own slot id.
        ExpressAdLoader loader = ExpressAdLoader.getInstance();
        switch (adPlot) {
            case VIDEO_FEED: return loader.getVideoFeedAd(getVideoFeedSlotId());
            case VIDEO_DETAIL: return loader.getVideoDetailAd(getVideoDetailSlotId());
            case SMALL_VIDEO_FEED: return loader.getSmallVideoFeedAd(getSmallVideoFeedSlotId());
            case SMALL_VIDEO_DETAIL: return loader.getSmallVideoDetailAd(getSmallVideoDetailSlotId());
            case VIDEO_END_FEED: return loader.getVideoEndFeedAd(getVideoEndFeedSlotId());
            case VIDEO_END_DETAIL: return loader.getVideoEndDetailAd(getVideoEndDetailSlotId());
            case SMALL_VIDEO_CONTENT: return loader.getSmallVideoContentAd(getSmallVideoContentSlotId());
            case VIDEO_STRIPE: return loader.getVideoStripeAd(getStripeSlotId());
            default: return null;
        }
    }

    /**
     * Each slot getter asks AdManager2 for the plot's id with the same second argument, 3. Callers
     * treat a null or empty result, tested with TextUtils.isEmpty, as "no slot".
     */
    private String getVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 3);
    }

    private String getVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 3);
    }

    private String getSmallVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 3);
    }

    private String getSmallVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 3);
    }

    private String getVideoEndFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 3);
    }

    private String getVideoEndDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 3);
    }

    private String getSmallVideoContentSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, 3);
    }

    private String getSplashSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, 3);
    }

    private String getStripeSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_STRIPE, 3);
    }

    /**
     * A stored ad counts only when it is a NativeExpressADView with a title or description. Null
     * models, null data or other ad types all give false.
     */
    private boolean isExpressAd(VideoItemModel videoItemModel) {
        return videoItemModel != null
                && videoItemModel.getAdData() != null
                && videoItemModel.getAdData() instanceof NativeExpressADView
                && GdtAdUtil.hasTitleOrDesc((NativeExpressADView) videoItemModel.getAdData());
    }

    /**
     * Wires an express view's media events to two listeners, the per-call one and the shared
     * videoPlayListener, and keeps videoPlaying in step. Every call in this class passes null as
     * the per-call listener.
     */
    private void attachMediaListener(@NonNull NativeExpressADView view, final OnAdVideoPlayListener listener) {
        view.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView adView) {
                // Logging runs only when AdConstants.adsEnabled is set. The describe calls read
                // the VideoPlayer property from the bound data.
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoInit: " + GdtAdUtil.describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }
                // The per-call listener is notified first and then the shared one, both checked
                // for null each time.
                if (listener != null) {
                    listener.onVideoInit();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoInit();
                }
                // Init marks the video as not playing; only onVideoStart sets the flag to true.
                videoPlaying = false;
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                // Loading and ready only log; they change neither listener nor flag, so
                // isVideoPlaying stays false until start.
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoLoading");
                }
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoReady");
                }
            }

            @Override
            public void onVideoStart(NativeExpressADView adView) {
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoStart: " + GdtAdUtil.describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }
                if (listener != null) {
                    listener.onVideoStart();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStart();
                }
                // Set after both listeners are told, so a listener that reads isVideoPlaying
                // inside onVideoStart still sees false.
                videoPlaying = true;
            }

            @Override
            public void onVideoPause(NativeExpressADView adView) {
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoPause: " + GdtAdUtil.describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }
                // Pause reports onVideoStop to both listeners, the same call used for completion
                // and error; the listeners get no separate pause event.
                if (listener != null) {
                    listener.onVideoStop();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStop();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoComplete(NativeExpressADView adView) {
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoComplete: " + GdtAdUtil.describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }
                // Completion is handled like a pause: both listeners get onVideoStop and the flag
                // is cleared.
                if (listener != null) {
                    listener.onVideoStop();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStop();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoError(NativeExpressADView adView, AdError adError) {
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoError");
                }
                // An error also ends in onVideoStop and a cleared flag; the AdError is not logged
                // or reported.
                if (listener != null) {
                    listener.onVideoStop();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStop();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView adView) {
                // Opening the ad's video page only logs and leaves videoPlaying unchanged.
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoPageOpen");
                }
            }

            @Override
            public void onVideoPageClose(NativeExpressADView adView) {
                if (AdConstants.adsEnabled) {
                    SLog.d(TAG, "onVideoPageClose");
                }
                // Closing the video page clears videoPlaying without notifying either listener.
                videoPlaying = false;
            }
        });
    }

    /**
     * A new listener replaces the old one and receives callbacks from every view
     * attachMediaListener has wired, including views bound before this call. Passing null stops
     * the shared callbacks.
     */
    public void setVideoPlayListener(OnAdVideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * Reflects the most recent media callback or bind reset across all express views, not one
     * particular view.
     */
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void release() {
    }
}
