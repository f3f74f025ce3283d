/*
 * Places a countdown timer view on the current activity's content frame and forwards timer
 * commands to it. The holder keeps the activity, the content container and the timer view only
 * through soft references. Each timer command therefore first checks that the view is still
 * reachable and otherwise does nothing. initTimer must run before createTimer and the start,
 * pause, resume, complete and cancel calls, because those act only on the view that realInitView
 * attached. The screen position comes from stored per-activity coordinates or from a default near
 * the right edge, and taps on the view are reported to the Callback given at construction.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.util.SocialKeyManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ReadTimerViewHolder implements IViewHolder {

    private static final String TAG = "ReadTimerViewHolder";
    /**
     * The activity's android.R.id.content container, which the timer view is added to and later
     * removed from.
     */
    private SoftReference<ViewGroup> mReadTimerViewGroup;
    private SoftReference<ReadTimerViewExNew> mReadTimerView;
    private Callback mCallback;
    /**
     * Fully qualified activity class names whose timer is drawn at 0.2 alpha. The static block
     * fills it once, and it is shared by every holder.
     */
    private static List<String> mAcvitityListForWeakenTimer = new ArrayList<>();
    private int mCurrentStatus = STATUS_NORMAL_TIPS;
    /**
     * Default bottom margin in dp, used when no y position is stored for the activity.
     */
    private static final int READ_TIMER_VER_MARGIN = 190;
    private SoftReference<BaseActivity> mContext;
    private CustomFloatTouchListener mReadTimerTouchListener;
    private ConcurrentHashMap<String, SoftReference<ReadTimerViewExNew>> mViewMap = new ConcurrentHashMap<>();
    public static final int STATUS_NORMAL_TIPS = 0;
    /**
     * This value plus 14 dp is subtracted from the screen width to get the default left margin.
     */
    public static final int READ_TIMER_WIDTH_BIG = 85;
    public static final int READ_TIMER_WIDTH = 85;
    private static final int READ_TIMER_HEGIT = 85;
    private String mRedPacketId;
    private String mRedPacketSecret;

    static {
        mAcvitityListForWeakenTimer.add("com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity");
    }
    public ReadTimerViewHolder(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public int getReadTimerStatus() {
        // Falls back to STATUS_NORMAL_TIPS once the view is released or collected, so an absent
        // timer reads the same as one in that state.
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return STATUS_NORMAL_TIPS;
        }
        return mReadTimerView.get().getmTimerStatus();
    }

    @Override
    public void initTimer(Activity context) {
        // The same activity instance, or no previous activity, reuses the existing view and rebuilds
        // it only if a reference was cleared. A different activity first detaches the old view, then
        // builds a new one for the new activity.
        if (ReferenceUtils.checkNull(mContext) || mContext.get() == context) {
            // A new reference is taken even for the same activity, because checkNull is also true
            // for a cleared reference and the old one would stay empty.
            mContext = new SoftReference<>((BaseActivity)context);
            if (ReferenceUtils.checkNull(mReadTimerViewGroup) || ReferenceUtils.checkNull(mReadTimerView)) {
                realInitView();
            }
        } else {
            // The old view is detached before mContext is switched, while mReadTimerViewGroup
            // still points at the previous activity's container.
            releaseAndStore();
            mContext = new SoftReference<>((BaseActivity)context);
            realInitView();
        }
    }

    /**
     * A view is attached only when the content container is a FrameLayout. Otherwise nothing is
     * added, and handleShow is not called.
     */
    private void realInitView() {
        if (ReferenceUtils.checkNull(mContext)) {
            return;
        }

        mReadTimerViewGroup = new SoftReference<>((ViewGroup)mContext.get().findViewById(android.R.id.content));
        if (mReadTimerViewGroup.get() instanceof FrameLayout) {
            // The touch listener must exist before initReadTimerViewLayout runs, because that
            // method sets the listener's tag and attaches it to the view.
            mReadTimerTouchListener = new CustomFloatTouchListener(ContextUtil.getContext());

            // The simple class name keys the stored position, so all activities of one class share
            // a position.
            initReadTimerViewLayout(mContext.get().getClass().getSimpleName());
            mReadTimerViewGroup.get().addView(mReadTimerView.get());
            mReadTimerView.get().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            });
            // Alpha is reset to full first because the view is new, and only the listed activities
            // are dimmed below.
            mReadTimerView.get().setAlpha(1.0f);
            // Activities in the list show a dimmed timer
            if (mContext.get() instanceof Activity) {
                if (mAcvitityListForWeakenTimer.contains(mContext.get().getComponentName().getClassName())) {
                    mReadTimerView.get().setAlpha(0.2f);
                }
            }
            if (mCallback != null) {
                mCallback.handleShow();
            }
        }
    }

    @Override
    public void createTimer(int countDownTime, int timeInterval, int totalTime) {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        // The three values are passed through unchanged. TimerManager supplies the task's left
        // time, 1000 as the interval and the already-started time.
        mReadTimerView.get().createTimer(countDownTime, timeInterval, totalTime);
    }

    /**
     * Builds the timer view, wires its countdown action and tap handling, and sets its layout
     * params. The stored position keys are suffixed with activityName.
     */
    private void initReadTimerViewLayout(String activityName) {
        if (ReferenceUtils.checkNull(mContext)) {
            return;
        }
        mReadTimerView = new SoftReference<>(new ReadTimerViewExNew(mContext.get()));
        mReadTimerView.get().setmCountDownActionListener(() -> {
            // When the view's countdown action fires, the task is reported as completed for the
            // activity held at that moment.
            SocialKeyManager.getInstance().onTaskCompleted(mContext.get());
        });
        mReadTimerTouchListener.setTag(activityName);
        mReadTimerView.get().setScaleX(1.0f);
        mReadTimerView.get().setScaleY(1.0f);


        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ScreenUtil.dip2px(mContext.get(),
                READ_TIMER_WIDTH), ScreenUtil.dip2px(mContext.get(), READ_TIMER_HEGIT));
        // The default x puts the view's left edge (85 + 14) dp in from the right screen edge. For
        // example, a 1080 px wide screen at density 3 gives 1080 - 297 = 783 px.
        int x = ScreenUtil.getScreenWidth(mContext.get()) - ScreenUtil.dip2px(mContext.get(), READ_TIMER_WIDTH_BIG + 14);
        int y = ScreenUtil.dip2px(mContext.get(), READ_TIMER_VER_MARGIN);
        // A stored 0 is treated as unset, so a position saved exactly at 0 falls back to the
        // default.
        int readTimerX = SpUtil.getData("read_timer_position_x" + activityName, 0) == 0 ? x : SpUtil.getData("read_timer_position_x" + activityName, 0);
        int readTimerY = SpUtil.getData("read_timer_position_y" + activityName, 0) == 0 ? y : SpUtil.getData("read_timer_position_y" + activityName, 0);
        // With BOTTOM|LEFT gravity the left margin is the x position and the bottom margin is
        // measured up from the bottom edge, so y grows upward.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.setMargins(readTimerX, 0, 0, readTimerY);
        mReadTimerView.get().setLayoutParams(params);

        if (mReadTimerTouchListener != null) {
            mReadTimerView.get().setOnTouchListener(mReadTimerTouchListener);
            mReadTimerTouchListener.setmCallBack(new FloatTouchCallBack() {

                @Override
                public void onTouchMove() {
                    super.onTouchMove();
                }

                @Override
                public void onTouchUp() {
                    super.onTouchUp();
                }

                // Only a tap reaches the holder's callback, reporting the activity's simple name.
                // The other touch callbacks keep the base behaviour.
                @Override
                public void onTouchClick() {
                    if (mCallback != null) {
                        mCallback.handleClick(mContext.get().getClass().getSimpleName());
                    }
                }

                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                }
            });
        }
    }

    @Override
    public void startTimer() {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        mReadTimerView.get().startCountDownTimer();
    }

    @Override
    public void pauseTimer() {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        mReadTimerView.get().pauseCountDownTimer();
    }

    @Override
    public void cancelTimer() {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        mReadTimerView.get().cancelCountDownTimer();

    }

    @Override
    public void completeTimer() {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        // Completion is skipped while the view reports status 1 or 3, so it runs only from the
        // other states.
        if (mReadTimerView.get().getmTimerStatus() == 1 || mReadTimerView.get().getmTimerStatus() == 3) {
            return;
        }
        mReadTimerView.get().completeCountDownTimer();
    }

    @Override
    public void resumeTimer() {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        // Status 0 means the countdown was never started, so it is started rather than resumed.
        if (mReadTimerView.get().getmTimerStatus() == 0) {
            mReadTimerView.get().startCountDownTimer();
        } else {
            mReadTimerView.get().resumeCountDownTimer();
        }
    }

    @Override
    public void releaseAndStore() {
        if (ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        mReadTimerView.get().release();
        mReadTimerView.get().setVisibility(View.GONE);
        if (!ReferenceUtils.checkNull(mReadTimerViewGroup)) {
            mReadTimerViewGroup.get().removeView(mReadTimerView.get());
        }
        mReadTimerView.clear();
    }

    @Override
    public void release() {
        mCallback = null;
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().release();
            mReadTimerView.clear();
        }
        if (!ReferenceUtils.checkNull(mReadTimerViewGroup)) {
            mReadTimerViewGroup.clear();
        }
    }

    @Override
    public void refreshTimerUI(String activityName, int countDownTime, int timeInterval, int totalTime) {
        DebugLoggerHelper.log("refreshTimerUI--" + activityName + "--" + countDownTime + "--" + timeInterval + "--" + totalTime);
        if (ReferenceUtils.checkNull(mContext) || ReferenceUtils.checkNull(mReadTimerView)) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ScreenUtil.dip2px(mContext.get(),
                READ_TIMER_WIDTH), ScreenUtil.dip2px(mContext.get(), READ_TIMER_HEGIT));
        int x = ScreenUtil.getScreenWidth(mContext.get()) - ScreenUtil.dip2px(mContext.get(), READ_TIMER_WIDTH_BIG + 14);
        int y = ScreenUtil.dip2px(mContext.get(), READ_TIMER_VER_MARGIN);
        int readTimerX = SpUtil.getData("read_timer_position_x" + activityName, 0) == 0 ? x : SpUtil.getData("read_timer_position_x" + activityName, 0);
        int readTimerY = SpUtil.getData("read_timer_position_y" + activityName, 0) == 0 ? y : SpUtil.getData("read_timer_position_y" + activityName, 0);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.setMargins(readTimerX, 0, 0, readTimerY);
        mReadTimerView.get().setLayoutParams(params);

        mReadTimerView.get().refreshTimerUI(countDownTime, timeInterval, totalTime);

    }
}
