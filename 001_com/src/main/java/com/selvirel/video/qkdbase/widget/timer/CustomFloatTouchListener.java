/*
 * Lets a user drag a floating view and, on release, slides it to the left or right edge while
 * keeping it inside top and bottom margins. onTouch tells taps from drags. During a drag it moves
 * the view with the finger through updateViewPosition. On release it computes a target in indexX
 * and indexY and hands the offset to upDataViewAnimation, whose end handler commits the target and
 * stores it in SpUtil under keys ending in the tag. Placement uses WindowManager params when they
 * are given, otherwise FrameLayout left and bottom margins; every y counts up from the screen
 * bottom to the view's bottom. It repeats the parent's logic with its own fields, separate top and
 * bottom margins, and setters for them.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.SpUtil;

//无论停在哪个位置都要让整个自定义的View完全显示出来
public class CustomFloatTouchListener extends FloatTouchListener {
    /**
     * With both set, positions go to the window manager; the one-argument constructor leaves them
     * null, so positions go to FrameLayout margins instead.
     */
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    /**
     * 最小点击间隔时间
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the one-second throttle on callback clicks is shared by every instance of this
     * class.
     */
    private static long lastClickTime;

    public CustomFloatTouchListener(Context context) {
        super(context);
        // The fields here are this class's own copies with the parent's names, so they must be
        // filled even though the parent constructor ran its own initializer.
        initListener(context);
    }

    public CustomFloatTouchListener(Context context, WindowManager.LayoutParams wmParams) {
        super(context, wmParams);
        mWmParams = wmParams;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initListener(context);
    }

    /**
     * Replaces the 15 dp default set at construction; it is used from the next release on.
     */
    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
    }

    /**
     * Only the bottom margin changes; the top margin keeps its 30 dp default.
     */
    public void setSpaceBottomY(int spaceBottomY) {
        this.spaceYBottom = spaceBottomY;
    }

    int screenWidth;
    int screenHeight;
    int spaceX;
    int spaceYBottom, spaceYTop;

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
    /**
     * Reset after each release that ends a drag.
     */
    boolean isMove = false;
    boolean click = false;
    /**
     * Always 0, so subtracting it in the release math changes nothing.
     */
    int statusHeight;

    int homeRedY;//视屏起始播放的Y坐标

    private String tag = "";

    /**
     * The tag is appended to the SpUtil keys, so instances with different tags save their
     * positions apart.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    private void initListener(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        statusHeight = 0;
        spaceX = ScreenUtil.dip2px(context, 15f);//距离X左右侧边缘
        spaceYTop = spaceYBottom = ScreenUtil.dip2px(context, 30f);//距离Y上下侧边缘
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
                // A click is a press released within 200 ms with no drag.
                click = l - time < 200;
                // performClick runs on every release; only the callback click below is throttled.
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
                        // After a drag, the callback gets one more onTouchMove on release.
                        mCallBack.onTouchMove();
                    }
                }

                if (isMove) {
                    // Lifting at or past mid-width snaps to the right margin, otherwise to the
                    // left.
                    indexX = lastX >= screenWidth / 2 ? screenWidth - view.getWidth() - spaceX : spaceX;//最低侧边距
                    // Example with screenHeight 2000, view height 100 and both margins 90: lastY
                    // 50 is under 90+50, so indexY 2000-90-100 = 1810 leaves the top 90 below the
                    // screen top; lastY 1950 is over 2000-90-50, so indexY 90; lastY 1000 keeps
                    // the current gap 2000-1000-50 = 950.
                    indexY = (lastY - statusHeight) < (spaceYTop + view.getHeight() / 2) ? screenHeight - spaceYTop - view.getHeight() : ((lastY - statusHeight) > (screenHeight - spaceYBottom - view.getHeight() / 2) ? spaceYBottom : (screenHeight - lastY - view.getHeight() / 2));
                    //视屏播放时 手指放开的Y位置应该改变
                    if (moveTop && indexY < homeRedY && indexX > spaceX) {
                        // While moveTop is on, a view off the left margin ends no lower than
                        // homeRedY above the bottom.
                        indexY = homeRedY;
                    }
                    // dy is the sideways shift; dt is the downward shift, the current gap minus
                    // indexY, so a gap of 950 and a target of 90 give 860.
                    int dy = indexX + view.getWidth() / 2 - lastX;
                    int dt = screenHeight - lastY - indexY - view.getHeight() / 2;
                    upDataViewAnimation(view, dy, dt);
                    isMove = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The view is centered on the previous event's point, clamped to the screen,
                // before lastX and lastY take the new point.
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
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                if(mCallBack != null) mCallBack.onTouchMove();
                break;
        }
        return true;
    }


    /**
     * A TranslateAnimation only moves the drawing, so on end it is cleared and the real position
     * is set to indexX and indexY; callers must set those first.
     */
    @Override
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
                updateViewPosition(v, indexX, indexY);

                //存入距离sp
                SpUtil.putData("read_timer_position_x" +tag, indexX);
                SpUtil.putData("read_timer_position_y" +tag, indexY);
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
        // Window mode writes x and y into the window params; otherwise x and y become left and
        // bottom margins, and a view with other layout params stays put.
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

    @Override
    public void setmCallBack(FloatTouchCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Written only by setMoveScreenHeight(View, boolean).
     */
    boolean moveTop = false;//证明正在播放视频

    /**
     * Turning the flag on lifts a view resting off the left margin below homeRedY up to homeRedY.
     * Since indexX starts at 0, nothing moves before the first snap.
     */
    @Override
    public void setMoveScreenHeight(View view, boolean top) {
        this.moveTop = top;
        if (top) {
            if (indexY < homeRedY && indexX > spaceX) {
                indexY = homeRedY;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The current bottom gap comes from the on-screen top: with screenHeight 2000, top
                // 1700 and height 100 the gap is 200, and a homeRedY of 495 px gives -295, an
                // upward slide.
                int translateY = screenHeight - location[1] - view.getHeight() - indexY;
                upDataViewAnimation(view, 0, translateY);
            }
        }
    }

    /**
     * Lifts a view whose target gap is under half the screen height to exactly half. An indexX of
     * 0 or less becomes spaceX, so the end handler places it at the left margin.
     */
    @Override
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
