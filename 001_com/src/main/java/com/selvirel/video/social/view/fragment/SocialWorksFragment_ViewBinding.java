/*
 * Binds two views of SocialWorksFragment, a FrescoRecyclerView and a SmartRefreshLayout, and
 * releases them in unbind. It installs no click handlers, so no views are kept apart from the
 * target.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

/**
 * Binds the works list and its refresh layout.
 */
public class SocialWorksFragment_ViewBinding implements Unbinder {
  private SocialWorksFragment target;


  @UiThread
  public SocialWorksFragment_ViewBinding(final SocialWorksFragment target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not a FrescoRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_authors, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_author_home, "field 'mSrlRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialWorksFragment target = this.target;
    // Any second call to unbind throws here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
  }
}
