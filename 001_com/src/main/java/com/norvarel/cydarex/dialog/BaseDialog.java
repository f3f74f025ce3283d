/*
 * Abstract dialog base adding a fan-out of dismiss callbacks, a shown/hidden flag, key-code
 * handling and a way to move to another Context. The platform only ever holds
 * internalDismissListener; the caller's listener is kept in userDismissListener and called first,
 * then each registered DialogConstraintImp.OnDismissListener. show and dismiss swallow exceptions
 * from the window instead of passing them up.
 */
package com.norvarel.cydarex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.norvarel.framework.core.log.Logger;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.norvarel.cydarex.report.SensorsAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * dialog基类
 */
public abstract class BaseDialog extends AbsReportDialog
        implements DialogConstraintImp, SensorsAnalytics.SensorsFlow {
    /**
     * The dismiss fan-out casts this to Activity, and showIn compares a target Context against it
     * by identity.
     */
    public Context context;
    protected DialogInterface.OnDismissListener userDismissListener;
    /**
     * Created lazily on the first add; copyStateTo hands this same list object to another dialog.
     */
    private List<DialogConstraintImp.OnDismissListener> dismissListeners;
    /**
     * Starts true before any show; only show sets it false and only hide sets it true, so dismiss
     * and cancel leave it unchanged.
     */
    private boolean hidden = true;
    protected DialogInterface.OnDismissListener internalDismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (userDismissListener != null) {

                        userDismissListener.onDismiss(dialog);
                    }

                    if (dismissListeners == null || dismissListeners.isEmpty()) {
                        return;
                    }

                    // The dialog is checked rather than assumed to be a DialogConstraintImp; a
                    // context that is not an Activity makes the cast in the loop throw.
                    if (dialog instanceof DialogConstraintImp) {
                        for (int i = 0; i < dismissListeners.size(); i++) {
                            dismissListeners.get(i).onDismiss((Activity) context, (DialogConstraintImp) dialog);
                        }
                    }
                }
            };
    public BaseDialogCallBack callBack;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    public BaseDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        this.context = context;

    }

    public BaseDialog(@NonNull Context context, boolean cancelable,
                      @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

    }

    /**
     * Duplicates are skipped by equals, and null can be added once. Re-setting the current user
     * listener installs internalDismissListener on the window even if no listener was set before.
     */
    public void addDismissListener(@Nullable DialogConstraintImp.OnDismissListener onDismissListener) {

        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }

        if (!dismissListeners.contains(onDismissListener)) {
            dismissListeners.add(onDismissListener);
        }

        setOnDismissListener(userDismissListener);
    }

    public void removeDismissListener(@Nullable DialogConstraintImp.OnDismissListener onDismissListener) {

        if (dismissListeners != null) {
            dismissListeners.remove(onDismissListener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(internalDismissListener);
        this.userDismissListener = listener;
    }

    @Override
    public void hide() {

        super.hide();


        this.hidden = true;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Same context: shows this instance. Otherwise buildReal makes a dialog for the target, this
     * one is dropped from DialogManager and the new one shown there; a null build changes nothing
     * but a warning log.
     */
    public void showIn(Context context) {

        if (context == this.context) {
            show();
            return;
        }

        DialogConstraintImp dialog = buildReal(context);
        if (dialog == null) {
            Logger.w("************build news one failed************");
            return;
        }

        DialogManager.getInstance().removeDialog(this);

        DialogManager.showDialog((Activity) context, dialog);
    }

    public void cancelSelf() {
        cancel();
    }

    /**
     * Shares the listener list rather than copying it, so later adds or removes on either dialog
     * affect both; going through setOnDismissListener installs the target's internal listener too.
     */
    protected void copyStateTo(BaseDialog dialog) {

        dialog.dismissListeners = dismissListeners;
        if (userDismissListener != null) {
            dialog.setOnDismissListener(userDismissListener);
        }
    }

    @Deprecated
    @Override
    public void show() {
        // Cleared before super.show, so it reads false even when the show throws and is swallowed.
        this.hidden = false;
        try {
            super.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleKeyCode(int keyCode) {

        // Code 1 hides and 3 cancels, each only while showing; any other code does nothing.
        switch (keyCode) {
            case 1:

                if (isShowing()) {
                    hide();
                }
                break;
            case 3:
                if (isShowing()) {
                    cancel();
                }
                break;
        }
    }

    protected void onPreShow() {
    }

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

    public void setCallBack(BaseDialogCallBack callBack){
        this.callBack = callBack;
    }

    public interface BaseDialogCallBack{
        void onConfirm();
        void onCancel();
    }
}
