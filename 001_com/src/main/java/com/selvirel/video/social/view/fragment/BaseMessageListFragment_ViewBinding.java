/*
 * Extends the IMStatusFragment binding with the views of a message list screen: refresh layout,
 * list, speech button, text input with clear, keyboard toggle, send button, title and avatar. The
 * parent constructor runs first, so its views are bound before these. unbind clears this level's
 * fields and listeners and then calls the parent's unbind, so teardown runs child first. Clicks go
 * to the fragment's onKeyboardClick, onSendClick and onTopBackClick.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SpeechButtonWhite;
import com.selvirel.video.social.R;

/**
 * Binds the message list, the input bar and the title views, and the send, keyboard and back clicks.
 */
public class BaseMessageListFragment_ViewBinding extends IMStatusFragment_ViewBinding {
  /**
   * Typed as BaseMessageListFragment so that its fields can be reached; unbind sets it to null to
   * mark the bindings as released.
   */
  private BaseMessageListFragment target;

  private View viewSend;
  private View viewKeyboard;
  private View viewBack;

  @UiThread
  public BaseMessageListFragment_ViewBinding(final BaseMessageListFragment target, View source) {
    // Runs before the lookups here, and both levels bind against the same source tree.
    super(target, source);
    this.target = target;

    View view;
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_social_post, "field 'mRecyclerView'", RecyclerView.class);
    target.mBtnSpeechWhite = Utils.findRequiredViewAsType(source, R.id.view_speech_btn_normal, "field 'mBtnSpeechWhite'", SpeechButtonWhite.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_msg, "field 'mEditView'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mKeyboardView' and method 'onKeyboardClick'");
    target.mKeyboardView = Utils.castView(view, R.id.iv_keyboard, "field 'mKeyboardView'", ImageView.class);
    viewKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notify_send, "field 'mSendView' and method 'onSendClick'");
    target.mSendView = Utils.castView(view, R.id.tv_notify_send, "field 'mSendView'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick(p0);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.sdv_avatar, "field 'mAvatarView'", SimpleDraweeView.class);
    // The back button has no field; viewBack exists only so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onTopBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMessageListFragment target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlRefresh = null;
    target.mRecyclerView = null;
    target.mBtnSpeechWhite = null;
    target.mEditView = null;
    target.mKeyboardView = null;
    target.mSendView = null;
    target.mTitleView = null;
    target.mAvatarView = null;

    viewKeyboard.setOnClickListener(null);
    viewKeyboard = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    // Chains to the parent so that its fields and listeners are released too; without this call
    // the IMStatusFragment views would stay bound.
    super.unbind();
  }
}
