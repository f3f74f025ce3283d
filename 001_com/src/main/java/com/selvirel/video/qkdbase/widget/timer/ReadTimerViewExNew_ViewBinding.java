/*
 * Connects the nine child-view fields of ReadTimerViewExNew to the views with matching ids under a
 * source view, and clears them again on unbind. Binding happens in the constructor and fails if an
 * id is missing or holds another view type, so the layout must be inflated first.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.WaterWaveView;

public class ReadTimerViewExNew_ViewBinding implements Unbinder {
  private ReadTimerViewExNew target;

  @UiThread
  public ReadTimerViewExNew_ViewBinding(ReadTimerViewExNew target) {
    // Looks up the children inside the target view itself.
    this(target, target);
  }

  @UiThread
  public ReadTimerViewExNew_ViewBinding(ReadTimerViewExNew target, View source) {
    this.target = target;

    target.mRtpvProgress = Utils.findRequiredViewAsType(source, R.id.rtpv_progress, "field 'mRtpvProgress'", ReadTimerProgressView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvContentComplete = Utils.findRequiredViewAsType(source, R.id.tv_content_complete, "field 'mTvContentComplete'", TextView.class);
    target.mIvCircleBg = Utils.findRequiredViewAsType(source, R.id.iv_circle_bg, "field 'mIvCircleBg'", ImageView.class);
    target.mIvKey = Utils.findRequiredViewAsType(source, R.id.iv_key, "field 'mIvKey'", ImageView.class);
    target.mIvLove1 = Utils.findRequiredViewAsType(source, R.id.iv_love_1, "field 'mIvLove1'", ImageView.class);
    target.mIvLove2 = Utils.findRequiredViewAsType(source, R.id.iv_love_2, "field 'mIvLove2'", ImageView.class);
    target.mIvLove3 = Utils.findRequiredViewAsType(source, R.id.iv_love_3, "field 'mIvLove3'", ImageView.class);
    target.mWwvWave = Utils.findRequiredViewAsType(source, R.id.wwv_wave, "field 'mWwvWave'", WaterWaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadTimerViewExNew target = this.target;
    // Unbind works only once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRtpvProgress = null;
    target.mTvContent = null;
    target.mTvContentComplete = null;
    target.mIvCircleBg = null;
    target.mIvKey = null;
    target.mIvLove1 = null;
    target.mIvLove2 = null;
    target.mIvLove3 = null;
    target.mWwvWave = null;
  }
}
