/*
 * Binds a SocialAuthorHomeFragment's view fields and click handlers to views in an inflated
 * layout, then releases them. The constructor looks up each view by resource id under the given
 * root and stores it in the matching fragment field. It also attaches debouncing click listeners
 * to four views, and each listener forwards to one of the fragment's handler methods. Those four
 * views are kept here so unbind can detach their listeners. unbind works once; a second call
 * throws IllegalStateException because the first call sets target to null.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.social.R;

public class SocialAuthorHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SocialAuthorHomeFragment target;

  /**
   * The four listener-bearing views are held here because the back button has no fragment field,
   * so unbind could not otherwise reach it to remove its listener.
   */
  private View moreView;

  private View chatView;

  private View attentionView;

  private View backView;

  @UiThread
  public SocialAuthorHomeFragment_ViewBinding(final SocialAuthorHomeFragment target, View source) {
    this.target = target;

    // Reused scratch reference for each view that needs both a field and a click handler.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_author_home, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh_author_home, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mCoordinatorlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbar, "field 'mCoordinatorlayout'", CollapsingToolbarLayout.class);
    target.mAppbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'mAppbarlayout'", AppBarLayout.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_author_home_top_root, "field 'mRlTop'", RelativeLayout.class);
    target.mIvTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'mIvTopBg'", ImageView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.line_author_home_top, "field 'mViewLine'");
    target.mViewDialogBg = Utils.findRequiredView(source, R.id.view_dialog_bg, "field 'mViewDialogBg'");
    target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_author_home_avatar, "field 'mImgAvatar'", SimpleDraweeView.class);
    // The view is found once as a plain View and then cast, so the field and the listener share
    // the same instance.
    view = Utils.findRequiredView(source, R.id.img_author_home_more, "field 'mImgMore' and method 'onMoreClick'");
    target.mImgMore = Utils.castView(view, R.id.img_author_home_more, "field 'mImgMore'", ImageView.class);
    moreView = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so a quick double tap triggers onMoreClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_author_home_name, "field 'mTvName'", TextView.class);
    target.mTvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_author_home_dynamic_num, "field 'mTvDynamic'", TextView.class);
    target.mTvFans = Utils.findRequiredViewAsType(source, R.id.tv_author_home_fans_num, "field 'mTvFans'", TextView.class);
    target.mTvDynamicDes = Utils.findRequiredViewAsType(source, R.id.tv_author_home_dynamic, "field 'mTvDynamicDes'", TextView.class);
    target.mTvFansDes = Utils.findRequiredViewAsType(source, R.id.tv_author_home_fans, "field 'mTvFansDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_author_home_chat, "field 'mTvChat' and method 'onAuthorChatClick'");
    target.mTvChat = Utils.castView(view, R.id.tv_author_home_chat, "field 'mTvChat'", TextView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthorChatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_author_home_attention, "field 'mTvAttention' and method 'onAuthorAttentionClick'");
    target.mTvAttention = Utils.castView(view, R.id.tv_author_home_attention, "field 'mTvAttention'", TextView.class);
    attentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthorAttentionClick();
      }
    });
    target.mTvSignTag = Utils.findRequiredViewAsType(source, R.id.tv_author_home_sign_tag, "field 'mTvSignTag'", TextView.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_author_home_sign, "field 'mTvSign'", TextView.class);
    // Only a handler is bound here with no fragment field, so this view is reachable only through
    // backView.
    view = Utils.findRequiredView(source, R.id.img_author_home_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  /**
   * Subclasses that override this must call super so the fields and listeners are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SocialAuthorHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later call fail at the check above instead of
    // touching the fragment again.
    this.target = null;

    // Dropping these references lets the views be garbage-collected while the fragment object
    // itself stays alive.
    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mCoordinatorlayout = null;
    target.mAppbarlayout = null;
    target.mRlTop = null;
    target.mIvTopBg = null;
    target.mViewLine = null;
    target.mViewDialogBg = null;
    target.mImgAvatar = null;
    target.mImgMore = null;
    target.mTvName = null;
    target.mTvDynamic = null;
    target.mTvFans = null;
    target.mTvDynamicDes = null;
    target.mTvFansDes = null;
    target.mTvChat = null;
    target.mTvAttention = null;
    target.mTvSignTag = null;
    target.mTvSign = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // fragment reachable.
    moreView.setOnClickListener(null);
    moreView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    attentionView.setOnClickListener(null);
    attentionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
