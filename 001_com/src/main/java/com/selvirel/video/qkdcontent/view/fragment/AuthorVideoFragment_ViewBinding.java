/*
 * Finds the refresh layout and the list of AuthorVideoFragment in the given root view and assigns
 * them to its fields; unbind sets both back to null. Both lookups are required, so a layout
 * lacking either id throws during construction.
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
 * Binds the annotated fields of AuthorVideoFragment to its views and wires its click handlers.
 */
public class AuthorVideoFragment_ViewBinding implements Unbinder {
  private AuthorVideoFragment target;

  @UiThread
  public AuthorVideoFragment_ViewBinding(final AuthorVideoFragment target, View source) {
    this.target = target;

    target.mSrlRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh_layout, "field 'mSrlRefreshLayout'", SmartRefreshLayout.class);
    target.mFrvList = Utils.findRequiredViewAsType(source, R.id.frv_list, "field 'mFrvList'", FrescoRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorVideoFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Without nulling these fields, the fragment would keep references to views that belong to a
    // destroyed view hierarchy.
    target.mSrlRefreshLayout = null;
    target.mFrvList = null;
  }
}
