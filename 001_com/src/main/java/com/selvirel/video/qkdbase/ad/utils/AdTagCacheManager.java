/*
 * Records when an ad was cached for each source and placement, and releases ads that have outlived
 * a configured timeout. Each entry is a string "source=plot=timestampMillis"; saveCache appends
 * one entry per cached ad, and removeCache drops the first matching entry when that ad is used.
 * checkCacheValidity runs at most once every five seconds; it removes entries older than the
 * timeout and calls a per-source release action for each. Every operation except clearCache does
 * nothing while the timeout is zero or negative.
 */
package com.selvirel.video.qkdbase.ad.utils;

import android.text.TextUtils;
import android.util.Log;

import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdTagCacheManager {

    private final String TAG = "AdManager";

    /**
     * 广告缓存过期时间（毫秒）
     */
    private int cacheTimeout = 0;

    /**
     * 广告标签缓存
     */
    private List<String> cacheList = new ArrayList<>();

    /**
     * 上次检查时间
     */
    private long lastCheckTime;

    private static class Holder {
        private static AdTagCacheManager INSTANCE = new AdTagCacheManager();
    }

    public static AdTagCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The timeout is given in minutes and stored in milliseconds: 30 becomes 1,800,000. Values up
     * to 35791 minutes fit in an int, and zero or a negative value turns tracking off.
     */
    public void setCacheTimeout(int timeout) {
        cacheTimeout = timeout * 60 * 1000;
    }

    /**
     * Duplicates are allowed, so each call adds a new entry even for the same source and plot. A
     * source of 2 with VIDEO_FEED saved at 1000 gives "2=VIDEO_FEED=1000", and parsePlot later
     * matches that exact plot text.
     */
    public void saveCache(int adFrom, AdConstants.AdPlot adPlot) {
        if (cacheTimeout <= 0) {
            return;
        }

        String cache = String.format("%s=%s=%s", adFrom, adPlot.toString(), System.currentTimeMillis());
        // clearCache nulls the list, so it is recreated here on the next save.
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        Log.d(TAG, "ad saveCache : " + cache);
        cacheList.add(cache);
    }

    /**
     * Removes only the first matching entry, which is the oldest one because entries are appended
     * in order.
     */
    public void removeCache(int adFrom, AdConstants.AdPlot adPlot) {
        if (cacheTimeout <= 0) {
            return;
        }
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        for (String adCache : cacheList) {
            // Fields are split on "=", so neither the source nor the plot text may contain that
            // character.
            String[] split = adCache.split("=");
            String from = split[0];
            String adPlotString = split[1];

            if (TextUtils.equals(from, String.valueOf(adFrom))
                    && TextUtils.equals(adPlotString, adPlot.toString())) {
                Log.d(TAG, "ad removeTagCache : " + adCache);
                cacheList.remove(adCache);
                // The loop stops right after removing, because a for-each loop may not continue
                // over a list it has just modified.
                break;
            }
        }
    }

    public void checkCacheValidity() {
        if (cacheTimeout <= 0) {
            return;
        }
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // 距离上次检查不足5秒钟，则直接跳过检查
        if (lastCheckTime > 0 && currentTimeMillis - lastCheckTime < 5 * 1000) {
            return;
        }

        lastCheckTime = currentTimeMillis;
        Log.d(TAG, "checkAdCacheValidity~~");

        // The explicit iterator lets entries be removed while the list is being walked.
        for (Iterator<String> it = cacheList.iterator(); it.hasNext();) {
            String adCache = it.next();
            String[] split = adCache.split("=");
            String from = split[0];
            String adPlotValue = split[1];
            String adTimeValue = split[2];

            try {
                // An entry whose timestamp does not parse is skipped and stays in the list.
                long saveCacheTime = Long.parseLong(adTimeValue);
                // With a timeout of 60000, an entry saved at 1000 expires at time 61000, because
                // 60000 >= 60000.
                if (currentTimeMillis - saveCacheTime >= cacheTimeout) {
                    Log.d(TAG, String.format("ad removeAdCache from = %s, Plot = %s ,cacheTime = %s", from, adPlotValue, saveCacheTime));
                    it.remove();
                    releaseExpiredAd(from, adPlotValue);
                }
            } catch (Throwable throwable) {

            }
        }
    }

    private void releaseExpiredAd(String from, String plot) {
        // Source codes "1", "2" and "3" each trigger a different release action; an expired entry
        // with any other code is dropped with no action.
        if (TextUtils.equals(from, "1")) { // cpc广告
            CpcAdPoolManager2.getInstance().consumeAndRefill(parsePlot(plot));
        } else if (TextUtils.equals(from, "2")) { // 穿山甲广告
            PangolinAdManager.getInstance().clearAdCache(parsePlot(plot));
        } else if (TextUtils.equals(from, "3")) { // GDT广告
            GdtAdManager.getInstance().preloadExpressAd(parsePlot(plot));
        }
    }

    /**
     * Any plot name not listed here maps to UNKNOWN.
     */
    private AdConstants.AdPlot parsePlot(String adPlotValue) {
        if (TextUtils.equals(adPlotValue, "VIDEO_FEED")) {
            return AdConstants.AdPlot.VIDEO_FEED;
        } else if (TextUtils.equals(adPlotValue, "VIDEO_DETAIL")) {
            return AdConstants.AdPlot.VIDEO_DETAIL;
        } else if (TextUtils.equals(adPlotValue, "SMALL_VIDEO_FEED")) {
            return AdConstants.AdPlot.SMALL_VIDEO_FEED;
        } else if (TextUtils.equals(adPlotValue, "SMALL_VIDEO_DETAIL")) {
            return AdConstants.AdPlot.SMALL_VIDEO_DETAIL;
        } else if (TextUtils.equals(adPlotValue, "VIDEO_END_FEED")) {
            return AdConstants.AdPlot.VIDEO_END_FEED;
        } else if (TextUtils.equals(adPlotValue, "VIDEO_END_DETAIL")) {
            return AdConstants.AdPlot.VIDEO_END_DETAIL;
        } else if (TextUtils.equals(adPlotValue, "SMALL_VIDEO_CONTENT")) {
            return AdConstants.AdPlot.SMALL_VIDEO_CONTENT;
        }
        return AdConstants.AdPlot.UNKNOWN;
    }

    /**
     * After this call removeCache and checkCacheValidity return early on the null list until the
     * next saveCache creates a new one.
     */
    public void clearCache() {
        if (cacheList != null) {
            cacheList.clear();
            cacheList = null;
        }
    }
}
