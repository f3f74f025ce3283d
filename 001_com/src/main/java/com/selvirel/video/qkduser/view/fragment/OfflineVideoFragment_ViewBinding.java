/*
 * Fills an OfflineVideoFragment's edit-all text, icon and container, its recycler view, its
 * refresh layout and its bottom text from the inflated layout, and nulls them again on unbind. No
 * clicks are wired here, so the fragment must set its own listeners.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the annotated fields of OfflineVideoFragment to its views and wires its click handlers.
 */
public class OfflineVideoFragment_ViewBinding implements Unbinder {
  private OfflineVideoFragment target;

  @UiThread
  public OfflineVideoFragment_ViewBinding(final OfflineVideoFragment target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing from source or the view is not of the
    // stated type.
    target.mTvEditAll = Utils.findRequiredViewAsType(source, R.id.tv_edit_all, "field 'mTvEditAll'", TextView.class);
    target.mIvEditAll = Utils.findRequiredViewAsType(source, R.id.iv_edit_all, "field 'mIvEditAll'", ImageView.class);
    // mLayoutEditAll is kept as a plain View, so its layout can use any container type.
    target.mLayoutEditAll = Utils.findRequiredView(source, R.id.layout_edit_all, "field 'mLayoutEditAll'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", FrescoRecyclerView.class);
    // The refresh layout comes from the same widget library that CollectOrHistoryFragment uses,
    // and here it is found by the id srl_refresh.
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineVideoFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEditAll = null;
    target.mIvEditAll = null;
    target.mLayoutEditAll = null;
    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mTvBottom = null;
  }
}
