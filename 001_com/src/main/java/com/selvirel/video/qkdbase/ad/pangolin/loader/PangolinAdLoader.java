/*
 * Shared caching and refill logic for Pangolin feed ads, one list per ad plot, with the SDK call
 * itself left to loadAds in each subclass. Taking an ad through fetchAd, getAd or pollValidAd
 * removes entries from the front of a list until a valid one is found, discarding invalid ones on
 * the way; getCachedAd only looks. fetchAd and getAd then call startRequest to top the list back
 * up to cacheSize. startRequest reports the request and calls loadAds, whose callbacks end in
 * notifyListener. cacheSize and preLoading are static, so every subclass and every plot share one
 * cap and one in-flight flag.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.weiqi.slog.SLog;

import java.util.Iterator;
import java.util.List;

import statistic.report.ReportUtil;

public abstract class PangolinAdLoader<T extends TTFeedAd> {

    /**
     * Receives one result per notifyListener call; the ad is null on failure, on an empty codeId
     * or when the SDK object is missing.
     */
    public interface OnPreLoadListener {

        /**
         * @param type {@link AdConstants.AdPlot}广告位
         * @param ad   取到的广告，没有时为 null
         */
        void onPreLoad(AdConstants.AdPlot type, TTFeedAd ad);
    }

    /**
     * Default fill target for every list of every subclass; setCacheSize changes it for all of
     * them at once. Lists kept at one ad get that cap passed explicitly instead.
     */
    static int cacheSize = 3;
    final static int singleAdCount = 1;

    /**
     * Raised by startRequest and lowered by notifyListener; because it is shared, any finished
     * request clears it. It is only read for logging in getAd.
     */
    private static boolean preLoading = false;

    public void setCacheSize(int cacheSize) {
        PangolinAdLoader.cacheSize = cacheSize;
    }

    /**
     * Removes entries from the front until AdUtil.isValidAd accepts one; invalid ads are dropped,
     * and the chosen ad is removed too. No tag entry is released and no refill is started.
     * Example: [expired, good, good2] returns good and leaves [good2].
     */
    protected T pollValidAd(List<T> allAdList) {
        T ad = null;
        if (allAdList != null && allAdList.size() > 0) {
            for (Iterator<T> itr = allAdList.iterator(); itr.hasNext(); ) {
                T candidate = itr.next();
                itr.remove();
                if (AdUtil.isValidAd(candidate)) {
                    ad = candidate;
                    break;
                }
            }
        }
        if (AdConstants.adsEnabled)
            SLog.d("PangolinAdManager", "getVideoDetailFeedADOnCache: " + (ad == null ? "null" : "title:" + ad.getTitle() + " source:" + ad.getSource() + " desc:" + ad.getDescription() + " mode:" + ad.getImageMode() + " action:" + ad.getInteractionType()));
        return ad;
    }

    /**
     * 用于不同位置的广告的预请求
     *
     * @param codeId
     * @param allAdList
     */
    void fetchAd(final String codeId, TTAdNative ttAdNative, @NonNull List<T> allAdList, final AdConstants.AdPlot plotPosition, boolean isRequest, boolean smallImage, final OnPreLoadListener preLoadListener) {
        // An empty codeId answers null at once and skips the refill.
        if (TextUtils.isEmpty(codeId)) {
            notifyListener(preLoadListener, plotPosition, null);
            return;
        }
        T videoFeedAD = null;
        if (allAdList.size() > 0) {
            // removeCache runs once per popped entry, valid or not, balancing the saveCache done
            // when each was added.
            for (Iterator<T> iterator = allAdList.iterator(); iterator.hasNext(); ) {
                T candidate = iterator.next();
                // 广告添加时，添加了缓存源数据
                AdTagCacheManager.getInstance().removeCache(2, plotPosition);
                iterator.remove();
                if (AdUtil.isValidAd(candidate)) {
                    videoFeedAD = candidate;
                    break;
                }
            }
        }
        if (AdConstants.adsEnabled)
            SLog.d("PangolinAdManager", "getVideoFeedAD request: " + (videoFeedAD == null ? "null" : "title:" + videoFeedAD.getTitle() + " source:" + videoFeedAD.getSource() + " desc:" + videoFeedAD.getDescription() + " mode:" + videoFeedAD.getImageMode() + " action:" + videoFeedAD.getInteractionType()) + " listSize:" + allAdList.size() + " adType:" + plotPosition);

        // A cached hit is delivered now; the refill below then gets no listener, so the caller is
        // not notified twice.
        if (videoFeedAD != null) {
            notifyListener(preLoadListener, plotPosition, videoFeedAD);
        }

        // isRequest true suppresses the refill entirely. Otherwise the shortfall is requested,
        // e.g. cap 3 with 1 left asks for 2. When nothing was cached, the refill runs in request
        // mode so its first loaded ad goes to the listener.
        if (allAdList.size() < cacheSize && !isRequest) {
            startRequest(codeId, cacheSize, cacheSize - allAdList.size(), ttAdNative, allAdList, plotPosition, videoFeedAD == null, smallImage, videoFeedAD == null ? preLoadListener : null);
        }
    }

    /**
     * 取广告
     * @param codeId
     * @param ttAdNative
     * @param allAdList
     * @param plotPosition
     * @param isRequest
     * @return
     */
    T getAd(final String codeId, final TTAdNative ttAdNative, @NonNull List<T> allAdList, final AdConstants.AdPlot plotPosition, boolean isRequest) {
        // Unlike fetchAd, an empty codeId returns null without notifying anyone.
        if (TextUtils.isEmpty(codeId))
            return null;
        T videoFeedAD = null;
        if (allAdList.size() > 0) {
            for (Iterator<T> iterator = allAdList.iterator(); iterator.hasNext(); ) {
                T candidate = iterator.next();
                iterator.remove();
                // 广告添加时，添加了缓存源数据
                AdTagCacheManager.getInstance().removeCache(2, plotPosition);
                if (AdUtil.isValidAd(candidate)) {
                    videoFeedAD = candidate;
                    break;
                }
            }
        }
        if (AdConstants.adsEnabled)
            SLog.d("PangolinAdManager", "getVideoFeedAD: " + (videoFeedAD == null ? "null" : "title:" + videoFeedAD.getTitle() + " source:" + videoFeedAD.getSource() + " desc:" + videoFeedAD.getDescription() + " mode:" + videoFeedAD.getImageMode() + " action:" + videoFeedAD.getInteractionType()) + " listSize:" + allAdList.size() + " mIsPreLoadding:" + preLoading + " type:" + plotPosition);

        // The refill caches every loaded ad (isRequest false) and has no listener, so a miss
        // returns null now and is served by a later call. This method's isRequest argument is
        // passed on in the smallImage position.
        if (allAdList.size() < cacheSize) {
            startRequest(codeId, cacheSize, cacheSize - allAdList.size(), ttAdNative, allAdList, plotPosition, false, isRequest, null);
        }
        return videoFeedAD;
    }

    /**
     * 从缓存中取可用的广告
     * @param adCacheList
     * @return
     */
    T getCachedAd(@NonNull List<T> adCacheList) {
        // Peeks only: returns the first valid ad but leaves it, and any invalid ones before it, in
        // the list, and starts no refill.
        if (adCacheList.size() > 0) {
            Iterator<T> itr = adCacheList.iterator();
            while (itr.hasNext()) {
                T ad = itr.next();
                if (AdUtil.isValidAd(ad)) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * The cacheSize parameter shadows the static field and becomes the fill cap in loadAds.
     * preLoading is raised before the null checks, so the early-exit path still goes through
     * notifyListener to lower it.
     */
    void startRequest(String codeId, int cacheSize, int adReqCount, TTAdNative ttAdNative, List<T> allAdList, AdConstants.AdPlot type, boolean isRequest, boolean smallImage, OnPreLoadListener preLoadListener) {
        preLoading = true;
        boolean isTTAdNativeNull = ttAdNative == null || TextUtils.isEmpty(codeId);
        if (isTTAdNativeNull) {
            if (AdConstants.adsEnabled)
                SLog.d("PangolinAdManager", "PangolinAdLoader end codeId:" + codeId + " adReqCount:" + adReqCount + " ttAdNative is null:" + (ttAdNative == null) + " type:" + type);
            notifyListener(preLoadListener, type, null);
        } else {
            if (AdConstants.adsEnabled)
                SLog.d("PangolinAdManager", "PangolinAdLoader start codeId:" + codeId + " adReqCount:" + adReqCount + " type:" + type);
            String typeFrom = AdUtil.getPlotCode(type);
            // One event 160 per ad requested plus one type-1 summary event 165; the load callbacks
            // report the matching outcome as type 2 or 3.
            for (int ii = 0; ii < adReqCount; ii++) {
                ReportUtil.reportEvent160(new ReportInfo().setFrom("2").setType("").setPosition(typeFrom).setSlotId(codeId));
            }
            ReportUtil.reportEvent165(new ReportInfo().setFrom("2").setPosition(AdUtil.getPlotCode(type)).setType("1").setSlotId(codeId).setErrorMsg(null).setCode("0").setCount(adReqCount + ""));

            loadAds(codeId, cacheSize, adReqCount, ttAdNative, allAdList, type, isRequest, smallImage, preLoadListener);
        }
    }

    /**
     * Lowers preLoading even when there is no listener, so each request path needs to end here
     * once.
     */
    void notifyListener(OnPreLoadListener preLoadListener, AdConstants.AdPlot type, TTFeedAd videoFeedAD) {
        if (preLoadListener != null) {
            preLoadListener.onPreLoad(type, videoFeedAD);
        }
        preLoading = false;
    }

    /**
     * Issues the SDK request for adReqCount ads, appends results to allAdList without exceeding
     * cacheSize, and ends each outcome with notifyListener.
     */
    abstract void loadAds(String codeId, int cacheSize, int adReqCount, TTAdNative ttAdNative, List<T> allAdList, AdConstants.AdPlot type, boolean isRequest, boolean smallImage, OnPreLoadListener preLoadListener);
}
