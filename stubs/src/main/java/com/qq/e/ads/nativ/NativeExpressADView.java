// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/** The view of one loaded express ad; render draws it. Only NativeExpressAD makes them. */
public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Only requests a layout, unlike GDT, whose render reports onRenderSuccess or onRenderFail.
     */
    public void render() {
        requestLayout();
    }
}
