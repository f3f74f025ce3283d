/*
 * Connects GalleryPlayerLayout's annotated fields to views found under a source view and routes
 * taps on the center button to onCenterTipsClick. Binding happens in the constructor. unbind
 * reverses it once and clears every field.
 */
package com.selvirel.video.social.widget.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.video.social.R;

public class GalleryPlayerLayout_ViewBinding implements Unbinder {
  private GalleryPlayerLayout target;

  private View centerButtonView;

  @UiThread
  public GalleryPlayerLayout_ViewBinding(GalleryPlayerLayout target) {
    // Uses the layout itself as the root to search, matching the bind(this) call in
    // GalleryPlayerLayout.
    this(target, target);
  }

  @UiThread
  public GalleryPlayerLayout_ViewBinding(final GalleryPlayerLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so a layout lacking
    // any of these views fails at construction.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mVideoView'", QkmPlayerView.class);
    target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
    target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
    target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);
    centerButtonView = view;
    // The debouncing listener drops rapid repeated taps before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCenterTipsClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryPlayerLayout target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mCenterTipsLayout = null;
    target.mCenterTipsTv = null;
    target.mCenterButtonTv = null;

    // Removing the listener drops its reference to the target layout.
    centerButtonView.setOnClickListener(null);
    centerButtonView = null;
  }
}
