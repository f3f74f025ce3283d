/*
 * Binds ConfirmResultDialog's view fields to views found by id and routes clicks on the close
 * image and both buttons to the dialog's single onClick. The constructor does every lookup at
 * once; unbind clears the fields and detaches the three click listeners, and may run only once.
 * The clickable views are kept in this class because the target's matching fields are nulled
 * before their listeners are removed.
 */
package com.norvarel.cydarex.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.cydarex.common.R;

public class ConfirmResultDialog_ViewBinding implements Unbinder {
    private ConfirmResultDialog target;

    private View closeView;

    private View confirmView;

    private View cancelView;

    @UiThread
    public ConfirmResultDialog_ViewBinding(ConfirmResultDialog target) {
        // Searches from the dialog window's decor view, so the dialog's content view must be set
        // first or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmResultDialog_ViewBinding(final ConfirmResultDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup raises an error naming the field when the id is absent or the view
        // has the wrong type.
        target.mDcrImgTitle = Utils.findRequiredViewAsType(source, R.id.dcr_img_title, "field 'mDcrImgTitle'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.dcr_img_close, "field 'mDcrImgClose' and method 'onClick'");
        target.mDcrImgClose = Utils.castView(view, R.id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
        closeView = view;
        // DebouncingOnClickListener suppresses clicks fired in quick succession, so a fast double
        // tap reaches onClick once. All three views share one handler, so onClick must tell them
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mDcrTextTitle = Utils.findRequiredViewAsType(source, R.id.dcr_text_title, "field 'mDcrTextTitle'", TextView.class);
        target.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.dcr_text_desc, "field 'mDcrTextDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.du_btn_confirm, "field 'mDuBtnConfirm' and method 'onClick'");
        target.mDuBtnConfirm = Utils.castView(view, R.id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.du_btn_cancel, "field 'mDuBtnCancel' and method 'onClick'");
        target.mDuBtnCancel = Utils.castView(view, R.id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two divider views are bound as plain View with no type cast.
        target.mDuViewBtnDiving = Utils.findRequiredView(source, R.id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
        target.mDuViewBtnTopDiving = Utils.findRequiredView(source, R.id.dcr_view_btn_top_diving, "field 'mDuViewBtnTopDiving'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmResultDialog target = this.target;
        // A second unbind finds target null and throws, so each binding must be unbound exactly
        // once.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mDcrImgTitle = null;
            target.mDcrImgClose = null;
            target.mDcrTextTitle = null;
            target.mDcrTextDesc = null;
            target.mDuBtnConfirm = null;
            target.mDuBtnCancel = null;
            target.mDuViewBtnDiving = null;
            target.mDuViewBtnTopDiving = null;
            // Listeners are removed through the saved views because the matching target fields
            // were cleared just above.
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            this.confirmView.setOnClickListener(null);
            this.confirmView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
        }
    }
}
