/*
 * Attaches a VideoDetailFeedFragment to its layout and routes taps on the back image to
 * onBackClick. The constructor fills the fragment's view fields from source. unbind nulls those
 * fields, then uses the binder's own reference to the back image to remove its listener. The
 * constructor must have run first, and unbind may be called only once.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of VideoDetailFeedFragment to its views and wires its click handlers.
 */
public class VideoDetailFeedFragment_ViewBinding implements Unbinder {
  private VideoDetailFeedFragment target;

  /**
   * Kept apart from target.mImgBack because unbind nulls the fragment's field before it removes
   * the listener.
   */
  private View viewImgBack;

  @UiThread
  public VideoDetailFeedFragment_ViewBinding(final VideoDetailFeedFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    // One lookup serves as both the mImgBack field and the click source, and castView checks that
    // it is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onBackClick'");
    target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
    viewImgBack = view;
    // The debouncing listener drops a tap that comes right after one it has just passed on, so a
    // quick double tap runs onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mCommentDialogBg = Utils.findRequiredView(source, R.id.comment_dialog_bg, "field 'mCommentDialogBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call throws at the check above instead of touching views again.
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mRoot = null;
    target.mImgBack = null;
    target.mRlTop = null;
    target.mTvTitle = null;
    target.mCommentDialogBg = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
