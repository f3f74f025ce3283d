/*
 * Keeps the application context for ad requests and a terminated flag. The constructor also hands
 * that context to ContextUtil, so a factory should exist before requests are made. After
 * terminate, getADRequest refuses new requests.
 */
package com.elvenor.advlib.core;

import android.content.Context;

/** Entry of the ad library for the host: makes ad requests. */
public class ICliFactory {
    private final Context context;
    private boolean imageAutoDownload;
    private boolean debugServer;
    private boolean terminated;

    public ICliFactory(Context context) {
        // Prefers the application context so the factory does not hold on to an Activity; the
        // given context is used only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        com.elvenor.advlib.__remote__.core.ICliUtils.ContextUtil.setAppContext(this.context);
    }

    public AdRequest getADRequest(ICliUtils.AdContentListener listener) {
        // Requests created before terminate keep working; only new ones are refused.
        if (terminated) throw new IllegalStateException("ICliFactory terminated");
        return new AdRequest(context, listener);
    }

    public void setImageAutoDownload(boolean auto) {
        imageAutoDownload = auto;
    }

    public void useDebugServer(boolean debug) {
        debugServer = debug;
    }

    public void terminate() {
        terminated = true;
    }
}
