/*
 * Keeps one process-wide cache of Pangolin draw-feed ads for the SMALL_VIDEO_DETAIL plot and
 * refills it through the request logic inherited from PangolinAdLoader. Callers can top the cache
 * up (preLoadIfNeeded), take an ad through a listener (requestAds) or take one synchronously
 * (getDrawAd). The last two drain drawAds through the base class and then ask loadAds to fetch the
 * shortfall. loadAds issues the SDK request, caches returned ads up to the cap, reports each stage
 * through ReportUtil and ends in notifyListener. The cap is the cacheSize passed in, which shares
 * the static default of PangolinAdLoader with every other loader.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTDrawFeedAd;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class DrawFeedAdLoader extends PangolinAdLoader<TTDrawFeedAd> {

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Holder {
        private static DrawFeedAdLoader instance = new DrawFeedAdLoader();
    }

    public static DrawFeedAdLoader getInstance() {
        return Holder.instance;
    }

    /**
     * FIFO of ready ads: loadAds appends at the end and the takers remove from the front. It is a
     * plain ArrayList with no locking.
     */
    private List<TTDrawFeedAd> drawAds = new ArrayList<>();

    /**
     * Requests only the shortfall; with cacheSize 3 and one ad cached, adReqCount is 3 - 1 = 2.
     * isRequest is false, so every loaded ad goes into the cache and the listener receives null.
     */
    public void preLoadIfNeeded(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        if (drawAds.size() < cacheSize) {
            startRequest(codeId, cacheSize, cacheSize - drawAds.size(), ttAdNative, drawAds, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, false, listener);
        }
    }

    /**
     * A valid cached ad goes to the listener at once. On a miss the refill runs with isRequest
     * true, so the first freshly loaded ad reaches the listener instead.
     */
    public void requestAds(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        fetchAd(codeId, ttAdNative, drawAds, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, false, listener);
    }

    /**
     * Returns a cached ad or null right away; any refill it starts has no listener, so a miss is
     * only filled for a later call.
     */
    public TTFeedAd getDrawAd(String codeId, TTAdNative ttAdNative) {
        return getAd(codeId, ttAdNative, drawAds, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false);
    }

    @Override
    protected void loadAds(final String codeId, int cacheSize, int adReqCount, TTAdNative ttAdNative, final List<TTDrawFeedAd> allAdList, final AdConstants.AdPlot type, final boolean isRequest, final boolean smallImage, final OnPreLoadListener preLoadListener) {
        // Portrait 1080x1920 creatives; adReqCount is the shortfall computed by the caller, and
        // the orientation value is passed to the SDK as it stands.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(adReqCount)
                .setOrientation(1)
                .build();

        ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (AdConstants.adsEnabled) {
                    SLog.e("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad error code:" + code + " message:" + message + " codeId:" + codeId + " adReqCount:" + adReqCount + " type:" + type + " isRequest:" + isRequest);
                }
                String plot = AdUtil.getPlotCode(type);
                // One failure event per ad asked for, matching the one request event per ad sent
                // in startRequest, then one type-2 summary carrying the SDK error code.
                for (int ii = 0; ii < adReqCount; ii++) {
                    ReportUtil.reportEvent164(new ReportInfo().setFrom("2").setPosition(plot).setType(null).setSlotId(codeId).setErrorMsg(message));
                }
                ReportUtil.reportEvent165(new ReportInfo().setFrom("2").setPosition(plot).setType("2").setSlotId(codeId).setErrorMsg(message).setCode("" + code).setCount("" + adReqCount));
                // The listener gets null, and notifyListener also clears the shared preLoading
                // flag raised by startRequest.
                notifyListener(preLoadListener, type, null);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                String plot = AdUtil.getPlotCode(type);
                TTDrawFeedAd videoFeedAD = null;
                if (list != null && !list.isEmpty()) {
                    // In request mode the first ad is handed straight to the listener and never
                    // enters the cache; only the rest are cached.
                    if (isRequest) {
                        videoFeedAD = list.get(0);
                        if (allAdList != null)
                            for (int ii = 1; ii < list.size(); ii++) {
                                // cacheSize here is the loadAds parameter, not the static field.
                                // Example: cap 3, one ad already cached, three ads loaded with
                                // isRequest false: the first two are appended and the third is
                                // dropped.
                                if (allAdList.size() >= cacheSize)
                                    break;
                                // Each cached ad records a tag entry, which fetchAd and getAd
                                // release with removeCache when they pop an ad.
                                AdTagCacheManager.getInstance().saveCache(2, type);
                                allAdList.add(list.get(ii));
                            }
                    } else {
                        if (allAdList != null)
                            for (int ii = 0; ii < list.size(); ii++) {
                                if (allAdList.size() >= cacheSize)
                                    break;
                                AdTagCacheManager.getInstance().saveCache(2, type);
                                allAdList.add(list.get(ii));
                            }
                    }
                    StringBuilder builder = new StringBuilder();
                    // Event 161 is reported for every returned ad, including ones dropped by the
                    // cap or handed out directly; the log text is only assembled when ads are
                    // enabled.
                    for (int ii = 0; ii < list.size(); ii++) {
                        TTFeedAd ad = list.get(ii);
                        if (AdConstants.adsEnabled) {
                            if (ad != null) {
                                builder.append("index:").append(ii)
                                        .append(",")
                                        .append("title:").append(ad.getTitle())
                                        .append(",")
                                        .append("source:").append(ad.getSource())
                                        .append(",")
                                        .append("desc:").append(ad.getDescription())
                                        .append(",")
                                        .append("action:").append(ad.getInteractionType())
                                        .append(",")
                                        .append("iamgeMode:").append(ad.getImageMode())
                                        .append("\n");
                            }
                        }
                        ReportUtil.reportEvent161(new ReportInfo().setFrom("2").setType("").setPosition(plot).setSlotId(codeId).setTitle(ad == null ? null : ad.getTitle()).setSource(ad == null ? null : ad.getSource()));
                    }
                    if (AdConstants.adsEnabled)
                        SLog.d("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad success size:" + (allAdList == null ? 0 : allAdList.size()) + " list:" + builder.toString() + " type:" + type + " isRequest:" + isRequest + " adsSize:" + list.size());
                } else {
                    if (AdConstants.adsEnabled)
                        SLog.d("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad failure ads is null! type:" + type + " isRequest:" + isRequest + " adsSize: 0");
                }
                // The type-3 summary counts what the SDK returned, not what was cached, and is
                // sent even for a null or empty list.
                ReportUtil.reportEvent165(new ReportInfo().setFrom("2").setPosition(plot).setType("3").setSlotId(codeId).setErrorMsg(null).setCode("0").setCount((list == null ? 0 : list.size()) + ""));
                // videoFeedAD is null unless isRequest was true and the list was non-empty.
                notifyListener(preLoadListener, type, videoFeedAD);
            }
        });
    }

    /**
     * Only SMALL_VIDEO_DETAIL has a cache here, so any other plot does nothing; a null plot throws
     * NullPointerException from the switch.
     */
    public void evictFirstAd(AdConstants.AdPlot plot) {
        switch (plot) {
            case SMALL_VIDEO_DETAIL:
                if (ListUtils.isValidIndex(0, drawAds)) {
                    drawAds.remove(0);
                }
                break;
        }
    }

}
