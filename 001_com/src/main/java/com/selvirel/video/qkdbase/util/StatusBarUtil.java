package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.util.ContextUtil;

/** Status bar colour, transparency, icon mode and height. */
public class StatusBarUtil {

    public static int getStatusBarHeight() {
        return getStatusBarHeight(ContextUtil.getContext());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's "status_bar_height" dimen resource by name. If it is missing,
        // the id is 0 and the height is returned as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Draws the content under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag takes precedence over the bar colour, so it is cleared before
        // the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The existing UI flags are kept and LAYOUT_FULLSCREEN plus LAYOUT_STABLE are added, so
        // the content draws under the bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Status bar of the given colour darkened by alpha (0..255 of black over it). */
    public static void setColor(Activity activity, int color, int alpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(blend(color, alpha));
    }

    /** Colours the layout's own status bar view (its height set to the bar's), or the window's bar. */
    public static void setColor(Activity activity, View statusBarView, int color, boolean translucent) {
        if (statusBarView != null) {
            statusBarView.getLayoutParams().height = getStatusBarHeight(activity);
            statusBarView.setBackgroundColor(translucent ? blend(color, 112) : color);
            statusBarView.requestLayout();
        } else {
            setColor(activity, color, translucent ? 112 : 0);
        }
    }

    /** Dark (true) or light status bar icons; false where the system cannot switch them. */
    public static boolean setDarkIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // LIGHT_STATUS_BAR is the flag that draws dark icons. It is set for dark == true and
        // cleared otherwise, and all other flags are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    private static int blend(int color, int alpha) {
        // Scales each channel by 1 − alpha/255 and truncates, always with full opacity. Example:
        // alpha 112 gives a ≈ 0.561, so red 200 becomes 112.
        float a = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
    }
}
