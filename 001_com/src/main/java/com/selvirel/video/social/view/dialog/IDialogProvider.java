/*
 * Declares dialog type codes and the factory methods that turn a code into a LowLeveDialog.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;

public interface IDialogProvider {
    int TYPE_UNLOGIN = 0;
    int TYPE_KEY_USE = 1;
    int TYPE_KEY_TIPS = 2;

    LowLeveDialog createDialog(Context context, int type);

    LowLeveDialog createDialog(Context context, int type, LowLeveDialog.OnDialogEventListener listener);
}
