/*
 * Builds a dialog from the dialog_confirm_result layout with the AlphaDialog style.
 */
package com.norvarel.cydarex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.cydarex.common.R;

/** A result dialog (dialog_confirm_result): icon, title, text and confirm/cancel; every button closes it. */
public class ConfirmResultDialog extends Dialog {
    ImageView mDcrImgClose;
    ImageView mDcrImgTitle;
    TextView mDcrTextTitle;
    TextView mDcrTextDesc;
    Button mDuBtnCancel;
    Button mDuBtnConfirm;
    View mDuViewBtnDiving;
    View mDuViewBtnTopDiving;

    public ConfirmResultDialog(Context context) {
        super(context, R.style.AlphaDialog);
        setContentView(R.layout.dialog_confirm_result);
        // Constructed only after setContentView, so the layout's views already exist when the
        // binding object is built.
        new ConfirmResultDialog_ViewBinding(this);
    }

    /**
     * Any click routed here closes the dialog, whichever view was tapped.
     */
    public void onClick(View v) {
        dismiss();
    }
}
