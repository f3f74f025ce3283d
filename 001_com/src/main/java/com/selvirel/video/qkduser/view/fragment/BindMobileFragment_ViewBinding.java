/*
 * Connects the phone-binding layout's views to a BindMobileFragment's fields and sends taps on six
 * of them to the fragment's single onClick(View), which must tell them apart by the view it
 * receives. The constructor looks up each id in the inflated source view, casts it to the field's
 * type and stores it. The six clickable views are also kept here so that unbind can detach their
 * listeners. unbind may run once, at teardown. It nulls the fragment's fields and drops the link
 * to the fragment.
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
 * Binds the annotated fields of BindMobileFragment to its views and wires its click handlers.
 */
public class BindMobileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null and uses that null to reject a second call.
   */
  private BindMobileFragment target;

  /**
   * The clickable views are held apart from the fragment's fields because unbind nulls those
   * fields first and still needs the views to clear their listeners.
   */
  private View viewLoginCloseBtn;
  private View viewLoginTitleTv;
  private View viewLoginBtn;
  private View viewLoginBindWechat;
  private View viewLoginSmsSendTv;
  private View viewLoginArgTv;

  /**
   * Must run on the main thread after the layout has been inflated into source. Each required
   * lookup throws if the id is missing, and the quoted description is what that error names. A
   * cast to the wrong widget type fails in the same way, so a layout change shows up here at bind
   * time rather than later as a null field.
   */
  @UiThread
  public BindMobileFragment_ViewBinding(final BindMobileFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_close_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, R.id.login_close_btn, "field 'mCloseBtn'", ImageView.class);
    viewLoginCloseBtn = view;
    // DebouncingOnClickListener drops a click that arrives before a just-handled click is released
    // on the next main-thread pass, so a fast double tap reaches onClick only once.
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
    // Views without a click handler are found and cast in one step; mTelLine and mCodeLine are
    // kept as plain View.
    target.mTelEdt = Utils.findRequiredViewAsType(source, R.id.login_tel_edt, "field 'mTelEdt'", EditTextWithClear.class);
    target.mTelLine = Utils.findRequiredView(source, R.id.login_tel_line, "field 'mTelLine'");
    target.mVerCodeEdt = Utils.findRequiredViewAsType(source, R.id.login_code_edt, "field 'mVerCodeEdt'", EditTextWithClear.class);
    target.mCodeLine = Utils.findRequiredView(source, R.id.login_code_line, "field 'mCodeLine'");
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.login_hint_tv, "field 'mHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_bind_wechat, "field 'mBindWechatTv' and method 'onClick'");
    target.mBindWechatTv = Utils.castView(view, R.id.login_bind_wechat, "field 'mBindWechatTv'", TextView.class);
    viewLoginBindWechat = view;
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
    target.mArgCheckBox = Utils.findRequiredViewAsType(source, R.id.login_arg_checkbox, "field 'mArgCheckBox'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_arg_tv, "field 'mTextArg' and method 'onClick'");
    target.mTextArg = Utils.castView(view, R.id.login_arg_tv, "field 'mTextArg'", TextView.class);
    viewLoginArgTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mArgLayout = Utils.findRequiredViewAsType(source, R.id.login_ll_arg, "field 'mArgLayout'", LinearLayout.class);
    target.mTelErrorTv = Utils.findRequiredViewAsType(source, R.id.login_tel_error_tv, "field 'mTelErrorTv'", TextView.class);
    target.mCodeErrorTv = Utils.findRequiredViewAsType(source, R.id.login_code_error_tv, "field 'mCodeErrorTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMobileFragment target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mTitleTv = null;
    target.mTelEdt = null;
    target.mTelLine = null;
    target.mVerCodeEdt = null;
    target.mCodeLine = null;
    target.mHintTv = null;
    target.mLoginBtn = null;
    target.mBindWechatTv = null;
    target.mSmsSendTv = null;
    target.mArgCheckBox = null;
    target.mTextArg = null;
    target.mArgLayout = null;
    target.mTelErrorTv = null;
    target.mCodeErrorTv = null;

    // Removing the listeners frees the anonymous listeners, each of which holds the fragment, so
    // the views no longer keep it reachable.
    viewLoginCloseBtn.setOnClickListener(null);
    viewLoginCloseBtn = null;
    viewLoginTitleTv.setOnClickListener(null);
    viewLoginTitleTv = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewLoginBindWechat.setOnClickListener(null);
    viewLoginBindWechat = null;
    viewLoginSmsSendTv.setOnClickListener(null);
    viewLoginSmsSendTv = null;
    viewLoginArgTv.setOnClickListener(null);
    viewLoginArgTv = null;
  }
}
