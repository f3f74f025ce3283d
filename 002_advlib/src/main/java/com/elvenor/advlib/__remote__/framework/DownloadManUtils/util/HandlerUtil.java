/*
 * Lazily creates one shared Handler on the main looper; DownloadMan posts its listener callbacks
 * through it.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static Handler sMain;

    public static synchronized Handler getMainHandler() {
        if (sMain == null) sMain = new Handler(Looper.getMainLooper());
        return sMain;
    }
}
