/*
 * Shows a short toast with the application context, posted through ThreadUtil so it can be called
 * from any thread.
 */
package com.norvarel.framework.core.utils;

import android.widget.Toast;

import com.norvarel.framework.core.common.App;

/** Short toasts on the main thread. */
public class MsgUtil {
    public static void shortToast(final String msg) {
        ThreadUtil.runOnUiThread(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show());
    }
}
