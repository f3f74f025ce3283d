/*
 * Reads the data bound to an express ad view and turns it into debug strings, a text-presence
 * check, display text and a pattern-type code for reporting. Every method tolerates a null view or
 * missing bound data by returning null, false or an empty string.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;

public class GdtAdUtil {

    /**
     * Builds "title:T,desc:D,patternType:N" and, only for pattern type 2, appends the VideoPlayer
     * state; returns null when the view or its bound data is missing.
     */
    public static String describeAd(NativeExpressADView view) {
        if (view == null) {
            return null;
        }
        AdData adData = view.getBoundData();
        if (adData != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:").append(adData.getTitle()).append(",");
            sb.append("desc:").append(adData.getDesc()).append(",");
            sb.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {
                sb.append(", video info: ").append(describeVideoPlayer(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Yields null when the ad has no VideoPlayer property, which describeAd then prints as "null".
     */
    public static String describeVideoPlayer(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition();
        }
        return null;
    }

    /**
     * True only when bound data exists and its title or desc is non-empty; the loader uses this to
     * drop cached ads that carry no text.
     */
    public static boolean hasTitleOrDesc(NativeExpressADView ad) {
        return ad != null && ad.getBoundData() != null && (!TextUtils.isEmpty(ad.getBoundData().getTitle()) || !TextUtils.isEmpty(ad.getBoundData().getDesc()));
    }

    /**
     * Prefers desc; an empty desc falls back to title, which may itself be null or empty, while a
     * missing view or bound data gives an empty string.
     */
    public static String getDescOrTitle(NativeExpressADView ad) {
        if (ad == null) {
            return "";
        }
        AdData adData = ad.getBoundData();
        if (adData != null) {
            if (TextUtils.isEmpty(adData.getDesc())) {
                return adData.getTitle();
            } else {
                return adData.getDesc();
            }
        }
        return "";
    }

    public static String getTitle2(NativeExpressADView ad) {
        if (ad == null) {
            return null;
        }
        AdData adData = ad.getBoundData();
        if (adData != null) {
            return adData.getTitle();
        }
        return null;
    }

    /**
     * 广告类型 1: 大图 2：视频
     */
    public static String getPatternTypeCode(NativeExpressADView adView) {
        if (adView != null && adView.getBoundData() != null) {
            int patternType = adView.getBoundData().getAdPatternType();
            return patternType == 2 ? "2" : "1";
        } else {
            return null;
        }
    }
}
