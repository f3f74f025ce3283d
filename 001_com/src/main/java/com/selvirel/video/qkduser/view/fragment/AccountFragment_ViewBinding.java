package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the annotated fields of AccountFragment to its views and wires its click handlers.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View viewAccountIconLayout;
  private View viewAccountNameLayout;
  private View viewAccountSignLayout;
  private View viewAccountSaveTv;
  private View viewAccountSaveBg;
  private View viewAccountTelLayout;
  private View viewAccountBindWechatLayout;

  @UiThread
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.account_icon_img, "field 'mIconImg'", SimpleDraweeView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.account_name_tv, "field 'mNameTv'", TextView.class);
    target.mSignTv = Utils.findRequiredViewAsType(source, R.id.account_sign_tv, "field 'mSignTv'", TextView.class);
    target.mTelTv = Utils.findRequiredViewAsType(source, R.id.account_tel_tv, "field 'mTelTv'", TextView.class);
    target.mBindWechatTv = Utils.findRequiredViewAsType(source, R.id.account_bind_wechat_tv, "field 'mBindWechatTv'", TextView.class);
    target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.account_save_layout, "field 'mSaveLayout'", LinearLayout.class);
    target.mSaveEdt = Utils.findRequiredViewAsType(source, R.id.account_save_edt, "field 'mSaveEdt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.account_icon_layout, "method 'onClick'");
    viewAccountIconLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_name_layout, "method 'onClick'");
    viewAccountNameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_sign_layout, "method 'onClick'");
    viewAccountSignLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_save_tv, "method 'onClick'");
    viewAccountSaveTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_save_bg, "method 'onClick'");
    viewAccountSaveBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_tel_layout, "method 'onClick'");
    viewAccountTelLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_bind_wechat_layout, "method 'onClick'");
    viewAccountBindWechatLayout = view;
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
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconImg = null;
    target.mNameTv = null;
    target.mSignTv = null;
    target.mTelTv = null;
    target.mBindWechatTv = null;
    target.mSaveLayout = null;
    target.mSaveEdt = null;

    viewAccountIconLayout.setOnClickListener(null);
    viewAccountIconLayout = null;
    viewAccountNameLayout.setOnClickListener(null);
    viewAccountNameLayout = null;
    viewAccountSignLayout.setOnClickListener(null);
    viewAccountSignLayout = null;
    viewAccountSaveTv.setOnClickListener(null);
    viewAccountSaveTv = null;
    viewAccountSaveBg.setOnClickListener(null);
    viewAccountSaveBg = null;
    viewAccountTelLayout.setOnClickListener(null);
    viewAccountTelLayout = null;
    viewAccountBindWechatLayout.setOnClickListener(null);
    viewAccountBindWechatLayout = null;
  }
}
