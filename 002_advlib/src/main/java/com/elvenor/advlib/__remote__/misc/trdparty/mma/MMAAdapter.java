/*
 * Static front for the MMA singleton: init runs when the class loads and again from isAvailable
 * while no instance has been obtained. Each forwarding method does nothing when the instance is
 * null. isUrlMatchFancyBrandAd classifies a URL by substring tests on two tracking domains and
 * excluded parameter markers.
 */
package com.elvenor.advlib.__remote__.misc.trdparty.mma;

import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.trdparty.mma.MMA;

public class MMAAdapter {
    private static MMA instance = null;

    static {
        init();
    }

    public static boolean isAvailable() {
        if (instance == null)
            init();
        return instance != null;
    }

    public static void init() {
        try {
            // Any Throwable, including class-loading errors, is printed and leaves instance null
            // instead of propagating.
            instance = MMA.getInstance();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void handleImpression(String adURL) {
        if (instance != null)
            instance.doExpose(adURL);
    }

    public static void handleImpression(String adURL, View observedObject) {
        if (instance != null)
            instance.doExpose(adURL, observedObject);
    }

    public static void doVideoExpose(String adUrl, View observedVideo, int actionTriggerID) {
        if (instance != null)
            instance.doVideoExpose(adUrl, observedVideo, actionTriggerID);
    }

    public static void handleClick(String adURL) {
        if (instance != null)
            instance.doClick(adURL);
    }

    /**
     * Requires an available instance and a non-empty URL. For example, a URL containing
     * ".miaozhen.com" and none of "&mo=", "&m5=" or "&m2=" returns true, and adding "&mo=" makes
     * it false.
     */
    public static boolean isUrlMatchFancyBrandAd(String adURL) {
        return isAvailable() && !TextUtils.isEmpty(adURL)
                && ((adURL.contains(".admaster.com.cn") && !adURL.contains(",0a") && !adURL.contains(",z") && !adURL.contains(",0c"))
                || (adURL.contains(".miaozhen.com") && !adURL.contains("&mo=") && !adURL.contains("&m5=") && !adURL.contains("&m2=")));
    }

}
