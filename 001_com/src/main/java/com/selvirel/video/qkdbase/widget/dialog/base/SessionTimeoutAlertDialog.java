/*
 * An alert with Cancel and Log-in buttons. The Log-in button replaces the standard click handling
 * so that it also routes to the login screen.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;

/** Tells the user the sign-in expired; confirm opens the login screen. */
public class SessionTimeoutAlertDialog extends SimpleAlertDialog {

    public SessionTimeoutAlertDialog(@NonNull Context context) {
        super(context, R.string.session_timeout_message);
        addButton(R.string.cancel, android.R.id.button2, true);
        // This listener replaces the one installed by addButton, so the true dismiss flag has no
        // effect. The steps run in this order: confirm listener, then the login route tagged
        // from=session_timeout, then dismiss.
        addButton(R.string.session_timeout_login, android.R.id.button1, true).setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            Router.build("qkan://app/account_login").with("from", "session_timeout").go(getContext());
            dismiss();
        });
    }

    @Override
    public int getPriority() {
        return 1048577;
    }
}
