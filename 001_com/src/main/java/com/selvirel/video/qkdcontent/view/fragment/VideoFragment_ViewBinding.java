/*
 * Attaches a VideoFragment to its layout. The constructor fills the shimmer container, list,
 * refresh layout, tip text and loading view fields from source. It binds the tip bar and its close
 * icon both as fields and as click sources, for onTipClick and onTipCloseClick. unbind clears the
 * fields, removes both listeners, and may be called only once, after the constructor.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of VideoFragment to its views and wires its click handlers.
 */
public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * The binder's own references to the two clickable views, which unbind uses after the fragment's
   * fields are already null.
   */
  private View viewLlTip;
  private View viewIvClose;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.msflContainer = Utils.findRequiredViewAsType(source, R.id.msfl_container, "field 'msflContainer'", ShimmerFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mTvRefreshTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvRefreshTip'", TextView.class);
    // Bound as a plain View, so its class is not checked.
    target.mILoadingView = Utils.findRequiredView(source, R.id.v_loading, "field 'mILoadingView'");
    view = Utils.findRequiredView(source, R.id.ll_tip, "field 'mLlTip' and method 'onTipClick'");
    target.mLlTip = Utils.castView(view, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
    viewLlTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipClick(p0);
      }
    });
    // Checked to be an ImageView; its taps go to onTipCloseClick, apart from onTipClick on the tip
    // bar.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvTipClose' and method 'onTipCloseClick'");
    target.mIvTipClose = Utils.castView(view, R.id.iv_close, "field 'mIvTipClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // The first call nulled target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msflContainer = null;
    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mTvRefreshTip = null;
    target.mILoadingView = null;
    target.mLlTip = null;
    target.mIvTipClose = null;

    // The listeners are removed after the fields are cleared, through references that still point
    // at the views.
    viewLlTip.setOnClickListener(null);
    viewLlTip = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
