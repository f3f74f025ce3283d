/*
 * ButterKnife binding for PushRouterManagerActivity. It binds the progress bar to mPbLoading and
 * clears it on unbind.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;

public class PushRouterManagerActivity_ViewBinding implements Unbinder {
  private PushRouterManagerActivity target;

  @UiThread
  public PushRouterManagerActivity_ViewBinding(PushRouterManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushRouterManagerActivity_ViewBinding(PushRouterManagerActivity target, View source) {
    this.target = target;

    // Optional lookup: a layout without bar_progress leaves mPbLoading null instead of failing, so
    // the activity has to null-check it.
    target.mPbLoading = Utils.findOptionalViewAsType(source, R.id.bar_progress, "field 'mPbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushRouterManagerActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbLoading = null;
  }
}
