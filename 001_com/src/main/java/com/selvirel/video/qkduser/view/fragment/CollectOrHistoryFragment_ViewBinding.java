/*
 * Fills a CollectOrHistoryFragment's refresh-layout and recycler-view fields from its inflated
 * layout and clears them again on unbind; no clicks are wired here.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the annotated fields of CollectOrHistoryFragment to its views and wires its click handlers.
 */
public class CollectOrHistoryFragment_ViewBinding implements Unbinder {
  private CollectOrHistoryFragment target;

  @UiThread
  public CollectOrHistoryFragment_ViewBinding(final CollectOrHistoryFragment target, View source) {
    this.target = target;

    // Throws at bind time if smart_refreshLayout or mRecyclerView is missing from source or is of
    // another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refreshLayout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", FrescoRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectOrHistoryFragment target = this.target;
    // Only the first unbind succeeds; any later call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
