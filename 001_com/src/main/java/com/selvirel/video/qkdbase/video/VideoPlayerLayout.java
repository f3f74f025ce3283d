/*
 * A RelativeLayout that inflates the video player's control overlay, binds its views with
 * ButterKnife and forwards user actions (play or pause, seeking, fullscreen, speed, next or
 * previous, music mode, social buttons) to one OnVideoViewListener, while keeping its own views'
 * visibility in step. Play state is held in the selected flag of the two play buttons, where
 * selected means paused. The control container auto-hides through mHideContainerTask, posted 3000
 * ms after setContainerState makes it visible, and mIsTracking holds it open during a seek drag.
 * Guides and double-tap effects are timed by three Handlers. Music mode swaps the video controls
 * for a music panel whose countdown label ticks once a second.
 */
package com.selvirel.video.qkdbase.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.video.music.MusicPlayService;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;
import com.selvirel.video.qkdbase.widget.VideoDoubleClickEffectView;
import com.selvirel.video.qkdbase.widget.VoisePlayingIcon;
import com.selvirel.video.qkdbase.widget.dialog.MusicTimeDialog;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;

import statistic.report.ReportUtil;

public class VideoPlayerLayout extends RelativeLayout {
    /**
     * Marker annotation with no members, placed on int parameters that carry one of the
     * TIPS_TYPE_* values; nothing checks the value.
     */
    public @interface TipsType {
    }

    /**
     * Marker annotation for int parameters that carry a View visibility constant such as VISIBLE
     * or GONE; nothing checks the value.
     */
    public @interface Visibility {
    }

    /**
     * The only tips type for which showCenterTips shows the collect button; any other type hides
     * it.
     */
    public static final int TIPS_TYPE_COLLECT = 1;
    public static final int TIPS_TYPE_RETRY = 2;
    public static final int TIPS_TYPE_ERROR = 3;
    public static final int TIPS_TYPE_LOADING = 4;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    /**
     * Delay in milliseconds that scheduleHideContainer waits before mHideContainerTask hides the
     * control container.
     */
    public static final int mEffectHideDelay = 3000;
    /**
     * How long the fast-seek overlay and the fullscreen volume/brightness overlay stay up before
     * mHideFastLayoutTask runs; DURATION_LONG is used for the volume/brightness overlay outside
     * fullscreen.
     */
    public static final int DURATION_SHORT = 500;
    public static final int DURATION_LONG = 1000;


    private Context mContext;
    private Unbinder mUnbinder;
    private OnVideoViewListener mListener;
    /**
     * Tips type stored by showCenterTips and handed back to the listener when the center button is
     * clicked.
     */
    private @TipsType int mTipsType;

    /**
     * Set on each seek bar change to whether the new progress is ahead of mFastProgress's previous
     * value, then passed to onStopSeek.
     */
    private boolean mIsFastForward;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while true, mHideContainerTask
     * does not hide the controls.
     */
    private boolean mIsTracking;
    /**
     * Set only by disableInteraction and never cleared in this class; once set, showContainer,
     * setContainerState and finishProgress return without doing anything.
     */
    private boolean mIsDisabled;
    /**
     * Latches true the first time the title is set to GONE, after which
     * setContainerChildViewVisibility leaves the title alone.
     */
    private boolean mTitleHidden;
    /**
     * Gates the previous button: setFullScreenNextLastVisibility shows it only when this is true.
     */
    private boolean mLastPlayEnabled;
    private boolean mIsFullScreen;
    /**
     * Set by playFullscreenBtnAnimation and cleared by setContainerState; while true,
     * setCenterProgressState leaves the play button and next/previous buttons as they are.
     */
    private boolean mIsAnimating;
    /**
     * Any of these three flags being true makes setNextPlayVisibility and
     * setFullScreenNextLastVisibility no-ops; mSpeedDisabled also turns off setMultipleSpeedLabel.
     */
    private boolean mNextPlayDisabled;
    private boolean mSpeedDisabled;
    private boolean mNavDisabled;
    // 定时关闭的分钟数，-1 表示未设置定时
    private long mMusicCountdownMinutes = -1;
    /**
     * Seconds left on the music countdown; mMusicCountdownTask decrements it and mirrors it to
     * PlayerViewManager.
     */
    private long mMusicRemainSeconds;

    /**
     * Speed values as strings that onMultiplePlayClick cycles through; null when setSpeedSources
     * was given a fixed positive speed.
     */
    private String[] mSpeedSources = null;
    /**
     * Index into mSpeedSources of the current speed; setSpeedSources resets it to 0, and
     * onMultiplePlayClick wraps it back to 0 past the end.
     */
    private int mSpeedIndex = 0;

    /**
     * Created lazily on the first speed click and reused afterwards; cancelled when the view is
     * detached.
     */
    private ObjectAnimator mMultipleRotateAnimator;

    @BindView(R.id.tipsLayout)
    LinearLayout mCenterTipsLayout;

    @BindView(R.id.progress_wheel)
    ProgressWheel mCenterProgressWheel;

    @BindView(R.id.containerLayout)
    RelativeLayout mContainerLayout;

    @BindView(R.id.playerImg)
    ImageView mPlayerImg;
    @BindView(R.id.playerImg2)
    ImageView mPlayerImg2;
    @BindView(R.id.title)
    TextView mTitleTv;
    @BindView(R.id.backImg)
    ImageView mBackImg;

    @BindView(2131493349)
    LinearLayout mBottomLayout;
    @BindView(R.id.mBottomProgress)
    ProgressBar mBottomProgress;
    @BindView(R.id.mCenterTips)
    TextView mCenterTipsTv;
    @BindView(R.id.mCenterButton)
    TextView mCenterButtonTv;
    @BindView(R.id.mCenterCollect)
    TextView mCenterCollectTv;
    @BindView(R.id.contentLayout)
    RelativeLayout mAllLayout;
    @BindView(R.id.fullscreenBtn)
    MsgView mFullscreenBtn;
    @BindView(R.id.player_last_img)
    ImageView mPlayLastImg;
    @BindView(R.id.player_next_img)
    ImageView mPlayNextImg;
    @BindView(R.id.play_multiple_iv)
    ImageView mPlayMultipleIv;
    @BindView(R.id.play_multiple_tv)
    TextView mPlayMultipleTv;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.seekBar2)
    SeekBar mSeekBar2;
    @BindView(R.id.time_complete_tv)
    TextView mTimeCompleteTv;
    @BindView(R.id.time_complete_tv2)
    TextView mTimeCompleteTv2;
    @BindView(R.id.time_total_tv)
    TextView mTimeTotalTv;
    @BindView(R.id.time_total_tv2)
    TextView mTimeTotalTv2;
    @BindView(R.id.quality_tv)
    TextView mQualityTv;
    @BindView(R.id.quality_ll)
    LinearLayout mQualityLayout;
    @BindView(R.id.signalImg)
    ImageView mSignalImg;
    @BindView(R.id.batteryImg)
    ImageView mBatteryImg;
    @BindView(R.id.widget_layout)
    RelativeLayout mWidgetRl;
    @BindView(R.id.coverImg)
    SimpleDraweeView mCoverImg;

    @BindView(R.id.fastLayout)
    LinearLayout mFastLayout;
    @BindView(R.id.fastTimeTv)
    TextView mFastTimeTv;
    @BindView(R.id.fastProgress)
    ProgressBar mFastProgress;
    @BindView(R.id.tv_splendid_point)
    TextView mTvSplendidPoint;
    @BindView(R.id.l_top)
    LinearLayout mLlTop;
    @BindView(R.id.blackBg)
    View mBlackBgView;
    @BindView(R.id.coverBg)
    View mCoverBgView;
    @BindView(R.id.statusView)
    View mStatusView;

    @BindView(R.id.gesture_view)
    VideoContainerLayout mGestureView;

    @BindView(R.id.fl_top_vb)
    RelativeLayout mLayoutTopVB;
    @BindView(R.id.iv_top_vb_icon)
    ImageView mImgTopIconVB;
    @BindView(R.id.pb_top_vb)
    ProgressBar mProgressTopVB;

    @BindView(R.id.rl_music)
    RelativeLayout mRlMusic;
    @BindView(R.id.player_music_icon_top)
    ImageView mBtnMusicTop;
    @BindView(R.id.btnMusicBottom)
    TextView mBtnMusicBottom;
    @BindView(R.id.btnMusicVideo)
    TextView mBtnMusicVideo;
    @BindView(R.id.btnMusicTime)
    TextView mBtnMusicTime;
    @BindView(R.id.musicLoadMusic)
    VoisePlayingIcon mLoadMusic;

    @BindView(R.id.player_tv_like)
    TextView mTvLike;
    @BindView(R.id.player_tv_comment)
    TextView mTvComment;
    @BindView(R.id.player_iv_share)
    ImageView mIvShare;
    @BindView(R.id.l_bottom_social)
    LinearLayout mLlBottomSocial;
    @BindView(R.id.iv_point)
    ImageView mIvPoint;
    @BindView(R.id.cl_double_click_effect)
    ConstraintLayout mClDoubleClickEffect;
    @BindView(R.id.iv_left_effect)
    VideoDoubleClickEffectView mIvLeftEffect;
    @BindView(R.id.sfl_left_container)
    ShimmerFrameLayout mSflLeftContainer;
    @BindView(R.id.rl_left_effect)
    RelativeLayout mRlLeftEffect;
    @BindView(R.id.iv_right_effect)
    VideoDoubleClickEffectView mIvRightEffect;
    @BindView(R.id.sfl_right_container)
    ShimmerFrameLayout mSflRightContainer;
    @BindView(R.id.rl_right_effect)
    RelativeLayout mRlRightEffect;
    @BindView(R.id.rl_slide_guide)
    RelativeLayout mRlSlideGuide;
    @BindView(R.id.iv_slide_hand)
    ImageView mIvSlideHand;
    @BindView(R.id.rl_double_click_guide)
    RelativeLayout mRlDoubleClickGuide;

    /**
     * Time the double-tap effect stays on screen before mHideDoubleClickEffectTask hides it.
     */
    private int mEffectHideDelayMs = 1200;
    /**
     * Time the double-tap guide stays visible once shown.
     */
    private int mGuideHideDelay = 3000;
    /**
     * Only the double-tap hide task is posted here, so showLeft/RightDoubleClickEffect can clear
     * the whole queue without losing other work. Each Handler is created with the Looper of the
     * thread that builds the view.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Each guide has its own Handler, so removeCallbacksAndMessages(null) on one never drops the
     * other guide's pending tasks.
     */
    private Handler mSlideGuideHandler = new Handler();
    private Handler mDoubleClickGuideHandler = new Handler();
    private AnimatorSet mSlideGuideAnimator;
    /**
     * Chooses the effect's aspect ratio together with fullscreen state in
     * showLeft/RightDoubleClickEffect.
     */
    private boolean mIsLittleVideo = false;

    /**
     * Passes window focus changes on to the listener after the normal handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mListener != null) {
            mListener.onWindowFocusChanged2(hasWindowFocus);
        }
    }

    /**
     * Stores the flag and copies it to the gesture view, so both see the same value.
     */
    public void setmIsLittleVideo(boolean mIsLittleVideo) {
        this.mIsLittleVideo = mIsLittleVideo;
        mGestureView.setmIsLittleVideo(mIsLittleVideo);
    }

    /**
     * Stores the video type and copies it to the gesture view; the value 1005 turns off the
     * highlight point label and its click here.
     */
    public void setmVideoType(int videoType) {
        this.mVideoType = videoType;
        mGestureView.setmVideoType(videoType);
    }

    public VideoPlayerLayout(Context context) {
        this(context, null);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs from the constructor, so if inflation or binding fails every bound field stays
     * null; this is why most setters check their views for null first.
     */
    public VideoPlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        if (mContext == null) {
            return;
        }
        try {
            // Attaching the inflated layout to this view lets ButterKnife.bind(this) find the
            // views inside this layout.
            LayoutInflater.from(mContext).inflate(R.layout.view_video_layout, this, true);
            mUnbinder = ButterKnife.bind(this);
            // Both seek bars share one listener, so dragging either one drives the same callbacks
            // and the same mFastProgress value.
            mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
            mSeekBar2.setOnSeekBarChangeListener(mSeekBarListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入详情来源
     */
    private int mFromType;
    /**
     * When true, the next/previous buttons can be shown outside fullscreen as well.
     */
    private boolean mIsFeedMode;
    private int mVideoType;
    /**
     * Position of the highlight point in seek bar units; 0 means there is none, and both the label
     * and the marker stay hidden.
     */
    private int mWonderfulPointValue = 0;

    /**
     * For sources 1008, 1009, 10010 and 10011, or when the A/B new fullscreen style is off, this
     * only records the source and leaves the share button and fonts as they are. Otherwise the
     * share button follows ShareEnableManager and the like and comment counts get the asset font.
     */
    public void setFromType(int fromType) {
        mFromType = fromType;
        if (mFromType == 1008
                || mFromType == 1009
                || mFromType == 10010
                || mFromType == 10011
                || !AbTestManager.getInstance().isFullscreenNewStyle()) {
            return;
        }
        mIvShare.setVisibility(ShareEnableManager.getInstance().isShareEnabled() ? View.VISIBLE : View.GONE);
        try {
            Typeface typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
            mTvLike.setTypeface(typeface);
            mTvComment.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the speed icon rotation when the view leaves the window, so the animator is not
        // left running.
        cancelMultipleRotateAnim();
    }

    /**
     * Shows the left double-tap seek effect. In fullscreen little-video mode it uses a flatter
     * "h,100:20" ratio and portrait drawing, otherwise "h,100:60" and landscape. It hides the
     * controls and cancels their auto-hide, then over 200 ms scales the icon from 0 to 1, slides
     * it in from 200 dp to the left and fades in the shimmer container.
     */
    public void showLeftDoubleClickEffect() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRlLeftEffect.getLayoutParams();
        if (mIsLittleVideo && mIsFullScreen) {
            layoutParams.dimensionRatio = "h,100:20";
            mIvLeftEffect.setmIsLandscape(false);
        } else {
            layoutParams.dimensionRatio = "h,100:60";
            mIvLeftEffect.setmIsLandscape(true);
        }
        mRlLeftEffect.setLayoutParams(layoutParams);
        mContainerLayout.removeCallbacks(mHideContainerTask);
        mContainerLayout.setVisibility(GONE);
        mClDoubleClickEffect.setVisibility(VISIBLE);
        mRlLeftEffect.setVisibility(VISIBLE);
        mRlRightEffect.setVisibility(GONE);
        // The four animators, whatever their names, animate scaleX, scaleY and translationX of the
        // icon and alpha of the shimmer container.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mIvLeftEffect, "scaleX", 0.0f, 1.f);
        ObjectAnimator alphaXAnim = ObjectAnimator.ofFloat(mIvLeftEffect, "scaleY", 0.0f, 1.f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mIvLeftEffect, "translationX", ScreenUtil.dp2px(-200F), 0.f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mSflLeftContainer, "alpha", 0.f, 1.f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(translationYAnim).with(alphaXAnim).with(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
        // Clearing the queue before posting means a run of double taps restarts the 1200 ms hide
        // timer each time instead of hiding early.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(mHideDoubleClickEffectTask, mEffectHideDelayMs);
    }

    /**
     * Mirror of showLeftDoubleClickEffect for the right side: the icon slides in from 200 dp to
     * the right, and the left effect is hidden.
     */
    public void showRightDoubleClickEffect() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRlRightEffect.getLayoutParams();
        if (mIsLittleVideo && mIsFullScreen) {
            layoutParams.dimensionRatio = "h,100:20";
            mIvRightEffect.setmIsLandscape(false);
        } else {
            layoutParams.dimensionRatio = "h,100:60";
            mIvRightEffect.setmIsLandscape(true);
        }
        mRlRightEffect.setLayoutParams(layoutParams);
        mContainerLayout.removeCallbacks(mHideContainerTask);
        mContainerLayout.setVisibility(GONE);
        mClDoubleClickEffect.setVisibility(VISIBLE);
        mRlLeftEffect.setVisibility(GONE);
        mRlRightEffect.setVisibility(VISIBLE);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mIvRightEffect, "scaleX", 0.0f, 1.f);
        ObjectAnimator alphaXAnim = ObjectAnimator.ofFloat(mIvRightEffect, "scaleY", 0.0f, 1.f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mIvRightEffect, "translationX", ScreenUtil.dp2px(200F), 0.f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mSflRightContainer, "alpha", 0.f, 1.f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(translationYAnim).with(alphaXAnim).with(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(mHideDoubleClickEffectTask, mEffectHideDelayMs);
    }

    /**
     * Hides the effect at once and drops its pending hide task.
     */
    public void hideDoubleClickEffect() {
        mMainHandler.removeCallbacks(mHideDoubleClickEffectTask);
        mClDoubleClickEffect.setVisibility(GONE);
    }

    /**
     * Null check lets the task run harmlessly if the effect view was never bound.
     */
    private Runnable mHideDoubleClickEffectTask = new Runnable() {
        @Override
        public void run() {
            if (mClDoubleClickEffect != null) {
                mClDoubleClickEffect.setVisibility(GONE);
            }
        }
    };

    /**
     * Shows the slide guide at most once: the shared-preference flag is cleared before the
     * animation starts, so the guide is not shown again even if it is cut short. While the
     * controls or a double-tap effect are on screen, it re-arms its timer and tries again after
     * the full delay.
     */
    private Runnable mShowSlideGuideTask = new Runnable() {
        @Override
        public void run() {
            if (!SpUtil.getData("key_slide_guide", true)) {
                return;
            }
            if (mContainerLayout.getVisibility() != View.VISIBLE
                    && mClDoubleClickEffect.getVisibility() != View.VISIBLE) {
                SpUtil.putData("key_slide_guide", false);
                mRlSlideGuide.setVisibility(VISIBLE);
                // Moves the hand 160 dp to the right and back in one 3000 ms run; the listener
                // hides the guide when the run ends.
                ObjectAnimator ivHandTranslationX = ObjectAnimator.ofFloat(mIvSlideHand, "translationX", 0.f, ScreenUtil.dp2px(160.0F), 0.f);
                mSlideGuideAnimator = new AnimatorSet();
                mSlideGuideAnimator.setDuration(3000);
                mSlideGuideAnimator.playSequentially(ivHandTranslationX);
                mSlideGuideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSlideGuideHandler.removeCallbacksAndMessages(null);

                        mRlSlideGuide.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mSlideGuideAnimator.start();
                // Reports that the guide was shown, with status "1" in fullscreen and "0"
                // otherwise.
                ReportUtil.reportEvent285(new ReportInfo().setAction("0").setStatus(mIsFullScreen ? "1" : "0"));
            } else {
                mSlideGuideHandler.removeCallbacksAndMessages(null);
                startSlideGuideTimer();
            }
        }
    };

    /**
     * Shows the double-tap guide once, and only while neither the controls nor the fast-seek
     * overlay are visible; otherwise it re-arms its timer. The auto-hide is posted on the same
     * handler, so cancelDoubleClickGuideTimer also drops it; setContainerState(false) then hides
     * the guide.
     */
    private Runnable mShowDoubleClickGuideTask = new Runnable() {
        @Override
        public void run() {
            if (mContainerLayout.getVisibility() != View.VISIBLE
                    && mFastLayout.getVisibility() != View.VISIBLE) {
                if (!SpUtil.getData("key_double_click_guide", true)) {
                    return;
                }
                SpUtil.putData("key_double_click_guide", false);
                mRlDoubleClickGuide.setVisibility(VISIBLE);
                mDoubleClickGuideHandler.postDelayed(() -> mRlDoubleClickGuide.setVisibility(GONE), mGuideHideDelay);
                ReportUtil.reportEvent286(new ReportInfo().setAction("0").setStatus(mIsFullScreen ? "1" : "0"));
            } else {
                mDoubleClickGuideHandler.removeCallbacksAndMessages(null);
                startDoubleClickGuideTimer();
            }
        }
    };

    /**
     * Cancels any pending post first, so at most one guide task is queued. It posts only when the
     * guide has not been shown, the A/B delay is positive and the control model is 1 or 3; with
     * model 2, for example, the guide is never scheduled.
     */
    public void startSlideGuideTimer() {
        cancelSlideGuideTimer();
        if (!SpUtil.getData("key_slide_guide", true)) {
            return;
        }
        if (AbTestManager.getInstance().getSlideGuideTime() <= 0) {
            return;
        }
        if (AbTestManager.getInstance().getVideoControlModel() == 1
                || AbTestManager.getInstance().getVideoControlModel() == 3) {
            mSlideGuideHandler.postDelayed(mShowSlideGuideTask, AbTestManager.getInstance().getSlideGuideTime());
        }
    }

    public void cancelSlideGuideTimer() {
        mSlideGuideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same rules as startSlideGuideTimer, except that the double-tap guide is scheduled for
     * control models 2 and 3.
     */
    public void startDoubleClickGuideTimer() {
        cancelDoubleClickGuideTimer();
        if (!SpUtil.getData("key_double_click_guide", true)) {
            return;
        }
        if (AbTestManager.getInstance().getDoubleClickGuideTime() <= 0) {
            return;
        }
        if (AbTestManager.getInstance().getVideoControlModel() == 2
                || AbTestManager.getInstance().getVideoControlModel() == 3) {
            mDoubleClickGuideHandler.postDelayed(mShowDoubleClickGuideTask, AbTestManager.getInstance().getDoubleClickGuideTime());
        }
    }

    public void cancelDoubleClickGuideTimer() {
        mDoubleClickGuideHandler.removeCallbacksAndMessages(null);
    }

    public void setmWonderfulPoint(int wonderfulPoint) {
        mWonderfulPointValue = wonderfulPoint;
    }

    /**
     * Compares the given list with the stored one entry by entry with TextUtils.equals; an empty
     * entry in the given list, or any entry that differs, returns false.
     */
    public boolean isSameSourceList(String[] speedSources) {
        boolean isSame = false;
        if (speedSources != null && mSpeedSources != null && speedSources.length == mSpeedSources.length) {
            for (int i = 0; i < speedSources.length; i++) {
                if (TextUtils.isEmpty(speedSources[i]) || !TextUtils.equals(speedSources[i], mSpeedSources[i])) {
                    return isSame;
                }
            }
        }
        return true;
    }

    /**
     * A positive speed means a fixed rate: the list is dropped, the listener gets that speed and
     * the label is hidden. Otherwise the list is adopted and its first entry, parsed with 0 as
     * fallback, becomes the starting speed. For example, speed 0 with {"1.0","1.5","2.0"} calls
     * onSpeedChanged(false, 1.0, 1.0, false) and shows the label with its default text.
     */
    public void setSpeedSources(float speed, String[] speedSources) {
        mSpeedSources = null;
        mSpeedIndex = 0;
        if (speed > 0) {
            if (mListener != null) {
                mListener.onSpeedChanged(false, speed, speed, false);
            }
            setMultipleSpeedLabel(false, 0);
        } else {
            mSpeedSources = speedSources;
            if (mSpeedSources != null && mSpeedSources.length > 0) {
                if (mListener != null) {
                    float s = NumberUtil.parseFloat(mSpeedSources[0], 0f);
                    mListener.onSpeedChanged(false, s, s, false);
                }
                // Passing speed 0 makes setMultipleSpeedLabel show its default text rather than an
                // "X" value.
                setMultipleSpeedLabel(true, 0);
            } else {
                setMultipleSpeedLabel(false, 0);
            }
        }
    }

    public void setStatusVisibility(boolean visible) {
        if (mStatusView == null) {
            return;
        }
        mStatusView.setVisibility(visible ? VISIBLE : GONE);
    }

    @OnClick(R.id.backImg)
    public void onBackClick(View view) {
        if (mListener != null) {
            mListener.onBackClick2(view);
        }
    }

    /**
     * Ignored for video type 1005 and when no highlight point has been set.
     */
    @OnClick(R.id.tv_splendid_point)
    public void onSplendidPointClick(View view) {
        if (mVideoType == 1005)
            return;
        if (mWonderfulPointValue != 0) {
            if (mListener != null) {
                mListener.onPointClick(mWonderfulPointValue);
            }
        }
    }

    /**
     * The button's selected state before the click tells whether playback was paused, and that
     * value goes to the listener as isPaused. Pausing cancels the controls' auto-hide so they stay
     * up. Resuming outside music mode shows the controls through setContainerState(false), which
     * schedules their auto-hide, and restarts the guide timers.
     */
    @OnClick({R.id.playerImg, R.id.playerImg2})
    public void onPlayOrPauseClick(View view) {
        boolean hasSelected = view.isSelected();
        mPlayerImg.setSelected(!hasSelected);
        mPlayerImg2.setSelected(!hasSelected);
        if (mListener != null) {
            mListener.onPlayOrPauseClick2(view, hasSelected);
        }
        cancelSlideGuideTimer();
        cancelDoubleClickGuideTimer();
        if (!hasSelected) {
            if (mContainerLayout != null) {
                mContainerLayout.removeCallbacks(mHideContainerTask);
            }
        } else {
            if (!mIsMusicMode) {
                setContainerState(false);
                startSlideGuideTimer();
                startDoubleClickGuideTimer();
            }
        }
        // When resuming without a network connection, it returns before the music service and icon
        // are touched.
        if (hasSelected && !NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            return;
        }
        if (mIsMusicMode) {
            // In music mode the music service gets the same state as the listener, and the playing
            // icon animates only when playback is resuming.
            MusicPlayService.updatePlayState(hasSelected);
            if (hasSelected) {
                mLoadMusic.start();
            } else {
                mLoadMusic.stop();
            }
        }
    }

    /**
     * Both play buttons are kept in the same state, with selected meaning paused; in music mode
     * the playing icon follows too.
     */
    public void setPlayingStatus(boolean isPlaying) {
        if (mPlayerImg == null || mPlayerImg2 == null) {
            return;
        }
        mPlayerImg.setSelected(!isPlaying);
        mPlayerImg2.setSelected(!isPlaying);
        if (mIsMusicMode) {
            if (isPlaying) {
                mLoadMusic.start();
            } else {
                mLoadMusic.stop();
            }
        }
    }

    /**
     * Reads the state back from the first play button; returns false if the button was never
     * bound.
     */
    public boolean isPlaying() {
        if (mPlayerImg == null) {
            return false;
        } else {
            return !mPlayerImg.isSelected();
        }
    }

    /**
     * Sets both buttons to the playing look and then calls the listener with a null view and
     * isPaused true, so listeners must accept a null view.
     */
    public void resetPlayState() {
        if (mPlayerImg == null || mPlayerImg2 == null) {
            return;
        }
        mPlayerImg.setSelected(false);
        mPlayerImg2.setSelected(false);
        if (mListener != null) {
            mListener.onPlayOrPauseClick2(null, true);
        }
    }

    /**
     * Asks the listener for the opposite of the button's current selected state; the button itself
     * changes only when setFullScreenMode is applied.
     */
    @OnClick(R.id.fullscreenBtn)
    public void onFullscreenClick(View view) {
        boolean hasSelected = view.isSelected();
        if (mListener != null) {
            mListener.onFullscreenClick2(view, !hasSelected);
        }
    }

    /**
     * The label and selected state of the fullscreen button, the back button, the title line count
     * and the social bar all follow fullscreen state. The social bar shows only in fullscreen with
     * the new style and a source other than the four excluded ones.
     */
    public void setFullScreenMode(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (!isFullScreen && mFromType != 1008
                && mFromType != 1009
                && mFromType != 10010
                && mFromType != 10011
                && AbTestManager.getInstance().isFullscreenNewStyle() && mLlTop != null) {
            ((MarginLayoutParams) mLlTop.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        setTitleMaxLine(isFullScreen);
        if (mBackImg != null) {
            mBackImg.setVisibility(isFullScreen ? VISIBLE : GONE);
        }
        if (mFullscreenBtn != null) {
            mFullscreenBtn.setText(isFullScreen ? "退出" : "全屏");
            mFullscreenBtn.setSelected(isFullScreen);
        }
        mLlBottomSocial.setVisibility(!mIsFullScreen || mFromType == 1008
                || mFromType == 1009
                || mFromType == 10010
                || mFromType == 10011
                || !AbTestManager.getInstance().isFullscreenNewStyle() ? GONE : VISIBLE);
    }

    public void setNextPlayDisabled(boolean disabled) {
        mNextPlayDisabled = disabled;
    }

    public void setSpeedDisabled(boolean disabled) {
        mSpeedDisabled = disabled;
    }

    public void setNavDisabled(boolean disabled) {
        mNavDisabled = disabled;
    }

    /**
     * A true argument hides the button, false shows it.
     */
    public void setFullscreenBtnVisibility(boolean gone) {
        if (mFullscreenBtn == null) {
            return;
        }
        mFullscreenBtn.setVisibility(gone ? GONE : VISIBLE);
    }

    /**
     * Hides the tips, returns the stored tips type to the listener, then reports that the controls
     * are shown.
     */
    @OnClick(R.id.mCenterButton)
    public void onCenterTipsClick(View view) {
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(GONE);
        }
        if (mListener != null) {
            mListener.onCenterTipsClick2(view, mTipsType);
        }
        if (mListener != null) {
            mListener.onControlsShown();
        }
    }

    /**
     * Marks the button as collected and makes it unclickable right after telling the listener,
     * without waiting for any result.
     */
    @OnClick(R.id.mCenterCollect)
    public void onCollectClick(View view) {
        if (mListener != null) {
            mListener.onCollectClick2(view);
        }
        if (mCenterCollectTv != null) {
            mCenterCollectTv.setText("视频已收藏");
            mCenterCollectTv.setClickable(false);
        }
    }

    /**
     * Needs all five views bound, or it does nothing. It hides the controls, shows the tips and
     * stores the type for the later click. Only TIPS_TYPE_COLLECT shows the collect button, which
     * can be clicked only while not yet collected.
     */
    public void showCenterTips(@TipsType int tipsType, String tips, String buttonText, boolean collected) {
        if (mContainerLayout == null
                || mCenterTipsLayout == null
                || mCenterTipsTv == null
                || mCenterButtonTv == null
                || mCenterCollectTv == null) {
            return;
        }
        mContainerLayout.setVisibility(GONE);
        mCenterTipsLayout.setVisibility(VISIBLE);
        mTipsType = tipsType;

        mCenterTipsTv.setText(tips);
        mCenterButtonTv.setText(buttonText);

        if (tipsType == TIPS_TYPE_COLLECT) {
            mCenterCollectTv.setVisibility(VISIBLE);
            mCenterCollectTv.setText(collected ? "视频已收藏" : "收藏稍后观看");
            mCenterCollectTv.setClickable(!collected);
        } else {
            mCenterCollectTv.setVisibility(GONE);
        }
        if (mListener != null) {
            mListener.onTipsShown();
        }
    }

    /**
     * Uses the same text and clickable rule as the collect case in showCenterTips.
     */
    public void setCollectStatus(boolean isCollected) {
        mCenterCollectTv.setText(isCollected ? "视频已收藏" : "收藏稍后观看");
        mCenterCollectTv.setClickable(!isCollected);
    }

    /**
     * Unlike setContainerState(false), this shows the controls without scheduling their auto-hide.
     */
    public void showContainer() {
        if (mContainerLayout == null || mCenterTipsLayout == null) {
            return;
        }
        if (mIsDisabled) {
            return;
        }
        mContainerLayout.setVisibility(VISIBLE);
        mCenterTipsLayout.setVisibility(GONE);
        if (mListener != null) {
            mListener.onControlsShown();
        }
    }

    public void hideCenterTips() {
        if (mCenterTipsLayout == null) {
            return;
        }
        mCenterTipsLayout.setVisibility(GONE);
        if (mListener != null) {
            mListener.onControlsShown();
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setText(title);
    }

    /**
     * One line in landscape, two otherwise.
     */
    public void setTitleMaxLine(boolean isLandscape) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setMaxLines(isLandscape ? 1 : 2);
    }

    /**
     * Both copies are set because there are two control rows, one for each seek bar.
     */
    public void setCompleteTime(String time) {
        if (mTimeCompleteTv == null || mTimeCompleteTv2 == null) {
            return;
        }
        mTimeCompleteTv.setText(time);
        mTimeCompleteTv2.setText(time);
    }

    public void setTotalTime(String time) {
        if (mTimeTotalTv == null || mTimeTotalTv2 == null) {
            return;
        }
        mTimeTotalTv.setText(time);
        mTimeTotalTv2.setText(time);
    }

    /**
     * Turns a 0–100 buffer percentage into seek bar units; with max 1000 and percent 25 the
     * secondary progress is 250. mSeekBar2 uses mSeekBar's max, which setMax keeps equal.
     */
    public void setSecondaryProgress(int percent) {
        if (mSeekBar == null || mBottomProgress == null) {
            return;
        }
        mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        mSeekBar2.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        mBottomProgress.setSecondaryProgress(mBottomProgress.getMax() * percent / 100);
    }

    /**
     * All four bars share the same max, so their progress values compare directly, as the seek
     * listener does with mFastProgress.
     */
    public void setMax(int max) {
        if (mSeekBar == null || mBottomProgress == null || mFastProgress == null) {
            return;
        }
        mSeekBar.setMax(max);
        mSeekBar2.setMax(max);
        mBottomProgress.setMax(max);
        mFastProgress.setMax(max);
    }

    /**
     * SeekBar.setProgress reports the change to the listener with fromUser false, which also moves
     * mFastProgress.
     */
    public void setProgress(int progress) {
        if (mSeekBar == null || mBottomProgress == null) {
            return;
        }
        mBottomProgress.setProgress(progress);
        mSeekBar.setProgress(progress);
        mSeekBar2.setProgress(progress);
    }

    /**
     * Only changes the text; it does not show the fast-seek overlay.
     */
    public void showFastTimeText(CharSequence text, boolean forward) {
        if (mFastTimeTv == null || mFastLayout == null) {
            return;
        }
        mFastTimeTv.setText(text);
    }

    /**
     * Each call hides the play and next/previous buttons, picks the forward or rewind icon and
     * moves every progress bar. It restarts the 500 ms hide timer, so the overlay stays up while
     * calls keep coming, and hides the double-tap effect and the controls.
     */
    public void showFastSeekState(CharSequence text, int progress, boolean forward) {
        if (mFastTimeTv == null || mFastLayout == null) {
            return;
        }
        mFastTimeTv.setText(text);
        mPlayerImg.setVisibility(GONE);
        setFullScreenNextLastVisibility(false);
        mFastTimeTv.setCompoundDrawablesWithIntrinsicBounds(null, forward ?
                ContextCompat.getDrawable(getContext(), R.drawable.player_icon_fast_forward) :
                ContextCompat.getDrawable(getContext(), R.drawable.player_icon_rewind), null, null);
        mFastProgress.setProgress(progress);
        setProgress(progress);
        mFastLayout.removeCallbacks(mHideFastLayoutTask);
        mFastLayout.setVisibility(VISIBLE);
        mFastLayout.postDelayed(mHideFastLayoutTask, DURATION_SHORT);
        hideDoubleClickEffect();
        mContainerLayout.removeCallbacks(mHideContainerTask);
        mContainerLayout.setVisibility(GONE);
    }

    /**
     * Hides the overlay at once and leaves the bars at the final position; the play button returns
     * only when mHideFastLayoutTask runs.
     */
    public void hideFastSeek(int progress, boolean forward) {
        if (mFastTimeTv == null || mFastLayout == null) {
            return;
        }
        setFullScreenNextLastVisibility(false);
        mFastProgress.setProgress(progress);
        setProgress(progress);
        mFastLayout.setVisibility(GONE);
    }

    public void setCenterProgressVisibility(@Visibility int visibility) {
        mCenterProgressWheel.setVisibility(visibility);
    }

    /**
     * Setting GONE also latches mTitleHidden, so later container changes leave the title hidden.
     */
    public void setTitleVisibility(@Visibility int visibility) {
        if (mTitleTv == null) {
            return;
        }
        if (visibility == GONE) {
            mTitleHidden = true;
        }
        mTitleTv.setVisibility(visibility);
    }

    public void setTitlePadding(int l, int t, int r, int b) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setPadding(l, t, r, b);
    }

    /**
     * Sets both play buttons, then calls setContainerState with the container's current
     * visibility. That toggles the controls: a visible container is hidden and a hidden one is
     * shown with auto-hide.
     */
    public void setPlayStateWithContainer(boolean isPlaying) {
        mPlayerImg.setSelected(!isPlaying);
        mPlayerImg2.setSelected(!isPlaying);
        if (mContainerLayout != null) {
            setContainerState(mContainerLayout.getVisibility() == VISIBLE);
        }
    }

    /**
     * A true argument hides the control container and false shows it; mHideContainerTask passes
     * true. A request to show while the center tips are up is ignored, and nothing happens after
     * disableInteraction.
     */
    public void setContainerState(boolean showContainer) {
        if (mIsDisabled) {
            return;
        }
        if (mBottomProgress == null || mContainerLayout == null || mCenterTipsLayout == null) {
            return;
        }
        if (mCenterTipsLayout.getVisibility() == VISIBLE && !showContainer) {
            return;
        }
        mIsAnimating = false;
        if (!showContainer) {
            // Showing the controls brings back the title, the play button and the next/previous
            // buttons.
            setContainerChildViewVisibility(true);
        }
        // Under the new fullscreen style, showing the controls clears FLAG_FULLSCREEN but keeps
        // the navigation bar hidden with sticky immersive flags, and hiding them sets
        // FLAG_FULLSCREEN again; the top bar gets a 20 dp top margin either way.
        if (mIsFullScreen && mFromType != 1008
                && mFromType != 1009
                && mFromType != 10010
                && mFromType != 10011
                && AbTestManager.getInstance().isFullscreenNewStyle()) {
            setTopWidgetVisibility(false);
            if (getContext() instanceof Activity) {
                if (!showContainer) {
                    ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持稳定的布局
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏界面
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  // 设置沉浸式
                        );
                    } else {
                        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );
                    }
                } else {
                    ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                ((MarginLayoutParams) mLlTop.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(20.0F), 0, 0);
            }
        }
        if (mListener != null) {
            // The listener gets true when the controls become visible and false when they are
            // hidden.
            mListener.onPlayStateChanged(!showContainer);
        }

        // The thin bottom progress bar shows only while the controls are hidden and music mode is
        // off.
        mBottomProgress.setVisibility(showContainer && !mIsMusicMode ? VISIBLE : GONE);
        // When the controls appear with the speed label visible, the current speed is sent again
        // as an automatic change, and the label text is restored from the tag that
        // setMultipleSpeedLabel stores.
        if (!showContainer && mPlayMultipleTv != null && mPlayMultipleTv.getVisibility() == VISIBLE) {
            if (mListener != null && mSpeedSources != null && mSpeedSources.length > 0 && mSpeedIndex < mSpeedSources.length && mSpeedIndex >= 0) {
                float speed = NumberUtil.parseFloat(mSpeedSources[mSpeedIndex], 0f);
                mListener.onSpeedChanged(true, speed, speed, false);
            }
            String tag = (String) mPlayMultipleTv.getTag();
            if (!TextUtils.isEmpty(tag)) {
                mPlayMultipleTv.setText(tag);
            }
        }
        mContainerLayout.setVisibility(showContainer ? GONE : VISIBLE);

        if (AbTestManager.getInstance().isSplendidPointEnable() && mWonderfulPointValue != 0) {
            if (mVideoType == 1005) {
                mTvSplendidPoint.setVisibility(GONE);
                mIvPoint.setVisibility(GONE);
            } else {
                mTvSplendidPoint.setVisibility(showContainer ? GONE : VISIBLE);
                mIvPoint.setVisibility(showContainer ? GONE : VISIBLE);
                // Posted so the seek bar's width is known after layout. The marker's left margin
                // is 40 dp plus the track width (width minus 50 dp) times point/max; at 3x density
                // with width 1050 px, point 300 and max 1000, that gives 120 + 900 × 0.3 = 390 px.
                mSeekBar.post(() -> {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvPoint.getLayoutParams();
                    int seekBarWidth = mSeekBar.getWidth();
                    layoutParams.setMargins((int) (ScreenUtil.dp2px(40.0F)
                            + (seekBarWidth - ScreenUtil.dp2px(50.0F)) * Float.valueOf(mWonderfulPointValue) / Float.valueOf(mSeekBar.getMax())),
                            0, 0, 0);
                    mIvPoint.setLayoutParams(layoutParams);
                });
            }
        } else {
            mTvSplendidPoint.setVisibility(GONE);
            mIvPoint.setVisibility(GONE);
        }
        hideDoubleClickEffect();
        // Showing the controls takes down any guide on screen and cancels the slide guide
        // animation.
        if (!showContainer) {
            if (mRlSlideGuide.getVisibility() == VISIBLE) {
                mRlSlideGuide.setVisibility(GONE);
                if (mSlideGuideAnimator != null) {
                    mSlideGuideAnimator.cancel();
                }
            }
            if (mRlDoubleClickGuide.getVisibility() == VISIBLE) {
                mRlDoubleClickGuide.setVisibility(GONE);
            }
        }
        // Whenever the controls end up visible, their auto-hide is rescheduled from now.
        if (mContainerLayout.getVisibility() == VISIBLE) {
            scheduleHideContainer();
        }
        // Called in fullscreen when the controls are made visible (showContainer false).
        if (mIsFullScreen && !showContainer && mListener != null) {
            mListener.onControlsHidden();
        }
    }

    /**
     * Changes the play button and next/previous buttons, and the title unless mTitleHidden is
     * latched.
     */
    public void setContainerChildViewVisibility(boolean visible) {
        if (mTitleTv != null && !mTitleHidden) {
            mTitleTv.setVisibility(visible ? VISIBLE : GONE);
        }
        if (mPlayerImg != null) {
            mPlayerImg.setVisibility(visible ? VISIBLE : GONE);
        }
        setFullScreenNextLastVisibility(visible);
    }

    public void setPlayerBtnVisibility(boolean visible) {
        if (mPlayerImg != null) {
            mPlayerImg.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the center controls and sets mIsAnimating, so loading changes do not bring them back
     * before the next setContainerState. The button wobbles through scale and rotation keyframes
     * in 1000 ms runs; a repeat count of 3 gives four runs, about four seconds.
     */
    public void playFullscreenBtnAnimation() {
        if (mFullscreenBtn == null) {
            return;
        }
        setContainerChildViewVisibility(false);
        mIsAnimating = true;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFullscreenBtn, "scaleX", 1.0f, 0.9f, 0.9f,
                1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mFullscreenBtn, "scaleY", 1.0f, 0.9f, 0.9f,
                1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mFullscreenBtn, "rotation", 0, -3, -3,
                3, -3, 3, -3, 3, -3, 0);
        scaleX.setRepeatCount(3);
        scaleY.setRepeatCount(3);
        rotation.setRepeatCount(3);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleX, scaleY, rotation);
        animatorSet.start();
    }

    /**
     * Replaces any pending hide, so only one is ever queued and the 3000 ms count starts again.
     */
    private void scheduleHideContainer() {
        if (mContainerLayout != null) {
            mContainerLayout.removeCallbacks(mHideContainerTask);
            mContainerLayout.postDelayed(mHideContainerTask, mEffectHideDelay);
        }
    }

    /**
     * Fills every bar to its max and shows both play buttons as paused (selected).
     */
    public void finishProgress() {
        if (mIsDisabled) {
            return;
        }

        if (mSeekBar == null || mBottomProgress == null || mPlayerImg == null) {
            return;
        }

        mSeekBar.setProgress(mSeekBar.getMax());
        mSeekBar2.setProgress(mSeekBar.getMax());
        mBottomProgress.setProgress(mBottomProgress.getMax());
        mPlayerImg.setSelected(true);
        mPlayerImg2.setSelected(true);
    }

    /**
     * Shows or hides the loading wheel. Unless the fullscreen button animation is running, the
     * play button and next/previous buttons take the opposite state.
     */
    public void setCenterProgressState(boolean isLoading) {
        if (mCenterProgressWheel == null) {
            return;
        }
        mCenterProgressWheel.setVisibility(isLoading ? VISIBLE : GONE);
        if (!mIsAnimating) {
            mPlayerImg.setVisibility(isLoading ? GONE : VISIBLE);
            setFullScreenNextLastVisibility(!isLoading);
        }
    }

    /**
     * Permanent for this view, since mIsDisabled is never reset here: it hides the controls and
     * the bottom bar and stops the container taking clicks.
     */
    public void disableInteraction() {
        mIsDisabled = true;
        mContainerLayout.setVisibility(GONE);
        mContainerLayout.setClickable(false);
        mBottomProgress.setVisibility(GONE);
    }

    public void setTopVBMaxProgress(int maxProgress) {
        if (mProgressTopVB == null) {
            return;
        }
        mProgressTopVB.setMax(maxProgress);
    }

    /**
     * Only a true argument changes anything: a 30 dp tall centered pill 30 dp below the top with a
     * translucent background; false leaves the layout as it was.
     */
    public void setTopVBStatus(boolean isFullScreen) {
        LayoutParams layoutParams = (LayoutParams) mLayoutTopVB.getLayoutParams();
        if (isFullScreen) {
            layoutParams.height = ScreenUtil.dp2px(30.0F);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0, ScreenUtil.dp2px(30.0F), 0, 0);

            mProgressTopVB.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutTopVB.setGravity(Gravity.CENTER);
            mLayoutTopVB.setBackgroundResource(R.drawable.shape_bg_black_60p);
        }
    }

    /**
     * Negative values are ignored. The icon is chosen in buckets: 0, 1–33, 34–66 and 67–100, so 50
     * picks the 66 icon. isLight true picks the volume drawables and false the brightness ones,
     * and brightness 0 reuses the 33 icon. Above 100 the icon stays but the bar is still set.
     */
    public void updateTopVolumeBrightness(boolean isFullScreen, boolean isLight, int updateProgress) {
        if (mProgressTopVB == null || mLayoutTopVB == null || mImgTopIconVB == null) {
            return;
        }
        if (updateProgress < 0) {
            return;
        }
        if (updateProgress == 0) {
            setTopVBIconImgResource(isLight ? R.drawable.player_icon_volume_0 : R.drawable.player_icon_brightness_33);
        } else if (updateProgress <= 33) {
            setTopVBIconImgResource(isLight ? R.drawable.player_icon_volume_33 : R.drawable.player_icon_brightness_33);
        } else if (updateProgress <= 66) {
            setTopVBIconImgResource(isLight ? R.drawable.player_icon_volume_66 : R.drawable.player_icon_brightness_66);
        } else if (updateProgress <= 100) {
            setTopVBIconImgResource(isLight ? R.drawable.player_icon_volume_100 : R.drawable.player_icon_brightness_100);
        }
        mLayoutTopVB.setVisibility(VISIBLE);
        mLayoutTopVB.removeCallbacks(mHideFastLayoutTask);
        // Hides through mHideFastLayoutTask, which also hides the fast-seek overlay and brings
        // back the play button.
        mLayoutTopVB.postDelayed(mHideFastLayoutTask, isFullScreen ? DURATION_SHORT : DURATION_LONG);
        mProgressTopVB.setProgress(updateProgress);
    }

    private void setTopVBIconImgResource(int resId) {
        mImgTopIconVB.setImageResource(resId);
    }

    /**
     * Drops the pending auto-hide whenever a child is removed, so it does not run against a
     * changed layout.
     */
    @Override
    public void onViewRemoved(View child) {
        if (mContainerLayout != null) {
            mContainerLayout.removeCallbacks(mHideContainerTask);
        }
        super.onViewRemoved(child);
    }

    public void setCoverImg(String imageUrl) {
        if (mCoverImg == null) {
            return;
        }

        // Loads the WebP form of the URL with a size of dp2pxInt(0).
        LoadImageUtil.loadImageBySize(mCoverImg, LoadImageUtil.buildWebpUrl(imageUrl), ScreenUtil.dp2pxInt(0));
    }

    public void setCoverImgVisibility(@Visibility int visibility) {
        if (mCoverImg == null) {
            return;
        }
        mCoverImg.setVisibility(visibility);
    }

    /**
     * Besides the gesture view, this always hides the controls through setContainerState(true).
     */
    public void setGestureViewVisibility(boolean visible) {
        if (mGestureView == null) {
            return;
        }
        mGestureView.setVisibility(visible ? VISIBLE : GONE);
        setContainerState(true);
    }

    /**
     * Rapid repeat taps are dropped. Any accepted next or previous tap cancels both guide timers,
     * even without a listener.
     */
    @OnClick({R.id.player_next_img, R.id.player_last_img})
    public void onFullScreenListPlayClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.player_next_img) {
            if (mListener != null) {
                mListener.onNextOrLastClick(true);
            }
        } else if (view.getId() == R.id.player_last_img) {
            if (mListener != null) {
                mListener.onNextOrLastClick(false);
            }
        }
        cancelSlideGuideTimer();
        cancelDoubleClickGuideTimer();
    }

    /**
     * Moves to the next speed in the list, wrapping to the start. With {"1.0","1.5","2.0"} at
     * index 2, lastSpeed is 2.0, the index wraps to 0 and speed 1.0 spins the icon for 700 ms. The
     * label reads "X1.0" and onSpeedChanged(false, 2.0, 1.0, true) follows. Nothing happens
     * without a listener or a list.
     */
    @OnClick({R.id.play_multiple_tv, R.id.play_multiple_iv})
    public void onMultiplePlayClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (mListener != null) {
            if (mSpeedSources == null || mSpeedSources.length <= 0) {
                return;
            }
            float lastSpeed = 0f;
            if (mSpeedIndex < mSpeedSources.length && mSpeedIndex >= 0) {
                lastSpeed = NumberUtil.parseFloat(mSpeedSources[mSpeedIndex], 0f);
            }
            mSpeedIndex += 1;
            if (mSpeedIndex >= mSpeedSources.length || mSpeedIndex < 0) {
                mSpeedIndex = 0;
            }
            float speed = NumberUtil.parseFloat(mSpeedSources[mSpeedIndex], 0f);
            // The spin speed is the truncated integer, so 1.5 spins like 1.
            startMultipleRotateAnim((int) speed);
            setMultipleSpeedLabel(true, speed);

            mListener.onSpeedChanged(false, lastSpeed, speed, true);
            // Restarts the controls' auto-hide so they stay up after a speed change.
            if (mContainerLayout != null && mContainerLayout.getVisibility() == View.VISIBLE) {
                scheduleHideContainer();
            }
        }
    }

    public void setIsFeedNextLastPlay(boolean mIsFeedMode) {
        this.mIsFeedMode = mIsFeedMode;
    }

    public void setCoverBlackBgVisibility(@Visibility int visibility) {
        if (mCoverBgView == null) {
            return;
        }
        mCoverBgView.setVisibility(visibility);
    }

    /**
     * Only records the flag; visibility changes on the next setFullScreenNextLastVisibility call.
     */
    public void setLastPlayBtnShouldShow(boolean shown) {
        mLastPlayEnabled = shown;
    }

    /**
     * Sets the flag and the previous button's visibility together.
     */
    public void setLastPlayVisibility(boolean isFullscreen) {
        if (mPlayLastImg == null) {
            return;
        }
        mLastPlayEnabled = isFullscreen;
        mPlayLastImg.setVisibility(isFullscreen ? VISIBLE : GONE);
    }

    /**
     * Returns when speed is disabled. The tag holds the text restored when the controls reappear:
     * the default text at index 0, otherwise "X" plus the speed, with 1.5f giving "X1.5". The
     * shown text uses the default only when speed is 0.
     */
    public void setMultipleSpeedLabel(boolean visible, float speed) {
        if (mSpeedDisabled) {
            return;
        }
        if (mPlayMultipleTv == null) {
            return;
        }
        if (mPlayMultipleTv.getVisibility() != (visible ? VISIBLE : GONE)) {
            mPlayMultipleTv.setVisibility(visible ? VISIBLE : GONE);
        }
        if (visible) {
            String speedText = String.format("X%s", speed);
            mPlayMultipleTv.setTag(mSpeedIndex == 0 ? "快放" : speedText);
            mPlayMultipleTv.setText(speed == 0 ? "快放" : speedText);
        } else {
            mPlayMultipleTv.setTag(null);
        }
    }

    /**
     * Any of the three disable flags blocks the change.
     */
    public void setNextPlayVisibility(boolean shouldShow) {
        if (mNextPlayDisabled) {
            return;
        }
        if (mSpeedDisabled) {
            return;
        }
        if (mNavDisabled) {
            return;
        }
        if (mPlayNextImg == null) {
            return;
        }
        mPlayNextImg.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Works only in fullscreen or feed mode and when no disable flag is set; the previous button
     * also needs mLastPlayEnabled.
     */
    public void setFullScreenNextLastVisibility(boolean shouldShow) {
        if (!mIsFullScreen && !mIsFeedMode) {
            return;
        }
        if (mNextPlayDisabled) {
            return;
        }
        if (mSpeedDisabled) {
            return;
        }
        if (mNavDisabled) {
            return;
        }
        if (mPlayNextImg != null) {
            mPlayNextImg.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        if (mPlayLastImg != null) {
            mPlayLastImg.setVisibility(mLastPlayEnabled && shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlayerBtnDrawable(boolean isLocal) {
    }

    public void setTopWidgetVisibility(boolean visible) {
        if (mWidgetRl == null) {
            return;
        }
        mWidgetRl.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getSignalView() {
        return mSignalImg;
    }

    public ImageView getBatteryView() {
        return mBatteryImg;
    }

    public TextView getTimeView() {
        return mTimeTv;
    }

    private boolean mIsMusicMode;

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnVideoViewListener(OnVideoViewListener listener) {
        mListener = listener;
    }

    /**
     * While this view is in fullscreen, both music buttons are hidden. Otherwise a false
     * isFullScreen argument also hides both; when it is true, the top button shows if music can
     * play and the bottom button shows if it cannot.
     */
    public void setMusicButtonsVisibility(boolean isFullScreen, boolean canPlayMusic) {
        if (mBtnMusicTop == null || mBtnMusicBottom == null) {
            return;
        }
        if (mIsFullScreen) {
            mBtnMusicBottom.setVisibility(GONE);
            mBtnMusicTop.setVisibility(GONE);
        } else {
            mBtnMusicBottom.setVisibility(isFullScreen && canPlayMusic ? GONE : VISIBLE);
            mBtnMusicTop.setVisibility(isFullScreen && canPlayMusic ? VISIBLE : GONE);
            if (!isFullScreen) {
                mBtnMusicBottom.setVisibility(GONE);
                mBtnMusicTop.setVisibility(GONE);
            }
        }
    }

    /**
     * Switches to music mode: it hides the bottom bar and, through
     * setGestureViewVisibility(false), the gesture view and controls, then shows the music panel.
     * The playing icon follows mPlayerImg2, where unselected means playing, and the listener
     * learns the source: "2" for the top button, "1" for the bottom one.
     */
    @OnClick({R.id.player_music_icon_top, R.id.btnMusicBottom})
    public void onMusicBtnClick(View view) {
        if (mRlMusic == null || mBottomProgress == null) {
            return;
        }
        mIsMusicMode = true;
        mBottomProgress.setVisibility(GONE);
        mRlMusic.setVisibility(VISIBLE);
        setGestureViewVisibility(false);
        PlayerViewManager.getInstance().setMusicPlaying(true);
        if (!mPlayerImg2.isSelected()) {
            mLoadMusic.start();
        } else {
            mLoadMusic.stop();
        }
        if (view != null) {
            if (mListener != null) {
                mListener.onMusicModeChosen(view.getId() == R.id.player_music_icon_top ? "2" : "1");
            }
        }
    }

    /**
     * Restores music mode from outside state, with isPlay setting the play button; unlike a click
     * it tells neither the listener nor PlayerViewManager.
     */
    public void setMusicModeState(boolean isPlay) {
        if (mRlMusic == null || mBottomProgress == null) {
            return;
        }
        setGestureViewVisibility(false);
        mIsMusicMode = true;
        mPlayerImg2.setSelected(!isPlay);
        mBottomProgress.setVisibility(GONE);
        mRlMusic.setVisibility(VISIBLE);
        if (!mPlayerImg2.isSelected()) {
            mLoadMusic.start();
        } else {
            mLoadMusic.stop();
        }
    }

    /**
     * Reports source "3" before leaving music mode.
     */
    @OnClick(R.id.btnMusicVideo)
    public void onMusicVideoClick() {
        if (mListener != null) {
            mListener.onMusicModeChosen("3");
        }
        exitMusicMode();
    }

    /**
     * Undoes music mode: the gesture view and bottom bar come back (the controls stay hidden),
     * PlayerViewManager is told music stopped, and any countdown is cleared.
     */
    public void exitMusicMode() {
        if (mRlMusic == null || mBottomProgress == null) {
            return;
        }
        setGestureViewVisibility(true);
        mIsMusicMode = false;
        mBottomProgress.setVisibility(VISIBLE);
        mRlMusic.setVisibility(GONE);
        PlayerViewManager.getInstance().setMusicPlaying(false);
        resetMusicCountdown();
        mLoadMusic.stop();
    }

    /**
     * Reports source "4", then opens the timer dialog with the current minutes; a result of -1
     * clears the countdown, and any other value starts one.
     */
    @OnClick(R.id.btnMusicTime)
    public void onMusicTimeClick() {
        if (mListener != null) {
            mListener.onMusicModeChosen("4");
        }
        new MusicTimeDialog(getContext(), mMusicCountdownMinutes, (dialog, minutes, seconds) -> {
            if (minutes == -1) {
                resetMusicCountdown();
            } else {
                setMusicCountdown(minutes);
                PlayerViewManager.getInstance().setMusicDuration(minutes);
            }
        }).show();
    }

    /**
     * Pushes -1 minutes and 0 seconds to PlayerViewManager even when the timer button was never
     * bound, then stops the ticking and restores the label.
     */
    public void resetMusicCountdown() {
        PlayerViewManager.getInstance().cancelMusicTimer();
        mMusicCountdownMinutes = -1;
        mMusicRemainSeconds = 0;
        PlayerViewManager.getInstance().setMusicDuration(mMusicCountdownMinutes);
        PlayerViewManager.getInstance().setMusicTime(mMusicRemainSeconds);
        if (mBtnMusicTime == null) {
            return;
        }
        mBtnMusicTime.removeCallbacks(mMusicCountdownTask);
        mBtnMusicTime.setText("定时关闭");
    }

    /**
     * Starts from whole minutes: 15 gives 900 seconds and the label "15:00", and the first tick
     * comes after one second.
     */
    public void setMusicCountdown(long minutes) {
        if (mBtnMusicTime == null) {
            return;
        }
        mMusicCountdownMinutes = minutes;
        mMusicRemainSeconds = minutes * 60L;
        long minute = mMusicRemainSeconds / 60L;
        long second = mMusicRemainSeconds % 60L;
        PlayerViewManager.getInstance().setMusicDuration(mMusicCountdownMinutes);
        PlayerViewManager.getInstance().setMusicTime(mMusicRemainSeconds);
        mBtnMusicTime.removeCallbacks(mMusicCountdownTask);
        mBtnMusicTime.setText(String.format("%s:%s", minute,
                second < 10L ? ("0" + second) : second));
        mBtnMusicTime.postDelayed(mMusicCountdownTask, 1000L);
    }

    /**
     * Resumes from a given remaining time without rounding: 125 seconds shows "2:05" and ticks
     * from there.
     */
    public void setMusicCountdownState(long durationMinutes, long remainSeconds) {
        if (mBtnMusicTime == null) {
            return;
        }
        mMusicCountdownMinutes = durationMinutes;
        mMusicRemainSeconds = remainSeconds;
        long minute = mMusicRemainSeconds / 60L;
        long second = mMusicRemainSeconds % 60L;
        mBtnMusicTime.removeCallbacks(mMusicCountdownTask);
        mBtnMusicTime.setText(String.format("%s:%s", minute,
                second < 10L ? ("0" + second) : second));
        mBtnMusicTime.postDelayed(mMusicCountdownTask, 1000L);
    }

    /**
     * Each tick removes one second, pushes the value, and updates the label, e.g. 61 becomes
     * "1:00". At 0 or below, it shows the default label and stops posting.
     */
    Runnable mMusicCountdownTask = new Runnable() {
        @Override
        public void run() {
            if (mBtnMusicTime == null) {
                return;
            }
            mMusicRemainSeconds -= 1L;
            PlayerViewManager.getInstance().setMusicTime(mMusicRemainSeconds);
            long minute = mMusicRemainSeconds / 60L;
            long second = mMusicRemainSeconds % 60L;
            mBtnMusicTime.setText(String.format("%s:%s", minute,
                    second < 10L ? ("0" + second) : second));
            if (mMusicRemainSeconds <= 0) {
                mBtnMusicTime.setText("定时关闭");
            } else {
                mBtnMusicTime.postDelayed(mMusicCountdownTask, 1000L);
            }
        }
    };

    /**
     * Clamps the speed to 0–4 and sets the duration to 800 − 100 × speed ms, so 0 gives 800 ms and
     * 4 gives 400 ms. A repeat count of 1 spins twice, and the listener shows the icon only while
     * spinning. A call while it is still running is ignored, duration included.
     */
    protected void startMultipleRotateAnim(int speed) {
        speed = speed < 0 ? 0 : (speed > 4 ? 4 : speed);
        if (mMultipleRotateAnimator == null) {
            mMultipleRotateAnimator = ObjectAnimator.ofFloat(mPlayMultipleIv, "rotation", 0f, 360f);
            mMultipleRotateAnimator.setRepeatCount(1);
            mMultipleRotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mPlayMultipleIv.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mPlayMultipleIv.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mPlayMultipleIv.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        if (!mMultipleRotateAnimator.isStarted()) {
            mMultipleRotateAnimator.setDuration(800 - (speed * 100));
            mMultipleRotateAnimator.start();
        }
    }

    /**
     * Cancelling fires onAnimationCancel, which hides the icon.
     */
    protected void cancelMultipleRotateAnim() {
        if (mMultipleRotateAnimator != null && mMultipleRotateAnimator.isRunning()) {
            mMultipleRotateAnimator.cancel();
        }
    }

    /**
     * Skips the hide while the user drags; onStopTrackingTouch hides the controls itself.
     */
    private Runnable mHideContainerTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsTracking) {
                setContainerState(true);
            }
        }
    };

    /**
     * Shared by the fast-seek overlay and the volume/brightness overlay: whichever view posted it,
     * both overlays are hidden and the play button and next/previous buttons come back.
     */
    private Runnable mHideFastLayoutTask = new Runnable() {
        @Override
        public void run() {
            if (mLayoutTopVB != null) {
                mLayoutTopVB.setVisibility(GONE);
            }

            if (mFastLayout != null) {
                mFastLayout.setVisibility(GONE);
            }

            if (mPlayerImg != null) {
                mPlayerImg.setVisibility(VISIBLE);
            }
            setFullScreenNextLastVisibility(true);
        }
    };

    SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mFastProgress == null) {
                return;
            }
            // mFastProgress still holds the previous position here, so the comparison gives the
            // direction before it is updated below.
            mIsFastForward = progress > mFastProgress.getProgress();
            if (mListener != null) {
                mListener.onSeekProgress(seekBar, progress, fromUser, mIsFastForward);
            }
            mFastProgress.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the auto-hide for the whole drag and hides the center play button and
            // next/previous buttons.
            mIsTracking = true;
            mContainerLayout.removeCallbacks(mHideContainerTask);
            if (mListener != null) {
                mListener.onStartSeek(seekBar);
            }
            if (mPlayerImg == null) {
                return;
            }
            mPlayerImg.setVisibility(GONE);
            setFullScreenNextLastVisibility(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After the drag, the buttons come back and the controls are hidden at once with
            // setContainerState(true).
            mIsTracking = false;
            if (mListener != null) {
                mListener.onStopSeek(seekBar, mIsFastForward);
            }
            if (mPlayerImg == null) {
                return;
            }
            mPlayerImg.setVisibility(VISIBLE);
            setFullScreenNextLastVisibility(true);
            setContainerState(true);
        }
    };

    /**
     * Maps the tapped view to an index for the listener: 1 like, 2 comment, 3 share, 4 recommend;
     * any other id is ignored.
     */
    @OnClick({R.id.player_tv_like, R.id.player_tv_comment, R.id.player_iv_share, R.id.player_tv_recommend})
    public void onLikeClick(View view) {
        if (view == null)
            return;
        int index;
        if (view.getId() == R.id.player_tv_like) {
            index = 1;
        } else if (view.getId() == R.id.player_tv_comment) {
            index = 2;
        } else if (view.getId() == R.id.player_iv_share) {
            index = 3;
        } else if (view.getId() == R.id.player_tv_recommend) {
            index = 4;
        } else {
            return;
        }
        if (mListener != null) {
            mListener.onLikeClick2(index, view);
        }
    }

    public MsgView getmFullscreenBtn() {
        return mFullscreenBtn;
    }

    /**
     * Callbacks through which this view reports user actions and overlay changes.
     * onPlayStateChanged gets true when the controls become visible, and onPlayOrPauseClick2's
     * isPaused is the state before the tap.
     */
    public interface OnVideoViewListener {
        void onBackClick2(View view);

        void onCenterTipsClick2(View v, int tipType);

        void onCollectClick2(View view);

        void onFullscreenClick2(View view, boolean fullscreen);

        void onPlayOrPauseClick2(View view, boolean isPaused);

        void onLikeClick2(int index, View view);

        void onStartSeek(SeekBar seekBar);

        void onStopSeek(SeekBar seekBar, boolean forward);

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser, boolean forward);

        void onPlayStateChanged(boolean isPlaying);

        void onTipsShown();

        void onControlsShown();

        void onControlsHidden();

        void onSpeedChanged(boolean isAutoChange, float lastSpeed, float currentSpeed, boolean isUserAction);

        void onNextOrLastClick(boolean playNext);

        void onWindowFocusChanged2(boolean hasFocus);

        void onPointClick(int index);

        void onMusicModeChosen(String from);

        void onPlayerStart();
    }
}
