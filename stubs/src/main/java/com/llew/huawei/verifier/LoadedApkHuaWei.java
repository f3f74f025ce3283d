// Stand-in for the HuaWeiVerifier library (not served here): only the members the app calls.
package com.llew.huawei.verifier;

import android.content.Context;

/**
 * The real library patches a receiver-count check of some Huawei ROMs by reflection; there is no
 * such ROM here, so this does nothing.
 */
public final class LoadedApkHuaWei {

    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Context context) {
    }
}
