/*
 * Connects the login layout's views to a LoginFragment's fields and sends taps on eight of them,
 * including the title and hint texts, to the fragment's one onClick(View), which tells them apart
 * by the view it receives. Each clickable view is found once, cast for its field and remembered
 * here, so that unbind can detach its listener after the fields are nulled. The code field uses
 * the id login_ver_code_edt and the agreement row uses login_arg_layout, so this binding needs its
 * own layout; the phone-binding layout names those two views differently. unbind must be called
 * exactly once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the annotated fields of LoginFragment to its views and wires its click handlers.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any second unbind throw.
   */
  private LoginFragment target;

  /**
   * These views keep a reference for unbind; nulling the fragment's fields alone would leave their
   * listeners, and through them the fragment, attached.
   */
  private View viewLoginCloseBtn;
  private View viewLoginWechatBtn;
  private View viewLoginBtn;
  private View viewLoginSmsSendTv;
  private View viewLoginArgSerectTv;
  private View viewLoginArgTv;
  private View viewLoginTitleTv;
  private View viewLoginHint;

  /**
   * Runs on the main thread with the inflated layout as source. A missing id or a wrong widget
   * type throws here, and the error names the quoted field and method.
   */
  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_close_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, R.id.login_close_btn, "field 'mCloseBtn'", ImageView.class);
    viewLoginCloseBtn = view;
    // Debounced: a second tap before the first is released on the next main-thread pass is
    // dropped, so onClick does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id login_wechat_btn is stored in mBindWechatTv and must be a TextView or a
    // subclass of it, or the cast throws.
    view = Utils.findRequiredView(source, R.id.login_wechat_btn, "field 'mBindWechatTv' and method 'onClick'");
    target.mBindWechatTv = Utils.castView(view, R.id.login_wechat_btn, "field 'mBindWechatTv'", TextView.class);
    viewLoginWechatBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sms_send_tv, "field 'mSmsSendTv' and method 'onClick'");
    target.mSmsSendTv = Utils.castView(view, R.id.login_sms_send_tv, "field 'mSmsSendTv'", SMSTextView.class);
    viewLoginSmsSendTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The error texts, edit boxes, divider lines and agreement row have no handler, so they are
    // only found and cast.
    target.mTelErrorTv = Utils.findRequiredViewAsType(source, R.id.login_tel_error_tv, "field 'mTelErrorTv'", TextView.class);
    target.mCodeErrorTv = Utils.findRequiredViewAsType(source, R.id.login_code_error_tv, "field 'mCodeErrorTv'", TextView.class);
    target.mTelEdt = Utils.findRequiredViewAsType(source, R.id.login_tel_edt, "field 'mTelEdt'", EditTextWithClear.class);
    target.mVerCodeEdt = Utils.findRequiredViewAsType(source, R.id.login_ver_code_edt, "field 'mVerCodeEdt'", EditTextWithClear.class);
    // The divider lines are stored as plain View, so any view type passes here.
    target.mTelLine = Utils.findRequiredView(source, R.id.login_tel_line, "field 'mTelLine'");
    target.mCodeLine = Utils.findRequiredView(source, R.id.login_code_line, "field 'mCodeLine'");
    target.mArgLayout = Utils.findRequiredViewAsType(source, R.id.login_arg_layout, "field 'mArgLayout'", LinearLayout.class);
    target.mArgCheckBox = Utils.findRequiredViewAsType(source, R.id.login_arg_checkbox, "field 'mArgCheckBox'", ImageView.class);
    // Each agreement text gets its own listener, so onClick can tell the two apart by the view it
    // is passed.
    view = Utils.findRequiredView(source, R.id.login_arg_serect_tv, "field 'mTextArgSerect' and method 'onClick'");
    target.mTextArgSerect = Utils.castView(view, R.id.login_arg_serect_tv, "field 'mTextArgSerect'", TextView.class);
    viewLoginArgSerectTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_arg_tv, "field 'mTextArg' and method 'onClick'");
    target.mTextArg = Utils.castView(view, R.id.login_arg_tv, "field 'mTextArg'", TextView.class);
    viewLoginArgTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_title_tv, "field 'mTitleTv' and method 'onClick'");
    target.mTitleTv = Utils.castView(view, R.id.login_title_tv, "field 'mTitleTv'", TextView.class);
    viewLoginTitleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the phone-binding screen, the hint text is clickable here and is found by the id
    // login_hint.
    view = Utils.findRequiredView(source, R.id.login_hint, "field 'mHintTv' and method 'onClick'");
    target.mHintTv = Utils.castView(view, R.id.login_hint, "field 'mHintTv'", TextView.class);
    viewLoginHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against a double unbind; target is cleared before the fields so that the guard holds
    // even if a later step throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mBindWechatTv = null;
    target.mLoginBtn = null;
    target.mSmsSendTv = null;
    target.mTelErrorTv = null;
    target.mCodeErrorTv = null;
    target.mTelEdt = null;
    target.mVerCodeEdt = null;
    target.mTelLine = null;
    target.mCodeLine = null;
    target.mArgLayout = null;
    target.mArgCheckBox = null;
    target.mTextArgSerect = null;
    target.mTextArg = null;
    target.mTitleTv = null;
    target.mHintTv = null;

    // Each stored view gets a null listener so that no listener keeps the fragment alive after
    // teardown.
    viewLoginCloseBtn.setOnClickListener(null);
    viewLoginCloseBtn = null;
    viewLoginWechatBtn.setOnClickListener(null);
    viewLoginWechatBtn = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewLoginSmsSendTv.setOnClickListener(null);
    viewLoginSmsSendTv = null;
    viewLoginArgSerectTv.setOnClickListener(null);
    viewLoginArgSerectTv = null;
    viewLoginArgTv.setOnClickListener(null);
    viewLoginArgTv = null;
    viewLoginTitleTv.setOnClickListener(null);
    viewLoginTitleTv = null;
    viewLoginHint.setOnClickListener(null);
    viewLoginHint = null;
  }
}
