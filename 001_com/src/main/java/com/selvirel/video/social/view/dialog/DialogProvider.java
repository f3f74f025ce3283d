/*
 * Lazily created singleton that builds one of three LowLeveDialog subclasses from an
 * IDialogProvider type code. The two overloads map the same codes to the same dialogs, and the
 * second also attaches an event listener before returning. Any other type code yields null, so
 * callers must check the result.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;

public class DialogProvider implements IDialogProvider {
    private static volatile DialogProvider instance;

    private DialogProvider() {
    }

    public static DialogProvider getInstance() {
        // Double-checked locking: the volatile field makes the instance written inside the lock
        // visible to threads that take the unlocked fast path.
        if (instance == null) {
            synchronized (DialogProvider.class) {
                if (instance == null) {
                    instance = new DialogProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public LowLeveDialog createDialog(Context context, int type) {
        LowLeveDialog dialog = null;
        switch (type) {
            case IDialogProvider.TYPE_UNLOGIN:
                dialog = new DialogUnLogin(context);
                break;
            case IDialogProvider.TYPE_KEY_USE:
                dialog = new DialogKeyUse(context);
                break;
            case IDialogProvider.TYPE_KEY_TIPS:
                dialog = new DialogKeyTips(context);
                break;
        }
        return dialog;
    }

    @Override
    public LowLeveDialog createDialog(Context context, int type, LowLeveDialog.OnDialogEventListener listener) {
        LowLeveDialog dialog = null;
        switch (type) {
            case IDialogProvider.TYPE_UNLOGIN:
                dialog = new DialogUnLogin(context);
                dialog.setEventListener(listener);
                break;
            case IDialogProvider.TYPE_KEY_USE:
                dialog = new DialogKeyUse(context);
                dialog.setEventListener(listener);
                break;
            case IDialogProvider.TYPE_KEY_TIPS:
                dialog = new DialogKeyTips(context);
                dialog.setEventListener(listener);
                break;
        }
        return dialog;
    }
}
