/*
 * Wires the click targets of a VideoDetailFragment. It binds no fields, only eleven views found in
 * source, and sends each one's taps to one of the fragment's handlers. Several ids share a
 * handler: comment and its red view, speech and its red view, and the play and player images. Each
 * call passes along the view that was tapped. unbind removes every listener and drops the views,
 * and it may run once only, after the constructor.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;


import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of VideoDetailFragment to its views and wires its click handlers.
 */
public class VideoDetailFragment_ViewBinding implements Unbinder {
  private VideoDetailFragment target;

  /**
   * One reference per wired view, kept only so that unbind can remove its listener, since the
   * fragment has no fields for these views.
   */
  private View viewVideoDetailBackImg;
  private View viewVideoDetailCollectTv;
  private View viewVideoDetailShareTv;
  private View viewVideoDetailComment;
  private View viewVideoDetailCommentRed;
  private View viewVideoDetailSpeech;
  private View viewVideoDetailSpeechRed;
  private View viewVideoDetailCommentScroll;
  private View viewVideoDetailMoreImg;
  private View viewVideoDetailPlayImg;
  private View viewVideoDetailPlayerImg;

  @UiThread
  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    View view;
    // Every id is required: findRequiredView throws if one is missing from source and names the
    // handler in its message.
    view = Utils.findRequiredView(source, R.id.video_detail_back_img, "method 'onBackClick'");
    viewVideoDetailBackImg = view;
    // Each listener debounces, so a tap that follows right after one already passed on is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_collect_tv, "method 'onCollectClick'");
    viewVideoDetailCollectTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_share_tv, "method 'onShareViewClick'");
    viewVideoDetailShareTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_comment, "method 'onCommentClick'");
    viewVideoDetailComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    // The red comment view leads to the same onCommentClick as the plain one, and p0 tells which
    // view was tapped.
    view = Utils.findRequiredView(source, R.id.video_detail_comment_red, "method 'onCommentClick'");
    viewVideoDetailCommentRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_speech, "method 'onCommentSpeechClick'");
    viewVideoDetailSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSpeechClick(p0);
      }
    });
    // As with the comment pair, both speech views call onCommentSpeechClick.
    view = Utils.findRequiredView(source, R.id.video_detail_speech_red, "method 'onCommentSpeechClick'");
    viewVideoDetailSpeechRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSpeechClick(p0);
      }
    });
    // This handler name begins with a capital O, and the fragment's method must be spelled the
    // same way.
    view = Utils.findRequiredView(source, R.id.video_detail_comment_scroll, "method 'OnCommentScrollClick'");
    viewVideoDetailCommentScroll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCommentScrollClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_more_img, "method 'onMoreClick'");
    viewVideoDetailMoreImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onMoreClick takes no argument, so the tapped view is not passed on.
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_play_img, "method 'onPlayClick'");
    viewVideoDetailPlayImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    // The player image starts the same onPlayClick as the play image.
    view = Utils.findRequiredView(source, R.id.video_detail_player_img, "method 'onPlayClick'");
    viewVideoDetailPlayerImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // target was nulled by the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing each listener releases the anonymous class that refers to the fragment, so the
    // views no longer reach it through their click handlers.
    viewVideoDetailBackImg.setOnClickListener(null);
    viewVideoDetailBackImg = null;
    viewVideoDetailCollectTv.setOnClickListener(null);
    viewVideoDetailCollectTv = null;
    viewVideoDetailShareTv.setOnClickListener(null);
    viewVideoDetailShareTv = null;
    viewVideoDetailComment.setOnClickListener(null);
    viewVideoDetailComment = null;
    viewVideoDetailCommentRed.setOnClickListener(null);
    viewVideoDetailCommentRed = null;
    viewVideoDetailSpeech.setOnClickListener(null);
    viewVideoDetailSpeech = null;
    viewVideoDetailSpeechRed.setOnClickListener(null);
    viewVideoDetailSpeechRed = null;
    viewVideoDetailCommentScroll.setOnClickListener(null);
    viewVideoDetailCommentScroll = null;
    viewVideoDetailMoreImg.setOnClickListener(null);
    viewVideoDetailMoreImg = null;
    viewVideoDetailPlayImg.setOnClickListener(null);
    viewVideoDetailPlayImg = null;
    viewVideoDetailPlayerImg.setOnClickListener(null);
    viewVideoDetailPlayerImg = null;
  }
}
