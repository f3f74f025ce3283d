/*
 * Wraps a platform ProgressDialog in the ForceDialog hierarchy so DialogManager can handle it
 * while the inner dialog does the drawing. Showing, hiding, cancelling, dismissing, the showing
 * state and most setters are forwarded to that inner dialog. Its dismiss is relayed into the
 * inherited fan-out with this wrapper as the dialog, so registered listeners see the wrapper.
 */
package com.norvarel.cydarex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

public class CusProgressDialog extends ForceDialog {

    /**
     * Passing the wrapper rather than di lets the fan-out's DialogConstraintImp check pass and
     * hands listeners the object they registered on.
     */
    private DialogInterface.OnDismissListener progressDismissListener = di -> {

        internalDismissListener.onDismiss(CusProgressDialog.this);
    };

    private ProgressDialog progressDialog;

    /**
     * Overloads fill defaults in turn, indeterminate false, cancelable false and no cancel
     * listener, all ending in the six-argument form.
     */
    public static CusProgressDialog showProgress(
            Context context, CharSequence title, CharSequence message) {

        return showProgress(context, title, message, false);
    }

    public static CusProgressDialog showProgress(
            Context context, CharSequence title, CharSequence message, boolean indeterminate) {

        return showProgress(context, title, message, indeterminate, false, null);
    }

    public static CusProgressDialog showProgress(
            Context context, CharSequence title, CharSequence message, boolean indeterminate,
            boolean cancelable) {

        return showProgress(context, title, message, indeterminate, cancelable, null);
    }

    public static CusProgressDialog showProgress(
            Context context, CharSequence title, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cl) {
        CusProgressDialog dialog = new CusProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The caller's listener receives the wrapper instead of the inner dialog; a null listener
        // clears the inner one.
        dialog.progressDialog.setOnCancelListener(cl == null ? null : di -> cl.onCancel(dialog));

        // context is cast to Activity here, so showProgress needs an Activity.
        DialogManager.showDialog((Activity) context, dialog);
        return dialog;

    }

    public CusProgressDialog(@NonNull Context context) {
        // Theme 0 goes to both the parent and the inner ProgressDialog, which then use the default
        // dialog theme.
        this(context, 0);
    }

    public CusProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        progressDialog = new ProgressDialog(context, themeResId);

    }

    public void setIndeterminate(boolean indeterminate) {

        progressDialog.setIndeterminate(indeterminate);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {

        progressDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setTitle(CharSequence title) {

        progressDialog.setTitle(title);

    }

    public void setMessage(CharSequence message) {
        progressDialog.setMessage(message);
    }

    @Override
    public void show() {

        // Goes straight to the inner dialog, skipping the parent show chain, so showing does not
        // clear the hidden flag or record a report entry.
        progressDialog.show();
    }

    @Override
    public void cancel() {

        progressDialog.cancel();
    }

    @Override
    public void dismiss() {
        progressDialog.dismiss();
    }

    @Override
    public void hide() {
        // super.hide marks the wrapper hidden and removes its report entry before the inner window
        // is hidden.
        super.hide();
        progressDialog.hide();
    }

    @Override
    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        // Installs the relay on the inner dialog; addDismissListener calls this override, so
        // listeners it adds fire when the inner dialog is dismissed.
        progressDialog.setOnDismissListener(progressDismissListener);
        this.userDismissListener = onDismissListener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    @Override
    protected void onPreShow() {

    }

    @Override
    protected void onPostShow() {

    }

    @Override
    public String getFlowFirstId() {
        return "";
    }


    @Override
    public String getFlowSecondId() {
        return "";
    }
}
