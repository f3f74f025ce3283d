/*
 * Handles drag and snap touches for a floating button, as a variant of FloatTouchListener that
 * keeps its own suffixed copy of every field. onTouch tells a tap from a drag and moves the view
 * with the finger. On release it computes a resting spot, targetX2 and targetY2, at the left or
 * right edge. animateMove slides the view there, then writes the spot into the layout and into
 * SpUtil under keys ending in positionKey. Vertical values count upward from the bottom of the
 * screen, so a larger targetY2 sits higher.
 */
package com.selvirel.video.qkdbase.video.music;

import android.content.Context;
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
 * 为自定义悬浮按钮增加的拖动逻辑
 */
public class CustomFloatTouchListener extends FloatTouchListener {

    /**
     * Static, so the one-second click throttle is shared by every instance of this class,
     * separately from the parent's.
     */
    private static long lastClickTime2;
    private static final int CLICK_INTERVAL_MS2 = 1000;
    /**
     * The overridden methods use only these suffixed fields; the parent's fields are filled by its
     * constructor but not read here.
     */
    int lastRawX2;
    int lastRawY2;
    int screenWidth2;
    int screenHeight2;
    long downTime2;
    boolean isPressed2 = false;
    boolean isDragging2 = false;
    FloatTouchCallBack callback2;
    TranslateAnimation moveAnimation2;
    private WindowManager.LayoutParams layoutParams2;
    private WindowManager windowManager2;
    /**
     * Stays 0 after initDimensions, so subtracting it in onTouch changes nothing.
     */
    int topOffset2;
    // 垂直固定边距
    int bottomMargin2;
    // 保存吸附后的垂直偏移
    int targetY2;
    // 保存吸附后的水平偏移
    int targetX2;
    // 水平固定边距
    int marginX2;
    int topThreshold2;
    /**
     * Bottom margin used for the near-top case. It starts equal to bottomMargin2 but, unlike it,
     * is not changed by setMarginBottom.
     */
    int snapBottomMargin;
    /**
     * When on, a spot on the right side may not sit lower than topThreshold2.
     */
    boolean snapEnabled2 = false;

    /**
     * Appended to both SpUtil keys; different keys store separate positions.
     */
    private String positionKey = "";


    public CustomFloatTouchListener(Context context) {
        super(context);
        // The parent constructor has already run its own initDimensions on the parent's fields;
        // this call fills the suffixed copies.
        initDimensions(context);
    }

    public CustomFloatTouchListener(Context context, WindowManager.LayoutParams layoutParams) {
        super(context, layoutParams);
        this.layoutParams2 = layoutParams;
        this.windowManager2 = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        initDimensions(context);
    }

    // 水平固定边距
    public void setMarginX(int marginX) {
        this.marginX2 = marginX;
    }

    // 垂直固定边距
    public void setMarginBottom(int margin) {
        this.bottomMargin2 = margin;
    }

    public void setPositionKey(String type) {
        this.positionKey = type;
    }

    /**
     * Width comes from the passed context and height from the application context. Both are read
     * only once. Defaults are a 15 dp side margin, a 30 dp bottom margin and a 165 dp snap
     * threshold.
     */
    private void initDimensions(Context context) {
        screenWidth2 = ScreenUtil.getScreenWidth(context);
        screenHeight2 = DensityUtil.getScreenHeight(ContextUtil.getContext());
        topOffset2 = 0;
        // 默认水平边距
        marginX2 = ScreenUtil.dip2px(context, 15);
        // 垂直固定边距
        bottomMargin2 = ScreenUtil.dip2px(context, 30);
        snapBottomMargin = bottomMargin2;
        topThreshold2 = ScreenUtil.dip2px(context, 165);
    }

    /**
     * Returns true for every event. Other actions, such as cancel, fall through the switch
     * untouched.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isPressed2 = true;
                downTime2 = System.currentTimeMillis();
                lastRawX2 = (int) event.getRawX();
                lastRawY2 = (int) event.getRawY();
                if (this.callback2 != null) {
                    this.callback2.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 触摸手指离开屏幕
                if (callback2 != null) {
                    callback2.onTouchUp();
                }
                // A touch counts as a tap only if the finger was down for under 200 ms;
                // performClick runs on every up regardless.
                isPressed2 = !(System.currentTimeMillis() - downTime2 >= 200);
                view.performClick();
                if (callback2 != null) {
                    if (isPressed2 && !isDragging2) {
                        long currentTime = System.currentTimeMillis();
                        // A tap within one second of the previous accepted tap is dropped.
                        if (currentTime - lastClickTime2 >= CLICK_INTERVAL_MS2) {
                            lastClickTime2 = currentTime;
                            // 必须 点击 并且 未拖动，触发点击回调
                            callback2.onClick();
                        }
                    } else if (isDragging2) {
                        callback2.onDragging();
                    }
                }

                // Example with a 1080×2000 screen, a 150×100 view, marginX2 45 and both vertical
                // margins 90. rawX 700 is past the middle (540), so targetX2 = 1080 − 150 − 45 =
                // 885. rawY 100 is under 90 + 50 = 140, so targetY2 = 2000 − 90 − 100 = 1810. rawY
                // 1900 is over 2000 − 90 − 50 = 1860, so targetY2 = 90. rawY 1000 keeps targetY2 =
                // 2000 − 1000 − 50 = 950.
                if (isDragging2) {
                    // 水平位置
                    targetX2 = lastRawX2 >= screenWidth2 / 2 ? screenWidth2 - view.getWidth()
                            - marginX2 : marginX2;

                    // 垂直位置
                    if (lastRawY2 - topOffset2 < (snapBottomMargin + view.getHeight() / 2)) {
                        // 控件位置已经超过屏上方
                        targetY2 = screenHeight2 - snapBottomMargin - view.getHeight();
                    } else if (lastRawY2 - topOffset2 > (screenHeight2 - bottomMargin2 - view
                            .getHeight() / 2)) {
                        // 控件位置已经超过屏下方
                        targetY2 = bottomMargin2;
                    } else {
                        // 保持当前垂直位置
                        targetY2 = screenHeight2 - lastRawY2 - view.getHeight() / 2;
                    }
                    // With snapping on, a right-side spot lower than topThreshold2 is raised to
                    // it; left-side spots are left alone.
                    if (snapEnabled2 && targetY2 < topThreshold2 && targetX2 > marginX2) {
                        targetY2 = topThreshold2;
                    }
                    // The deltas move the view from where the last move left it (left = lastRawX2
                    // − width/2, bottom = screenHeight2 − lastRawY2 − height/2) to the target. A
                    // positive y delta moves it down because y counts up from the bottom.
                    animateMove(view, targetX2 + view.getWidth() / 2 - lastRawX2, (screenHeight2
                            - lastRawY2 - targetY2 - view.getHeight() / 2));
                    isDragging2 = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The view is placed from the coordinates stored by the previous event, clamped to
                // the screen, and only afterwards are the current ones stored, so the view trails
                // the finger by one event.
                if (isDragging2) {
                    // 水平横坐标边界限制
                    int x = (lastRawX2 < 0) ? 0 : ((lastRawX2 > screenWidth2) ? screenWidth2 :
                            lastRawX2);
                    lastRawX2 = x;

                    // 垂直位置
                    int y = (lastRawY2 < 0) ? 0 : ((lastRawY2 > screenHeight2) ? screenHeight2 :
                            lastRawY2);
                    lastRawY2 = y;

                    updateViewPosition(view, lastRawX2 - view.getWidth() / 2, (screenHeight2 -
                            lastRawY2 - view.getHeight() / 2));
                } else {
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // A drag starts once a single step moves more than 5 px on either axis. The
                    // step is measured against the previous move event, not the down point,
                    // because the stored coordinates are rewritten on every move.
                    if (Math.abs(rawX - lastRawX2) > 5 || Math.abs(rawY - lastRawY2) > 5) {
                        isDragging2 = true;
                    }
                }
                lastRawX2 = (int) event.getRawX();
                lastRawY2 = (int) event.getRawY();
                // onDragging is reported on every move, even before the 5 px threshold is passed.
                if (callback2 != null) {
                    callback2.onDragging();
                }
                break;
        }
        return true;
    }


    /**
     * The TranslateAnimation only shifts the drawing for 200 ms. onAnimationEnd clears it and then
     * applies targetX2 and targetY2, so both must hold the final spot before this is called.
     */
    @Override
    public void animateMove(final View view, int translateX, int translateY) {
        moveAnimation2 = new TranslateAnimation(0, translateX, 0, translateY);
        moveAnimation2.setDuration(200);
        moveAnimation2.setFillEnabled(true);
        moveAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                updateViewPosition(view, targetX2, targetY2);
                SpUtil.putData("read_timer_position_x" + positionKey, targetX2);
                SpUtil.putData("read_timer_position_y" + positionKey, targetY2);
                if (CustomFloatTouchListener.this.callback2 != null) {
                    CustomFloatTouchListener.this.callback2.onPositionSettled();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(moveAnimation2);
    }

    /**
     * In the window case, x and y go into the window layout params and are pushed to the
     * WindowManager. Otherwise a FrameLayout child gets x as its left margin and y as its bottom
     * margin. Any other layout params leave the view where it is.
     */
    private void updateViewPosition(View view, int x, int y) {
        if (layoutParams2 != null && windowManager2 != null) {
            layoutParams2.x = x;
            layoutParams2.y = y;
            windowManager2.updateViewLayout(view, layoutParams2);
        } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(x, 0, 0, y);
            view.setLayoutParams(params);
        }
    }

    @Override
    public void setTouchCallback(FloatTouchCallBack callback) {
        this.callback2 = callback;
    }

    /**
     * Turning snapping on may lift a right-side button to topThreshold2 at once, with a
     * vertical-only animation. The delta is the current distance from the bottom (screenHeight2 −
     * top − height) minus the new target. Turning it off moves nothing.
     */
    @Override
    public void setSnapEnabled(View view, boolean enabled) {
        snapEnabled2 = enabled;
        if (snapEnabled2 && targetY2 < topThreshold2 && targetX2 > marginX2) {
            targetY2 = topThreshold2;
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            animateMove(view, 0, (screenHeight2 - position[1] - view.getHeight() - targetY2));
        }
    }

    /**
     * Raises a button that sits below the middle to half the screen height, for example 1000 on a
     * 2000 px screen. A targetX2 of 0 or less, as before the first drag, becomes marginX2; it is
     * applied when the animation ends, since only y is animated.
     */
    @Override
    public void snapToHalf(View view) {
        if (targetY2 < screenHeight2 / 2) {
            if (targetX2 <= 0) {
                targetX2 = marginX2;
            }
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            targetY2 = screenHeight2 / 2;
            animateMove(view, 0, (screenHeight2 - position[1] - view.getHeight() - targetY2));
        }
    }
}
