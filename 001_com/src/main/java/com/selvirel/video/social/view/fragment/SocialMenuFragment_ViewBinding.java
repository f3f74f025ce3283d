/*
 * Binds the menu fragment's views to its fields and wires two click handlers, and unbind undoes
 * all of it. The constructor looks up each required view by id in the given root, casts it and
 * stores it on the target. A missing or wrongly typed view fails there, with the quoted field name
 * in the message. The two clickable views are kept in view2 and view3 so that unbind can detach
 * their listeners. unbind may be called only once, and afterwards every bound field on the target
 * is null.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.social.R;

public class SocialMenuFragment_ViewBinding implements Unbinder {
  private SocialMenuFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the keys view; view3 does the same
   * for the UGC view.
   */
  private View view2;

  private View view3;

  @UiThread
  public SocialMenuFragment_ViewBinding(SocialMenuFragment target, View source) {
    this.target = target;

    View view;
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.rl_menu_root, "field 'mLlRoot'", LinearLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.view_sliding_tabs, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewPager, "field 'mViewPager'", MainTabViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_keys, "field 'mTvKeys' and method 'onKeysClick'");
    target.mTvKeys = Utils.castView(view, R.id.tv_keys, "field 'mTvKeys'", TextView.class);
    view2 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to onKeysClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeysClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ugc, "field 'mTvUgc' and method 'onUgcClick'");
    target.mTvUgc = Utils.castView(view, R.id.tv_ugc, "field 'mTvUgc'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUgcClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialMenuFragment target = this.target;
    // Clearing target first makes a second unbind throw here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mTvKeys = null;
    target.mTvUgc = null;

    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
