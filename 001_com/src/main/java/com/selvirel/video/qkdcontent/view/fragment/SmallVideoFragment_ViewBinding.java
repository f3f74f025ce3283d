/*
 * Attaches a SmallVideoFragment to its layout. The constructor looks up the recycler view and
 * refresh layout in source and stores them on the fragment, and unbind clears them again.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of SmallVideoFragment to its views and wires its click handlers.
 */
public class SmallVideoFragment_ViewBinding implements Unbinder {
  private SmallVideoFragment target;

  @UiThread
  public SmallVideoFragment_ViewBinding(final SmallVideoFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is not in source or the view is of another
    // class, so a layout change fails here at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frv_container, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoFragment target = this.target;
    // A second call finds target null and throws, so a binding is unbound once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
  }
}
