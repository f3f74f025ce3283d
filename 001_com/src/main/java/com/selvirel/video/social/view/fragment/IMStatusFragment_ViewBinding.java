/*
 * ButterKnife binding for IMStatusFragment: the constructor looks up the banner text and its
 * container by id in the source view and assigns them to the fragment's fields, failing if either
 * is missing. unbind clears both fields and the stored target.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

public class IMStatusFragment_ViewBinding implements Unbinder {
  private IMStatusFragment target;

  @UiThread
  public IMStatusFragment_ViewBinding(IMStatusFragment target, View source) {
    this.target = target;

    target.mTvImNetworkError = Utils.findRequiredViewAsType(source, R.id.tv_im_network, "field 'mTvImNetworkError'", TextView.class);
    target.mLayoutImNetworkError = Utils.findRequiredView(source, R.id.layout_im_network, "field 'mLayoutImNetworkError'");
  }

  @Override
  @CallSuper
  public void unbind() {
    IMStatusFragment target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvImNetworkError = null;
    target.mLayoutImNetworkError = null;
  }
}
