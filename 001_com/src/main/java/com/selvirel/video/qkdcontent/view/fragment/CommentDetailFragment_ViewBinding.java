/*
 * Connects CommentDetailFragment's annotated fields and click methods to the views of an inflated
 * layout. The constructor looks up each id in source, casts the view to the field's type and
 * assigns it to the target. It also attaches debounced click listeners that call onCloseClick,
 * onCommentClick and onSpeechCommentClick. unbind clears the same fields and listeners, and it can
 * run only once per binding.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

public class CommentDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind detects the null and throws.
   */
  private CommentDetailFragment target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the
   * fragment's fields have been cleared.
   */
  private View viewTopCloseImg;

  private View viewReplyLayout;

  private View viewCommentRecord;

  @UiThread
  public CommentDetailFragment_ViewBinding(final CommentDetailFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from source or the view has a different type. The quoted text
    // names the field in that error.
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.comment_top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.comment_top_title_tv, "field 'mTopTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment_top_close_img, "field 'mTopCloseImg' and method 'onCloseClick'");
    target.mTopCloseImg = Utils.castView(view, R.id.comment_top_close_img, "field 'mTopCloseImg'", ImageView.class);
    viewTopCloseImg = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.comment_detail_reply_layout, "field 'mReplyLayout' and method 'onCommentClick'");
    target.mReplyLayout = Utils.castView(view, R.id.comment_detail_reply_layout, "field 'mReplyLayout'", RelativeLayout.class);
    viewReplyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.comment_detail_reply_tv, "field 'mReplyTv'", TextView.class);
    target.mKeyboardDetail = Utils.findRequiredViewAsType(source, R.id.iv_comment_record_detail, "field 'mKeyboardDetail'", ImageView.class);
    // This view gets only a click handler and no field, so unbind clears just its listener.
    view = Utils.findRequiredView(source, R.id.iv_comment_record, "method 'onSpeechCommentClick'");
    viewCommentRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechCommentClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDetailFragment target = this.target;
    // Guards against a second unbind, because the fields and listeners below have already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mTopTitleTv = null;
    target.mTopCloseImg = null;
    target.mRecyclerView = null;
    target.mReplyLayout = null;
    target.mReplyTv = null;
    target.mKeyboardDetail = null;

    viewTopCloseImg.setOnClickListener(null);
    viewTopCloseImg = null;
    viewReplyLayout.setOnClickListener(null);
    viewReplyLayout = null;
    viewCommentRecord.setOnClickListener(null);
    viewCommentRecord = null;
  }
}
