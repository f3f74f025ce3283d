/*
 * Assigns the plaza fragment's list, refresh layout and dialog background view from the root view
 * by id, and unbind clears the same three fields. The background is bound as a plain View with no
 * cast, unlike the other two. A second unbind throws, because the first one clears the target
 * reference.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.social.R;

public class SocialPlazaFragment_ViewBinding implements Unbinder {
  private SocialPlazaFragment target;

  @UiThread
  public SocialPlazaFragment_ViewBinding(SocialPlazaFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_plaza, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_plaza, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mViewDialogBg = Utils.findRequiredView(source, R.id.view_dialog_bg, "field 'mViewDialogBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialPlazaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mViewDialogBg = null;
  }
}
