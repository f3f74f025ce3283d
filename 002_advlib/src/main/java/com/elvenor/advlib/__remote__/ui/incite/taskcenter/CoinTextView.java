/*
 * Numeric label that serves as an IFinishView: it is its own fly-out target and adds each finished
 * award to the integer it shows.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.view.View;

import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class CoinTextView extends ExTextView implements IFinishView {

    @Override
    public View getRealView() {
        return this;
    }

    public CoinTextView(Context context) {
        super(context);
    }

    @Override
    public void finish(int number) {
        try {
            // The whole text must parse as an int; otherwise the exception is reported and the
            // text stays as it was. The sum is plain int addition, so totals past
            // Integer.MAX_VALUE wrap.
            int index = Integer.parseInt(getText().toString());
            setText("" + (index + number));
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_CoinTextView_finish", e.getMessage(), e);
        }
    }
}
