/*
 * Builds the layout for every alert in code: the message comes first, then a row of buttons
 * aligned to the end. Subclasses call addButton in their constructors, and the buttons appear in
 * the order they are added. The id of each button picks its listener at click time: button1 goes
 * to confirm, button2 goes to cancel, and any other id goes to goto. Because of that, the setters
 * can be called after construction. As a queued dialog it shows on every page and offers no copy
 * for other contexts.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.R;

/**
 * A queued alert with a message and up to three buttons (confirm, goto, cancel); each button runs
 * the caller's listener and then dismisses, except where a subclass keeps the dialog open.
 */
abstract class SimpleAlertDialog extends BaseDialog {

    protected View.OnClickListener mConfirmListener;
    protected View.OnClickListener mCancelListener;
    protected View.OnClickListener mGotoListener;
    protected DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * This row is created before any subclass runs addButton, and every button is added into it.
     */
    protected final LinearLayout mButtons;

    SimpleAlertDialog(@NonNull Context context, int messageRes) {
        super(context, R.style.DialogTransparent);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(messageRes);
        message.setTextColor(0xFF222222);
        message.setTextSize(16);
        root.addView(message);
        mButtons = new LinearLayout(context);
        mButtons.setGravity(Gravity.END);
        root.addView(mButtons);
        setContentView(root);
        // The wrapper reads mOnCancelListener when the cancel happens, so it can be set later. It
        // fires only when the dialog is cancelled, for example by the back key. Button taps call
        // dismiss, which does not cancel.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
        });
    }

    /**
     * Returns the new button so that a subclass can replace its click handler.
     */
    protected TextView addButton(int textRes, int id, boolean dismiss) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(textRes);
        button.setTextColor(0xFF1E88E5);
        button.setTextSize(15);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            // The listener is chosen by id when the button is clicked, not when it is built. For
            // example, button3 maps to mGotoListener, and so would any id other than button1 or
            // button2.
            View.OnClickListener l = id == android.R.id.button1 ? mConfirmListener
                    : id == android.R.id.button2 ? mCancelListener : mGotoListener;
            if (l != null) {
                l.onClick(v);
            }
            // Dismissing after the listener lets the listener act while the dialog is still
            // showing. When dismiss is false, the dialog stays open after the tap.
            if (dismiss) {
                dismiss();
            }
        });
        mButtons.addView(button);
        return button;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    public void setmConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
    }

    public void setmGotoListener(View.OnClickListener listener) {
        this.mGotoListener = listener;
    }

    public void setmOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }
}
