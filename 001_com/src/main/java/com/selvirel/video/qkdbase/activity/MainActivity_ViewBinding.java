/*
 * ButterKnife binding for MainActivity. The constructor finds the fragment container, bottom tab
 * bar and middle line under the decor view or a given root and stores them in the activity's
 * fields, and unbind clears them along with the target. The findRequired calls throw, naming the
 * field, if a view is missing or of the wrong type.
 */
package com.selvirel.video.qkdbase.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.middle_fragment_container, "field 'mContainer'", FrameLayout.class);
    target.mBottomTabBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_container, "field 'mBottomTabBar'", BottomTabLayout.class);
    target.mLine = Utils.findRequiredView(source, R.id.v_middle_line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mBottomTabBar = null;
    target.mLine = null;
  }
}
