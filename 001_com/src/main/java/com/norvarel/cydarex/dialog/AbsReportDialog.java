/*
 * Framework Dialog counterpart of the compat version, abstract so only subclasses are created.
 * show records the subclass's simple name with ExitRateReport once the parent show has returned;
 * dismiss, hide and cancel remove it after their parent call.
 */
package com.norvarel.cydarex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.cydarex.report.exit.ExitRateReport;

public abstract class AbsReportDialog extends Dialog {

    public AbsReportDialog(@NonNull Context context) {
        super(context);
    }

    public AbsReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AbsReportDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
        // Keyed by getClass().getSimpleName(), so two subclasses with the same simple name in
        // different packages share one entry.
        ExitRateReport.addPendingExtra(getClass().getSimpleName());
    }


    @Override
    public void dismiss() {
        super.dismiss();

        ExitRateReport.removePendingExtra(getClass().getSimpleName());
    }

    @Override
    public void hide() {
        super.hide();

        ExitRateReport.removePendingExtra(getClass().getSimpleName());
    }

    @Override
    public void cancel() {
        super.cancel();

        ExitRateReport.removePendingExtra(getClass().getSimpleName());
    }
}
