/*
 * Handles drag and snap touches for a floating button shown either in its own window or as a
 * FrameLayout child. A short touch without a drag is reported as a click, throttled to one per
 * second. A drag moves the view with the finger, and on release the view goes to the left or right
 * edge and to a vertical spot kept off the top and bottom edges. animateMove slides it there, then
 * applies targetX and targetY to the layout and stores them in SpUtil. A FloatTouchCallBack, when
 * set, hears down, up, drag, click and settle events.
 */
package com.selvirel.video.qkdbase.video.music;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.SpUtil;

/**
 * 悬浮按钮拖动逻辑
 */
public class FloatTouchListener implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the last handled event. During a drag they are updated after the
     * view is placed, so placement uses the previous event.
     */
    int lastRawX;
    int lastRawY;
    int screenWidth;
    int screenHeight;
    /**
     * Static, so the one-second click throttle is shared by every FloatTouchListener.
     */
    private static long lastClickTime;
    private static final int CLICK_INTERVAL_MS = 1000;

    long downTime;
    boolean isPressed = false;
    boolean isDragging = false;
    FloatTouchCallBack callback;
    TranslateAnimation moveAnimation;

    /**
     * Both are set only by the two-argument constructor; when they are null, positions go into
     * FrameLayout margins instead.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Stays 0 after initDimensions.
     */
    int topOffset;
    // 垂直固定边距
    int bottomMargin;

    // 保存吸附后的垂直偏移
    int targetY;
    // 保存吸附后的水平偏移
    int targetX;
    // 水平固定边距
    int marginX;
    /**
     * The lowest distance from the bottom allowed for a right-side spot while snapping is on; 165
     * dp by default.
     */
    int topThreshold;
    boolean snapEnabled = false;

    public FloatTouchListener(Context context) {
        initDimensions(context);
    }

    public FloatTouchListener(Context context, WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        this.windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        initDimensions(context);
    }

    /**
     * Margins default to 15 dp at the sides and 75 dp at the bottom. Width comes from the passed
     * context and height from the application context, each read once.
     */
    private void initDimensions(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = DensityUtil.getScreenHeight(ContextUtil.getContext());
        topOffset = 0;
        // 默认水平边距
        marginX = ScreenUtil.dip2px(context, 15);
        // 垂直固定边距
        bottomMargin = ScreenUtil.dip2px(context, 75);
        topThreshold = ScreenUtil.dip2px(context, 165);
    }

    /**
     * Returns true for every event, so the view receives the rest of the gesture. Actions other
     * than down, up and move are ignored.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                downTime = System.currentTimeMillis();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                if (this.callback != null) {
                    this.callback.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 触摸手指离开屏幕
                if (callback != null) {
                    callback.onTouchUp();
                }
                // A touch counts as a tap only if it ends within 200 ms of the down event.
                isPressed = !(System.currentTimeMillis() - downTime >= 200);
                view.performClick();
                if (callback != null) {
                    if (isPressed && !isDragging) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastClickTime >= CLICK_INTERVAL_MS) {
                            lastClickTime = currentTime;
                            // 必须 点击 并且 未拖动，触发点击回调
                            callback.onClick();
                        }
                    } else if (isDragging) {
                        callback.onDragging();
                    }
                }


                // Example with a 2000 px high screen, a 100 px high view and a 225 px bottom
                // margin. rawY 150 is under two view heights (200), so targetY = 2000 − 200 − 0 =
                // 1800. rawY 1800 leaves 2000 − 1800 − 225 = −25, under half a height, so targetY
                // = 225. rawY 1000 keeps targetY = 950. Horizontally, the button goes to whichever
                // half holds the finger's last x.
                if (isDragging) {
                    // 水平位置
                    targetX = lastRawX >= screenWidth / 2 ? screenWidth - view.getWidth()
                            - marginX : marginX;

                    // 垂直位置
                    if (lastRawY - topOffset < view.getHeight() * 2) {
                        // 控件位置已经超过屏上方
                        targetY = screenHeight - view.getHeight() * 2 - topOffset;
                    } else if (screenHeight - lastRawY - bottomMargin < view.getHeight() / 2) {
                        // 控件位置已经超过屏下方
                        targetY = bottomMargin;
                    } else {
                        // 保持当前垂直位置
                        targetY = screenHeight - lastRawY - view.getHeight() / 2;
                    }

                    // With snapping on, a right-side spot lower than topThreshold is raised to it.
                    if (snapEnabled && targetY < topThreshold && targetX > marginX) {
                        targetY = topThreshold;
                    }
                    Log.d("updateViewPositionUp", "indexY: " + targetY + "...lastY:" + lastRawY);
                    // The deltas take the view from its dragged spot to the target. y counts up
                    // from the bottom, so a positive y delta moves the view down.
                    animateMove(view, targetX + view.getWidth() / 2 - lastRawX, (screenHeight
                            - lastRawY - targetY - view.getHeight() / 2));
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // 水平横坐标边界限制
                    int x = (lastRawX < 0) ? 0 : ((lastRawX > screenWidth) ? screenWidth : lastRawX);
                    lastRawX = x;

                    // 垂直位置
                    int y = (lastRawY < 0) ? 0 : ((lastRawY > screenHeight) ? screenHeight : lastRawY);
                    lastRawY = y;

                    updateViewPosition(view, lastRawX - view.getWidth() / 2, (screenHeight -
                            lastRawY - view.getHeight() / 2));
                } else {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // The threshold is measured against the previous move event, since lastRawX
                    // and lastRawY are rewritten on every move.
                    if (Math.abs(rawX - lastRawX) > 5 || Math.abs(rawY - lastRawY) > 5) {
                        isDragging = true;
                    }
                }
                Log.d("updateViewPosition move", "move" + isDragging + "...lastX:" + lastRawX
                        + "..." + (lastRawX - view.getWidth() / 2) + "...lastY:" + lastRawY
                        + "..."+(screenHeight - lastRawY - view.getHeight() / 2));
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                if (callback != null) {
                    callback.onDragging();
                }
                break;
        }
        return true;
    }

    /**
     * The animation only shifts the drawing. onAnimationEnd clears it, then applies and saves
     * targetX and targetY, so callers must set those first.
     */
    public void animateMove(final View view, int translateX, int translateY) {
        moveAnimation = new TranslateAnimation(0, translateX, 0, translateY);
        moveAnimation.setDuration(200);
        moveAnimation.setFillEnabled(true);
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                updateViewPosition(view, targetX, targetY);
                // The keys are fixed, so every instance of this class reads and writes the same
                // saved spot.
                SpUtil.putData("read_timer_position_x", targetX);
                SpUtil.putData("read_timer_position_y", targetY);
                if (FloatTouchListener.this.callback != null) {
                    FloatTouchListener.this.callback.onPositionSettled();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(moveAnimation);
    }

    /**
     * In the window case, the layout params take x and y and are pushed to the WindowManager.
     * Otherwise x and y become the left and bottom margins of a FrameLayout child, and any other
     * layout params leave the view unmoved.
     */
    private void updateViewPosition(View view, int x, int y) {
        if (layoutParams != null && windowManager != null) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(view, layoutParams);
        } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(x, 0, 0, y);
            view.setLayoutParams(params);
        }
    }

    public void setTouchCallback(FloatTouchCallBack callback) {
        this.callback = callback;
    }

    /**
     * Turning snapping on may lift a right-side button to topThreshold at once, moving it
     * vertically only. Turning it off does not move the button.
     */
    public void setSnapEnabled(View view, boolean enabled) {
        snapEnabled = enabled;
        if (snapEnabled && targetY < topThreshold && targetX > marginX) {
            targetY = topThreshold;
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            animateMove(view, 0, (screenHeight - position[1] - view.getHeight() - targetY));
        }
    }

    /**
     * Only moves a button that sits lower than the middle of the screen. A targetX of 0 or less is
     * reset to marginX, taking effect when the animation ends.
     */
    public void snapToHalf(View view) {
        if (targetY < screenHeight / 2) {
            if (targetX <= 0) {
                targetX = marginX;
            }
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            targetY = screenHeight / 2;
            animateMove(view, 0, (screenHeight - position[1] - view.getHeight() - targetY));
        }
    }
}
