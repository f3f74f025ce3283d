/*
 * Shows a countdown ring, a step label, a rising wave and key-and-heart images, and drives them
 * from a pausable timer that ticks every half step until a completed look replaces them.
 * createTimer stores the total, the step and the time already counted, draws the starting state
 * and builds the timer. Start, pause, resume, cancel and complete then move an atomic status
 * between its constants, and each call acts only from the status it expects. Each tick redraws the
 * ring, and once per step it updates the task model, the wave and the label. Completion sets the
 * ring full, notifies the listener and then animates to the completed look.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.model.SocialKeyTaskModel;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.widget.WaterWaveView;
import com.selvirel.video.qkdbase.widget.timer.model.CountDownTimerWithPause;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 阅读倒计时界面
 */
public class ReadTimerViewExNew extends FrameLayout {

    public static final String TAG = "ReadTimerViewExNew";


    public ReadTimerViewExNew(Context context) {
        this(context, null);
    }

    public ReadTimerViewExNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance has inflated and bound its children
     * before any other call.
     */
    public ReadTimerViewExNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Filled by ReadTimerViewExNew_ViewBinding when init calls ButterKnife.bind, and set to null
     * again by its unbind.
     */
    @BindView(R.id.rtpv_progress)
    ReadTimerProgressView mRtpvProgress;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_content_complete)
    TextView mTvContentComplete;
    @BindView(R.id.iv_circle_bg)
    ImageView mIvCircleBg;
    @BindView(R.id.iv_key)
    ImageView mIvKey;
    @BindView(R.id.iv_love_1)
    ImageView mIvLove1;
    @BindView(R.id.iv_love_2)
    ImageView mIvLove2;
    @BindView(R.id.iv_love_3)
    ImageView mIvLove3;
    @BindView(R.id.wwv_wave)
    WaterWaveView mWwvWave;

    /**
     * Inflates the layout into this frame before binding, so the ids can resolve; the ring's
     * stroke is then set to 4 dp.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_keys, this);
        ButterKnife.bind(this);
        mRtpvProgress.setStrokeWidth(ScreenUtil.dp2px(4));
    }

    /**
     * Returns one of the TIMER_STATUS_ constants.
     */
    public int getmTimerStatus() {
        return mTimerStatus.get();
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one; every call site checks
     * for null before notifying.
     */
    public void setmCountDownActionListener(CountDownActionListener mCountDownActionListener) {
        this.mCountDownActionListener = mCountDownActionListener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Stops the timer when the view leaves its window, which also sets TIMER_STATUS_CANCEL if a
     * timer was held.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelCountDownTimer();
        super.onDetachedFromWindow();
    }

    /**
     * 倒计时之外入口刷新UI
     * @param countDownTime
     * @param countStep
     */
    public void refreshTimerUI(int countDownTime, int countStep, int startTime) {
        // A task status of 2 in the shared task model selects the completed look, and any other
        // value draws the normal look for the given times. The timer itself is neither built nor
        // changed here.
        if (SocialKeyManager.getInstance().getTaskModel().getTaskStatus() == 2) {
            showCompleteUI();
        } else {
            showNormalUI(countDownTime, countStep, startTime);
        }
    }


    /**
     * Shows the done images, shows the completion text in place of the count, empties the ring and
     * hides the wave. The image margins are the same as the ones showNormalUI sets.
     */
    private void showCompleteUI() {
        ((RelativeLayout.LayoutParams) mIvKey.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(25), 0, 0);
        ((RelativeLayout.LayoutParams) mIvLove1.getLayoutParams()).setMargins(ScreenUtil.dp2px(50), ScreenUtil.dp2px(25), 0, 0);
        ((RelativeLayout.LayoutParams) mIvLove2.getLayoutParams()).setMargins(ScreenUtil.dp2px(35), ScreenUtil.dp2px(45), 0, 0);
        ((RelativeLayout.LayoutParams) mIvLove3.getLayoutParams()).setMargins(ScreenUtil.dp2px(25), ScreenUtil.dp2px(30), 0, 0);
        mIvCircleBg.setImageResource(R.drawable.key_timer_circle_done_bg);
        mIvKey.setImageResource(R.drawable.key_timer_key_done);
        mTvContent.setVisibility(GONE);
        mTvContentComplete.setVisibility(VISIBLE);
        mRtpvProgress.setProgress(0);

        mWwvWave.setVisibility(GONE);
    }

    /**
     * Maps the time left to a ring fill that restarts about PIECE_AMOUNT times over the whole
     * count. m counts the half steps left, and as it falls m % fix cycles downward, so the fill
     * climbs to 100 and wraps. This needs mCircleCountStep above 0, which createTimer sets. When
     * the time left equals the total, the ring is empty.
     */
    private int getCircleProgress(int countDownTime, int maxCountDownTime) {
        int progress;
        if (maxCountDownTime == countDownTime) {
            progress = 0;
        } else {
            int m = (int) Math.floor(countDownTime / mCircleCountStep);
            // Ticks in one fifth of the total; with total 60000 and step 1000 (half-step 500) this
            // is 12000/500 = 24. A total under PIECE_AMOUNT * mCircleCountStep is held at 1 so the
            // modulo below stays defined.
            int fix = Math.max(1, (maxCountDownTime / PIECE_AMOUNT) / mCircleCountStep);
            // With a total of 60000, a half step of 500 and 50000 ms left: m = 100, the per-piece
            // count is 24, 100 % 24 = 4, so progress = 100 - 400 / 24 = 84.
            progress = 100 - 100 * (m % fix) / fix;
        }
        return progress;
    }

    private void showNormalUI(int countDownTime, int countStep, int startTime) {
        // The total includes time counted before this timer: with 45000 ms left and 15000 ms
        // already done, the total is 60000 and startProgress is 25.
        int maxCountDownTime = countDownTime + startTime;
        int startProgress  = 100 * startTime / maxCountDownTime;
        mRtpvProgress.setProgress(getCircleProgress(countDownTime, maxCountDownTime));
        // The label shows the whole steps left, for example 45000 / 1000 = 45.
        mTvContent.setText(SocialKeyTaskModel.formatCountDownLable(countDownTime / countStep));
        mTvContent.setVisibility(VISIBLE);
        mTvContentComplete.setVisibility(GONE);
        mIvCircleBg.setImageResource(R.drawable.key_timer_circle_normal_bg);
        mIvKey.setImageResource(R.drawable.key_timer_key_normal);
        ((RelativeLayout.LayoutParams) mIvKey.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(25), 0, 0);
        ((RelativeLayout.LayoutParams) mIvLove1.getLayoutParams()).setMargins(ScreenUtil.dp2px(50), ScreenUtil.dp2px(25), 0, 0);
        ((RelativeLayout.LayoutParams) mIvLove2.getLayoutParams()).setMargins(ScreenUtil.dp2px(35), ScreenUtil.dp2px(45), 0, 0);
        ((RelativeLayout.LayoutParams) mIvLove3.getLayoutParams()).setMargins(ScreenUtil.dp2px(25), ScreenUtil.dp2px(30), 0, 0);
        // The wave is never drawn below 20, so a fresh count still shows some water.
        mWwvWave.setProgress(startProgress > 20 ? startProgress : 20);
        mWwvWave.moveWaterLine();
        mWwvWave.setVisibility(VISIBLE);
    }

    /**
     * CountDownTimer 总时间
     */
    private int mMaxCountDownTime;
    /**
     * 倒计时变换最小步长（毫秒）
     */
    private int mCountStep;
    /**
     * Half of countStep. It is both the timer's tick interval and the ring's unit, so two ticks
     * arrive per step.
     */
    private int mCircleCountStep;
    //已计时的起始时间
    private int mStartTime;
    /**
     * Values held in mTimerStatus: UNSTART after createTimer, IN_PROGRESS after start or resume,
     * PAUSE after pause, COMPLETE after completion while in progress, and CANCEL after cancel or
     * release.
     */
    public static final int TIMER_STATUS_UNSTART = 0;
    public static final int TIMER_STATUS_IN_PROGRESS = 1;
    public static final int TIMER_STATUS_PAUSE = 2;
    public static final int TIMER_STATUS_COMPLETE = 3;
    public static final int TIMER_STATUS_CANCEL = 4;
    private AtomicInteger mTimerStatus = new AtomicInteger(TIMER_STATUS_UNSTART);
    private CountDownTimerWithPause mCountDownTimer;
    private CountDownActionListener mCountDownActionListener;
    /**
     * -1 means nothing has been drawn yet, so the first tick always updates the label, the wave
     * and the ring.
     */
    private int mLastSecond = -1;
    private int mLastCircleProgress = -1;
    /**
     * The number of times the ring fills over the full count.
     */
    private final int PIECE_AMOUNT = 5;


    /**
     * Builds a fresh timer for countDownTime ms but does not start it; startCountDownTimer does
     * that. If the shared task already has status 2, it only draws the completed look and leaves
     * the fields and the timer alone.
     */
    public void createTimer(int countDownTime, int countStep, int startTime) {
        DebugLoggerHelper.log("createTimer" + "--" + countDownTime + "--" + countStep + "--" + startTime);
        if (SocialKeyManager.getInstance().getTaskModel().getTaskStatus() == 2) {
            showCompleteUI();
        } else {
            // The status and times are stored before the zero check, so they change even when
            // countDownTime is 0 or less and no timer is built.
            mTimerStatus.set(TIMER_STATUS_UNSTART);
            mMaxCountDownTime = countDownTime;
            mCountStep = countStep;
            mStartTime = startTime;
            mCircleCountStep = countStep / 2;
            if (countDownTime <= 0) {
                return;
            }
            // Cancels any earlier timer so its ticks stop updating the shared views.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            showNormalUI(countDownTime, countStep, startTime);
            mLastSecond = -1;
            mLastCircleProgress = -1;
            // Ticks every half step. The callbacks below write straight to the child views.
            mCountDownTimer = new CountDownTimerWithPause(countDownTime, mCircleCountStep) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole steps left: with a step of 1000 and 30000 ms left, this is 30.
                    int second = (int) Math.floor(millisUntilFinished / countStep);
                    // The share of the whole count already gone, including the start offset.
                    // Counting 45000 from a 15000 start gives 60 steps, so with 30 steps left
                    // progress is 50.
                    int progress = 100 - 100 * second / ((countDownTime + startTime) / mCountStep);
                    int circleProgress = getCircleProgress((int) millisUntilFinished, countDownTime + startTime);
                    // Redraws the ring only when its value has changed.
                    if (mLastCircleProgress != circleProgress) {
                        mRtpvProgress.setProgress(circleProgress);
                        mLastCircleProgress = circleProgress;
                    }
                    // Runs once per step, although ticks arrive twice per step.
                    if (second != mLastSecond) {
                        // Reports the time left to the shared task model once per step.
                        SocialKeyManager.getInstance().getTaskModel().updateTaskPrgressByTimer((int) millisUntilFinished);
                        mWwvWave.setProgress(progress > 20 ? progress : 20);
                        mLastSecond = second;
                        mTvContent.setText(SocialKeyTaskModel.formatCountDownLable(second));
                        // Every third step the key swells to 1.2 times and back while the hearts
                        // drift and fade to half over 660 ms. Each pulse builds a new set held in
                        // mAnimSet, so release can cancel the latest one.
                        if (second % 3 == 0) {
                            mAnimSet = new AnimatorSet();
                            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mIvKey, "scaleX", 1, 1.2f, 1);
                            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mIvKey, "scaleY", 1, 1.2f, 1);
                            ObjectAnimator animatorLove1TransX = ObjectAnimator.ofFloat(mIvLove1, "translationX", 0, ScreenUtil.dp2px(-10));
                            ObjectAnimator animatorLove1TranslY = ObjectAnimator.ofFloat(mIvLove1, "translationY", 0, ScreenUtil.dp2px(15));
                            ObjectAnimator animatorLove1Alpha = ObjectAnimator.ofFloat(mIvLove1, "alpha", 1, 0.50f);
                            ObjectAnimator animatorLove2TransX = ObjectAnimator.ofFloat(mIvLove2, "translationX", 0, ScreenUtil.dp2px(8));
                            ObjectAnimator animatorLove2TranslY = ObjectAnimator.ofFloat(mIvLove2, "translationY", 0, ScreenUtil.dp2px(-8));
                            ObjectAnimator animatorLove2Alpha = ObjectAnimator.ofFloat(mIvLove2, "alpha", 1, 0.50f);
                            ObjectAnimator animatorLove3TransX = ObjectAnimator.ofFloat(mIvLove3, "translationX", 0, ScreenUtil.dp2px(18));
                            ObjectAnimator animatorLove3TranslY = ObjectAnimator.ofFloat(mIvLove3, "translationY", 0, ScreenUtil.dp2px(18));
                            ObjectAnimator animatorLove3Alpha = ObjectAnimator.ofFloat(mIvLove3, "alpha", 1, 0.50f);
                            mAnimSet.setDuration(660);
                            mAnimSet.play(animatorScaleX)
                                    .with(animatorScaleY)
                                    .with(animatorLove1TransX)
                                    .with(animatorLove1TranslY)
                                    .with(animatorLove1Alpha)
                                    .with(animatorLove2TransX)
                                    .with(animatorLove2TranslY)
                                    .with(animatorLove2Alpha)
                                    .with(animatorLove3TransX)
                                    .with(animatorLove3TranslY)
                                    .with(animatorLove3Alpha);

                            mAnimSet.start();
                        }
                    }

                }

                @Override
                public void onFinish() {
                    DebugLoggerHelper.log("onFinish:");
                    // Reaches completion only if the status is still IN_PROGRESS.
                    timerCountDownComplete();
                }
            };

        }
    }

    private AnimatorSet mAnimSet;

    /**
     * Starts only a timer that createTimer built and that has not yet run; after a cancel,
     * createTimer must be called again.
     */
    public void startCountDownTimer() {
        if (mCountDownTimer != null && mTimerStatus.get() == TIMER_STATUS_UNSTART) {
            mCountDownTimer.start();
            mTimerStatus.set(TIMER_STATUS_IN_PROGRESS);
        }
    }

    /**
     * Resumes only from PAUSE.
     */
    public void resumeCountDownTimer() {
        if (mCountDownTimer != null && mTimerStatus.get() == TIMER_STATUS_PAUSE) {
            mCountDownTimer.resume();
            mTimerStatus.set(TIMER_STATUS_IN_PROGRESS);
        }
    }

    /**
     * Pauses only while IN_PROGRESS.
     */
    public void pauseCountDownTimer() {
        if (mCountDownTimer != null && mTimerStatus.get() == TIMER_STATUS_IN_PROGRESS) {
            mCountDownTimer.pause();
            mTimerStatus.set(TIMER_STATUS_PAUSE);
        }
    }

    /**
     * Drops the timer and marks CANCEL. With no timer held, the status is left unchanged.
     */
    public void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mTimerStatus.set(TIMER_STATUS_CANCEL);
        }

    }

    /**
     * Ends the count early: it stops the timer, animates the ring over 360 ms and then runs
     * completion. It does nothing once the timer has been dropped by a cancel, a release or an
     * earlier call to this method.
     */
    public void completeCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mAnimSet = new AnimatorSet();
            // Animates from mMaxCountDownTime + mStartTime, less mLastSecond steps of mCountStep,
            // down to 100, and sets each value on the ring.
            ValueAnimator animator = ValueAnimator.ofInt(mMaxCountDownTime + mStartTime - mLastSecond * mCountStep, 100);
            animator.setDuration(360);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    mRtpvProgress.setProgress(val);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Completion only acts while in progress; the listener is called here only
                    // when it did not act.
                    boolean wasInProgress = mTimerStatus.get() == TIMER_STATUS_IN_PROGRESS;
                    timerCountDownComplete();
                    if (!wasInProgress && mCountDownActionListener != null) {
                        mCountDownActionListener.countDownComplete();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAnimSet.play(animator);
            mAnimSet.start();
        }
    }


    /**
     * Acts only from IN_PROGRESS and moves the status to COMPLETE, so a second call does nothing.
     * It fills the ring, shows 00 and notifies the listener at once; the completed look follows
     * 500 ms later.
     */
    private void timerCountDownComplete() {
        if (mTimerStatus.get() == TIMER_STATUS_IN_PROGRESS) {
            mRtpvProgress.setProgress(100);
            mTvContent.setText("00");
            mTimerStatus.set(TIMER_STATUS_COMPLETE);
            if (mCountDownActionListener != null) {
                mCountDownActionListener.countDownComplete();
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(() -> {
                mIvCircleBg.setImageResource(R.drawable.key_timer_circle_done_bg);
                mIvKey.setImageResource(R.drawable.key_timer_key_done);
                mTvContent.setVisibility(GONE);
                mTvContentComplete.setVisibility(VISIBLE);
                mRtpvProgress.setProgress(0);

                mAnimSet = new AnimatorSet();
                // Fades the completion text in from 0.3. The other animators run from 0 to 0 or
                // from 1 to 1, which snaps the key and hearts back to rest for the 660 ms.
                ObjectAnimator animatorCompleted = ObjectAnimator.ofFloat(mTvContentComplete, "alpha", 0.3f, 1);
                ObjectAnimator animatorKeyTransY = ObjectAnimator.ofFloat(mIvKey, "translationY", 0, 0);
                ObjectAnimator animatorLove1TransX = ObjectAnimator.ofFloat(mIvLove1, "translationX", 0, 0);
                ObjectAnimator animatorLove1TranslY = ObjectAnimator.ofFloat(mIvLove1, "translationY", 0, 0);
                ObjectAnimator animatorLove1Alpha = ObjectAnimator.ofFloat(mIvLove1, "alpha", 1, 1);
                ObjectAnimator animatorLove2TransX = ObjectAnimator.ofFloat(mIvLove2, "translationX", 0, 0);
                ObjectAnimator animatorLove2TranslY = ObjectAnimator.ofFloat(mIvLove2, "translationY", 0, 0);
                ObjectAnimator animatorLove2Alpha = ObjectAnimator.ofFloat(mIvLove2, "alpha", 1, 1);
                ObjectAnimator animatorLove3TransX = ObjectAnimator.ofFloat(mIvLove3, "translationX", 0, 0);
                ObjectAnimator animatorLove3TranslY = ObjectAnimator.ofFloat(mIvLove3, "translationY", 0, 0);
                ObjectAnimator animatorLove3Alpha = ObjectAnimator.ofFloat(mIvLove3, "alpha", 1, 1);
                mAnimSet.setDuration(660);
                mAnimSet.play(animatorKeyTransY)
                        .with(animatorLove1TransX)
                        .with(animatorCompleted)
                        .with(animatorLove1TranslY)
                        .with(animatorLove1Alpha)
                        .with(animatorLove2TransX)
                        .with(animatorLove2TranslY)
                        .with(animatorLove2Alpha)
                        .with(animatorLove3TransX)
                        .with(animatorLove3TranslY)
                        .with(animatorLove3Alpha);
                mAnimSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears any offset or fade left by a pulse before the completed layout is
                        // drawn.
                        mTvContent.setTranslationY(0);
                        mIvKey.setTranslationY(0);
                        mIvLove1.setTranslationX(0);
                        mIvLove1.setTranslationY(0);
                        mIvLove1.setAlpha(1f);
                        mIvLove2.setTranslationX(0);
                        mIvLove2.setTranslationY(0);
                        mIvLove2.setAlpha(1f);
                        mIvLove3.setTranslationX(0);
                        mIvLove3.setTranslationY(0);
                        mIvLove3.setAlpha(1f);
                        showCompleteUI();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mAnimSet.start();

            }, 500);
        }
    }

    /**
     * Stops the timer, the view animation and the latest animator set. Afterwards createTimer must
     * run again before the timer can start.
     */
    public void release() {
        mLastSecond = -1;
        cancelCountDownTimer();
        clearAnimation();
        if (mAnimSet != null) {
            mAnimSet.cancel();
            mAnimSet = null;
        }
    }

    /**
     * Notified on completion, whether it comes from the finishing timer or from
     * completeCountDownTimer.
     */
    public interface CountDownActionListener {
        void countDownComplete();
    }
}
