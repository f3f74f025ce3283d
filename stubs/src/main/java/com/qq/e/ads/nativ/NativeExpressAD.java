// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads express ads for one position id. There is no ad server here, so every load is answered,
 * on the main thread, with the SDK's "no ad" error.
 */
public class NativeExpressAD {

    static final int ERROR_NO_AD = 5004;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private BrowserType browserType;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    /**
     * The count is ignored and onADLoaded is never called in this stub, unlike the GDT SDK, which
     * requests up to count ads and delivers them through onADLoaded.
     */
    public void loadAD(int count) {
        if (listener != null) {
            MAIN.post(() -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad for position " + posId)));
        }
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
