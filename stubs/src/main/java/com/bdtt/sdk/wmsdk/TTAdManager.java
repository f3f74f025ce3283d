// Stand-in for the ByteDance "TT" (Pangle) ad SDK under its renamed package (not served here): only the members the app calls.
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        // The context is ignored, and every call returns a new loader that answers with no ad; the
        // real manager's loader requests ads.
        return new NoFillAdNative();
    }
}
