/*
 * Interprets touches on a video container as player gestures and passes the results to listeners.
 * A horizontal drag becomes seek steps. A vertical drag on the right half steps the music stream
 * volume, and one on the left half steps the window brightness. A tap becomes a click, or, in some
 * control models, a click or double click resolved after a delay. Each gesture kind is allowed or
 * refused by full-screen state, mGestureUsable, mVideoType and the control model from
 * AbTestManager, and the boolean this returns also tells the parent whether it may take over the
 * touch stream. Callers set the screen size through initParam or updateDirection, and only
 * updateDirection also recomputes the pixel thresholds for volume and brightness steps.
 */
package com.selvirel.video.qkdbase.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.video.PlayerTouchListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The constructor registers the view with the default EventBus, and only onDestroy unregisters it,
 * so the owner must call onDestroy when the view is discarded.
 */
public class VideoContainerLayout extends FrameLayout {

    /**
     * Brightness change per step on the window's 0 to 1 brightness scale.
     */
    private static final float BRIGHTNESS_STEP = 0.08f;
    private static final float MAX_BRIGHTNESS = 1f;
    private static final int VOLUME_STEP = 1;
    private Context mContext;
    private AudioManager mAudioManager;
    private int mMaxVolume;

    private int mScreenWidth, mScreenHeight;//全屏模式时的屏幕尺寸

    /**
     * Anchor of the current step: set on ACTION_DOWN and moved to the current point after each
     * applied fling, volume or brightness step, so every step is measured from the previous one.
     */
    private float mTouchDownX;
    private float mTouchDownY;
    private boolean mIsFullScreen;
    private boolean mGestureUsable;//手势的可用性

    private enum Type {
        FLING,//滑动改变播放进度
        VOLUME,//改变音量
        BRIGHTNESS,//改变播放亮度
        DEFAULT
    }

    /**
     * Gesture kind that the current touch is locked into after its first applied step; it is
     * DEFAULT until then, so each move is classified again.
     */
    private PlayerTouchListener.Type mType;

    private int mFlingDifference;//累计滑动距离,大于零代表前进,小于零为后退
    /**
     * Net count of volume and brightness steps in this touch; report sends their sign, and any
     * non-zero value rules out a tap.
     */
    private int mVolumeDifference;
    private int mBrightnessDifference;

    private PlayerTouchListener.OnPlayerTouchListener mListener;
    private PlayerTouchListener.OnGestureChangeListener mGestureListener;



    /**
     * Delay in milliseconds before a tap is resolved as a single or double click; clickCount
     * counts the taps that arrive within it.
     */
    private final int DOUBEL_CLICK_INTERVAL = 400;
    private int clickCount = 0;

    private int mTouchSlop = 0;//人为滑动的最小距离
    private boolean mIsFling;//是否发生滑动
    private int mGestureSeekToPosition = -1;

    /**
     * Vertical pixels per volume step: a third of the screen height split over the maximum volume,
     * so 1920 / 3 / 15 is about 42.7 px per step.
     */
    private float mVolumeDistance = 0f;


    /**
     * Vertical pixels per brightness step: a third of the screen height over 12.5 steps, and 12.5
     * × 0.08 = 1, so a third-screen drag covers the whole brightness range (1920 / 3 / 12.5 = 51.2
     * px).
     */
    private float mBrightnessDistance = 0f;

    /**
     * Net count of system volume events (code 1 adds one, code 2 subtracts one) since the last
     * debounced report.
     */
    private int mSystemVolumeProgress;

    private WeakHandler mWeakHandler;

    /**
     * Marker value meaning no window brightness is saved yet.
     */
    private final float RESET_BRIGHTNESS = -999;

    /**
     * Window brightness as it was before the first gesture change, kept raw (a negative default
     * value included) so that leaving full screen restores exactly that setting.
     */
    private float mLastWindowBrightness = RESET_BRIGHTNESS;//默认亮度

    public void setmIsLittleVideo(boolean mIsLittleVideo) {
        this.mIsLittleVideo = mIsLittleVideo;
    }

    /**
     * When true, the left/right split uses the smaller screen dimension even in full screen.
     */
    private boolean mIsLittleVideo = false;

    public void setmVideoType(int mVideoType) {
        this.mVideoType = mVideoType;
    }

    /**
     * When it is 1005, move gestures are refused, the parent's intercept rules are left alone and
     * taps always go straight to onClick.
     */
    private int mVideoType;

    public VideoContainerLayout(@NonNull Context context) {
        this(context,null);
    }

    public VideoContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initFullScreenGestureParams(context);
    }

    /**
     * Maps the device size onto the orientation: for 1080 × 1920 with isVertical false,
     * mScreenWidth becomes 1920 and mScreenHeight 1080; the step distances are not recomputed
     * here.
     */
    public void initParam(boolean isVertical,
                          PlayerTouchListener.OnPlayerTouchListener listener) {
        mListener = listener;
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        mScreenWidth = isVertical ? width : height;
        mScreenHeight = isVertical ? height : width;
    }

    private float mDistanceX = 0;
    private float mDistanceY = 0;
    private Handler mHandler = new Handler();

    private VideoClickListenter mVideoClickListenter;

    public void setmVideoClickListenter(VideoClickListenter mVideoClickListenter) {
        this.mVideoClickListenter = mVideoClickListenter;
    }

    /**
     * Never intercepts on its own behalf, but outside the normal control model it asks the parent
     * not to intercept, so a drag reaches this view's onTouchEvent instead of a scrolling parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mVideoType == 1005){
            return super.onInterceptTouchEvent(ev);
        }
        if(AbTestManager.getInstance().getVideoControlModel() != VIDEO_CONTROL_MODEL_NOMRAL){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }



    /**
     * On leaving full screen, restores the brightness saved by changeBrightness and clears the
     * marker; mContext must be an Activity, and after onDestroy it is null, so nothing is
     * restored.
     */
    public void setFullScreenStatus(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;

        if (mContext == null) return;
        if(!isFullScreen && mLastWindowBrightness != RESET_BRIGHTNESS){
            Window window = ((Activity) mContext).getWindow();
            if(window == null) return;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = mLastWindowBrightness;
            window.setAttributes(attributes);
            mLastWindowBrightness = RESET_BRIGHTNESS;
        }
    }

    /**
     * 更新全屏手势 屏幕高宽
     */
    public void updateDirection(boolean isVertical) {
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();

        mScreenWidth = isVertical ? width : height;
        mScreenHeight = isVertical ? height : width;

        // Thresholds follow the orientation-mapped height, so they change when the device rotates.
        mVolumeDistance = mScreenHeight / 3f / mMaxVolume;
        mBrightnessDistance = mScreenHeight / 3f / 12.5f;
    }

    /**
     * 初始化全屏手势参数
     */
    private void initFullScreenGestureParams(Context context) {
        // Runs from the constructor, before any screen size is set, so mScreenHeight is still zero
        // here and both distances depend on a later updateDirection call.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mAudioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        mVolumeDistance = mScreenHeight / 3f / mMaxVolume;
        mBrightnessDistance = mScreenHeight / 3f / 12.5f;
    }

    /**
     * Must be true for any move gesture to be handled; taps do not depend on it.
     */
    public void setGestureUsable(boolean usable) {
        mGestureUsable = usable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        switch (event.getAction()) {
            // Starts a fresh touch: the counters and anchor are reset, and flag stays true so the
            // view keeps receiving this touch's later events.
            case MotionEvent.ACTION_DOWN:
                mFlingDifference = 0;
                mVolumeDifference = 0;
                mBrightnessDifference = 0;
                mTouchDownX = event.getRawX();
                mTouchDownY = event.getRawY();
                mIsFling = false;
                mType = PlayerTouchListener.Type.DEFAULT;
                break;
            case MotionEvent.ACTION_MOVE:
                // Move gestures need a type other than 1005, full screen or a non-normal control
                // model, and usable gestures; otherwise the move is refused so the parent can take
                // over.
                if (mVideoType != 1005 && (mIsFullScreen ||
                        AbTestManager.getInstance().getVideoControlModel() != VIDEO_CONTROL_MODEL_NOMRAL) &&
                        mGestureUsable && mType != null) {
                    // Once a gesture kind is locked, it continues without asking judgeFlag again,
                    // so a drag that started as a seek stays a seek.
                    switch (mType) {
                        case FLING:
                            if (isFlingLeft(mTouchDownX, mTouchDownY, event)) {
                                setFlingLeft(event);
                            } else if (isFlingRight(mTouchDownX, mTouchDownY, event)) {
                                setFlingRight(event);
                            }
                            DebugLoggerHelper.log("--onTouch--setFling--");
                            break;
                        case VOLUME:
                            setVolume(event);
                            DebugLoggerHelper.log("--onTouch--setVolume--");
                            break;
                        case BRIGHTNESS:
                            setBrightness(event);
                            DebugLoggerHelper.log("--onTouch--setBrightness--");
                            break;
                        // Still unclassified: the first direction that passes its test is asked of
                        // judgeFlag, and a step is applied only if that gesture kind is allowed.
                        default:
                            if (isFlingLeft(mTouchDownX, mTouchDownY, event)) {
                                flag = judgeFlag(PlayerTouchListener.Type.FLING);
                                if(flag){
                                    setFlingLeft(event);
                                }
                                DebugLoggerHelper.log("--onTouch--setFlingLeft--");
                            } else if (isFlingRight(mTouchDownX, mTouchDownY, event)) {
                                flag = judgeFlag(PlayerTouchListener.Type.FLING);
                                if(flag){
                                    setFlingRight(event);
                                }
                                DebugLoggerHelper.log("--onTouch--setFlingRight--");
                            } else if (isScrollVertical(mTouchDownX, mTouchDownY, event)) {
                                mIsFling = false;
                                // The down point and the current point must both lie on the same
                                // half; a drag that crosses the middle matches neither half and is
                                // refused.
                                if (isScrollVerticalRight(mTouchDownX, event.getRawX())) {
                                    flag = judgeFlag(PlayerTouchListener.Type.VOLUME);
                                    if(flag){
                                        setVolume(event);
                                    }
                                    DebugLoggerHelper.log("--onTouch--isScrollVerticalRight--");
                                } else if (isScrollVerticalLeft(mTouchDownX, event.getRawX())) {
                                    flag = judgeFlag(PlayerTouchListener.Type.BRIGHTNESS);
                                    if(flag){
                                        setBrightness(event);
                                    }
                                    DebugLoggerHelper.log("--onTouch--isScrollVerticalLeft--");
                                } else {
                                    flag = false;
                                }
                            } else {
                                // A move past the slop on both axes, or on neither, is neither a
                                // seek nor a vertical scroll and is refused.
                                flag = false;
                            }
                            break;
                    }
                } else {
                    flag = false;
                }
                break;
            // report runs before mType is reset, because it reads the locked gesture kind.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                report(mType);
                mType = PlayerTouchListener.Type.DEFAULT;
                // A seek ends here: the accumulated seek is committed through onSetVideoProgress
                // and the tap handling is skipped.
                if (mIsFling) {
                    mIsFling = false;
                    if (mListener != null) {
                        mListener.onSetVideoProgress();
                        DebugLoggerHelper.log("--onTouch--onSetVideoProgress--");
                    }
                    SpUtil.putData("key_slide_guide", false);
                    break;
                }

                // The tap test uses absolute differences, so a move past the slop in any direction,
                // or any volume or brightness step, rules it out.
                if (Math.abs(event.getRawX() - mTouchDownX) < mTouchSlop && Math.abs(event.getRawY() - mTouchDownY) < mTouchSlop
                        && mVolumeDifference == 0 && mBrightnessDifference == 0) {
                    if (mVideoClickListenter != null) {
                        // In the normal and slide models, or for type 1005, a tap is a click at
                        // once with no double-click wait.
                        if (AbTestManager.getInstance().getVideoControlModel() == VIDEO_CONTROL_MODEL_NOMRAL ||
                                AbTestManager.getInstance().getVideoControlModel() == VIDEO_CONTROL_MODEL_SLIDE ||
                                mVideoType == 1005) {
                            mVideoClickListenter.onClick();
                            DebugLoggerHelper.log("--onTouch--onClick");
                        } else {
                            // Each tap posts its own delayed check; the first one to run sees the
                            // count, with 1 giving a click and 2 or more a double click, and then
                            // cancels the checks still pending.
                            clickCount++;
                            final float upX = event.getRawX();
                            mHandler.postDelayed(() -> {
                                if (clickCount == 1) {
                                    mVideoClickListenter.onClick();
                                    DebugLoggerHelper.log("--onTouch--onClick");
                                } else {
                                    // Side of the double tap, from the latest down point (read
                                    // when the check runs) and this tap's up point: right gives 1,
                                    // left 0 and a pair that straddles the middle 2, which equal
                                    // the CLICK_AREA values.
                                    int direction;
                                    if (isScrollVerticalRight(mTouchDownX, upX)) {
                                        direction = VIDEO_CONTROL_MODEL_SLIDE;
                                    } else if (isScrollVerticalLeft(mTouchDownX, upX)) {
                                        direction = VIDEO_CONTROL_MODEL_NOMRAL;
                                    } else {
                                        direction = VIDEO_CONTROL_MODEL_DOUBLE_CLICK;
                                    }
                                    if (mVideoClickListenter != null) {
                                        mVideoClickListenter.onDoubleClick(direction);
                                    }
                                    if (mListener != null) {
                                        // Only a left-side double tap seeks back 10000; right and
                                        // straddling taps both seek forward 10000.
                                        mListener.onDoubleClickProgress(direction == VIDEO_CONTROL_MODEL_NOMRAL ? -10000 : 10000);
                                        mListener.onSetVideoProgress();
                                    }
                                    DebugLoggerHelper.log("--onTouch--onDoubleClick--" + direction);
                                }
                                // Clears every pending check on mHandler, including those posted
                                // by later taps in the same burst, so one burst gives one
                                // callback.
                                mHandler.removeCallbacksAndMessages(null);
                                clickCount = 0;
                            }, DOUBEL_CLICK_INTERVAL);
                        }
                    }
                }
                break;
        }

        // true keeps the parent from intercepting the rest of this touch, and false lets the
        // parent take it.
        getParent().requestDisallowInterceptTouchEvent(flag);
        DebugLoggerHelper.log("--onTouch--"+ event.getAction()+"--flag--"+flag +
                "--mType--"+mType+"--mIsFullScreen--"+mIsFullScreen+"--mGestureUsable--"+mGestureUsable);
        return flag;
    }

    /**
     * Allowed gesture kinds by model: double-click model allows volume and brightness in full
     * screen only and never seek; slide and both models allow all kinds in full screen and only
     * seek otherwise; normal and unknown models allow all kinds in full screen and none otherwise.
     */
    private boolean judgeFlag(PlayerTouchListener.Type type){
        boolean flag = false;
        switch (AbTestManager.getInstance().getVideoControlModel()) {
            case VIDEO_CONTROL_MODEL_DOUBLE_CLICK:
                if (mIsFullScreen) {
                    switch (type) {
                        case FLING:
                            flag = false;
                            break;
                        default:
                            flag = true;
                    }
                } else {
                    flag = false;
                }
                break;
            case VIDEO_CONTROL_MODEL_SLIDE:
            case VIDEO_CONTROL_MODEL_BOTH:
                if (mIsFullScreen) {
                    switch (type) {
                        case FLING:
                            flag = true;
                            break;
                        default:
                            flag = true;
                    }
                } else {
                    switch (type) {
                        case FLING:
                            flag = true;
                            break;
                        default:
                            flag = false;
                    }
                }
                break;
            case VIDEO_CONTROL_MODEL_NOMRAL:
            default:
                flag = mIsFullScreen;
                break;
        }
        return flag;
    }

    /**
     * Reports the sign of the net step count for the locked gesture kind; a net of zero is
     * reported as false, and DEFAULT or null sends nothing.
     */
    private void report(PlayerTouchListener.Type type) {
        if (mGestureListener == null) {
            return;
        }
        if (type == null) {
            return;
        }
        switch (type) {
            case FLING:
                if (mFlingDifference > 0) {
                    mGestureListener.reportFling(true);
                } else {
                    mGestureListener.reportFling(false);
                }
                break;
            case VOLUME:
                if (mVolumeDifference > 0) {
                    mGestureListener.reportVolume(true);
                } else {
                    mGestureListener.reportVolume(false);
                }
                break;
            case BRIGHTNESS:
                if (mBrightnessDifference > 0) {
                    mGestureListener.reportBrightness(true);
                } else {
                    mGestureListener.reportBrightness(false);
                }
                break;
        }
    }

    /**
     * 向左滑动设置快退提示
     */
    private void setFlingLeft(MotionEvent event) {
        // One seek step of -1000 per call; moving the anchor means the finger must travel past the
        // slop again before the next step, so a 100 px drag with a 24 px slop gives about four
        // steps.
        mFlingDifference--;
        mType = PlayerTouchListener.Type.FLING;
        if (mListener != null) {
            mListener.onFlingProgress(-1000);
        }
        mTouchDownX = event.getRawX();
        mTouchDownY = event.getRawY();
        mIsFling = true;
    }

    /**
     * 向右滑动设置快进提示
     */
    private void setFlingRight(MotionEvent event) {
        mFlingDifference++;
        mType = PlayerTouchListener.Type.FLING;
        if (mListener != null) {
            mListener.onFlingProgress(1000);
        }
        mTouchDownX = event.getRawX();
        mTouchDownY = event.getRawY();
        mIsFling = true;
    }

    /**
     * 设置手势调整音量
     */
    private void setVolume(MotionEvent event) {
        // At most one volume step per move event; an upward move (smaller raw Y) raises the
        // volume, and the anchor moves only when a step is applied, so short moves add up.
        float height = event.getRawY() - mTouchDownY;
        float movedHeight = Math.abs(height);
        if (movedHeight >= mVolumeDistance) {
            mType = PlayerTouchListener.Type.VOLUME;
            changeVideoVolume(event.getRawY() < mTouchDownY);
            mTouchDownX = event.getRawX();
            mTouchDownY = event.getRawY();
        }
    }

    /**
     * 设置手势调整亮度
     */
    private void setBrightness(MotionEvent event) {
        float height = event.getRawY() - mTouchDownY;
        float movedHeight = Math.abs(height);
        if (movedHeight >= mBrightnessDistance) {
            mType = PlayerTouchListener.Type.BRIGHTNESS;
            changeBrightness(event.getRawY() < mTouchDownY);
            mTouchDownX = event.getRawX();
            mTouchDownY = event.getRawY();
        }
    }

    /**
     * Steps the current music volume by one and clamps it to 0..mMaxVolume; a flags value of 0
     * asks the platform to show no volume panel.
     */
    private void changeVideoVolume(boolean increase) {
        int currentVolume = getCurrentMusicVolume();
        if (increase) {
            mVolumeDifference++;
            currentVolume += VOLUME_STEP;
            if (currentVolume >= mMaxVolume) {
                currentVolume = mMaxVolume;
            }
        } else {
            mVolumeDifference--;
            currentVolume -= VOLUME_STEP;
            if (currentVolume <= 0) {
                currentVolume = 0;
            }
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume, 0);
        }
        if (mListener != null) {
            // Integer percentage: volume 7 of 15 gives 7 * 100 / 15 = 46; false marks a change
            // made by gesture, and key events pass true.
            mListener.onVolumeChanged(false, (currentVolume * 100 / mMaxVolume));
        }
    }



    /**
     * Reads the window's own brightness rather than the system setting, so changes affect only
     * this Activity's window.
     */
    private void changeBrightness(boolean increase) {
        if (mContext == null) return;
        Window window = ((Activity) mContext).getWindow();
        if(window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        float currentBrightness = attributes.screenBrightness;
        // Only the first change after a reset saves the starting value, so repeated steps keep the
        // original for setFullScreenStatus.
        if (mLastWindowBrightness == RESET_BRIGHTNESS){
            mLastWindowBrightness = currentBrightness;
        }
        if (currentBrightness < 0) {
            currentBrightness = Math.min(Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 0) / 255f, MAX_BRIGHTNESS);
        }
        if (increase) {
            mBrightnessDifference++;
            // The value is kept within 0 and 1; a negative screenBrightness (the platform's "use
            // system default" value) is first replaced by the system brightness setting.
            currentBrightness = Math.min(currentBrightness + BRIGHTNESS_STEP, MAX_BRIGHTNESS);
        } else {
            mBrightnessDifference--;
            currentBrightness = Math.max(currentBrightness - BRIGHTNESS_STEP, 0f);
        }
        attributes.screenBrightness = currentBrightness;
        window.setAttributes(attributes);
        if (mListener != null) {
            // Reported as a whole percentage: a system setting of 128 gives 128 / 255 ≈ 0.502, one
            // step up gives 0.582, reported as 58.
            mListener.onBrightnessChanged((int) (currentBrightness * 100));
        }
    }

    /**
     * 向右滑动
     */
    private boolean isFlingRight(float downX, float downY, MotionEvent event) {
        // A seek needs horizontal travel beyond the slop while vertical travel stays within it, so
        // a diagonal drag is not a seek.
        return event.getRawX() - downX > mTouchSlop && Math.abs(event.getRawY() - downY) < mTouchSlop;
    }

    /**
     * 向左滑动
     */
    private boolean isFlingLeft(float downX, float downY, MotionEvent event) {
        return downX - event.getRawX() > mTouchSlop && Math.abs(event.getRawY() - downY) < mTouchSlop;
    }

    private boolean isScrollVertical(float downX, float downY, MotionEvent event) {
        // The inverse of the seek test: horizontal travel within the slop and vertical travel
        // beyond it.
        return Math.abs(event.getRawX() - downX) < mTouchSlop && Math.abs(event.getRawY() - downY) > mTouchSlop;
    }

    /**
     * 触发事件在右侧
     */
    private boolean isScrollVerticalRight(float downX, float moveX) {
        // In full screen (unless little video) the larger dimension is the width, otherwise the
        // smaller one; for 1080 × 1920 in full screen the middle is 960, so a down at 1500 and a
        // move at 1520 count as right.
        int w = (int)(mIsFullScreen && !mIsLittleVideo ? Math.max(mScreenWidth, mScreenHeight) :
                Math.min(mScreenWidth, mScreenHeight));
        return downX > w / 2 && moveX > w / 2;
    }

    /**
     * 触发事件在左侧
     */
    private boolean isScrollVerticalLeft(float downX, float moveX) {
        int w = (int)(mIsFullScreen && !mIsLittleVideo ? Math.max(mScreenWidth, mScreenHeight) :
                Math.min(mScreenWidth, mScreenHeight));
        return downX < w / 2 && moveX < w / 2;
    }

    /**
     * Handles volume events only in full screen; codes other than 1 and 2 still schedule a report
     * and send the current volume percentage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        if (!mIsFullScreen) {
            return;
        }
        int currentVolume = getCurrentMusicVolume();

        switch (event.getEvent()) {
            case 1:
                mSystemVolumeProgress++;
                break;
            case 2:
                mSystemVolumeProgress--;
                break;
        }
        updateFirstSystemVolume(currentVolume);

        if (mListener != null) {
            mListener.onVolumeChanged(true, currentVolume * 100 / mMaxVolume);
        }
    }

    private int getCurrentMusicVolume() {
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    /**
     * Debounces the report: each event cancels the pending one and schedules a new one 500 ms
     * later, so a burst of key presses gives one report whose value is true only if the net count
     * is positive.
     */
    private void updateFirstSystemVolume(int currentVolume) {
        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler();
        }
        mWeakHandler.removeCallbacksAndMessages(null);
        mWeakHandler.postDelayed(() -> {
            if (mGestureListener != null) {
                mGestureListener.reportSystemVolume(((mSystemVolumeProgress > 0)));
            }
            mSystemVolumeProgress = 0;
        }, 500);
    }

    /**
     * Cancels pending volume reports, unregisters from EventBus and clears mContext, after which
     * brightness changes and restores return early.
     */
    public void onDestroy() {
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mContext = null;
    }

    public void setOnGestureChangeListener(PlayerTouchListener.OnGestureChangeListener listener) {
        mGestureListener = listener;
    }

    /**
     * Control model values compared with AbTestManager.getVideoControlModel(); the double-tap code
     * also reuses them as side codes.
     */
    public static final int VIDEO_CONTROL_MODEL_NOMRAL = 0;
    public static final int VIDEO_CONTROL_MODEL_SLIDE = 1;
    public static final int VIDEO_CONTROL_MODEL_DOUBLE_CLICK = 2;
    public static final int VIDEO_CONTROL_MODEL_BOTH = 3;

    /**
     * Side codes for onDoubleClick; their values match the direction values the double-tap check
     * passes.
     */
    public static final int CLICK_AREA_LEFT = 0;
    public static final int CLICK_AREA_RIGHT = 1;
    public static final int CLICK_AREA_TOTAL = 2;



    /**
     * Receives a click, or a double click with the side code 0 (left), 1 (right) or 2
     * (straddling).
     */
    public interface VideoClickListenter{
        void onClick();
        void onDoubleClick(int position);
    }
}
