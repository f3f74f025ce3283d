/*
 * Shows short toasts through the application context held by ContextUtil. Every overload funnels
 * into show(String), which either shows the toast at once on the main thread or posts it to a
 * handler bound to the main looper.
 */
package com.selvirel.share.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirel.util.ContextUtil;

/**
 * Short toasts from any thread, shown on the main thread; empty text is not shown.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        if (TextUtils.isEmpty(text) || ContextUtil.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // A toast is made on the main thread here, so worker threads can call show. The
            // context is read again when the posted runnable runs.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void show(int resId) {
        showRes(resId);
    }

    /**
     * Resolves the string before show's empty and null checks, so it needs ContextUtil's
     * application already set.
     */
    public static void showRes(int resId) {
        show(ContextUtil.getContext().getString(resId));
    }

    public static void showToastRes(int resId) {
        showRes(resId);
    }
}
