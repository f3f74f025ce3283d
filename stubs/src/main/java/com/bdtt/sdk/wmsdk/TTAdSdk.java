// Stand-in for the ByteDance "TT" (Pangle) ad SDK under its renamed package (not served here): only the members the app calls.
package com.bdtt.sdk.wmsdk;

import android.content.Context;

/** Entry point: init keeps the config, getAdManager hands out the ad manager. */
public final class TTAdSdk {

    private static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        // The context and the config's settings go unused here, while the real init sets the SDK
        // up from them.
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
