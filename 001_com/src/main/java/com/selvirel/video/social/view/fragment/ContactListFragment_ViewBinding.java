/*
 * Binds ContactListFragment's four view fields to views found in the inflated layout, and nulls
 * them again on unbind after the parent binding has done the same for the parent's fields.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.social.R;

public class ContactListFragment_ViewBinding extends IMStatusFragment_ViewBinding {
  private ContactListFragment target;

  @UiThread
  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mLayoutAccountLogin = Utils.findRequiredViewAsType(source, R.id.layout_im_account_login, "field 'mLayoutAccountLogin'", LinearLayout.class);
    target.mIvAccountLogin = Utils.findRequiredViewAsType(source, R.id.iv_im_account_login, "field 'mIvAccountLogin'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mLayoutAccountLogin = null;
    target.mIvAccountLogin = null;

    // The parent's fields are released only after this class's own.
    super.unbind();
  }
}
