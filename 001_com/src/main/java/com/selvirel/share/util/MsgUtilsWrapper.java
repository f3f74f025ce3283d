/*
 * All display work is posted to the main looper, so any method can be called from a background
 * thread. The show, showMessage, showText, showMsg and showTypedToast entry points all funnel into
 * the showToast variants. A null context or empty message is dropped before anything is posted.
 */
package com.selvirel.share.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Messages to the user. A typed message starts with a mark of its type; one given a container
 * shows as a bar at the bottom of that container for two seconds instead of a toast.
 */
public class MsgUtilsWrapper {

    public enum Type {
        /**
         * Each mark is a symbol and a space put before the message: ERROR with "Disk full" shows
         * "✕ Disk full".
         */
        SUCCESS("✓ "), WARNING("! "), ERROR("✕ ");

        final String mark;

        Type(String mark) {
            this.mark = mark;
        }
    }

    /**
     * One main-looper Handler shared by every call, used both to show messages and, for bars, to
     * remove them later.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding an activity that may be
                // gone by the time the post runs.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String msg, Type type) {
        // A null type shows the message unmarked; an empty msg with a type becomes just the mark,
        // such as "! ", which is not empty and so is shown.
        showToast(context, type == null ? msg : type.mark + msg);
    }

    public static void showToast(final Context context, final String msg, final View container) {
        // A container that is not a ViewGroup, null included, falls back to a plain toast, where
        // the null-context and empty checks then run.
        if (!(container instanceof ViewGroup)) {
            showToast(context, msg);
            return;
        }
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup group = (ViewGroup) container;
                final TextView bar = new TextView(context);
                bar.setText(msg);
                bar.setTextColor(0xffffffff);
                bar.setBackgroundColor(0xcc000000);
                bar.setGravity(Gravity.CENTER);
                // Padding is 12dp in pixels, for example 36 at density 3.
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                bar.setPadding(pad, pad, pad, pad);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                group.addView(bar, lp);
                // Each call adds its own bar and schedules removal of only that bar 2000 ms later,
                // so bars from quick successive calls are shown together until each one's time
                // runs out.
                MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group.removeView(bar);
                    }
                }, 2000);
            }
        });
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(Context context, String msg, View container) {
        showToast(context, msg, container);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showText(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMsg(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showTypedToast(Context context, String msg, Type type) {
        showToast(context, msg, type);
    }
}
