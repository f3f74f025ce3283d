/*
 * An alert with Go and Got-it buttons. Both buttons dismiss after running their listener. The
 * dialog has a fixed priority instead of the interface default.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.R;

/** Daily prompt about the adolescent mode: goto opens its settings, confirm/cancel close it. */
public class AdolescentModelAlertDialog extends SimpleAlertDialog {

    public AdolescentModelAlertDialog(@NonNull Context context) {
        super(context, R.string.adolescent_model_alert_message);
        // Id button3 goes to mGotoListener and button1 goes to mConfirmListener. No button2
        // exists, so mCancelListener is never called from a button.
        addButton(R.string.adolescent_model_goto, android.R.id.button3, true);
        addButton(R.string.adolescent_model_known, android.R.id.button1, true);
    }

    @Override
    public int getPriority() {
        return 4097;
    }
}
