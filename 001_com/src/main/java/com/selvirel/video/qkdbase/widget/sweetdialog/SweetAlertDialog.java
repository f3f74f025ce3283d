/*
 * Builds the dialog layout entirely in code: a vertical white panel with a title, a hidden content
 * text, and a row holding Cancel then OK. The builder-style setters return the dialog, so calls
 * can be chained before show(). Each button calls its listener if one is set, otherwise it closes
 * the dialog through dismissWithAnimation. A listener that wants the dialog closed must dismiss it
 * itself.
 */
package com.selvirel.video.qkdbase.widget.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a title, an optional content text and confirm / cancel buttons (the cancel
 * button shows when it has a text or a listener). Without a confirm listener confirm dismisses.
 */
public class SweetAlertDialog extends Dialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mConfirm;
    private final TextView mCancel;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;

    public SweetAlertDialog(Context context) {
        this(context, 0);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // Converts 16 dp to pixels and truncates, so density 3 gives 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(17);
        mTitle.setTextColor(0xFF222222);
        mTitle.setGravity(Gravity.CENTER);
        mContent = new TextView(context);
        mContent.setTextColor(0xFF666666);
        mContent.setGravity(Gravity.CENTER);
        // Content and Cancel start hidden and only appear through their setters.
        mContent.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        mCancel = button(context, "Cancel");
        // Cancel is shown by a non-empty cancel text or by a non-null cancel listener.
        // setCancelText with an empty text hides it again even when a listener is set, so the
        // order of calls matters.
        mCancel.setVisibility(View.GONE);
        mConfirm = button(context, "OK");
        buttons.addView(mCancel);
        buttons.addView(mConfirm);
        root.addView(mTitle);
        root.addView(mContent);
        root.addView(buttons);
        setContentView(root);
        // Listeners are read at click time, so they may be set after the dialog is shown.
        mConfirm.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        });
        mCancel.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        // Buttons get 10 dp of vertical padding and 20 dp of horizontal padding.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setText(text);
        view.setTextColor(0xFF1E88E5);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the panel do not close the dialog. Cancelling with the back key stays at
        // Dialog's default.
        setCanceledOnTouchOutside(false);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    public String getTitleText() {
        return mTitle.getText().toString();
    }

    public SweetAlertDialog setContentText(String text) {
        mContent.setText(text);
        // An empty or null text hides the content line instead of leaving a blank space.
        mContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        mCancel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        // A null listener leaves the button's visibility as it was; it does not hide the button.
        if (listener != null) {
            mCancel.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmBackground(int resId) {
        mConfirm.setBackgroundResource(resId);
        return this;
    }

    public SweetAlertDialog setCancelBackground(int resId) {
        mCancel.setBackgroundResource(resId);
        return this;
    }

    public SweetAlertDialog setConfirmTextColor(int color) {
        mConfirm.setTextColor(color);
        return this;
    }

    public SweetAlertDialog setCancelTextColor(int color) {
        mCancel.setTextColor(color);
        return this;
    }

    public void dismissWithAnimation() {
        // A plain dismiss; this is the close path both buttons fall back to.
        dismiss();
    }
}
