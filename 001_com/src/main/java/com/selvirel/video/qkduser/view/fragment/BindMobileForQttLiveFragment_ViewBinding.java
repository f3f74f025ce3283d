/*
 * Binds the fragment's view fields from the inflated layout and sends clicks on the close button,
 * send-code view and bind button to the fragment's onClick. DebouncingOnClickListener wraps each
 * click listener. unbind reverses this: it nulls the fields and removes the listeners, and it can
 * be called only once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;

public class BindMobileForQttLiveFragment_ViewBinding implements Unbinder {
    private BindMobileForQttLiveFragment target;

    /**
     * The clicked views are kept here so unbind can remove their listeners after the fragment's
     * fields have been nulled.
     */
    private View closeBtnView;
    private View smsSendView;
    private View loginBtnView;

    @UiThread
    public BindMobileForQttLiveFragment_ViewBinding(final BindMobileForQttLiveFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The description string
        // names the field and method for that error.
        view = Utils.findRequiredView(source, R.id.login_close_btn, "field 'mCloseBtn' and method 'onClick'");
        target.mCloseBtn = Utils.castView(view, R.id.login_close_btn, "field 'mCloseBtn'", ImageView.class);
        closeBtnView = view;
        // Each click view gets its own debouncing listener. All three forward to the same onClick,
        // which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The fields that need no click handling are looked up and cast in one step.
        target.mTelEdt = Utils.findRequiredViewAsType(source, R.id.login_tel_nub_edt, "field 'mTelEdt'", EditTextWithClear.class);
        target.mVerCodeEdt = Utils.findRequiredViewAsType(source, R.id.login_ver_code_edt, "field 'mVerCodeEdt'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.login_sms_send_tv, "field 'mSmsSendTv' and method 'onClick'");
        target.mSmsSendTv = Utils.castView(view, R.id.login_sms_send_tv, "field 'mSmsSendTv'", SMSTextView.class);
        smsSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
        target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTelErrorTv = Utils.findRequiredViewAsType(source, R.id.login_tel_nub_error, "field 'mTelErrorTv'", TextView.class);
        target.mCodeErrorTv = Utils.findRequiredViewAsType(source, R.id.login_code_error, "field 'mCodeErrorTv'", TextView.class);
        target.mTelLine = Utils.findRequiredView(source, R.id.login_tel_nub_line, "field 'mTelLine'");
        target.mCodeLine = Utils.findRequiredView(source, R.id.login_code_line, "field 'mCodeLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BindMobileForQttLiveFragment target = this.target;
        // A second call fails here because target was already set to null, so the fields cannot be
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCloseBtn = null;
        target.mTelEdt = null;
        target.mVerCodeEdt = null;
        target.mSmsSendTv = null;
        target.mLoginBtn = null;
        target.mTelErrorTv = null;
        target.mCodeErrorTv = null;
        target.mTelLine = null;
        target.mCodeLine = null;

        // Listeners are removed before the references are dropped, so the detached views no longer
        // forward clicks to the fragment.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
        smsSendView.setOnClickListener(null);
        smsSendView = null;
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
    }
}
