/*
 * Pairs a pending load's listener with its isRequest flag, so an asynchronous load result can be
 * routed back to the caller that started it.
 */
package com.selvirel.video.qkdbase.ad.gdt.loader;

import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;

public class CallBackHelper {
    public boolean isRequest;
    public GdtAdManager.OnExpressLoadListener listener;

    public CallBackHelper(boolean isRequest, GdtAdManager.OnExpressLoadListener listener) {
        this.isRequest = isRequest;
        this.listener = listener;
    }
}
