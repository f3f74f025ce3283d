/*
 * Abstract dialog base that cancels itself when asked and answers dialog-constraint queries with
 * fixed results. It allows showing on every target view, reports level 5 and a fixed type code,
 * and supplies no constraint object of its own. resolveConstraint decides how it ranks against
 * another dialog's constraint.
 */
package com.norvarel.cydarex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

/**
 * 强制弹窗
 */
public abstract class ForceDialog extends BaseDialog {
    public ForceDialog(@NonNull Context context) {
        super(context);
    }

    public ForceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ForceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    public void cancelSelf() {
        cancel();
    }

    /**
     * Reports an outcome to the other constraint and returns a code. A constraint of this exact
     * runtime class gets 3 and the method returns 2. Priority 1 or 2 gets 3, priority 3 to 5 gets
     * 1, and Integer.MAX_VALUE gets 2 and returns 1. Any other priority, such as 0 or 6, gets no
     * fightResult call and returns 2.
     */
    public int resolveConstraint(DialogConstraintImp constraint) {
        // 同类型弹框
        if (constraint.getClass().equals(this.getClass())) {
            constraint.fightResult(3);
            return 2;
        }
        int levelInComp = constraint.getPriorityLevel();
        switch (levelInComp) {
            case 1:
            case 2:
                constraint.fightResult(3);
                break;
            case 3:
            case 4:
            case 5:
                constraint.fightResult(1);
                break;
            case Integer.MAX_VALUE:
                constraint.fightResult(2);
                return 1;
        }
        return 2;
    }

    public DialogConstraintImp createConstraint(Context context) {
        return null;
    }


    public int getLevel() {
        return 5;
    }


    public int getDialogType() {
        return 1048577;
    }

    public boolean canShowOn(QKPageConfig.TargetView view) {
        return true;
    }
}
