/*
 * Finds the views of SmallVideoDetailFragment in a root view, assigns them to the fragment's
 * fields, and attaches debouncing click listeners that call its handler methods. Every view that
 * gets a listener is also kept in this object's own fields. That lets unbind detach those
 * listeners after nulling the fragment's fields. Several views share one handler: the media name,
 * the media icon and the live view call onMediaLiveClick, both comment layouts call
 * onCommentClick, and the voice icon and voice row call onCommentSpeechClick. Every lookup is
 * required, so a layout missing any id throws during construction.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.manager.danmaku.widget.DanmakuContainerLayout;
import com.selvirel.video.qkdcontent.weight.LoveAnimView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the annotated fields of SmallVideoDetailFragment to its views and wires its click handlers.
 */
public class SmallVideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Not null from construction until the first unbind; unbind uses its null state to refuse a
   * second call.
   */
  private SmallVideoDetailFragment target;

  /**
   * Each of these keeps a view that got a click listener, including the moments-share and back
   * views that have no fragment field, so unbind can remove listeners from exactly these views.
   */
  private View viewTvAttention;
  private View viewLayoutMedia;
  private View viewTvMediaName;
  private View viewImgMediaIcon;
  private View viewSmallDetailComment;
  private View viewSmallDetailCommentRed;
  private View viewTvCommentsCount;
  private View viewTvLike;
  private View viewTvCollection;
  private View viewTvDetailWechat;
  private View viewIvVoice;
  private View viewTvTopShare;
  private View viewViewMediaLive;
  private View viewLlVoice;
  private View viewIvShareDetailWechatMoments;
  private View viewIvBack;

  @UiThread
  public SmallVideoDetailFragment_ViewBinding(final SmallVideoDetailFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup; each result is saved to its own field before the variable
    // is reassigned.
    View view;
    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.vertical_vp, "field 'mVerticalViewPager'", VideoVerticalViewpager.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutBottom'", LinearLayout.class);
    // The description names both the field and the handler, so the error for a missing id says
    // what required it.
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mIvAttention' and method 'onAttentionClick'");
    // castView checks the found view against TextView and throws, naming the field, if the layout
    // uses another type.
    target.mIvAttention = Utils.castView(view, R.id.tv_attention, "field 'mIvAttention'", TextView.class);
    viewTvAttention = view;
    // A DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a quick
    // double tap does not call onAttentionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttentionClick(p0);
      }
    });
    target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", LinearLayout.class);
    // The media layout has its own handler, onMediaClick, separate from the name and icon views
    // that sit beside it.
    view = Utils.findRequiredView(source, R.id.layout_media, "field 'mLayoutMedia' and method 'onMediaClick'");
    target.mLayoutMedia = Utils.castView(view, R.id.layout_media, "field 'mLayoutMedia'", LinearLayout.class);
    viewLayoutMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick(p0);
      }
    });
    // The media name, the media icon and the live view all call onMediaLiveClick; the handler gets
    // the tapped view as p0 and can tell them apart by it.
    view = Utils.findRequiredView(source, R.id.tv_media_name, "field 'mMediaNameImg' and method 'onMediaLiveClick'");
    target.mMediaNameImg = Utils.castView(view, R.id.tv_media_name, "field 'mMediaNameImg'", TextView.class);
    viewTvMediaName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaLiveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_media_icon, "field 'mMediaIconImg' and method 'onMediaLiveClick'");
    target.mMediaIconImg = Utils.castView(view, R.id.img_media_icon, "field 'mMediaIconImg'", SimpleDraweeView.class);
    viewImgMediaIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaLiveClick(p0);
      }
    });
    // Fields without a handler are looked up and cast in one step, typed by the class given as the
    // last argument.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_scroll_layout, "field 'mTitleTv'", TextView.class);
    target.mViewLoadmoreProgress = Utils.findRequiredViewAsType(source, R.id.loadmore_view_progress, "field 'mViewLoadmoreProgress'", ProgressWheel.class);
    // These ad views get only their references here; any behaviour for them is set by the fragment
    // itself.
    target.mImageViewAdLogo = Utils.findRequiredViewAsType(source, R.id.iv_cover_icon, "field 'mImageViewAdLogo'", ImageView.class);
    target.mTextViewAdDTitle = Utils.findRequiredViewAsType(source, R.id.textView_ad_title, "field 'mTextViewAdDTitle'", TextView.class);
    target.mTextViewAdDetail = Utils.findRequiredViewAsType(source, R.id.textView_ad_detail, "field 'mTextViewAdDetail'", TextView.class);
    target.mTextViewAdFrom = Utils.findRequiredViewAsType(source, R.id.textView_ad_from, "field 'mTextViewAdFrom'", TextView.class);
    target.mProgressbarAdDownload = Utils.findRequiredViewAsType(source, R.id.progressBar_ad_download, "field 'mProgressbarAdDownload'", ProgressBar.class);
    // Both comment layouts call onCommentClick, so the fragment sees the same call whichever of
    // the two is shown.
    view = Utils.findRequiredView(source, R.id.small_detail_comment, "field 'smallDetailComment' and method 'onCommentClick'");
    target.smallDetailComment = Utils.castView(view, R.id.small_detail_comment, "field 'smallDetailComment'", RelativeLayout.class);
    viewSmallDetailComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_comment_red, "field 'smallDetailCommentRed' and method 'onCommentClick'");
    target.smallDetailCommentRed = Utils.castView(view, R.id.small_detail_comment_red, "field 'smallDetailCommentRed'", RelativeLayout.class);
    viewSmallDetailCommentRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    // The comment count opens the list through onCommentListClick, a different handler from the
    // two comment layouts above.
    view = Utils.findRequiredView(source, R.id.tv_comments_count, "field 'mCommentListTv' and method 'onCommentListClick'");
    target.mCommentListTv = Utils.castView(view, R.id.tv_comments_count, "field 'mCommentListTv'", TextView.class);
    viewTvCommentsCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentListClick(p0);
      }
    });
    target.mSpeechBtn = Utils.findRequiredViewAsType(source, R.id.layout_speech_small_video, "field 'mSpeechBtn'", SpeechButton.class);
    // The layout must use LoveAnimView at this id, or the typed lookup throws.
    target.mLoveView = Utils.findRequiredViewAsType(source, R.id.love_view, "field 'mLoveView'", LoveAnimView.class);
    view = Utils.findRequiredView(source, R.id.tv_like, "field 'mLikeTv' and method 'onLikeClick'");
    target.mLikeTv = Utils.castView(view, R.id.tv_like, "field 'mLikeTv'", TextView.class);
    viewTvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    target.mLikeNubTv = Utils.findRequiredViewAsType(source, R.id.tv_like_nub, "field 'mLikeNubTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'mCollectionTv' and method 'onCollectionClick'");
    target.mCollectionTv = Utils.castView(view, R.id.tv_collection, "field 'mCollectionTv'", TextView.class);
    viewTvCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectionClick(p0);
      }
    });
    target.mCollectionNubTv = Utils.findRequiredViewAsType(source, R.id.tv_collection_nub, "field 'mCollectionNubTv'", TextView.class);
    // The layout must use DanmakuContainerLayout at this id for the typed lookup to pass.
    target.mLlDanmaku = Utils.findRequiredViewAsType(source, R.id.ll_danmaku, "field 'mLlDanmaku'", DanmakuContainerLayout.class);
    target.mLlDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'mLlDesc'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_detail_wechat, "field 'mSmallDetailWechat' and method 'onWechatShareClick'");
    target.mSmallDetailWechat = Utils.castView(view, R.id.tv_detail_wechat, "field 'mSmallDetailWechat'", TextView.class);
    viewTvDetailWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatShareClick(p0);
      }
    });
    target.mRlContentAd = Utils.findRequiredViewAsType(source, R.id.layout_content_ad, "field 'mRlContentAd'", FrameLayout.class);
    // The voice icon and the voice row below both call onCommentSpeechClick.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice' and method 'onCommentSpeechClick'");
    target.mIvVoice = Utils.castView(view, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
    viewIvVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSpeechClick(p0);
      }
    });
    target.mFrameContentLayout = Utils.findRequiredViewAsType(source, R.id.tvContentLayout, "field 'mFrameContentLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_top_share, "field 'mTopShareImg' and method 'onTopShareClick'");
    target.mTopShareImg = Utils.castView(view, R.id.tv_top_share, "field 'mTopShareImg'", ImageView.class);
    viewTvTopShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_media_live, "field 'mViewMediaLive' and method 'onMediaLiveClick'");
    target.mViewMediaLive = Utils.castView(view, R.id.view_media_live, "field 'mViewMediaLive'", LiveView.class);
    viewViewMediaLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaLiveClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_voice, "field 'mLlVoice' and method 'onCommentSpeechClick'");
    target.mLlVoice = Utils.castView(view, R.id.ll_voice, "field 'mLlVoice'", LinearLayout.class);
    viewLlVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSpeechClick(p0);
      }
    });
    // This view and the back view below bind only a method, so the fragment has no field for them
    // and only this binding keeps their references.
    view = Utils.findRequiredView(source, R.id.iv_share_detail_wechat_moments, "method 'onFriendShareClick'");
    viewIvShareDetailWechatMoments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFriendShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClickView'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoDetailFragment target = this.target;
    // Checking before clearing makes a repeated unbind throw IllegalStateException instead of
    // working on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled, clickable ones included, so the fragment
    // holds no view of this layout after unbind.
    target.mVerticalViewPager = null;
    target.mLayoutBottom = null;
    target.mIvAttention = null;
    target.mLayoutAd = null;
    target.mLayoutMedia = null;
    target.mMediaNameImg = null;
    target.mMediaIconImg = null;
    target.mTitleTv = null;
    target.mViewLoadmoreProgress = null;
    target.mImageViewAdLogo = null;
    target.mTextViewAdDTitle = null;
    target.mTextViewAdDetail = null;
    target.mTextViewAdFrom = null;
    target.mProgressbarAdDownload = null;
    target.smallDetailComment = null;
    target.smallDetailCommentRed = null;
    target.mCommentListTv = null;
    target.mSpeechBtn = null;
    target.mLoveView = null;
    target.mLikeTv = null;
    target.mLikeNubTv = null;
    target.mCollectionTv = null;
    target.mCollectionNubTv = null;
    target.mLlDanmaku = null;
    target.mLlDesc = null;
    target.mSmallDetailWechat = null;
    target.mRlContentAd = null;
    target.mIvVoice = null;
    target.mFrameContentLayout = null;
    target.mTopShareImg = null;
    target.mViewMediaLive = null;
    target.mLlVoice = null;

    // Each listener was created with a reference to the fragment, so removing it stops these views
    // from keeping the fragment reachable; each view reference is then dropped as well.
    viewTvAttention.setOnClickListener(null);
    viewTvAttention = null;
    viewLayoutMedia.setOnClickListener(null);
    viewLayoutMedia = null;
    viewTvMediaName.setOnClickListener(null);
    viewTvMediaName = null;
    viewImgMediaIcon.setOnClickListener(null);
    viewImgMediaIcon = null;
    viewSmallDetailComment.setOnClickListener(null);
    viewSmallDetailComment = null;
    viewSmallDetailCommentRed.setOnClickListener(null);
    viewSmallDetailCommentRed = null;
    viewTvCommentsCount.setOnClickListener(null);
    viewTvCommentsCount = null;
    viewTvLike.setOnClickListener(null);
    viewTvLike = null;
    viewTvCollection.setOnClickListener(null);
    viewTvCollection = null;
    viewTvDetailWechat.setOnClickListener(null);
    viewTvDetailWechat = null;
    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewTvTopShare.setOnClickListener(null);
    viewTvTopShare = null;
    viewViewMediaLive.setOnClickListener(null);
    viewViewMediaLive = null;
    viewLlVoice.setOnClickListener(null);
    viewLlVoice = null;
    // The two views that bind only a method can be cleaned up only through these fields, because
    // the fragment never held them.
    viewIvShareDetailWechatMoments.setOnClickListener(null);
    viewIvShareDetailWechatMoments = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
