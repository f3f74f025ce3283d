/*
 * Keeps one process-wide ICliFactory for the CPC ad SDK, reached through a lazily created
 * singleton. init builds and configures the factory only while none exists. getFactory retries
 * init with the application context and the non-debug server when the field is still null. release
 * terminates it. Construction failures are caught and leave the field null, so callers must
 * null-check what getFactory returns.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;

import com.elvenor.advlib.core.ICliFactory;
import com.selvirel.util.ContextUtil;
import com.weiqi.slog.SLog;

public class CpcAdFactory {
    private ICliFactory factory;

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created lazily
     * and once, guarded by class initialization.
     */
    private static class Holder {
        private static CpcAdFactory INSTANCE = new CpcAdFactory();
    }

    public static CpcAdFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, boolean isDebug) {
        if (factory == null) {
            try {
                factory = new ICliFactory(context);
                factory.setImageAutoDownload(true);
                factory.useDebugServer(isDebug);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    ICliFactory getFactory() {
        if (factory == null) {
            CpcAdFactory.getInstance().init(ContextUtil.getContext(), false);
            SLog.d(CpcAdLoader.TAG, "cpc factory is null");
        }
        return factory;
    }

    public void release() {
        if (factory != null) {
            try {
                // Errors from terminate are swallowed, and the field keeps its reference
                // afterwards.
                factory.terminate();
            } catch (Throwable throwable) {

            }
        }
    }
}
