/*
 * Keeps the window brightness of the registered Activity in step with the system setting. One
 * ContentObserver watches three settings: the brightness mode, the manual brightness and the
 * auto-brightness adjustment. Each change is turned into a message code for a Handler, which reads
 * the current system level and applies it to the window. Both helpers reach the manager through
 * weak references. unregister drops the context so pending messages are ignored.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.selvirel.util.DeviceUtil;
import com.weiqi.slog.SLog;

import java.lang.ref.WeakReference;

public class BrightnessManager {

    private final Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
    private final Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * The handler is created with the no-argument constructor, so it binds to the Looper of the
     * thread that first calls getInstance. Messages are handled on that thread.
     */
    private BrightnessObserver observer = new BrightnessObserver(this, new LocalWeakHandler(this));
    private Context context;

    public static BrightnessManager getInstance() {
        return Holder.instance;
    }

    /**
     * The stored context is later cast to Activity to set window brightness, so it must be an
     * Activity. The observer is registered for each of the three URIs.
     */
    public void register(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(brightnessModeUri, false, observer);
        resolver.registerContentObserver(brightnessUri, false, observer);
        resolver.registerContentObserver(autoBrightnessAdjUri, false, observer);
    }

    /**
     * One unregisterContentObserver call removes the observer from all three URIs. Nulling the
     * context makes the handler drop later messages.
     */
    public void unregister() {
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            context = null;
        }
    }

    private Context getContext() {
        return context;
    }

    private static class BrightnessObserver extends ContentObserver {

        private Handler handler;
        private WeakReference<BrightnessManager> managerRef;

        BrightnessObserver(BrightnessManager manager, Handler handler) {
            super(handler);
            managerRef = new WeakReference<>(manager);
            this.handler = handler;
        }

        /**
         * Message codes: 0 means the manual brightness changed while auto mode is off, 1 means the
         * auto adjustment changed while auto mode is on, and 2 covers other cases. A change to the
         * mode setting itself is only logged and sends no message.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            BrightnessManager manager = managerRef.get();
            if (manager.brightnessModeUri.equals(uri)) {
                SLog.d("Brightness", "亮度模式改变");
            } else if (manager.brightnessUri.equals(uri) && !BrightnessUtil.isAutoBrightnessEnabled(manager.getContext())) {
                SLog.d("Brightness", "亮度模式为手动模式 值改变");
                handler.sendEmptyMessage(0);
            } else if (manager.autoBrightnessAdjUri.equals(uri) && BrightnessUtil.isAutoBrightnessEnabled(manager.getContext())) {
                SLog.d("Brightness", "亮度模式为自动模式 值改变");
                handler.sendEmptyMessage(1);
            } else {
                SLog.d("Brightness", "亮度调整 其他");
                handler.sendEmptyMessage(2);
            }
        }
    }

    private static class LocalWeakHandler extends Handler {

        private WeakReference<BrightnessManager> managerRef;

        private LocalWeakHandler(BrightnessManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns silently after unregister, or once the manager has been collected.
            if (managerRef == null || managerRef.get() == null || managerRef.get().getContext() == null) {
                return;
            }
            BrightnessManager manager = managerRef.get();
            // For code 1, Xiaomi devices use the auto-brightness level, and other devices use the
            // system brightness. Codes 0 and 2 always use the system brightness.
            if (msg.what == 1) {
                float brightness;
                if (DeviceUtil.isXiaomi()) {
                    brightness = BrightnessUtil.getAutoBrightnessLevel(manager.getContext());
                } else {
                    brightness = BrightnessUtil.getSystemBrightness(manager.getContext());
                }
                BrightnessUtil.setWindowBrightness((Activity) manager.getContext(), brightness);
            } else {
                BrightnessUtil.setWindowBrightness((Activity) manager.getContext(), BrightnessUtil
                        .getSystemBrightness(manager.getContext()));
            }
        }
    }

    /**
     * Holder idiom: the singleton, and with it the handler's Looper binding, is created on the
     * first getInstance call.
     */
    private static class Holder {
        private static BrightnessManager instance = new BrightnessManager();
    }
}
