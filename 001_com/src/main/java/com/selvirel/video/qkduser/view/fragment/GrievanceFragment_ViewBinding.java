/*
 * Binds an avatar view, four text views, an edit box and a button from the grievance layout to a
 * GrievanceFragment's fields, and sends taps on the button to onApply(View). The button's view is
 * kept here so that unbind can remove its listener after the fragment's fields are cleared. unbind
 * may run only once, because the cleared target makes a second call throw.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.widget.Button;
import android.widget.TextView;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the annotated fields of GrievanceFragment to its views and wires its click handlers.
 */
public class GrievanceFragment_ViewBinding implements Unbinder {
  private GrievanceFragment target;

  /**
   * Held apart from mBtnApply because unbind nulls that field before it detaches the listener.
   */
  private View viewMBtnApply;

  @UiThread
  public GrievanceFragment_ViewBinding(final GrievanceFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or its view has the wrong type, so a layout
    // mismatch fails when the binding is built.
    View view;
    target.mAlvfHeadImg = Utils.findRequiredViewAsType(source, R.id.mAlvfHeadImg, "field 'mAlvfHeadImg'", AvatarLevelViewFresco.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.mTvNickname, "field 'mTvNickname'", TextView.class);
    target.mTvPunishmentType = Utils.findRequiredViewAsType(source, R.id.mTvPunishmentType, "field 'mTvPunishmentType'", TextView.class);
    target.mTvInfluenceTime = Utils.findRequiredViewAsType(source, R.id.mTvInfluenceTime, "field 'mTvInfluenceTime'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.mEtContent, "field 'mEtContent'", EditTextWithClear.class);
    target.mTvContentAmount = Utils.findRequiredViewAsType(source, R.id.mTvContentAmount, "field 'mTvContentAmount'", TextView.class);
    // The button is looked up once as a plain View, then cast for the field and reused for the
    // listener, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.mBtnApply, "field 'mBtnApply' and method 'onApply'");
    target.mBtnApply = Utils.castView(view, R.id.mBtnApply, "field 'mBtnApply'", Button.class);
    viewMBtnApply = view;
    // Debounced: a second tap that arrives before the first is released on the next main-thread
    // pass does not call onApply again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApply(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GrievanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlvfHeadImg = null;
    target.mTvNickname = null;
    target.mTvPunishmentType = null;
    target.mTvInfluenceTime = null;
    target.mEtContent = null;
    target.mTvContentAmount = null;
    target.mBtnApply = null;

    // Detaching the listener drops the listener's hold on the fragment.
    viewMBtnApply.setOnClickListener(null);
    viewMBtnApply = null;
  }
}
