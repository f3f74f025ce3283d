/*
 * Finds the refresh layout, the recycler view, the loading view and the shimmer container of
 * LabelVideoFragment in the given root view. It assigns them to the fragment's fields, and unbind
 * sets them back to null. No click listeners are set, so unbind only clears fields.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.view.View;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of LabelVideoFragment to its views and wires its click handlers.
 */
public class LabelVideoFragment_ViewBinding implements Unbinder {
  private LabelVideoFragment target;

  @UiThread
  public LabelVideoFragment_ViewBinding(final LabelVideoFragment target, View source) {
    this.target = target;

    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srlRefresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", FrescoRecyclerView.class);
    // Fetched as a plain View with no cast, so any view type at this id is accepted.
    target.mILoadingView = Utils.findRequiredView(source, R.id.iLoadingView, "field 'mILoadingView'");
    // All four lookups are required; a layout missing any of these ids throws here, before the
    // fragment can use its fields.
    target.msflContainer = Utils.findRequiredViewAsType(source, R.id.sflContainer, "field 'msflContainer'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelVideoFragment target = this.target;
    // target is cleared before the fields, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlRefresh = null;
    target.mRecyclerView = null;
    target.mILoadingView = null;
    target.msflContainer = null;
  }
}
