/*
 * Fills a PersonItemLayout's icon, right image, title, tips text, divider line and dot fields from
 * its view tree and clears them on unbind. It binds a custom widget rather than a fragment, and no
 * clicks are wired, so the widget handles its own taps.
 */
package com.selvirel.video.qkduser.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.DotView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the annotated fields of PersonItemLayout to its views and wires its click handlers.
 */
public class PersonItemLayout_ViewBinding implements Unbinder {
  private PersonItemLayout target;

  @UiThread
  public PersonItemLayout_ViewBinding(final PersonItemLayout target, View source) {
    this.target = target;

    // SimpleDraweeView is Fresco's image view, so the icon field expects that exact type or a
    // subclass of it.
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.plp_icon_img, "field 'mIconImg'", SimpleDraweeView.class);
    target.mRightImg = Utils.findRequiredViewAsType(source, R.id.plp_right_img, "field 'mRightImg'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.plp_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.plp_tips_tv, "field 'mTipsTv'", TextView.class);
    // The divider is found as a plain View, so any view type is accepted.
    target.mLineView = Utils.findRequiredView(source, R.id.plp_line_view, "field 'mLineView'");
    // The dot must be a DotView or the cast throws at bind time.
    target.mRedDot = Utils.findRequiredViewAsType(source, R.id.plp_dot_view, "field 'mRedDot'", DotView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonItemLayout target = this.target;
    // Only the first unbind succeeds; a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconImg = null;
    target.mRightImg = null;
    target.mTitleTv = null;
    target.mTipsTv = null;
    target.mLineView = null;
    target.mRedDot = null;
  }
}
