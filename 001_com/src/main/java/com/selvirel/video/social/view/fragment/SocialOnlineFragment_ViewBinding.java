/*
 * Looks up the online fragment's list and refresh layout by id in the root view and assigns them
 * to its fields. unbind clears both fields and throws if it is called a second time. If either
 * view is missing from the layout, the constructor fails with that field's name in the message.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.social.R;

public class SocialOnlineFragment_ViewBinding implements Unbinder {
  private SocialOnlineFragment target;

  @UiThread
  public SocialOnlineFragment_ViewBinding(SocialOnlineFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_online, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_plaza, "field 'mSrlRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialOnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
  }
}
