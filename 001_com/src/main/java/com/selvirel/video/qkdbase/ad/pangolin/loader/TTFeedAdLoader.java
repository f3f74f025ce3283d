/*
 * Holds one process-wide set of Pangolin feed-ad caches, one list per plot, and serves them
 * through the PangolinAdLoader take-and-refill logic. The preload methods only top a list up,
 * while the request and fetch methods hand an ad to a listener and refill. The get methods return
 * an ad synchronously and refill in the background, and the poll methods look at a cached ad
 * without removing it. Video feed, video detail and the two small-video lists are preloaded to the
 * shared cacheSize; the two video-end lists and the stripe list are preloaded to 1. loadAds builds
 * the SDK slot, caches results up to the cap and reports each stage. Each of its callbacks, and
 * its catch block, ends in notifyListener.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class TTFeedAdLoader extends PangolinAdLoader<TTFeedAd> {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Holder {
        private static TTFeedAdLoader instance = new TTFeedAdLoader();
    }

    public static TTFeedAdLoader getInstance() {
        return Holder.instance;
    }

    /**
     * Each list is a FIFO for one plot: loadAds appends at the end and the takers remove from the
     * front. They are plain ArrayLists with no locking.
     */
    private List<TTFeedAd> videoFeedAds = new ArrayList<>();
    private List<TTFeedAd> videoDetailAds = new ArrayList<>();

    private List<TTFeedAd> videoEndFeedAds = new ArrayList<>();
    private List<TTFeedAd> videoEndDetailAds = new ArrayList<>();

    private List<TTFeedAd> smallVideoFeedAds = new ArrayList<>();
    private List<TTFeedAd> smallVideoContentAds = new ArrayList<>();

    private List<TTFeedAd> stripeAds = new ArrayList<>();

    // 视频列表流
    public void preloadVideoFeed(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // Shortfall only, e.g. cap 3 with 2 cached asks for 1; isRequest is false, so all results
        // are cached and the listener gets null.
        if (videoFeedAds.size() < cacheSize) {
            startRequest(codeId, cacheSize, cacheSize - videoFeedAds.size(), ttAdNative, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false, false, listener);
        }
    }

    // 视频详情页
    public void preloadVideoDetail(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        if (videoDetailAds.size() < cacheSize) {
            startRequest(codeId, cacheSize, cacheSize - videoDetailAds.size(), ttAdNative, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, false, false, listener);
        }
    }


    // 视频结束列表流广告预加载
    public void preloadVideoEndFeed(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // Cap 1 is passed explicitly, so one ad is requested only when the list is empty, and
        // loadAds keeps at most one.
        if (videoEndFeedAds.size() < 1) {
            startRequest(codeId, 1, 1 - videoEndFeedAds.size(), ttAdNative, videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, false, false, listener);
        }
    }

    // 视频结束详情页广告预加载
    public void preloadVideoEndDetail(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // Same one-ad cap as preloadVideoEndFeed, applied to the detail list.
        if (videoEndDetailAds.size() < 1) {
            startRequest(codeId, 1, 1 - videoEndDetailAds.size(), ttAdNative, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false, false, listener);
        }
    }

    /**
     * 预加载小视频列表流广告
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void preloadSmallVideoFeed(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // smallImage true selects the 388x690 image size in loadAds.
        if (smallVideoFeedAds.size() < cacheSize) {
            startRequest(codeId, cacheSize, cacheSize - smallVideoFeedAds.size(), ttAdNative, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, false, true, listener);
        }
    }

    /**
     * 预加载小视频内容页广告
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void preloadSmallVideoContent(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        if (smallVideoContentAds.size() < cacheSize) {
            startRequest(codeId, cacheSize, cacheSize - smallVideoContentAds.size(), ttAdNative, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, false, true, listener);
        }
    }

    /**
     * 预加载 VIDEO_STRIPE 位广告
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void preloadStripe(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // Preloaded to one ad with the small image size; fetchStripe and getStripeAd refill the
        // same list up to the shared cacheSize instead.
        if (stripeAds.size() < 1) {
            startRequest(codeId, 1, 1 - stripeAds.size(), ttAdNative, stripeAds, AdConstants.AdPlot.VIDEO_STRIPE, false, true, listener);
        }
    }

    /**
     * 在视频流中给列表添加广告时请求
     *
     * @param codeId
     * @param ttAdNative
     */
    public void requestVideoFeed(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // A cached ad goes to the listener right away. On a miss the refill runs in request mode,
        // and its first loaded ad goes to the listener.
        fetchAd(codeId, ttAdNative, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false, false, listener);
    }

    /**
     * 获取视频详情广告
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void fetchVideoDetail(String codeId, TTAdNative ttAdNative, boolean isRequest, OnPreLoadListener listener) {
        // With isRequest true only the cache is consulted and no refill is started.
        fetchAd(codeId, ttAdNative, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, isRequest, false, listener);
    }

    /**
     * 获取 VIDEO_STRIPE 位广告
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void fetchStripe(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        fetchAd(codeId, ttAdNative, stripeAds, AdConstants.AdPlot.VIDEO_STRIPE, false, false, listener);
    }

    /**
     * 获取视频结束详情页广告
     *
     * @param codeId
     * @param ttAdNative
     */
    public void fetchVideoEndDetail(String codeId, TTAdNative ttAdNative, boolean isRequest, OnPreLoadListener listener) {
        // The isRequest argument lands in fetchAd's smallImage slot, while fetchAd's own isRequest
        // is false, so a refill always follows when the list is short.
        fetchAd(codeId, ttAdNative, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false, isRequest, listener);
    }

    /**
     * 获取小视频内容页广告
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void fetchSmallVideoContent(String codeId, TTAdNative ttAdNative, boolean isRequest, OnPreLoadListener listener) {
        // isRequest true skips the refill; smallImage true sizes any refill at 388x690.
        fetchAd(codeId, ttAdNative, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, isRequest, true, listener);
    }

    /**
     * 获取视频列表流广告
     *
     * @param codeId
     * @param ttAdNative
     * @return
     */
    public TTFeedAd getVideoFeedAd(String codeId, TTAdNative ttAdNative) {
        // Returns null on a miss; the refill started by getAd has no listener and caches every ad
        // it loads.
        return getAd(codeId, ttAdNative, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false);
    }

    public TTFeedAd getVideoDetailAd(String codeId, TTAdNative ttAdNative) {
        return getAd(codeId, ttAdNative, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, false);
    }

    public TTFeedAd getVideoEndFeedAd(String codeId, TTAdNative ttAdNative) {
        // Refills through getAd use the shared cacheSize, so this list can hold more than the one
        // ad preloadVideoEndFeed keeps.
        return getAd(codeId, ttAdNative, videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, false);
    }

    public TTFeedAd getVideoEndDetailAd(String codeId, TTAdNative ttAdNative) {
        return getAd(codeId, ttAdNative, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false);
    }

    /**
     * Peeks: returns the first valid ad but leaves it in videoEndFeedAds, releases no tag and
     * starts no refill.
     */
    public TTFeedAd pollVideoEndFeedAd() {
        return getCachedAd(videoEndFeedAds);
    }

    /**
     * Same peek as pollVideoEndFeedAd, on the video-end detail list.
     */
    public TTFeedAd pollVideoEndDetailAd() {
        return getCachedAd(videoEndDetailAds);
    }

    /**
     * 获取小视频流
     *
     * @param codeId
     * @param ttAdNative
     * @param listener
     */
    public void fetchSmallVideoFeed(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        // Same listener flow as requestVideoFeed, but any refill uses the small image size.
        fetchAd(codeId, ttAdNative, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, false, true, listener);
    }

    public TTFeedAd getSmallVideoFeedAd(String codeId, TTAdNative ttAdNative) {
        // The trailing true reaches startRequest as smallImage, so refills of this list use
        // 388x690.
        return getAd(codeId, ttAdNative, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, true);
    }

    public TTFeedAd getSmallVideoContentAd(String codeId, TTAdNative ttAdNative) {
        return getAd(codeId, ttAdNative, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, true);
    }

    public TTFeedAd getStripeAd(String codeId, TTAdNative ttAdNative) {
        return getAd(codeId, ttAdNative, stripeAds, AdConstants.AdPlot.VIDEO_STRIPE, true);
    }

    @Override
    protected void loadAds(final String codeId, int cacheSize, int adReqCount, TTAdNative ttAdNative, final List<TTFeedAd> allAdList, final AdConstants.AdPlot type, final boolean isRequest, final boolean smallImage, final OnPreLoadListener preLoadListener) {
        // The size is 388x690 when smallImage is set, else 640x320; the orientation value is
        // passed to the SDK as it stands.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(smallImage ? 388 : 640, smallImage ? 690 : 320)
                .setAdCount(adReqCount)
                .setOrientation(2)
                .build();

        // A Throwable from loadFeedAd is posted to Bugly, and the listener gets null, which also
        // lowers preLoading; otherwise the caller would never hear back.
        try {
            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (AdConstants.adsEnabled) {
                        SLog.e("PangolinAdManager", "PangolinAdLoader onFeedAdLoad error code:" + code + " message:" + message + " codeId:" + codeId + " adReqCount:" + adReqCount + " type:" + type + " isRequest:" + isRequest);
                    }
                    String plot = AdUtil.getPlotCode(type);
                    // One event 164 per ad asked for, then one type-2 summary carrying the SDK
                    // error code.
                    for (int ii = 0; ii < adReqCount; ii++) {
                        ReportUtil.reportEvent164(new ReportInfo().setFrom("2").setPosition(plot).setType(null).setSlotId(codeId).setErrorMsg(message));
                    }
                    ReportUtil.reportEvent165(new ReportInfo().setFrom("2").setPosition(plot).setType("2").setSlotId(codeId).setErrorMsg(message).setCode("" + code).setCount("" + adReqCount));
                    notifyListener(preLoadListener, type, null);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    String plot = AdUtil.getPlotCode(type);
                    TTFeedAd videoFeedAD = null;
                    if (list != null && !list.isEmpty()) {
                        // In request mode the first ad goes to the listener uncached, and the rest
                        // fill the list up to cacheSize.
                        if (isRequest) {
                            videoFeedAD = list.get(0);
                            if (allAdList != null)
                                for (int ii = 1; ii < list.size(); ii++) {
                                    // cacheSize is the loadAds parameter, so the video-end and
                                    // stripe preloads cap at 1. Example: cap 1, empty list, three
                                    // ads in non-request mode: the first is cached and the other
                                    // two are dropped.
                                    if (allAdList.size() >= cacheSize)
                                        break;
                                    // One tag entry per cached ad, released by removeCache when
                                    // fetchAd or getAd pops it.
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
                        // Event 161 is sent for every returned ad, cached or not; the log text is
                        // built only when ads are enabled.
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
                            SLog.d("PangolinAdManager", "PangolinAdLoader onFeedAdLoad success size:" + (allAdList == null ? 0 : allAdList.size()) + " list:" + builder.toString() + " type:" + type + " isRequest:" + isRequest + " adsSize:" + list.size());
                    } else {
                        if (AdConstants.adsEnabled)
                            SLog.d("PangolinAdManager", "PangolinAdLoader onFeedAdLoad failure ads is null! type:" + type + " isRequest:" + isRequest + " adsSize: 0");
                    }
                    // The type-3 summary counts the SDK's list size, which is 0 for a null or
                    // empty list.
                    ReportUtil.reportEvent165(new ReportInfo().setFrom("2").setPosition(plot).setType("3").setSlotId(codeId).setErrorMsg(null).setCode("0").setCount((list == null ? 0 : list.size()) + ""));

                    // Null unless in request mode with a non-empty list.
                    notifyListener(preLoadListener, type, videoFeedAD);
                }
            });
        } catch (Throwable th) {
            CrashReport.postCatchedException(th);
            notifyListener(preLoadListener, type, null);
        }
    }

    /**
     * Drops the head of the matching list; VIDEO_STRIPE and any other unlisted plot are left
     * untouched. A null plot throws NullPointerException from the switch.
     */
    public void evictFirstAd(AdConstants.AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                evictFirst(videoFeedAds);
                break;
            case VIDEO_DETAIL:
                evictFirst(videoDetailAds);
                break;
            case SMALL_VIDEO_FEED:
                evictFirst(smallVideoFeedAds);
                break;
            case VIDEO_END_FEED:
                evictFirst(videoEndFeedAds);
                break;
            case VIDEO_END_DETAIL:
                evictFirst(videoEndDetailAds);
                break;
            case SMALL_VIDEO_CONTENT:
                evictFirst(smallVideoContentAds);
                break;
        }
    }

    /**
     * Removes index 0 only when ListUtils.isValidIndex accepts it; no tag entry is released.
     */
    private void evictFirst(List<TTFeedAd> ads) {
        if (!ListUtils.isValidIndex(0, ads)) {
            return;
        }
        ads.remove(0);
    }

}
