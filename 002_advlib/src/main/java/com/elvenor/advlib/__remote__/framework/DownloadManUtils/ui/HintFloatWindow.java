/*
 * Shows a short toast naming the ad's app, and does nothing until the app context is known.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui;

import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** Short hint that an ad's app started downloading. */
public class HintFloatWindow {
    private final AdsObject ads;

    public HintFloatWindow(AdsObject ads) {
        this.ads = ads;
    }

    public void showStart() {
        if (ICliUtils.ContextUtil.getAppContext() == null) return;
        // Uses the app context, so no Activity is needed.
        Toast.makeText(ICliUtils.ContextUtil.getAppContext(), "Downloading " + ads.getAppName(), Toast.LENGTH_SHORT).show();
    }
}
