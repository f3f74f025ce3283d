/*
 * Connects LockScreenVideoFragment's fourteen annotated view fields and its click methods to an
 * inflated layout. The constructor looks up each id in source, casts the view and assigns it to
 * the target. It sends clicks on both tv_home and iv_home to onHomeClick, on iv_phone to
 * onPhoneClick and on iv_camera to onCameraClick, each through a debounced listener. unbind sets
 * every field to null and removes the four listeners, and it can run only once.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdcontent.R;

public class LockScreenVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind throw IllegalStateException.
   */
  private LockScreenVideoFragment target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners. Two of them,
   * viewIvPhone and viewIvCamera, have no field on the fragment.
   */
  private View viewTvHome;

  private View viewIvHome;

  private View viewIvPhone;

  private View viewIvCamera;

  @UiThread
  public LockScreenVideoFragment_ViewBinding(final LockScreenVideoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing or has the wrong type. The quoted field
    // name appears in the error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_tab_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mTvRefreshTip = Utils.findRequiredViewAsType(source, R.id.tv_refresh_tip, "field 'mTvRefreshTip'", TextView.class);
    // The view with id collapsingtoolbar is bound as a CollapsingToolbarLayout into the field
    // named mCoordinatorlayout.
    target.mCoordinatorlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbar, "field 'mCoordinatorlayout'", CollapsingToolbarLayout.class);
    target.mAppbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'mAppbarlayout'", AppBarLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTvLunar'", TextView.class);
    target.mIvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.iv_battery_status, "field 'mIvBatteryStatus'", ImageView.class);
    target.mTvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.tv_battery_status, "field 'mTvBatteryStatus'", TextView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    // tv_home and iv_home get separate listeners that both call onHomeClick, so the text and the
    // icon act as one home button.
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'mTvHome' and method 'onHomeClick'");
    target.mTvHome = Utils.castView(view, R.id.tv_home, "field 'mTvHome'", TextView.class);
    viewTvHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mIvHome' and method 'onHomeClick'");
    target.mIvHome = Utils.castView(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    viewIvHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    target.mIvTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'mIvTopBg'", ImageView.class);
    // Bound only for its click, which goes to onPhoneClick. The fragment keeps no field for this
    // view.
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'onPhoneClick'");
    viewIvPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick(p0);
      }
    });
    // Bound only for its click, which goes to onCameraClick.
    view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onCameraClick'");
    viewIvCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockScreenVideoFragment target = this.target;
    // Rejects a second unbind before any field is touched, so the view references are cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mTvRefreshTip = null;
    target.mCoordinatorlayout = null;
    target.mAppbarlayout = null;
    target.mTvTime = null;
    target.mTvDate = null;
    target.mTvLunar = null;
    target.mIvBatteryStatus = null;
    target.mTvBatteryStatus = null;
    target.mRlTop = null;
    target.mTvHome = null;
    target.mIvHome = null;
    target.mIvTopBg = null;

    // Listeners are removed so that the views no longer hold the fragment through their anonymous
    // click handlers.
    viewTvHome.setOnClickListener(null);
    viewTvHome = null;
    viewIvHome.setOnClickListener(null);
    viewIvHome = null;
    viewIvPhone.setOnClickListener(null);
    viewIvPhone = null;
    viewIvCamera.setOnClickListener(null);
    viewIvCamera = null;
  }
}
