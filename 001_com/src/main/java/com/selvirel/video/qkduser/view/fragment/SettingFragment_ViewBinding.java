/*
 * Connects SettingFragment's fields to views looked up by id in the source layout, and attaches
 * click listeners that forward to its handler methods. Each lookup uses ButterKnife's required
 * form, so a missing id fails at bind time with the quoted field or method name in the message.
 * The five clickable views are kept in fields so that unbind can detach their listeners. unbind
 * also nulls every bound field on the fragment and may run only once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;
import com.selvirel.video.qkduser.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. unbind nulls it, and a second call detects the null.
   */
  private SettingFragment target;

  /**
   * The clicked views are kept only so unbind can clear their listeners.
   */
  private View viewLogout;

  private View viewAdolescentModel;

  private View viewSettingCache;

  private View viewSettingAccount;

  private View viewAboutUs;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // bt_logout is both a bound field and a click target, so it is looked up once, cast to Button
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.bt_logout, "field 'mLogoutBt' and method 'logout'");
    target.mLogoutBt = Utils.castView(view, R.id.bt_logout, "field 'mLogoutBt'", Button.class);
    viewLogout = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks and forwards the rest through
    // doClick to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout(v);
      }
    });
    target.sbWifiContinue = Utils.findRequiredViewAsType(source, R.id.sb_wifi_continue, "field 'sbWifiContinue'", SwitchButton.class);
    target.mLayoutAutoPlay = Utils.findRequiredViewAsType(source, R.id.ll_wifi_auto_play, "field 'mLayoutAutoPlay'", LinearLayout.class);
    // mLineAutoPlay is a plain View, so no cast to a narrower type is checked.
    target.mLineAutoPlay = Utils.findRequiredView(source, R.id.view_line_wifi_auto_play, "field 'mLineAutoPlay'");
    target.sbWifiAutoPlay = Utils.findRequiredViewAsType(source, R.id.sb_wifi_auto_play, "field 'sbWifiAutoPlay'", SwitchButton.class);
    target.sbWifiNotify = Utils.findRequiredViewAsType(source, R.id.sb_wifi_notify, "field 'sbWifiNotify'", SwitchButton.class);
    target.mSbLockScreen = Utils.findRequiredViewAsType(source, R.id.sb_lock_screen, "field 'mSbLockScreen'", SwitchButton.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    target.mLlLockScreen = Utils.findRequiredViewAsType(source, R.id.ll_lock_screen, "field 'mLlLockScreen'", LinearLayout.class);
    target.mDvNotifyALert = Utils.findRequiredViewAsType(source, R.id.dv_notify_alert, "field 'mDvNotifyALert'", DotView.class);
    target.mSbNotifyAlert = Utils.findRequiredViewAsType(source, R.id.sb_notify_alert, "field 'mSbNotifyAlert'", SwitchButton.class);
    target.mTvNotifyAlert = Utils.findRequiredViewAsType(source, R.id.tv_notify_alert, "field 'mTvNotifyAlert'", TextView.class);
    target.mLlNotifyAlert = Utils.findRequiredViewAsType(source, R.id.ll_notify_alert, "field 'mLlNotifyAlert'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_adolescent_model, "field 'mLlAdolescentModel' and method 'onAdolescentModelClick'");
    target.mLlAdolescentModel = Utils.castView(view, R.id.ll_adolescent_model, "field 'mLlAdolescentModel'", LinearLayout.class);
    viewAdolescentModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdolescentModelClick(v);
      }
    });
    // The cache, account and about rows are click targets only; the fragment has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.ll_setting_cache, "method 'onCacheClick'");
    viewSettingCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCacheClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_account, "method 'onAccountClick'");
    viewSettingAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onAboutClick'");
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared first, so a repeated call throws
    // IllegalStateException instead of touching views that were already released.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the fragment's view references. This is why SettingFragment's cache tasks
    // check mTvCacheSize for null before using it.
    target.mLogoutBt = null;
    target.sbWifiContinue = null;
    target.mLayoutAutoPlay = null;
    target.mLineAutoPlay = null;
    target.sbWifiAutoPlay = null;
    target.sbWifiNotify = null;
    target.mSbLockScreen = null;
    target.mTvCacheSize = null;
    target.mLlLockScreen = null;
    target.mDvNotifyALert = null;
    target.mSbNotifyAlert = null;
    target.mTvNotifyAlert = null;
    target.mLlNotifyAlert = null;
    target.mLlAdolescentModel = null;

    // Removing the listeners stops each view from holding target through the anonymous listener
    // classes.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewAdolescentModel.setOnClickListener(null);
    viewAdolescentModel = null;
    viewSettingCache.setOnClickListener(null);
    viewSettingCache = null;
    viewSettingAccount.setOnClickListener(null);
    viewSettingAccount = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
  }
}
