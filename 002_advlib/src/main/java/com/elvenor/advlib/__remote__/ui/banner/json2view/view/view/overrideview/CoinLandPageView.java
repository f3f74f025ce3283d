/*
 * Decides whether a landing page shows the stay-for-coins toast.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** Landing pages that pay coins for staying on them. */
public class CoinLandPageView {
    public static final String FEATURE_AUTO_COIN = "100068";

    /** The ad pays coins for staying on its page (feature 100068 and coins set). */
    public static boolean isShowAutoCoinToast(Context context, AdsObject ads) {
        // A null ad gives false. Both the experiment feature and a positive coin count are needed,
        // and the context is not read.
        return ads != null && ads.hasExpFeature(FEATURE_AUTO_COIN) && ads.native_material.coin > 0;
    }
}
