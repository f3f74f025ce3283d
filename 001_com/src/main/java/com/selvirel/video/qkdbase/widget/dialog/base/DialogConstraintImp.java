/*
 * Lets any dialog join the priority queue by putting its defaults behind instanceof checks.
 * ForceDialog supplies the type, level, copy and page rules. ConfigShowPageDialog supplies the
 * page rule only. BaseDialog supplies the hidden state and dismiss listeners. A plain Dialog just
 * shows, hides or dismisses. An implementer that matches none of these gets neutral answers:
 * priority 1, level 1, a null copy, showable everywhere, counted as hidden, and listener calls
 * ignored.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IntDef;

import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.dialog.ConfigShowPageDialog;
import com.norvarel.cydarex.dialog.ForceDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A dialog that DialogManager queues by priority. Fight results: 1 wait (hidden, stays queued),
 * 2 show, 3 yield to a forced dialog, 16 covered (hidden), 256 replaced (dismissed).
 */
public interface DialogConstraintImp {

    /**
     * The constraint is checked only at compile time; fightResult still receives a plain int.
     */
    @IntDef({1, 2, 3, 16, 256})
    @Retention(RetentionPolicy.SOURCE)
    @interface FightState {
    }

    interface OnDismissListener {
        void onDismiss(DialogConstraintImp imp);

        /**
         * Implementers that override only the one-argument form still get called when the caller
         * passes an Activity.
         */
        default void onDismiss(Activity activity, DialogConstraintImp imp) {
            onDismiss(imp);
        }
    }

    /** Dialog type; the base dialogs name it getDialogType. Unknown dialogs rank lowest (1). */
    default int getPriority() {
        return this instanceof ForceDialog ? ((ForceDialog) this).getDialogType() : 1;
    }

    /** A copy of this dialog for another context (see BaseDialog.showIn), or null. */
    default DialogConstraintImp buildReal(Context context) {
        return this instanceof ForceDialog ? ((ForceDialog) this).createConstraint(context) : null;
    }

    /**
     * ForceDialog is tested first, so a class that is both kinds follows canShowOn.
     */
    default boolean checkCanShow(QKPageConfig.TargetView targetView) {
        if (this instanceof ForceDialog) {
            return ((ForceDialog) this).canShowOn(targetView);
        }
        if (this instanceof ConfigShowPageDialog) {
            return ((ConfigShowPageDialog) this).isShownFor(targetView);
        }
        return true;
    }

    default int getPriorityLevel() {
        return this instanceof ForceDialog ? ((ForceDialog) this).getLevel() : 1;
    }

    /**
     * The context is not used here; an implementer that is not a Dialog does nothing.
     */
    default void showReal(Context context) {
        if (this instanceof Dialog) {
            ((Dialog) this).show();
        }
    }

    /**
     * For 256 the dialog is dismissed. For 1 and 16 it is hidden only if it is showing. For 2 and
     * 3, and for any other value, nothing is done here.
     */
    default void fightResult(@FightState int result) {
        if (!(this instanceof Dialog)) {
            return;
        }
        Dialog dialog = (Dialog) this;
        if (result == 256) {
            dialog.dismiss();
        } else if ((result == 1 || result == 16) && dialog.isShowing()) {
            dialog.hide();
        }
    }

    /**
     * A BaseDialog reports its own hidden flag. Any other non-Dialog implementer always counts as
     * hidden. A Dialog counts as hidden whenever it is not showing.
     */
    default boolean isHide() {
        if (this instanceof BaseDialog) {
            return ((BaseDialog) this).isHidden();
        }
        return !(this instanceof Dialog) || !((Dialog) this).isShowing();
    }

    /**
     * When the implementer is not a BaseDialog, the listener is dropped and will never hear of a
     * dismiss.
     */
    default void addOnDismissListener(OnDismissListener listener) {
        if (this instanceof BaseDialog) {
            ((BaseDialog) this).addDismissListener(listener);
        }
    }

    default void removeCusDismissListener(OnDismissListener listener) {
        if (this instanceof BaseDialog) {
            ((BaseDialog) this).removeDismissListener(listener);
        }
    }
}
