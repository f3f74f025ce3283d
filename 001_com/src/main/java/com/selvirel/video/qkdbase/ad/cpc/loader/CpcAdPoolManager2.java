/*
 * Keeps a pool of CPC ad responses for each ad placement in one process-wide instance, and refills
 * the pools in two ways: listener-driven preload chains, and a lazy fetch started when an ad is
 * taken. The public preload entry points walk a fixed order of placements (video feed, stripe,
 * feed end, detail; small feed, small detail, small content). Each step asks for the gap up to a
 * size limit and calls a listener when it finishes, hits two failures in a row or finds no slot
 * id. pollAd removes the first usable ad from a pool and may start a fetch, while consumeAndRefill
 * drops the head ad and starts one guarded preload. Counters, the retry handler and the loaders
 * are fields shared by all placements; release() cancels pending steps and trims the pools, and
 * requestFirstAd loads one separate ad held statically for getFirstResponse.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * Reached through Holder as a singleton; all state below is per instance except firstResponse and
 * the size limits, which are static.
 */
public class CpcAdPoolManager2 {
    /**
     * Set only by a successful requestFirstAd and never cleared by release() or pollAd, so it
     * outlives pool trimming.
     */
    private static CpcResponse firstResponse;// requestFirstAd 请求到的首条广告

    private final String logTag = "AdCache";

    /**
     * One list per placement; loaders append ads at the tail and takeAd and removeHead take from
     * the head, so each pool is first-in first-out.
     */
    private List<CpcResponse> feedPool = new ArrayList<>();
    private List<CpcResponse> detailPool = new ArrayList<>();
    private List<CpcResponse> smallFeedPool = new ArrayList<>();
    private List<CpcResponse> smallDetailPool = new ArrayList<>();
    private List<CpcResponse> feedEndPool = new ArrayList<>();
    private List<CpcResponse> detailEndPool = new ArrayList<>();
    private List<CpcResponse> smallContentPool = new ArrayList<>();
    private List<CpcResponse> stripePool = new ArrayList<>();

    /**
     * Public mutable limits read at every preload call, so a change takes effect on the next
     * preload; feedPoolSize also caps the three small-video pools. Worked: an empty feed pool asks
     * for 3 - 0 = 3 ads.
     */
    public static int feedPoolSize = 3;        // feed 及小视频池大小
    public static int detailPoolSize = 2;        // detail 池大小

    /**
     * Caps feedEndPool, detailEndPool and stripePool.
     */
    public static int endPoolSize = 1;          // end,stripe 池大小

    /**
     * Wait in milliseconds before each chained request or retry, posted on retryHandler.
     */
    private static int retryDelayMs = 300;

    /**
     * True until the first VIDEO_FEED takeAd, which then skips the lazy fetch; release() sets it
     * back to true.
     */
    private boolean firstFeedPending = true;

    /**
     * Hand-off value: each preloadXxx method and each scheduled retry writes it just before
     * loadPreloadAd, whose listener copies it when built; the field itself is shared by all
     * placements.
     */
    private int preloadCount;
    /**
     * Consecutive preload failures across all placements; any success resets it, and the second
     * failure in a row ends the chain.
     */
    private int preloadFailCount;
    private boolean isPreloading;
    /**
     * Incremented once per preload request so each request gets its own id.
     */
    private int nextRequestId;
    /**
     * One loader reused for every preload request; created lazily and dropped by release().
     */
    private CpcAdLoader preloadLoader;
    /**
     * Shared by preload and fetch for their delayed calls; release() removes its callbacks and
     * nulls it, so queued requests do not run.
     */
    private WeakHandler retryHandler;

    //lazy fetch, 检测到广告池数量不足时调用, 按照需要的数量进行请求.
    private int fetchCount;
    /**
     * Id sequence for fetch requests, kept apart from nextRequestId; fetchCount above holds the
     * ads still wanted by the current lazy fetch.
     */
    private int fetchRequestId;
    /**
     * Consecutive fetch failures; a success resets it, and the second failure in a row stops
     * fetching without a retry.
     */
    private int fetchFailCount;
    /**
     * True only while a fetch request is in flight: either callback sets it false, including
     * during the retryDelayMs wait before the next request, and takeAd starts a fetch only while
     * it is false.
     */
    private boolean isFetching;
    /**
     * Separate loader for the lazy fetch; release() does not clear it.
     */
    private CpcAdLoader fetchLoader;

    /**
     * One flag per pool so consumeAndRefill starts at most one preload per pool at a time; each is
     * cleared by that preload's listener or by release().
     */
    private boolean feedLoading;
    private boolean detailLoading;
    private boolean smallFeedLoading;
    private boolean smallDetailLoading;
    private boolean feedEndLoading;
    private boolean detailEndLoading;
    private boolean smallContentLoading;
    private boolean stripeLoading;
    public CpcAdPoolManager2() {
    }

    /**
     * The nested class is loaded on the first getInstance call, so the JVM's class initialization
     * builds the instance lazily and once.
     */
    private static class Holder {
        private static CpcAdPoolManager2 instance = new CpcAdPoolManager2();
    }

    public static CpcAdPoolManager2 getInstance() {
        return Holder.instance;
    }

    /**
     * Forwards to CpcAdFactory; requestFirstAd calls it itself with debug off.
     */
    public void init(Context context, boolean debug) {
        CpcAdFactory.getInstance().init(context, debug);
    }

    /**
     * Drives the video chain: each finished step starts the next pool, so preloadVideoFeed fills
     * feed, then stripe, then feed end, then detail, where the default branch ends it. The lambda
     * reads this.videoListener only when run, and by then the field is assigned, so it passes
     * itself on.
     */
    private OnPreloadListener videoListener = plot -> {
        switch (plot) {
            case VIDEO_FEED:
                preloadStripeAd(this.videoListener);
                break;
            case VIDEO_END_FEED:
                preloadDetailAd(this.videoListener);
                break;
            case VIDEO_STRIPE:
                preloadFeedEndAd(this.videoListener);
                break;
            default:
                break;
        }
    };

    /**
     * Same pattern for small video: small feed, then small detail, then small content, then stop.
     */
    private OnPreloadListener smallVideoListener = plot -> {
        switch (plot) {
            case SMALL_VIDEO_FEED:
                preloadSmallDetailAd(this.smallVideoListener);
                break;
            case SMALL_VIDEO_DETAIL:
                preloadSmallContentAd(this.smallVideoListener);
                break;
            default:
                break;
        }
    };

    /**
     * Starts the whole video chain and returns at once; the loads proceed through the loader
     * callbacks.
     */
    public void preloadVideoFeed() {
        preloadFeedAd(videoListener);
    }

    /**
     * Each preloadXxx method has this shape: report finished at once when the pool is full or the
     * slot id is empty, otherwise set preloadCount to what is wanted and start loadPreloadAd with
     * the pool and listener.
     */
    private void preloadFeedAd(OnPreloadListener listener) {
        if (feedPool != null && feedPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoFeed pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_FEED);
            }
            return;
        }
        SLog.d(logTag, "start preloadCpcFeedAd");
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_FEED);
            }
            return;
        }
        // Worked: with feedPoolSize 3 and one ad pooled, preloadCount becomes 2 and the chain asks
        // for up to two more ads.
        preloadCount = feedPoolSize-feedPool.size();
        // The first argument is true for the feed, detail and both end pools and false for the
        // small-video and stripe pools; every retry passes it on unchanged.
        loadPreloadAd(true, nextRequestId++, AdConstants.AdPlot.VIDEO_FEED, adSlotId, feedPool, listener);
    }

    private void preloadDetailAd(OnPreloadListener listener) {
        if (detailPool != null && detailPool.size() >= detailPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoDetail pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_DETAIL);
            }
            return;
        }
        SLog.d(logTag, "start preloadCpcDetailAd");
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_DETAIL);
            }
            return;
        }
        // Worked: with detailPoolSize 2 and an empty pool, up to two ads are requested.
        preloadCount = detailPoolSize - detailPool.size();
        loadPreloadAd(true, nextRequestId++, AdConstants.AdPlot.VIDEO_DETAIL, adSlotId, detailPool, listener);
    }

    /** The detail page's pools: the detail slot, then its end ad. */
    public void preload(OnPreloadListener listener) {
        // The outer listener hears VIDEO_DETAIL first and then, through preloadDetailEndAd,
        // VIDEO_END_DETAIL, so a non-null listener can be called twice per run.
        preloadDetailAd(plot -> {
            if (listener != null) listener.onPreloadFinished(plot);
            preloadDetailEndAd(listener);
        });
    }

    /**
     * Starts the small-video chain and returns at once.
     */
    public void preloadSmallVideoFeed() {
        preloadSmallFeedAd(smallVideoListener);
    }

    private void preloadSmallFeedAd(OnPreloadListener listener) {
        // The small-video pools use feedPoolSize as their full mark.
        if (smallFeedPool != null && smallFeedPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "SmallVideoFeed pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        }
        // Recreates the pool if it is null, before its size is read below.
        if (smallFeedPool == null) smallFeedPool = new ArrayList<>();
        SLog.d(logTag, "start preloadCpcSmallVideoFeedAd size = " + smallFeedPool.size());
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        }
        preloadCount = feedPoolSize-smallFeedPool.size();
        loadPreloadAd(false, nextRequestId++, AdConstants.AdPlot.SMALL_VIDEO_FEED, adSlotId, smallFeedPool, listener);
    }

    private void preloadSmallDetailAd(OnPreloadListener listener) {
        if (smallDetailPool != null && smallDetailPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "SmallDetail pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
            }
            return;
        }
        if (smallDetailPool == null) smallDetailPool = new ArrayList<>();
        SLog.d(logTag, "start preloadCpcSmallDetailAd size = " + smallDetailPool.size());
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
            }
            return;
        }
        preloadCount = feedPoolSize-smallDetailPool.size();
        loadPreloadAd(false, nextRequestId++, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, adSlotId, smallDetailPool, listener);
    }

    private void preloadFeedEndAd(OnPreloadListener listener) {
        if (feedEndPool != null && feedEndPool.size() >= endPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoFeedEnd pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }
        if (feedEndPool == null) feedEndPool = new ArrayList<>();
        SLog.d(logTag, "start preloadCpcVideoFeedEndAd size = " + feedEndPool.size());
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }

        // Requests endPoolSize ads rather than the gap; with endPoolSize 1 the pool is empty here,
        // so the two agree.
        preloadCount = endPoolSize;
        loadPreloadAd(true, nextRequestId++, AdConstants.AdPlot.VIDEO_END_FEED, adSlotId, feedEndPool, listener);
    }

    /**
     * Public so preload and consumeAndRefill can both fill the detail end pool.
     */
    public void preloadDetailEndAd(OnPreloadListener listener) {
        if (detailEndPool != null && detailEndPool.size() >= endPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoDetailEnd pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }
        if (detailEndPool == null) detailEndPool = new ArrayList<>();
        SLog.d(logTag, "start preloadCpcVideoDetailEndAd size = " + detailEndPool.size());
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }
        preloadCount = endPoolSize;
        loadPreloadAd(true, nextRequestId++, AdConstants.AdPlot.VIDEO_END_DETAIL, adSlotId, detailEndPool, listener);
    }

    private void preloadSmallContentAd(OnPreloadListener listener) {
        if (smallContentPool != null && smallContentPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "SmallVideoContent pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
            }
            return;
        }
        if (smallContentPool == null) smallContentPool = new ArrayList<>();
        SLog.d(logTag, "start preloadCpcSmallVideoContentAd size =" + smallContentPool.size());
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
            }
            return;
        }
        preloadCount = feedPoolSize-smallContentPool.size();
        loadPreloadAd(false, nextRequestId++, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, adSlotId, smallContentPool, listener);
    }

    private void preloadStripeAd(OnPreloadListener listener) {
        if (stripePool != null && stripePool.size() >= endPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoInsertAd pool ad is full");
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_STRIPE);
            }
            return;
        }
        if (stripePool == null) stripePool = new ArrayList<>();
        SLog.d(logTag, "start preloadCpcVideoStripeAd size =" + stripePool.size());
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_STRIPE, 1);
        if(TextUtils.isEmpty(adSlotId)) {
            if (listener != null) {
                listener.onPreloadFinished(AdConstants.AdPlot.VIDEO_STRIPE);
            }
            return;
        }
        // Unlike the two end pools, the stripe pool asks for the gap.
        preloadCount = endPoolSize-stripePool.size();
        loadPreloadAd(false, nextRequestId++, AdConstants.AdPlot.VIDEO_STRIPE, adSlotId, stripePool, listener);
    }

    /**
     * Issues one request for plot. From the callbacks it either schedules the next request after
     * retryDelayMs or tells the listener the chain is finished; each scheduled call builds a new
     * listener with a fresh copy of the count.
     */
    private synchronized void loadPreloadAd(boolean isFallbackAd, int requestId, AdConstants.AdPlot plot, String adSlotId, List<CpcResponse> pool, OnPreloadListener listener) {
        SLog.d(logTag, plot + ", slotId = " + adSlotId);
        // Reports the request before loading; the success is reported at 161 and the failure at
        // 164.
        ReportUtil.reportEvent160(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(plot)).setSlotId(adSlotId));
        isPreloading = true;
        if (preloadLoader == null) preloadLoader = new CpcAdLoader();
        preloadLoader.requestAd(isFallbackAd, requestId, adSlotId, new CpcAdLoader.OnCpcAdListener() {
            private int count = preloadCount;

            @Override
            public void onAdLoaded(int requestId, CpcResponse response) {
                if (pool != null) {
                    preloadFailCount = 0;
                    // count is this chain's own copy of preloadCount, so a preload started from
                    // another plot does not change the count this chain is counting down.
                    count = count - 1;
                    // Tags the response with the slot it came from, as requestFirstAd also does.
                    response.adSlotId = adSlotId;
                    pool.add(response);
                    // Called once per ad added; takeAd calls removeCache(1, plot) for each ad it
                    // removes.
                    AdTagCacheManager.getInstance().saveCache(1,plot);
                    //达到了池子的size就停止继续请求
                    if (pool.size() >= (plot== AdConstants.AdPlot.VIDEO_FEED ? feedPoolSize : detailPoolSize)) {
                        count = 0;
                    }
                    ReportUtil.reportEvent161(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(plot)).setSlotId(adSlotId).setTitle(response.iCliBundle.title));
                    SLog.d(logTag, "preloadAD success :" + response.requestId + " , type= " + plot + ", id= " + adSlotId
                            + " , mPreloadCount=" + count + ", title = " + response.iCliBundle.title);
                    isPreloading = false;
                    if (count > 0) {
                        if (retryHandler == null) retryHandler = new WeakHandler();
                        retryHandler.postDelayed(() -> {
                            SLog.d(logTag, plot + " preload next");
                            // Writes the remaining count back to the shared field so the next
                            // loadPreloadAd's listener starts from it.
                            preloadCount = count;
                            loadPreloadAd(isFallbackAd, nextRequestId++, plot, adSlotId, pool, listener);
                        }, retryDelayMs);
                    } else {
                        // The chain ends here when the count reaches zero or the pool hits its
                        // mark.
                        if (listener != null) listener.onPreloadFinished(plot);
                    }
                }
            }

            @Override
            public void onAdError(String errorMsg) {
                SLog.d(logTag, "onLoadFailed:" + errorMsg);
                isPreloading = false;
                //连续加载两次失败后暂停
                if (++preloadFailCount >= 2) {
                    if (listener != null) listener.onPreloadFinished(plot);
                    return;
                }
                ReportUtil.reportEvent164(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(plot)).setType(null).setSlotId(adSlotId).setErrorMsg(errorMsg));
                if (count > 0) {
                    if (retryHandler == null) retryHandler = new WeakHandler();
                    // A retry is scheduled only while this chain's count is positive. If it is not, the
                    // listener is never called on this path.
                    retryHandler.postDelayed(()-> {
                        preloadCount = count;
                        loadPreloadAd(isFallbackAd, nextRequestId++, plot, adSlotId, pool, listener);
                    }, retryDelayMs);
                }
            }
        });
    }

    /**
     * Runs the same request-and-reschedule loop as loadPreloadAd, but the remaining count lives in
     * the shared fetchCount field and no listener exists. The loop ends silently when fetchCount
     * reaches zero or after two failures in a row.
     */
    private synchronized void loadFetchAd(boolean isFallbackAd, int requestId, AdConstants.AdPlot plot, String adSlotId, List<CpcResponse> pool) {
        SLog.d(logTag, plot + ", slotId = " + adSlotId);
        ReportUtil.reportEvent160(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(plot)).setSlotId(adSlotId));
        isFetching = true;
        if (fetchLoader == null) fetchLoader = new CpcAdLoader();
        fetchLoader.requestAd(isFallbackAd, requestId, adSlotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int requestId, CpcResponse response) {
                if (pool != null) {
                    fetchFailCount = 0;
                    // fetchCount is a field, not a per-listener copy, so this decrement works from
                    // whatever value takeAd last set.
                    fetchCount = fetchCount - 1;
                    response.adSlotId = adSlotId;
                    pool.add(response);
                    AdTagCacheManager.getInstance().saveCache(1, plot);
                    //达到了池子的size就停止继续请求
                    if (pool.size() >= (plot == AdConstants.AdPlot.VIDEO_FEED ? feedPoolSize : detailPoolSize)) {
                        fetchCount = 0;
                    }
                    ReportUtil.reportEvent161(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(plot)).setSlotId(adSlotId).setTitle(response.iCliBundle.title));
                    SLog.d(logTag, "preloadAD success :" + response.requestId + " , type= " + plot + ", id= " + adSlotId
                            + " , mPreloadCount=" + fetchCount + ", title = " + response.iCliBundle.title);
                    isFetching = false;

                    if (fetchCount > 0) {
                        if (retryHandler == null) retryHandler = new WeakHandler();
                        retryHandler.postDelayed(() -> {
                            SLog.d(logTag, plot + " preload next");
                            loadFetchAd(isFallbackAd, fetchRequestId++, plot, adSlotId, pool);
                        }, retryDelayMs);
                    }
                }
            }

            @Override
            public void onAdError(String errorMsg) {
                SLog.d(logTag, "onLoadFailed:" + errorMsg);
                isFetching = false;
                //连续加载两次失败后暂停
                if (++fetchFailCount >= 2) return;
                ReportUtil.reportEvent164(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(plot)).setType(null).setSlotId(adSlotId).setErrorMsg(errorMsg));
                //如果当前请求数量还不为0, 就接着尝试重连
                if (fetchCount > 0) {
                    if (retryHandler == null) retryHandler = new WeakHandler();
                    retryHandler.postDelayed(()-> loadFetchAd(isFallbackAd, fetchRequestId++, plot, adSlotId, pool), retryDelayMs);
                }
            }
        });
    }

    /**
     * Maps each plot to its pool; feed and detail pass true as takeAd's first argument and the
     * rest pass false. A plot not listed gets null and starts no fetch.
     */
    public CpcResponse pollAd(AdConstants.AdPlot plot) {
        CpcResponse response = null;
        switch (plot) {
            case VIDEO_FEED:
                response = takeAd(true, feedPool, plot);
                break;
            case VIDEO_DETAIL:
                response = takeAd(true, detailPool, plot);
                break;
            case VIDEO_END_FEED:
                response = takeAd(false, feedEndPool, plot);
                break;
            case VIDEO_END_DETAIL:
                response = takeAd(false, detailEndPool, plot);
                break;
            case VIDEO_STRIPE:
                response = takeAd(false, stripePool, plot);
                break;
            case SMALL_VIDEO_FEED:
                response = takeAd(false, smallFeedPool, plot);
                break;
            case SMALL_VIDEO_DETAIL:
                response = takeAd(false, smallDetailPool, plot);
                break;
            case SMALL_VIDEO_CONTENT:
                response = takeAd(false, smallContentPool, plot);
                break;
        }
        return response;
    }

    /**
     * Removes entries from the head until it finds one with both iCliBundle and its tbundle set,
     * and returns that one; entries lacking them are dropped along the way. Worked: for [a (no
     * tbundle), b (complete), c], a and b are removed, b is returned and c stays. An empty pool,
     * or one with no usable entry, yields null and ends empty.
     */
    private CpcResponse takeAd(boolean isFallbackAd, List<CpcResponse> pool, AdConstants.AdPlot plot) {
        CpcResponse response = null;
        if (pool.size() > 0) {
            for (Iterator<CpcResponse> i = pool.iterator(); i.hasNext();) {
                CpcResponse r = i.next();
                response = r;
                i.remove();
                AdTagCacheManager.getInstance().removeCache(1,plot);
                SLog.d(logTag, plot + " remove response:" + (response != null && response.iCliBundle != null ? response.iCliBundle.title : ""));

                if (response != null && response.iCliBundle != null && response.iCliBundle.tbundle != null) {
                    break;
                }
                response = null;
            }
        }
        SLog.d(logTag, plot.name() + " == " + (response != null && response.iCliBundle != null ? response.iCliBundle.title : ""));
        // The first VIDEO_FEED take after start or release returns without starting a fetch and
        // clears the flag, so later takes do fetch.
        if (plot == AdConstants.AdPlot.VIDEO_FEED && firstFeedPending) {
            firstFeedPending = false;
            return response;
        } else {
            // The refill target comes from CpcAdUtil.getPoolSize, not from the size fields above.
            // A fetch starts only when none is in flight and a slot id exists; for example, a
            // target of 3 with one ad left sets fetchCount to 2.
            int maxCount = CpcAdUtil.getPoolSize(plot);
            SLog.d(logTag, plot.name() + " \uff0c mIsPreloading = " + isFetching);
            if (!isFetching && pool.size() < maxCount) {
                String adSlotId = AdManager2.getInstance().getAdSlotId(plot, 1);
                if (!TextUtils.isEmpty(adSlotId)) {
                    fetchCount = maxCount - pool.size();
                    SLog.d(logTag, plot.name() + " \uff0cpreloadAD should preloadCount = " + fetchCount);
                    loadFetchAd(isFallbackAd, fetchRequestId++, plot, adSlotId, pool);
                }
            }
        }
        return response;
    }

    /**
     * Drops the head ad without checking its contents, unlike takeAd. It then starts a single
     * preload for that pool alone, with a listener that only clears the loading flag, so no chain
     * to another plot follows.
     */
    public void consumeAndRefill(AdConstants.AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                removeHead(feedPool);
                if (!feedLoading) {
                    feedLoading = true;
                    // While the flag is set, further calls for this plot still remove the head but
                    // start no new preload.
                    preloadFeedAd(plot1 -> feedLoading = false);
                }
                break;
            case VIDEO_DETAIL:
                removeHead(detailPool);
                if (!detailLoading) {
                    detailLoading = true;
                    preloadDetailAd(plot1 -> detailLoading = false);
                }
                break;
            case VIDEO_END_FEED:
                removeHead(feedEndPool);
                if (!feedEndLoading) {
                    feedEndLoading = true;
                    preloadFeedEndAd(plot1 -> feedEndLoading = false);
                }
                break;
            case VIDEO_END_DETAIL:
                removeHead(detailEndPool);
                if (!detailEndLoading) {
                    detailEndLoading = true;
                    preloadDetailEndAd(plot1 -> detailEndLoading = false);
                }
                break;
            case VIDEO_STRIPE:
                removeHead(stripePool);
                if (!stripeLoading) {
                    stripeLoading = true;
                    preloadStripeAd(plot1 -> stripeLoading = false);
                }
                break;
            case SMALL_VIDEO_FEED:
                removeHead(smallFeedPool);
                if (!smallFeedLoading) {
                    smallFeedLoading = true;
                    preloadSmallFeedAd(plot1 -> smallFeedLoading = false);
                }
                break;
            case SMALL_VIDEO_DETAIL:
                removeHead(smallDetailPool);
                if (!smallDetailLoading) {
                    smallDetailLoading = true;
                    preloadSmallDetailAd(plot1 -> smallDetailLoading = false);
                }
                break;
            case SMALL_VIDEO_CONTENT:
                removeHead(smallContentPool);
                if (!smallContentLoading) {
                    smallContentLoading = true;
                    preloadSmallContentAd(plot1 -> smallContentLoading = false);
                }
                break;
        }
    }

    /**
     * Does nothing when index 0 is not valid for the list, as with an empty pool.
     */
    private void removeHead(List<CpcResponse> pool) {
        if (!ListUtils.isValidIndex(0, pool)) return;
        pool.remove(0);
    }

    /**
     * Cancels scheduled preload and fetch steps, clears the loading flags, re-arms the first-feed
     * skip and trims the listed pools to one ad each, so a restart finds at most one ready ad per
     * pool.
     */
    public void release() {
        if (CpcAdFactory.getInstance() != null) CpcAdFactory.getInstance().release();
        firstFeedPending = true;
        feedLoading = detailLoading = smallFeedLoading = smallDetailLoading = feedEndLoading = detailEndLoading = smallContentLoading = stripeLoading = false;
        // The next preload creates a new loader; fetchLoader is kept.
        preloadLoader = null;
        keepOnlyFirst(feedPool);
        keepOnlyFirst(detailPool);
        keepOnlyFirst(smallFeedPool);
        keepOnlyFirst(smallDetailPool);
        keepOnlyFirst(feedEndPool);
        keepOnlyFirst(detailEndPool);
        keepOnlyFirst(smallContentPool);
        // Removing all callbacks stops the pending delayed loadPreloadAd and loadFetchAd calls, so
        // those chains stop without their listeners being called.
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
    }

    /**
     * Worked: [a, b, c] becomes [a]; null, empty and one-element lists are left as they are.
     */
    private void keepOnlyFirst(List<CpcResponse> pool) {
        if (pool == null || pool.size() <= 1) return;
        boolean isFirst = true;
        for (Iterator i = pool.iterator(); i.hasNext();) {
            if (isFirst) {
                i.next();
                isFirst = false;
            } else {
                i.next();
                i.remove();
            }
        }
    }

    /**
     * Null until requestFirstAd has succeeded; pollAd never returns this ad, since it is not added
     * to feedPool.
     */
    public CpcResponse getFirstResponse() {
        return firstResponse;
    }

    /**
     * Loads one VIDEO_FEED ad with a new loader, outside the pools and the shared counters, and
     * stores it in firstResponse; a failure is only logged and not retried.
     */
    public void requestFirstAd(Context context) {
        // 使用video_feed的位置id, 取不到时使用默认id
        String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
        // Falls back to a fixed slot id when none is configured for VIDEO_FEED.
        if (TextUtils.isEmpty(adSlotId)) adSlotId = "YOUR_AD_SLOT_ID";
        if (TextUtils.isEmpty(adSlotId)) return;

        // Initialises the factory with debug off before the request.
        init(context, false);
        SLog.d("AdManager", "requestFirst cpc AD~~");
        String finalAdSlotId = adSlotId;
        // Uses its own loader and a fixed request id, so nextRequestId is not advanced.
        new CpcAdLoader().requestAd(true, 9527, adSlotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int requestId, CpcResponse response) {
                SLog.d("AdManager", String.format("requestFirst onLoadSuccess id = %s, title = %s", finalAdSlotId, response.iCliBundle.title));
                response.adSlotId = finalAdSlotId;
                firstResponse = response;
                // Counts this ad in the tag cache under VIDEO_FEED even though it is held outside
                // feedPool.
                AdTagCacheManager.getInstance().saveCache(1, AdConstants.AdPlot.VIDEO_FEED);
            }

            @Override
            public void onAdError(String errorMsg) {
                SLog.d(logTag, "requestFirst onLoadFailed = " + errorMsg);
            }
        });
    }

    /**
     * Called with the plot whose preload step ended, whether the pool filled, no slot id was set
     * or failures stopped the chain.
     */
    public interface OnPreloadListener {
        void onPreloadFinished(AdConstants.AdPlot plot);
    }
}
