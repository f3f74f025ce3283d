/*
 * Attaches a VideoSimpleMenuFragment to its layout. The constructor stores the tab indicator, view
 * pager, root, ad image, close image and app bar found in source on the fragment, and unbind sets
 * them back to null. No click handlers are wired here, so unbind has no listeners to remove.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.widget.ImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of VideoSimpleMenuFragment to its views and wires its click handlers.
 */
public class VideoSimpleMenuFragment_ViewBinding implements Unbinder {
  private VideoSimpleMenuFragment target;

  @UiThread
  public VideoSimpleMenuFragment_ViewBinding(final VideoSimpleMenuFragment target, View source) {
    this.target = target;

    // Every lookup is required and typed: a missing id throws, as does a view of another class,
    // for example if fl_root were not a ConstraintLayout.
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.mag_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", MainTabViewPager.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'mRoot'", ConstraintLayout.class);
    target.mSdvAdImage = Utils.findRequiredViewAsType(source, R.id.sdv_ad_icon, "field 'mSdvAdImage'", SimpleDraweeView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mAppbarlayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppbarlayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSimpleMenuFragment target = this.target;
    // A second call throws. After unbind, the fragment's six view fields are null and must not be
    // used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mRoot = null;
    target.mSdvAdImage = null;
    target.mIvClose = null;
    target.mAppbarlayout = null;
  }
}
