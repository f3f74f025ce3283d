/*
 * Makes a view draggable by touch and, on release, slides it to the left or right edge over 200
 * ms, saving the final spot through SpUtil. onTouch tells taps from drags. During a drag the view
 * follows the finger through updateViewPosition; on release a target is worked out in indexX and
 * indexY, then upDataViewAnimation slides there and its end handler commits and stores it.
 * Placement uses WindowManager params when the two-argument constructor received them, otherwise
 * FrameLayout left and bottom margins, with y counted up from the screen bottom.
 * setMoveScreenHeight lets outside code lift the resting view.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.SpUtil;

/**
 * 判断是否拖动的touch类
 *
 */
public class FloatTouchListener implements View.OnTouchListener {

    /**
     * Null after the one-argument constructor, which sends positions to FrameLayout margins
     * instead.
     */
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    /**
     * 最小点击间隔时间
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static: one timestamp limits callback clicks to one per second across all instances of this
     * class.
     */
    private static long lastClickTime;

    public FloatTouchListener(Context context) {
        initListener(context);
    }



    public FloatTouchListener(Context context, WindowManager.LayoutParams wmParams) {
        mWmParams = wmParams;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initListener(context);
    }


    int screenWidth;
    int screenHeight;
    int spaceX;
    /**
     * Used only in the bottom case of the release rule.
     */
    int spaceY;

    int lastX;//手指离屏幕X位置
    int lastY;//手指离屏幕Y位置

    /**
     * Both start at 0 and hold the last snap target; indexY is a gap above the screen bottom.
     */
    int indexX;//延迟Animation结束后屏幕的位置 X
    int indexY;//延迟Animation结束后屏幕的位置 Y
    TranslateAnimation animation;
    FloatTouchCallBack mCallBack;
    long time;
    boolean isMove = false;
    boolean click = false;
    /**
     * Always 0, so subtracting it changes nothing.
     */
    int statusHeight;

    int homeRedY;//视屏起始播放的Y坐标

    /**
     * Screen size, the 15 dp side margin and the 165 dp homeRedY are read once here, in pixels.
     */
    private void initListener(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        statusHeight = 0;
        spaceX = ScreenUtil.dip2px(context, 15f);//距离X左右侧边缘
        spaceY = ScreenUtil.dip2px(context, 75f);;//距离Y上下侧边缘
        /**初始化 位置*/
        homeRedY = ScreenUtil.dip2px(context, 165f);
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts as a candidate click; the time and point feed the 200 ms click
                // test and the 5 px drag test.
                click = true;
                time = System.currentTimeMillis();
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                if(mCallBack != null) mCallBack.onTouchDonw();
                break;
            case MotionEvent.ACTION_UP:
                if(mCallBack != null) mCallBack.onTouchUp();
                long l = System.currentTimeMillis();
                click = l - time < 200;
                // performClick runs on every release; only the callback click is throttled.
                view.performClick();
                if(mCallBack != null) {
                    if(click && !isMove) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME){
                            lastClickTime = currentTime;
                            mCallBack.onTouchClick();
                        }

                    }
                    else if(isMove) {
                        // After a drag, the callback also gets onTouchMove on release.
                        mCallBack.onTouchMove();
                    }
                }

                if (isMove) {
                    // Lifting at or past mid-width snaps to the right margin, otherwise to the
                    // left.
                    indexX = lastX >= screenWidth / 2 ? screenWidth - view.getWidth() - spaceX : spaceX;//最低侧边距
                    // Example with screenHeight 2000, view height 100 and spaceY 225: lastY 150 is
                    // under 2*100, so indexY 1800 leaves one view height above; lastY 1800 gives
                    // 2000-1800-225 = -25, under 50, so indexY 225; lastY 1000 keeps the gap
                    // 2000-1000-50 = 950.
                    indexY = (lastY - statusHeight) < view.getHeight() * 2 ? (screenHeight - view.getHeight() * 2 - statusHeight) : ((screenHeight - lastY - spaceY) < view.getHeight() / 2 ? spaceY : (screenHeight - lastY - view.getHeight() / 2));
                    //视屏播放时 手指放开的Y位置应该改变
                    if (moveTop && indexY < homeRedY && indexX > spaceX) {
                        // While moveTop is on, a view off the left margin ends no lower than
                        // homeRedY above the bottom.
                        indexY = homeRedY;
                    }
                    Log.d("updateViewPositionUp", "indexY: " + indexY + "...lastY:" + lastY);
                    // dy is the sideways shift; dt is the downward shift, the current gap minus
                    // indexY, so a negative value means upward.
                    int dy = indexX + view.getWidth() / 2 - lastX;
                    int  dt = screenHeight - lastY - indexY - view.getHeight() / 2;
                    upDataViewAnimation(view, dy, dt);
                    // Cleared so the next gesture must pass the 5 px test again.
                    isMove = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is clamped to the screen and the view centered on it.
                if (isMove) {
                    if (lastX < (0))
                        lastX = 0;
                    else if (lastX > screenWidth) {
                        lastX = screenWidth;
                    }
                    if (lastY < (0))
                        lastY = 0;
                    else if (lastY > screenHeight) {
                        lastY = screenHeight;
                    }

                    updateViewPosition(view, lastX - view.getWidth() / 2, screenHeight - lastY - view.getHeight() / 2);

                } else if (Math.abs((int) ev.getRawX() - lastX) > 5 || Math.abs((int) ev.getRawY() - lastY) > 5) {
                    // The check compares against the last stored point, which every move event
                    // updates, so moving 5 px or less per event never starts a drag.
                    isMove = true;
                }
                // Logged before lastX and lastY take the new point, so it shows where the view was
                // just placed.
                Log.d("updateViewPosition move", "move"+isMove+"...lastX:" + lastX + "..." + (lastX - view.getWidth() / 2) + "...lastY:" + lastY + "..." + (screenHeight - lastY - view.getHeight() / 2));
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                // Reported on every move event, whether or not a drag has started.
                if(mCallBack != null) mCallBack.onTouchMove();
                break;
        }
        return true;
    }


    /**
     * A TranslateAnimation only moves the drawing, so on end it is cleared and the real position
     * is moved to indexX and indexY; callers must set those first.
     */
    public void upDataViewAnimation(final View v, int deltaX, int deltaY) {
        animation = new TranslateAnimation(0, deltaX, 0, deltaY);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                // Saved under fixed keys, so all instances of this class share one stored
                // position.
                updateViewPosition(v, indexX, indexY);

                //存入距离sp
                SpUtil.putData("read_timer_position_x", indexX);
                SpUtil.putData("read_timer_position_y", indexY);
                if(mCallBack != null) mCallBack.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);

    }


    /**
     * 更新View坐标位置
     */
    private void updateViewPosition(View view, int x, int y) {
        // Window mode writes x and y into the window params; otherwise they become left and bottom
        // margins, and a view with other layout params stays put.
        if (mWmParams != null && mWindowManager != null) {
            mWmParams.x = x;
            mWmParams.y = y;
            mWindowManager.updateViewLayout(view, mWmParams);
        } else {
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(x,0,0,y);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public void setmCallBack(FloatTouchCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Written only by setMoveScreenHeight(View, boolean).
     */
    boolean moveTop = false;//证明正在播放视频

    /**
     * Turning the flag on lifts a view resting off the left margin below homeRedY up to homeRedY;
     * before the first snap indexX is 0, so nothing moves.
     */
    public void setMoveScreenHeight(View view, boolean top) {
        this.moveTop = top;
        if (top) {
            if (indexY < homeRedY && indexX > spaceX) {
                indexY = homeRedY;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // With screenHeight 2000, top 1700 and height 100 the current gap is 200, so a
                // homeRedY of 495 px gives -295, an upward slide.
                int translateY = screenHeight - location[1] - view.getHeight() - indexY;
                upDataViewAnimation(view, 0, translateY);
            }
        }
    }

    /**
     * Lifts a view whose target gap is under half the screen height to exactly half. An indexX of
     * 0 or less becomes spaceX, so the end handler places it at the left margin.
     */
    public void setMoveScreenHeight(View view) {
        if (indexY < screenHeight / 2) {
            if (indexX <= 0) indexX = spaceX;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            indexY = screenHeight / 2;
            int translateY = screenHeight - location[1] - view.getHeight() - indexY;
            upDataViewAnimation(view, 0, translateY);
        }
    }
}
