/*
 * Builds and shows a non-dimming dialog that holds a rounded box with a spinner and an optional
 * label. Callers chain create, the setters and show. Settings are read only when show builds the
 * dialog, so setter calls made later do not change a dialog already on screen. dismiss drops the
 * dialog, so the next show builds a fresh one.
 */
package com.selvirel.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirel.util.widget.smartrefreshlayout.internal.ProgressDrawable;

/**
 * A small progress box over the page (after the KProgressHUD library): a wheel, or the app's
 * spoke spinner, with an optional label.
 */
public class KProgressHUD {

    public enum Style {
        PROGRESS_WHEEL, PROGRESS_QKD
    }

    private final Context context;
    private Style style = Style.PROGRESS_WHEEL;
    /**
     * Passed to Dialog.setCancelable, so true lets the back key close the box.
     */
    private boolean cancellable;
    private String label;
    /**
     * Non-null only between a show that built a dialog and the next dismiss.
     */
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD show() {
        // A second show while one is showing does nothing. An activity that is finishing gets no
        // dialog, since its window is going away.
        if (isShowing() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return this;
        }
        // Sizes are dp times density. At density 3 the padding is 48 px, the corner radius 30 px
        // and the spinner 120 x 120 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        int size = (int) (40 * density);
        if (style == Style.PROGRESS_QKD) {
            android.widget.ImageView spinner = new android.widget.ImageView(context);
            ProgressDrawable drawable = new ProgressDrawable();
            drawable.setColor(0xffffffff);
            spinner.setImageDrawable(drawable);
            drawable.start();
            box.addView(spinner, new LinearLayout.LayoutParams(size, size));
        } else {
            box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        }
        if (!TextUtils.isEmpty(label)) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(0xffffffff);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and zero dim leave only the rounded box visible, and
            // the page behind it is not darkened.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0f);
        }
        dialog.setCancelable(cancellable);
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its activity
            }
        }
        // Cleared even when nothing is showing, so isShowing is false afterwards and the next show
        // rebuilds the dialog.
        dialog = null;
    }
}
