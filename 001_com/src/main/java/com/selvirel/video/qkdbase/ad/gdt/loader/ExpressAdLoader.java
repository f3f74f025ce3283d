/*
 * Keeps a small per-placement cache of native express ad views and refills it through one
 * NativeExpressAD loader per placement. Callers either preload, take an ad synchronously from a
 * cache, or request one through a listener. A request served from cache answers at once; otherwise
 * a load is started and its first ad is handed to the listener. Pending listeners wait in
 * callbackHelpers keyed by placement, and SDK load callbacks are posted to the main looper before
 * caches and that map are touched. Load starts, load results and clicks are reported, and clicks
 * are also posted on the EventBus.
 */
package com.selvirel.video.qkdbase.ad.gdt.loader;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.selvirel.sdk.config.model.AdReportModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class ExpressAdLoader {
    /**
     * Fill target whenever an ad is taken or requested; only the end-of-video and stripe preloads
     * use SINGLE_CACHE_SIZE, and dispatchLoadedAds caps every list at this value.
     */
    private static final int MAX_CACHE_SIZE = 3;
    private static final int SINGLE_CACHE_SIZE = 1;

    /**
     * Lazy holder: the shared instance is created on the first getInstance call, with class
     * initialization covering concurrent first access.
     */
    private static class Holder {
        private static ExpressAdLoader instance = new ExpressAdLoader();
    }

    public static ExpressAdLoader getInstance() {
        return Holder.instance;
    }

    /**
     * Main-looper handler; the load callbacks post through it so cache lists and callbackHelpers
     * are updated on the main thread.
     */
    private final WeakHandler handler;
    // 视频feed
    private List<NativeExpressADView> videoFeedAds;
    // 视频详情
    private List<NativeExpressADView> videoDetailAds;
    // 小视频feed
    private List<NativeExpressADView> smallVideoFeedAds;
    // 小视频详情
    private List<NativeExpressADView> smallVideoDetailAds;
    // 视频结束feed
    private List<NativeExpressADView> videoEndFeedAds;
    // 视频结束详情
    private List<NativeExpressADView> videoEndDetailAds;
    // 小视频内容
    private List<NativeExpressADView> smallVideoContentAds;
    /**
     * Stripe cache; like the end-of-video lists it is preloaded to one ad but refilled to
     * MAX_CACHE_SIZE after a take or request.
     */
    private List<NativeExpressADView> videoStripeAds;

    // 各个广告图所使用的广告模板
    private Map<AdConstants.AdPlot, NativeExpressAD> expressAdsByPlot;

    /**
     * Listener waiting for the next load result of each placement; a newer entry for the same
     * placement replaces the older one, and whichever onADLoaded or onNoAD for that placement runs
     * next removes it.
     */
    private Map<AdConstants.AdPlot, CallBackHelper> callbackHelpers;

    /**
     * Public, so instances can exist apart from getInstance, each with its own caches and loaders.
     */
    public ExpressAdLoader() {
        this.handler = new WeakHandler(Looper.getMainLooper());
        videoFeedAds = new ArrayList<>();
        videoDetailAds = new ArrayList<>();
        smallVideoFeedAds = new ArrayList<>();
        smallVideoDetailAds = new ArrayList<>();
        videoEndFeedAds = new ArrayList<>();
        videoEndDetailAds = new ArrayList<>();
        smallVideoContentAds = new ArrayList<>();
        videoStripeAds = new ArrayList<>();
        expressAdsByPlot = new HashMap<>();
        callbackHelpers = new HashMap<>();
    }

    /**
     * Tops the detail cache up to MAX_CACHE_SIZE: with 1 ad cached it asks the SDK for 2. No
     * listener is stored, so results only land in the cache.
     */
    public void preloadVideoDetail(String codeId) {
        if (videoDetailAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE - videoDetailAds.size(), videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, false, null);
        }
    }

    public void preloadSmallVideoDetail(String codeId) {
        if (smallVideoDetailAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE - smallVideoDetailAds.size(), smallVideoDetailAds, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, null);
        }
    }

    /**
     * True while the end-of-feed cache is empty (size below 1).
     */
    public boolean needsVideoEndFeed() {
        return videoEndFeedAds.size() < SINGLE_CACHE_SIZE;
    }

    public boolean needsVideoEndDetail() {
        return videoEndDetailAds.size() < SINGLE_CACHE_SIZE;
    }

    public boolean needsVideoStripe() {
        return videoStripeAds.size() < SINGLE_CACHE_SIZE;
    }

    /**
     * Single-slot preload: asks for one ad only when the cache is empty.
     */
    public void preloadVideoEndFeed(String codeId) {
        if (videoEndFeedAds.size() < SINGLE_CACHE_SIZE) {
            loadAds(codeId, SINGLE_CACHE_SIZE - videoEndFeedAds.size(), videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, false, null);
        }
    }

    public void preloadVideoEndDetail(String codeId) {
        if (videoEndDetailAds.size() < SINGLE_CACHE_SIZE) {
            loadAds(codeId, SINGLE_CACHE_SIZE - videoEndDetailAds.size(), videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false, null);
        }
    }

    public void preloadSmallVideoContent(String codeId) {
        if (smallVideoContentAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE - smallVideoContentAds.size(), smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, false, null);
        }
    }

    /**
     * Loads one stripe ad when the cache is empty; the load runs with isRequest false, so its
     * result goes to the cache.
     */
    public void requestVideoStripeIfEmpty(String codeId, GdtAdManager.OnExpressLoadListener listener) {
        if (videoStripeAds.size() < 1) {
            loadAds(codeId, 1 - videoStripeAds.size(), videoStripeAds, AdConstants.AdPlot.VIDEO_STRIPE, false, listener);
        }
    }

    /**
     * Asynchronous fetch: the listener gets a cached ad at once or, when the cache is empty, the
     * first ad of a new load.
     */
    public void loadVideoFeed(String codeId, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false, listener);
    }

    /**
     * isRequest true restricts this to the cache: no load is started, so an empty cache leaves the
     * listener uncalled; false behaves like loadVideoFeed.
     */
    public void loadVideoDetail(String codeId, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, isRequest, listener);
    }

    public void loadSmallVideoFeed(String codeId, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, false, listener);
    }

    public void loadSmallVideoDetail(String codeId, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, smallVideoDetailAds, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, isRequest, listener);
    }

    public void loadVideoEndFeed(String codeId, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, isRequest, listener);
    }

    public void loadVideoEndDetail(String codeId, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, isRequest, listener);
    }

    public void loadSmallVideoContent(String codeId, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, false, listener);
    }

    public void loadVideoStripe(String codeId, GdtAdManager.OnExpressLoadListener listener) {
        requestAds(codeId, videoStripeAds, AdConstants.AdPlot.VIDEO_STRIPE, false, listener);
    }

    /**
     * Synchronous take: returns a cached ad with text or null, and starts a background refill
     * either way.
     */
    public NativeExpressADView getVideoFeedAd(String codeId) {
        return takeFromCache(codeId, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED);
    }

    public NativeExpressADView getVideoDetailAd(String codeId) {
        return takeFromCache(codeId, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL);
    }

    public NativeExpressADView getSmallVideoFeedAd(String codeId) {
        return takeFromCache(codeId, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED);
    }

    public NativeExpressADView getSmallVideoDetailAd(String codeId) {
        return takeFromCache(codeId, smallVideoDetailAds, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
    }

    public NativeExpressADView getVideoEndFeedAd(String codeId) {
        return takeFromCache(codeId, videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED);
    }

    public NativeExpressADView getVideoEndDetailAd(String codeId) {
        return takeFromCache(codeId, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL);
    }

    public NativeExpressADView getSmallVideoContentAd(String codeId) {
        return takeFromCache(codeId, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
    }

    public NativeExpressADView getVideoStripeAd(String codeId) {
        return takeFromCache(codeId, videoStripeAds, AdConstants.AdPlot.VIDEO_STRIPE);
    }

    /**
     * Removes ads from the head until one passes hasTitleOrDesc, discarding those without text.
     * Example: [noText, ok, x] removes two, returns ok, leaves [x] and then loads 2 more. The
     * refill targets MAX_CACHE_SIZE for every placement, single-slot ones included.
     */
    private NativeExpressADView takeFromCache(String codeId, @NonNull List<NativeExpressADView> ads, AdConstants.AdPlot adType) {
        // An empty codeId returns null before the cache is touched or any load starts.
        if (TextUtils.isEmpty(codeId)) return null;
        NativeExpressADView ad = null;
        if (ads.size() > 0) {
            for (Iterator<NativeExpressADView> iterator = ads.iterator(); iterator.hasNext();) {
                NativeExpressADView temp = iterator.next();
                iterator.remove();
                if (GdtAdUtil.hasTitleOrDesc(temp)) {
                    ad = temp;
                    break;
                }
            }
        }
        if (AdConstants.adsEnabled) {
            SLog.d("GdtAdManager", "getVideoDetailFeedADOnCache ad: " + (ad != null ? GdtAdUtil.describeAd(ad) : "null") + " type:" + adType + " codeId:" + codeId);
        }
        if (ads.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE - ads.size(), ads, adType, false, null);
        }
        return ad;
    }

    /**
     * Same head scan as takeFromCache, but the result goes to the listener. With an empty cache
     * and isRequest false, the load is flagged as a request and carries the listener, so the first
     * loaded ad answers it; once a cached ad was delivered, the refill is a plain preload.
     */
    private void requestAds(String codeId, @NonNull List<NativeExpressADView> ads, AdConstants.AdPlot adType, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        // An empty codeId answers the listener with null immediately.
        if (TextUtils.isEmpty(codeId)) {
            notifyListener(listener, adType, null);
            return;
        }
        NativeExpressADView ad = null;
        if (ads.size() > 0) {
            for (Iterator<NativeExpressADView> iterator = ads.iterator(); iterator.hasNext();) {
                NativeExpressADView temp = iterator.next();
                iterator.remove();
                if (GdtAdUtil.hasTitleOrDesc(temp)) {
                    ad = temp;
                    break;
                }
            }
        }
        if (AdConstants.adsEnabled) {
            SLog.d("GdtAdManager", "getVideoFeedAD request: " + (ad != null ? GdtAdUtil.describeAd(ad) : "null") + " listSize:" + ads.size() + " adType:" + adType);
        }
        // Only a found ad is delivered here; with none, the listener travels with the load below.
        if (ad != null) {
            notifyListener(listener, adType, ad);
        }
        // isRequest true skips the refill entirely.
        if (ads.size() < MAX_CACHE_SIZE && !isRequest) {
            loadAds(codeId, MAX_CACHE_SIZE - ads.size(), ads, adType, ad == null, ad == null ? listener : null);
        }
    }

    /**
     * Gets or creates the placement's SDK loader, records the listener only for request loads,
     * reports the load start and asks the SDK for size ads. The result arrives later through the
     * listener built in getOrCreateExpressAd.
     */
    private void loadAds(String codeId, int size, List<NativeExpressADView> feedAds, AdConstants.AdPlot adType, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        NativeExpressAD nativeExpressAD = getOrCreateExpressAd(codeId, feedAds, adType);
        // Stored before loadAD so the callback can find it; since the key is only the placement,
        // the next load result for that placement, preload or not, consumes this entry.
        if (isRequest) {
            callbackHelpers.put(adType, new CallBackHelper(isRequest, listener));
        }
        if (AdConstants.adsEnabled) {
            SLog.d("GdtAdManager", "prelaoder codeId: " + codeId + " adList:" + (feedAds == null ? 0 : feedAds.size()) + " adType:" + adType + " isRequest:" + isRequest + " adCount:" + size + " mapContain:" + expressAdsByPlot.containsKey(adType) + " callbackMap:" + callbackHelpers.containsKey(adType));
        }
        if (nativeExpressAD != null) {
            ReportUtil.reportEvent160(new ReportInfo().setFrom("3").setType("").setPosition(AdUtil.getPlotCode(adType)).setSlotId(codeId));
            nativeExpressAD.loadAD(size);
        }
    }

    /**
     * Returns the placement's NativeExpressAD, creating it once. The anonymous listener captures
     * this first call's codeId, list and placement, so later calls for the same placement reuse
     * that loader and those captured values.
     */
    private NativeExpressAD getOrCreateExpressAd(String codeId, List<NativeExpressADView> feedAds, AdConstants.AdPlot adType) {
        if (expressAdsByPlot.containsKey(adType)) {
            return expressAdsByPlot.get(adType);
        }
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();
        ADSize adSize = new ADSize(-1, -2);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(ContextUtil.getContext(), adSize, "YOUR_GDT_APP_ID", codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Posted to the main looper: reports the failure, then clears the pending helper,
                // if any, and answers its listener with null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReportUtil.reportEvent164(new ReportInfo().setFrom("3").setPosition(AdUtil.getPlotCode(adType)).setType(null).setSlotId(codeId).setErrorMsg(adError != null ? adError.getErrorMsg() : null));
                        // remove reads and clears in one step, so a later result for this
                        // placement cannot reach this helper again.
                        CallBackHelper helper = callbackHelpers.remove(adType);
                        if (AdConstants.adsEnabled) {
                            SLog.d("GdtAdManager", "onADLoaded error code:" + (adError != null ? adError.getErrorCode() : 0) + " error msg:" + (adError != null ? adError.getErrorMsg() : null) + " callback is null:" + (helper == null) + " type:" + adType + " isRequest:" + (helper != null && helper.isRequest));
                        }
                        notifyListener(helper != null ? helper.listener : null, adType, null);
                    }
                });
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Posted to the main looper; a stored helper means a caller is waiting and gets
                // the first ad, otherwise every ad goes to the cache.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AdConstants.adsEnabled) {
                            Log.d("GdtAdManager", "onADLoaded success: " + (list != null ? list.size() : 0));
                        }
                        CallBackHelper helper = callbackHelpers.remove(adType);
                        if (helper != null) {
                            dispatchLoadedAds(list, codeId, feedAds, adType, helper.isRequest, helper.listener);
                        } else {
                            if (AdConstants.adsEnabled) {
                                Log.d("GdtAdManager", "callbackRef is null:" + (helper != null) + " refGet is null: true");
                            }
                            // 回调不存在，说明是预加载
                            dispatchLoadedAds(list, codeId, feedAds, adType, false, null);
                        }
                    }
                });
            }

            // The render, exposure, close and overlay callbacks only log.
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    SLog.d("GdtAdManager", "onRenderFail adInfo: " + GdtAdUtil.describeAd(nativeExpressADView));
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    SLog.d("GdtAdManager", "onRenderSuccess adInfo: " + GdtAdUtil.describeAd(nativeExpressADView));
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    Log.d("GdtAdManager", "onADExposure adInfo: " + GdtAdUtil.describeAd(nativeExpressADView));
                }
            }

            // Reads item position and brush from an AdReportModel set as the view's tag, when
            // present, posts an AdClickEvent and reports the click with pattern code and title.
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    SLog.d("GdtAdManager", "onADClicked adInfo: " + GdtAdUtil.describeAd(nativeExpressADView));
                }
                AdReportModel model = null;
                if (nativeExpressADView != null && nativeExpressADView.getTag() != null && nativeExpressADView.getTag() instanceof AdReportModel) {
                    model = (AdReportModel) nativeExpressADView.getTag();
                }
                EventBus.getDefault().post(new AdClickEvent());
                ReportUtil.reportAdClick(new ReportInfo().setFrom("3").
                        setType(GdtAdUtil.getPatternTypeCode(nativeExpressADView)).
                        setPosition(AdUtil.getPlotCode(adType)).
                        setClickPosition("2").
                        setSlotId(codeId).
                        setTitle(GdtAdUtil.getTitle2(nativeExpressADView)).
                        setSource(null).
                        setItemPosition(model != null ? String.valueOf(model.getAdItemPosition()) : null).
                        setBrush(model != null ? String.valueOf(model.getAdBrush()) : null));
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    Log.d("GdtAdManager", "onADClosed adInfo: " + GdtAdUtil.describeAd(nativeExpressADView));
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    Log.d("GdtAdManager", "onADLeftApplication");
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    Log.d("GdtAdManager", "onADOpenOverlay");
                }
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                if (AdConstants.adsEnabled) {
                    Log.d("GdtAdManager", "onADCloseOverlay");
                }
            }
        });
        // Options are applied and the loader is stored before returning, so loadAD runs with these
        // settings and later calls find this instance.
        nativeExpressAD.setVideoOption(videoOption);
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        expressAdsByPlot.put(adType, nativeExpressAD);
        return nativeExpressAD;
    }

    /**
     * For a request, the first ad goes to the listener and the rest are appended to the cache;
     * otherwise all are appended. Appending stops once the list holds MAX_CACHE_SIZE. Example: a
     * request returning 3 ads into an empty cache sends 1 to the listener and caches 2. A null or
     * empty result answers with null and skips the loaded report.
     */
    private void dispatchLoadedAds(List<NativeExpressADView> adsResult, String codeId, List<NativeExpressADView> resultList, AdConstants.AdPlot adType, boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        NativeExpressADView responseAd = null;
        if (adsResult == null || adsResult.isEmpty()) {
            if (AdConstants.adsEnabled) {
                SLog.d("GdtAdManager", "ExpressAdLoader onFeedAdLoad failure ads is null! type:" + adType + " isRequest:" + isRequest + " adsSize: " + 0);
            }
        } else {
            if (isRequest) {
                responseAd = adsResult.get(0);
                if (resultList != null) {
                    for (int i = 1; i < adsResult.size() && resultList.size() < MAX_CACHE_SIZE; i++) {
                        resultList.add(adsResult.get(i));
                    }
                }
            } else if (resultList != null) {
                for (int i = 0; i < adsResult.size() && resultList.size() < MAX_CACHE_SIZE; i++) {
                    resultList.add(adsResult.get(i));
                }
            }

            String code = AdUtil.getPlotCode(adType);
            // 上报广告加载完成的事件
            ReportUtil.reportEvent161(new ReportInfo().setFrom("3").setType("").setPosition(code).setSlotId(codeId).setTitle(null).setSource(null));

            if (AdConstants.adsEnabled) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < adsResult.size(); i++) {
                    NativeExpressADView adView = adsResult.get(i);
                    if (AdConstants.adsEnabled && adView != null) {
                        sb.append("index:").append(i).append(",").append("adInfo:").append(GdtAdUtil.describeAd(adView)).append("\n");
                    }
                }
                SLog.d("GdtAdManager", "ExpressAdLoader onFeedAdLoad success size:" + (resultList != null ? resultList.size() : 0) + " list:" + sb.toString() + " type:" + adType + " isRequest:" + isRequest + " adsSize:" + adsResult.size());
            }
        }
        // Reached on both branches, so a waiting listener is answered even when nothing loaded,
        // then with null.
        notifyListener(listener, adType, responseAd);
    }

    /**
     * Preload paths pass a null listener, and then nothing is called.
     */
    private void notifyListener(GdtAdManager.OnExpressLoadListener listener, AdConstants.AdPlot adType, NativeExpressADView result) {
        if (listener != null) {
            listener.onAdLoaded(adType, result);
        }
    }

    // 移除缓存中的第一个广告
    public void removeCachedAd(AdConstants.AdPlot adPlot) {
        // Placements without a case fall to default and leave every cache unchanged.
        switch (adPlot) {
            case VIDEO_FEED:
                removeFirst(videoFeedAds);
                break;
            case VIDEO_DETAIL:
                removeFirst(videoDetailAds);
                break;
            case SMALL_VIDEO_FEED:
                removeFirst(smallVideoFeedAds);
                break;
            case SMALL_VIDEO_DETAIL:
                removeFirst(smallVideoDetailAds);
                break;
            case VIDEO_END_FEED:
                removeFirst(videoEndFeedAds);
                break;
            case VIDEO_END_DETAIL:
                removeFirst(videoEndDetailAds);
                break;
            case SMALL_VIDEO_CONTENT:
                removeFirst(smallVideoContentAds);
                break;
            case VIDEO_STRIPE:
                removeFirst(videoStripeAds);
                break;
            default:
                break;
        }
    }

    /**
     * remove(0) is reached only when ListUtils.isValidIndex(0, ads) passes.
     */
    private void removeFirst(List<NativeExpressADView> ads) {
        if (!ListUtils.isValidIndex(0, ads)) {
            return;
        }
        ads.remove(0);
    }
}
