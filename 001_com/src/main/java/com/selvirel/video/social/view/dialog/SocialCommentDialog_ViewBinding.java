/*
 * Connects a SocialCommentDialog to its inflated view tree. The constructor looks up each required
 * view by id, stores it in the dialog's fields and installs debounced click listeners that call
 * the dialog's handlers; unbind undoes all of this. There are two parallel sets of views, one for
 * the comment list page and one for the comment detail page. Each set has a title bar, a close
 * button, a speech/keyboard toggle and a reply bar. The six clickable views are also kept here, so
 * that unbind can detach their listeners. Binding must happen on the UI thread after the layout is
 * inflated, and unbind may run only once.
 */
package com.selvirel.video.social.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.social.R;

/**
 * Binds the comment list page and the comment detail page of the dialog, and their close, reply and speech clicks.
 */
public class SocialCommentDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the bindings were already released.
   */
  private SocialCommentDialog target;

  /**
   * Kept only so that unbind can remove the listener; the dialog has no field for this close
   * button.
   */
  private View view_img_top_close;
  private View view_keyboard;
  private View view_rl_reply_rootView;
  /**
   * Kept for the same reason; the detail page's close button also has no field on the dialog.
   */
  private View view_img_detail_top_close;
  private View view_keyboard_detail;
  private View view_rl_detail_reply_rootView;

  /**
   * source is the root view that is searched. Each lookup throws an exception naming the field or
   * method when the id is missing, or, for typed lookups, when the view has another class. A
   * layout change therefore fails on the first bind rather than later.
   */
  @UiThread
  public SocialCommentDialog_ViewBinding(final SocialCommentDialog target, View source) {
    this.target = target;

    View view;
    target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'mLoadingRl'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_rootView, "field 'mTopLayout'", RelativeLayout.class);
    target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTopTitleTv'", TextView.class);
    target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.tv_reply_input, "field 'mReplyTv'", TextView.class);
    // Bound as a CoordinatorLayout, so the view with this id must be a CoordinatorLayout or a
    // subclass of it.
    target.mClToastContainer = Utils.findRequiredViewAsType(source, R.id.rl_dialog_rootView, "field 'mClToastContainer'", CoordinatorLayout.class);
    target.mRlRootVew = Utils.findRequiredViewAsType(source, R.id.rl_rootView, "field 'mRlRootVew'", RelativeLayout.class);
    target.mDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_detail, "field 'mDetailRecyclerView'", RecyclerView.class);
    target.mDetailTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_detail_top_rootView, "field 'mDetailTopLayout'", RelativeLayout.class);
    target.mDetailTopTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_detail_top_title, "field 'mDetailTopTitleTv'", TextView.class);
    target.mDetailReplyTv = Utils.findRequiredViewAsType(source, R.id.tv_detail_reply_input, "field 'mDetailReplyTv'", TextView.class);
    target.mDetailLayout = Utils.findRequiredViewAsType(source, R.id.rl_detail_rootView, "field 'mDetailLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_top_close, "method 'onCloseClick'");
    view_img_top_close = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap cannot run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    // This view is both stored in a field and given a click handler, so it is fetched once untyped
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.keyboard, "field 'mKeyboard' and method 'onSpeechReplyClick'");
    target.mKeyboard = Utils.castView(view, R.id.keyboard, "field 'mKeyboard'", ImageView.class);
    view_keyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechReplyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reply_rootView, "field 'mReplyLayout' and method 'onReplyClick'");
    target.mReplyLayout = Utils.castView(view, R.id.rl_reply_rootView, "field 'mReplyLayout'", RelativeLayout.class);
    view_rl_reply_rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyClick(p0);
      }
    });
    // The detail page is wired the same way as the list page: close button, speech toggle and
    // reply bar.
    view = Utils.findRequiredView(source, R.id.img_detail_top_close, "method 'onDetailCloseClick'");
    view_img_detail_top_close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_detail, "field 'mKeyboardDetail' and method 'onDetailSpeechReplyClick'");
    target.mKeyboardDetail = Utils.castView(view, R.id.keyboard_detail, "field 'mKeyboardDetail'", ImageView.class);
    view_keyboard_detail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailSpeechReplyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail_reply_rootView, "field 'mDetailReplyLayout' and method 'onDetailCommentClick'");
    target.mDetailReplyLayout = Utils.castView(view, R.id.rl_detail_reply_rootView, "field 'mDetailReplyLayout'", RelativeLayout.class);
    view_rl_detail_reply_rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailCommentClick(p0);
      }
    });
  }

  /**
   * May run only once; a second call throws because target is already null. Nulling the dialog's
   * fields lets their views be freed while the dialog object lives on. Removing the listeners
   * stops the views from holding a reference to the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    SocialCommentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above rejects any later call.
    this.target = null;

    target.mLoadingRl = null;
    target.mRecyclerView = null;
    target.mTopLayout = null;
    target.mTopTitleTv = null;
    target.mReplyLayout = null;
    target.mReplyTv = null;
    target.mKeyboard = null;
    target.mClToastContainer = null;
    target.mRlRootVew = null;
    target.mDetailRecyclerView = null;
    target.mDetailTopLayout = null;
    target.mDetailTopTitleTv = null;
    target.mDetailReplyLayout = null;
    target.mDetailReplyTv = null;
    target.mDetailLayout = null;
    target.mKeyboardDetail = null;

    // None of the stored views can be null here, because the constructor either assigned all six
    // or threw.
    view_img_top_close.setOnClickListener(null);
    view_img_top_close = null;
    view_keyboard.setOnClickListener(null);
    view_keyboard = null;
    view_rl_reply_rootView.setOnClickListener(null);
    view_rl_reply_rootView = null;
    view_img_detail_top_close.setOnClickListener(null);
    view_img_detail_top_close = null;
    view_keyboard_detail.setOnClickListener(null);
    view_keyboard_detail = null;
    view_rl_detail_reply_rootView.setOnClickListener(null);
    view_rl_detail_reply_rootView = null;
  }
}
