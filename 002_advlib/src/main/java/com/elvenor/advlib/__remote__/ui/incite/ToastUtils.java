/*
 * Shows short or long toasts from any context. The three-argument form pins the toast to the
 * bottom centre, raised by a vertical offset.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A long toast placed yOffset dp-ish pixels above the bottom. */
    public static void showLong(Context context, CharSequence text, int yOffset) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // The offset is in raw pixels, counted up from the bottom edge, so dp values must be
        // converted before they are passed in.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}
