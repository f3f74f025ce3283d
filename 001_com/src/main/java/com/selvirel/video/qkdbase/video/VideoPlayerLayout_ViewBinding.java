/*
 * Binds the child views of a VideoPlayerLayout, found by resource id, to that layout's fields, and
 * routes their clicks to its handler methods. The constructor runs first, on the UI thread. It
 * looks up each id under the source view, assigns the result to a target field, and for clickable
 * views attaches a DebouncingOnClickListener that forwards to the target. Those clickable views
 * are also kept in this object's private fields, which is the only state shared with unbind.
 * unbind must come after construction and may run only once. It nulls the target's fields and
 * detaches every listener this binder attached.
 */
package com.selvirel.video.qkdbase.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;
import com.selvirel.video.qkdbase.widget.VideoDoubleClickEffectView;
import com.selvirel.video.qkdbase.widget.VoisePlayingIcon;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;

/**
 * Holds one binding for one VideoPlayerLayout. The Unbinder interface lets the owner tear it down
 * through unbind without knowing the field layout.
 */
public class VideoPlayerLayout_ViewBinding implements Unbinder {
  /**
   * Bound target, non-null from construction until unbind. unbind uses a null value as its
   * already-unbound marker, so nothing else should clear it.
   */
  private VideoPlayerLayout target;

  /**
   * Each of the View fields below keeps a view that received a click listener, so unbind can
   * detach that listener. Target fields alone are not enough: recommendView has no matching target
   * field, and the target's fields are nulled before the listeners are removed.
   */
  private View backImgView;

  private View playPauseImgView;

  private View fullscreenBtnView;

  private View centerButtonView;

  private View collectButtonView;

  private View multipleTextView;

  private View multipleAnimView;

  private View nextImgView;

  private View lastImgView;

  private View playPauseImg2View;

  private View musicIconTopView;

  private View musicBtnBottomView;

  private View musicBtnTimeView;

  private View musicBtnVideoView;

  private View splendidPointView;

  private View shareView;

  private View likeView;

  private View commentView;

  /**
   * The only reference to the recommend view. It is bound for its click handler alone and never
   * stored on the target.
   */
  private View recommendView;

  /**
   * Convenience form that searches the target's own view hierarchy. Passing target as both
   * arguments compiles only because VideoPlayerLayout is itself a View. Like the main constructor,
   * it must run on the UI thread.
   */
  @UiThread
  public VideoPlayerLayout_ViewBinding(VideoPlayerLayout target) {
    this(target, target);
  }

  /**
   * Resolves every id under source and wires the clicks. Any lookup that finds no view, or finds
   * one of the wrong class, throws, so a layout missing even one of these ids cannot be bound at
   * all. The target fields are assigned directly, which requires them to be visible to this class
   * in the same package and not private.
   */
  @UiThread
  public VideoPlayerLayout_ViewBinding(final VideoPlayerLayout target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, so one lookup serves both the field cast
    // and the listener registration.
    View view;
    // Plain findRequiredView is used where the field type is View itself, so no cast is needed.
    // The quoted description only feeds the exception message.
    target.mBlackBgView = Utils.findRequiredView(source, R.id.player_black_bg, "field 'mBlackBgView'");
    target.mAllLayout = Utils.findRequiredViewAsType(source, R.id.player_all_layout, "field 'mAllLayout'", RelativeLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.player_container_layout, "field 'mContainerLayout'", RelativeLayout.class);
    // Clickable views are found untyped first and cast afterwards with castView. This lets the
    // same found view go to the field, the private keeper and setOnClickListener.
    view = Utils.findRequiredView(source, R.id.player_back_img, "field 'mBackImg' and method 'onBackClick'");
    target.mBackImg = Utils.castView(view, R.id.player_back_img, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener blocks further clicks until the one being handled is finished and
    // re-enabled on a later main-thread pass. That means two quick taps, even on two different
    // bound buttons, can result in only the first handler running.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.player_title_tv, "field 'mTitleTv'", TextView.class);
    // onPlayOrPauseClick is shared with mPlayerImg2 below. The handler receives the tapped view
    // and must not assume which of the two it was.
    view = Utils.findRequiredView(source, R.id.player_play_pause_img, "field 'mPlayerImg' and method 'onPlayOrPauseClick'");
    target.mPlayerImg = Utils.castView(view, R.id.player_play_pause_img, "field 'mPlayerImg'", ImageView.class);
    playPauseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayOrPauseClick(v);
      }
    });
    target.mFastLayout = Utils.findRequiredViewAsType(source, R.id.player_center_fast_layout, "field 'mFastLayout'", LinearLayout.class);
    target.mFastTimeTv = Utils.findRequiredViewAsType(source, R.id.player_center_fast_time, "field 'mFastTimeTv'", TextView.class);
    target.mFastProgress = Utils.findRequiredViewAsType(source, R.id.player_center_fast_progress, "field 'mFastProgress'", ProgressBar.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.player_bottom_control_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mTimeCompleteTv = Utils.findRequiredViewAsType(source, R.id.player_time_complete_tv, "field 'mTimeCompleteTv'", TextView.class);
    target.mTimeTotalTv = Utils.findRequiredViewAsType(source, R.id.player_time_total_tv, "field 'mTimeTotalTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'mSeekBar'", SeekBar.class);
    // The fullscreen button is cast to the widget's own MsgView class. A plain view with this id
    // in the layout would fail the cast here at bind time, not later at click time.
    view = Utils.findRequiredView(source, R.id.player_fullscreen_btn, "field 'mFullscreenBtn' and method 'onFullscreenClick'");
    target.mFullscreenBtn = Utils.castView(view, R.id.player_fullscreen_btn, "field 'mFullscreenBtn'", MsgView.class);
    fullscreenBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullscreenClick(v);
      }
    });
    target.mCenterProgressWheel = Utils.findRequiredViewAsType(source, R.id.player_center_progress, "field 'mCenterProgressWheel'", ProgressWheel.class);
    // The field name and the id name differ here. The id string, not the field name, must match
    // the layout resource.
    target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
    target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
    // The center button and the collect button below go to separate handlers, although both sit in
    // the center tips area.
    view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
    target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);
    centerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCenterTipsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_collect_button_tv, "field 'mCenterCollectTv' and method 'onCollectClick'");
    target.mCenterCollectTv = Utils.castView(view, R.id.player_collect_button_tv, "field 'mCenterCollectTv'", TextView.class);
    collectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectClick(v);
      }
    });
    target.mBottomProgress = Utils.findRequiredViewAsType(source, R.id.player_bottom_progress, "field 'mBottomProgress'", ProgressBar.class);
    target.mQualityTv = Utils.findRequiredViewAsType(source, R.id.player_quality_tv, "field 'mQualityTv'", TextView.class);
    target.mQualityLayout = Utils.findRequiredViewAsType(source, R.id.player_right_quality_layout, "field 'mQualityLayout'", LinearLayout.class);
    // The gesture surface is typed as VideoContainerLayout, so the layout must declare that class
    // for this id.
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.player_touch_view, "field 'mGestureView'", VideoContainerLayout.class);
    target.mLayoutTopVB = Utils.findRequiredViewAsType(source, R.id.layout_player_top, "field 'mLayoutTopVB'", RelativeLayout.class);
    target.mImgTopIconVB = Utils.findRequiredViewAsType(source, R.id.img_player_top, "field 'mImgTopIconVB'", ImageView.class);
    target.mProgressTopVB = Utils.findRequiredViewAsType(source, R.id.progress_player_top, "field 'mProgressTopVB'", ProgressBar.class);
    target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.player_cover_img, "field 'mCoverImg'", SimpleDraweeView.class);
    // The speed text and the speed animation image below both call onMultiplePlayClick. Tapping
    // either one therefore has the same entry point.
    view = Utils.findRequiredView(source, R.id.player_multiple_text, "field 'mPlayMultipleTv' and method 'onMultiplePlayClick'");
    target.mPlayMultipleTv = Utils.castView(view, R.id.player_multiple_text, "field 'mPlayMultipleTv'", TextView.class);
    multipleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMultiplePlayClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_multiple_anim, "field 'mPlayMultipleIv' and method 'onMultiplePlayClick'");
    target.mPlayMultipleIv = Utils.castView(view, R.id.player_multiple_anim, "field 'mPlayMultipleIv'", ImageView.class);
    multipleAnimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMultiplePlayClick(v);
      }
    });
    // Next and last both call onFullScreenListPlayClick. The handler must tell them apart from the
    // view it receives, for example by its id, or both directions would act alike.
    view = Utils.findRequiredView(source, R.id.player_next_img, "field 'mPlayNextImg' and method 'onFullScreenListPlayClick'");
    target.mPlayNextImg = Utils.castView(view, R.id.player_next_img, "field 'mPlayNextImg'", ImageView.class);
    nextImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenListPlayClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_last_img, "field 'mPlayLastImg' and method 'onFullScreenListPlayClick'");
    target.mPlayLastImg = Utils.castView(view, R.id.player_last_img, "field 'mPlayLastImg'", ImageView.class);
    lastImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenListPlayClick(v);
      }
    });
    target.mWidgetRl = Utils.findRequiredViewAsType(source, R.id.player_widget_rl, "field 'mWidgetRl'", RelativeLayout.class);
    target.mSignalImg = Utils.findRequiredViewAsType(source, R.id.player_signal_img, "field 'mSignalImg'", ImageView.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.player_battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.player_time_tv, "field 'mTimeTv'", TextView.class);
    target.mCoverBgView = Utils.findRequiredView(source, R.id.player_cover_bg, "field 'mCoverBgView'");
    // Second time/seek set, separate from mTimeCompleteTv, mTimeTotalTv and mSeekBar. Both sets
    // are bound, and both must exist in the layout.
    target.mTimeCompleteTv2 = Utils.findRequiredViewAsType(source, R.id.player_time_complete_tv_2, "field 'mTimeCompleteTv2'", TextView.class);
    target.mTimeTotalTv2 = Utils.findRequiredViewAsType(source, R.id.player_time_total_tv_2, "field 'mTimeTotalTv2'", TextView.class);
    target.mSeekBar2 = Utils.findRequiredViewAsType(source, R.id.player_seek_bar_2, "field 'mSeekBar2'", SeekBar.class);
    // Second play/pause control, routed to the same handler as mPlayerImg, with its own keeper
    // field so unbind can detach it independently.
    view = Utils.findRequiredView(source, R.id.player_play_pause_img_2, "field 'mPlayerImg2' and method 'onPlayOrPauseClick'");
    target.mPlayerImg2 = Utils.castView(view, R.id.player_play_pause_img_2, "field 'mPlayerImg2'", ImageView.class);
    playPauseImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayOrPauseClick(v);
      }
    });
    // Top icon (ImageView) and bottom button (TextView) share onMusicBtnClick. The handler should
    // rely only on View members of its argument.
    view = Utils.findRequiredView(source, R.id.player_music_icon_top, "field 'mBtnMusicTop' and method 'onMusicBtnClick'");
    target.mBtnMusicTop = Utils.castView(view, R.id.player_music_icon_top, "field 'mBtnMusicTop'", ImageView.class);
    musicIconTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMusicBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_music_btn_bottom, "field 'mBtnMusicBottom' and method 'onMusicBtnClick'");
    target.mBtnMusicBottom = Utils.castView(view, R.id.player_music_btn_bottom, "field 'mBtnMusicBottom'", TextView.class);
    musicBtnBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMusicBtnClick(v);
      }
    });
    target.mRlMusic = Utils.findRequiredViewAsType(source, R.id.player_music_rl, "field 'mRlMusic'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.player_music_btn_time, "field 'mBtnMusicTime' and method 'onMusicTimeClick'");
    target.mBtnMusicTime = Utils.castView(view, R.id.player_music_btn_time, "field 'mBtnMusicTime'", TextView.class);
    musicBtnTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMusicTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_music_btn_video, "field 'mBtnMusicVideo' and method 'onMusicVideoClick'");
    target.mBtnMusicVideo = Utils.castView(view, R.id.player_music_btn_video, "field 'mBtnMusicVideo'", TextView.class);
    musicBtnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMusicVideoClick();
      }
    });
    // VoisePlayingIcon is used under its own class name. The layout must declare exactly that
    // class for this id or the typed lookup throws.
    target.mLoadMusic = Utils.findRequiredViewAsType(source, R.id.player_music_load, "field 'mLoadMusic'", VoisePlayingIcon.class);
    target.mStatusView = Utils.findRequiredView(source, R.id.player_view_status, "field 'mStatusView'");
    target.mRlSlideGuide = Utils.findRequiredViewAsType(source, R.id.rl_slide_guide, "field 'mRlSlideGuide'", RelativeLayout.class);
    target.mIvSlideHand = Utils.findRequiredViewAsType(source, R.id.iv_slide_hand, "field 'mIvSlideHand'", ImageView.class);
    target.mRlDoubleClickGuide = Utils.findRequiredViewAsType(source, R.id.rl_double_click_guide, "field 'mRlDoubleClickGuide'", RelativeLayout.class);
    target.mClDoubleClickEffect = Utils.findRequiredViewAsType(source, R.id.cl_double_click_effect, "field 'mClDoubleClickEffect'", ConstraintLayout.class);
    target.mRlLeftEffect = Utils.findRequiredViewAsType(source, R.id.rl_left_effect, "field 'mRlLeftEffect'", RelativeLayout.class);
    target.mRlRightEffect = Utils.findRequiredViewAsType(source, R.id.rl_right_effect, "field 'mRlRightEffect'", RelativeLayout.class);
    target.mIvLeftEffect = Utils.findRequiredViewAsType(source, R.id.iv_left_effect, "field 'mIvLeftEffect'", VideoDoubleClickEffectView.class);
    target.mIvRightEffect = Utils.findRequiredViewAsType(source, R.id.iv_right_effect, "field 'mIvRightEffect'", VideoDoubleClickEffectView.class);
    target.mSflLeftContainer = Utils.findRequiredViewAsType(source, R.id.sfl_left_container, "field 'mSflLeftContainer'", ShimmerFrameLayout.class);
    target.mSflRightContainer = Utils.findRequiredViewAsType(source, R.id.sfl_right_container, "field 'mSflRightContainer'", ShimmerFrameLayout.class);
    // The splendid point text forwards to onSplendidPointClick. The iv_point image beside it is
    // bound as a field only, with no listener.
    view = Utils.findRequiredView(source, R.id.tv_splendid_point, "field 'mTvSplendidPoint' and method 'onSplendidPointClick'");
    target.mTvSplendidPoint = Utils.castView(view, R.id.tv_splendid_point, "field 'mTvSplendidPoint'", TextView.class);
    splendidPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSplendidPointClick(v);
      }
    });
    target.mIvPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'mIvPoint'", ImageView.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.player_title_layout, "field 'mLlTop'", LinearLayout.class);
    target.mLlBottomSocial = Utils.findRequiredViewAsType(source, R.id.player_bottom_social_layout, "field 'mLlBottomSocial'", LinearLayout.class);
    // Share, like, comment and recommend all forward to onLikeClick. For example, tapping the
    // share icon calls onLikeClick(mIvShare), so that one method must branch on the view to decide
    // what to do.
    view = Utils.findRequiredView(source, R.id.player_iv_share, "field 'mIvShare' and method 'onLikeClick'");
    target.mIvShare = Utils.castView(view, R.id.player_iv_share, "field 'mIvShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_tv_like, "field 'mTvLike' and method 'onLikeClick'");
    target.mTvLike = Utils.castView(view, R.id.player_tv_like, "field 'mTvLike'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_tv_comment, "field 'mTvComment' and method 'onLikeClick'");
    target.mTvComment = Utils.castView(view, R.id.player_tv_comment, "field 'mTvComment'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    // Recommend is looked up only to attach the handler, so its description names the method alone
    // and no castView step follows.
    view = Utils.findRequiredView(source, R.id.player_tv_recommend, "method 'onLikeClick'");
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    VideoPlayerLayout target = this.target;
    // A second call finds target already null and throws, rather than calling setOnClickListener
    // on keeper fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding cleared before any other work, so a second call fails at the guard even if
    // clearing a later field throws.
    this.target = null;

    // Drops the target's references to the child views, so the target no longer holds them after
    // unbind. This list mirrors the constructor's assignments; a field bound there but left off
    // here keeps its view.
    target.mBlackBgView = null;
    target.mAllLayout = null;
    target.mContainerLayout = null;
    target.mBackImg = null;
    target.mTitleTv = null;
    target.mPlayerImg = null;
    target.mFastLayout = null;
    target.mFastTimeTv = null;
    target.mFastProgress = null;
    target.mBottomLayout = null;
    target.mTimeCompleteTv = null;
    target.mTimeTotalTv = null;
    target.mSeekBar = null;
    target.mFullscreenBtn = null;
    target.mCenterProgressWheel = null;
    target.mCenterTipsLayout = null;
    target.mCenterTipsTv = null;
    target.mCenterButtonTv = null;
    target.mCenterCollectTv = null;
    target.mBottomProgress = null;
    target.mQualityTv = null;
    target.mQualityLayout = null;
    target.mGestureView = null;
    target.mLayoutTopVB = null;
    target.mImgTopIconVB = null;
    target.mProgressTopVB = null;
    target.mCoverImg = null;
    target.mPlayMultipleTv = null;
    target.mPlayMultipleIv = null;
    target.mPlayNextImg = null;
    target.mPlayLastImg = null;
    target.mWidgetRl = null;
    target.mSignalImg = null;
    target.mBatteryImg = null;
    target.mTimeTv = null;
    target.mCoverBgView = null;
    target.mTimeCompleteTv2 = null;
    target.mTimeTotalTv2 = null;
    target.mSeekBar2 = null;
    target.mPlayerImg2 = null;
    target.mBtnMusicTop = null;
    target.mBtnMusicBottom = null;
    target.mRlMusic = null;
    target.mBtnMusicTime = null;
    target.mBtnMusicVideo = null;
    target.mLoadMusic = null;
    target.mStatusView = null;
    target.mRlSlideGuide = null;
    target.mIvSlideHand = null;
    target.mRlDoubleClickGuide = null;
    target.mClDoubleClickEffect = null;
    target.mRlLeftEffect = null;
    target.mRlRightEffect = null;
    target.mIvLeftEffect = null;
    target.mIvRightEffect = null;
    target.mSflLeftContainer = null;
    target.mSflRightContainer = null;
    target.mTvSplendidPoint = null;
    target.mIvPoint = null;
    target.mLlTop = null;
    target.mLlBottomSocial = null;
    target.mIvShare = null;
    target.mTvLike = null;
    target.mTvComment = null;

    // Detaching each listener removes the anonymous wrapper that captures target, so the views no
    // longer reach back to the layout. Each keeper is non-null here because the constructor either
    // set all of them or threw before this object existed.
    backImgView.setOnClickListener(null);
    backImgView = null;
    playPauseImgView.setOnClickListener(null);
    playPauseImgView = null;
    fullscreenBtnView.setOnClickListener(null);
    fullscreenBtnView = null;
    centerButtonView.setOnClickListener(null);
    centerButtonView = null;
    collectButtonView.setOnClickListener(null);
    collectButtonView = null;
    multipleTextView.setOnClickListener(null);
    multipleTextView = null;
    multipleAnimView.setOnClickListener(null);
    multipleAnimView = null;
    nextImgView.setOnClickListener(null);
    nextImgView = null;
    lastImgView.setOnClickListener(null);
    lastImgView = null;
    playPauseImg2View.setOnClickListener(null);
    playPauseImg2View = null;
    musicIconTopView.setOnClickListener(null);
    musicIconTopView = null;
    musicBtnBottomView.setOnClickListener(null);
    musicBtnBottomView = null;
    musicBtnTimeView.setOnClickListener(null);
    musicBtnTimeView = null;
    musicBtnVideoView.setOnClickListener(null);
    musicBtnVideoView = null;
    splendidPointView.setOnClickListener(null);
    splendidPointView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    // Recommend has no target field, so this listener removal is the only cleanup it gets.
    recommendView.setOnClickListener(null);
    recommendView = null;
  }
}
