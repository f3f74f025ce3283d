/*
 * An AppCompatDialog that tells ExitRateReport when it appears and goes away, keyed by its runtime
 * simple class name so each subclass reports under its own name. The add happens only after
 * super.show returns, and dismiss, hide and cancel each remove the same key after their parent
 * call.
 */
package com.norvarel.cydarex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDialog;

import com.norvarel.cydarex.report.exit.ExitRateReport;

public class AbsReportCompatDialog extends AppCompatDialog {

    public AbsReportCompatDialog(Context context) {
        super(context);
    }

    public AbsReportCompatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AbsReportCompatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();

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
