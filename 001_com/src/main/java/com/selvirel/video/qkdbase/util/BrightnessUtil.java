/*
 * Reads the device's screen-brightness settings and sets a brightness override on one activity's
 * window. Both getters return a fraction in 0..1. The system value is scaled down from 0–255, and
 * the auto-brightness adjustment is mapped from -1..1, falling back to the system value when that
 * setting can't be read.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtil {

    public static boolean isAutoBrightnessEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean enabled = false;
        try {
            // Without a default, getInt throws when the setting is absent; the catch below then
            // leaves the result false.
            enabled = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static void setWindowBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The value affects only this window, not the system setting; the platform reads a
        // negative value as "follow the system preference".
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public static float getSystemBrightness(Context context) {
        // An unset value defaults to 255, which gives 1.0; a stored 128 gives about 0.502.
        return Settings.System.getInt(context.getContentResolver(), "screen_brightness", 255) / 255f;
    }

    public static float getAutoBrightnessLevel(Context context) {
        float brightness;
        try {
            // Maps the adjustment linearly onto 0..1: for example 0 becomes 0.5, -1 becomes 0 and
            // 1 becomes 1.
            brightness = (Settings.System.getFloat(context.getContentResolver(), "screen_auto_brightness_adj") + 1) / 2;
        } catch (Throwable e) {
            //计算异常则取系统亮度
            brightness = getSystemBrightness(context);
        }
        return brightness;
    }
}
