/*
 * Binds LoginVerification's view fields and click handlers from a root view, and undoes this in
 * unbind. Each required lookup fails with the quoted field description when the id is missing. The
 * close, confirm and change views are each found once, cast into their field, kept in a field of
 * this class and given a DebouncingOnClickListener that calls the matching dialog method. unbind
 * nulls every field on the dialog and detaches those three listeners.
 */
package com.selvirel.video.qkduser.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

public class LoginVerification_ViewBinding implements Unbinder {
  private LoginVerification target;

  /**
   * These hold, in order, the close, confirm and change views, so that unbind can remove their
   * click listeners.
   */
  private View view2131493377;

  private View view2131493380;

  private View view2131493376;

  @UiThread
  public LoginVerification_ViewBinding(LoginVerification target) {
    // The dialog window's decor view is used as the search root, so this constructor needs the
    // content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginVerification_ViewBinding(final LoginVerification target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_dialog_close, "field 'ivVerifyClose' and method 'onViewClicked'");
    target.ivVerifyClose = Utils.castView(view, R.id.login_dialog_close, "field 'ivVerifyClose'", ImageView.class);
    view2131493377 = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the dialog's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rlViewContainer = Utils.findRequiredViewAsType(source, R.id.login_dialog_container, "field 'rlViewContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.login_dialog_title, "field 'tvTitle'", TextView.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.login_dialog_code_img, "field 'ivCode'", ImageView.class);
    target.mCodeEdt = Utils.findRequiredViewAsType(source, R.id.login_dialog_code_edt, "field 'mCodeEdt'", EditText.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.login_dialog_root, "field 'svRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.login_dialog_confirm_btn, "field 'mConfirmBtn' and method 'onConfirm'");
    target.mConfirmBtn = Utils.castView(view, R.id.login_dialog_confirm_btn, "field 'mConfirmBtn'", Button.class);
    view2131493380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
    target.mLineView = Utils.findRequiredView(source, R.id.login_dialog_line, "field 'mLineView'");
    view = Utils.findRequiredView(source, R.id.login_dialog_change, "field 'mChangeTv' and method 'getImageCode'");
    target.mChangeTv = Utils.castView(view, R.id.login_dialog_change, "field 'mChangeTv'", TextView.class);
    view2131493376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getImageCode();
      }
    });
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.login_dialog_error_tv, "field 'mErrorTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginVerification target = this.target;
    // Bindings can be cleared only once; a second unbind throws. After the first, the dialog's
    // view fields are null, which is why its listeners check for null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVerifyClose = null;
    target.rlViewContainer = null;
    target.tvTitle = null;
    target.ivCode = null;
    target.mCodeEdt = null;
    target.svRoot = null;
    target.mConfirmBtn = null;
    target.mLineView = null;
    target.mChangeTv = null;
    target.mErrorTv = null;

    // Listeners are detached so that the views stop holding references to the dialog through the
    // anonymous handlers.
    view2131493377.setOnClickListener(null);
    view2131493377 = null;
    view2131493380.setOnClickListener(null);
    view2131493380 = null;
    view2131493376.setOnClickListener(null);
    view2131493376 = null;
  }
}
