/*
 * A blocking alert that back and outside taps cannot cancel. Its single Go button does not dismiss
 * it, so the dialog stays up.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.R;

/** The adolescent-mode lock (time limit reached): it cannot be cancelled; goto opens feedback. */
public class AdolescentModelLockDialog extends SimpleAlertDialog {

    public AdolescentModelLockDialog(@NonNull Context context) {
        super(context, R.string.adolescent_model_lock_message);
        // Without this, the back key would cancel the dialog and call mOnCancelListener.
        setCancelable(false);
        // Passing false means a tap runs mGotoListener and leaves the dialog showing.
        addButton(R.string.adolescent_model_lock_goto, android.R.id.button3, false);
    }

    @Override
    public int getPriority() {
        return 1048577;
    }
}
