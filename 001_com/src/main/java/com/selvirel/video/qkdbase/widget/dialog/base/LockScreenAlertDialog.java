/*
 * An alert with Cancel and Confirm buttons. Both buttons run their listener and then dismiss. The
 * dialog has its own fixed priority.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.R;

/** Offers to turn on the lock-screen feed; confirm goes to the permission page (caller's listener). */
public class LockScreenAlertDialog extends SimpleAlertDialog {

    public LockScreenAlertDialog(@NonNull Context context) {
        super(context, R.string.lock_screen_alert_message);
        // Cancel uses id button2, which is routed to mCancelListener, and is added first. Confirm
        // uses button1, which goes to mConfirmListener, and sits at the end.
        addButton(R.string.cancel, android.R.id.button2, true);
        addButton(R.string.lock_screen_alert_confirm, android.R.id.button1, true);
    }

    @Override
    public int getPriority() {
        return 65537;
    }
}
