/*
 * Builds a SweetAlertDialog from values collected by a chained Builder: texts, button colors and
 * backgrounds, a cancelable flag and three listeners. create() fills in button colors and
 * backgrounds from fixed resources and copies each non-empty text onto the dialog. It also wraps
 * the listeners so that every button press or cancel closes the dialog before the caller's
 * listener runs. After any of those events the Builder drops its Context, so create() must not be
 * called again on that Builder afterwards.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;

public class DialogHelper {
    /**
     * Setters only store values, and nothing reaches a dialog until create(). setContext must be
     * called first because create() reads resources from the context.
     */
    public static class Builder {
        private Context context;
        private String titleText;
        private String contentText;
        private String confirmText;
        private String cancelText;
        private int cancelBackground;
        private int confirmBackground;
        private int confirmTextColor;
        private int cancelTextColor;
        /**
         * Defaults to true, so unless changed the dialog closes on back press and on a touch
         * outside it.
         */
        private boolean cancelable = true;
        private SweetAlertDialog.OnSweetClickListener confirmListener;
        private SweetAlertDialog.OnSweetClickListener cancelListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }


        public Builder setConfirmBackground(int confirmBackground) {
            this.confirmBackground = confirmBackground;
            return this;
        }

        public Builder setCancelBackground(int cancelBackground) {
            this.cancelBackground = cancelBackground;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public void setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
        }

        public SweetAlertDialog.OnSweetClickListener getConfirmListener() {
            return confirmListener;
        }

        public Builder setConfirmListener(SweetAlertDialog.OnSweetClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public SweetAlertDialog.OnSweetClickListener getCancelListener() {
            return cancelListener;
        }

        public Builder setCancelListener(SweetAlertDialog.OnSweetClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.onCancelListener = cancelListener;
            return this;
        }

        /**
         * Throws NullPointerException when no context was set, or when the Builder already
         * released it after an earlier dialog was used.
         */
        public SweetAlertDialog create() {
            confirmTextColor = context.getResources().getColor(R.color.white);
            cancelTextColor = context.getResources().getColor(R.color.color_7b7b7b);
            cancelBackground = R.drawable.white_button_background;
            confirmBackground = R.drawable.red_button_background;
            SweetAlertDialog dialog = new SweetAlertDialog(context, 0);

            // TextUtils.isEmpty treats null and "" alike, so an unset or empty text leaves the
            // dialog's own default for that field.
            if (!TextUtils.isEmpty(titleText)) {
                dialog.setTitleText(titleText);
            }
            if (!TextUtils.isEmpty(contentText)) {
                dialog.setContentText(contentText);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.setConfirmText(confirmText);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.setCancelText(cancelText);
            }
            // A value of 0 means unset and skips the call, leaving the dialog's default.
            if (confirmBackground != 0) {
                dialog.setConfirmBackground(confirmBackground);
            }
            if (cancelBackground != 0) {
                dialog.setCancelBackground(cancelBackground);
            }
            if (cancelTextColor != 0) {
                dialog.setCancelTextColor(cancelTextColor);
            }

            if (confirmTextColor != 0) {
                dialog.setConfirmTextColor(confirmTextColor);
            }

            // The dialog starts its dismiss animation before the caller's listener runs, and the
            // listener receives the same dialog instance.
            dialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                if (confirmListener != null) {
                    confirmListener.onClick(sweetAlertDialog);
                }
                // Dropping the context stops the Builder from holding the Context once the dialog
                // has been used.
                context = null;
            });

            dialog.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                if (cancelListener != null) {
                    cancelListener.onClick(sweetAlertDialog);
                }
                context = null;
            });

            // Runs when the dialog is canceled, for example by back press or an outside touch
            // while cancelable is true. It dismisses before forwarding to onCancelListener.
            dialog.setOnCancelListener((DialogInterface.OnCancelListener) dialogInterface -> {
                dialogInterface.dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialogInterface);
                }
                context = null;
            });
            // One flag drives both back-press and outside-touch dismissal.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
