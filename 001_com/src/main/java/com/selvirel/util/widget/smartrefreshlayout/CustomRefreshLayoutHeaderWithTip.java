/*
 * Standalone pull-down header with the same growing-circle drag effect and frame-animation loading
 * image as BaseRefreshLayoutHeaderNew, plus an optional tip shown when a refresh finishes.
 * onMoving scales and lifts the circles, and onStateChanged swaps the circles, status row and
 * loading image while hiding any tip. onFinish either pops the tip in and holds the header open
 * for 1600 ms or, with no tip set, stops the loading animation after 500 ms. The tip text set
 * through setmTipString is not cleared, so it applies to every later finish until replaced.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.util.R;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshKernel;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.constant.SpinnerStyle;

public class CustomRefreshLayoutHeaderWithTip extends LinearLayout implements RefreshHeader {

    /**
     * The empty default means onFinish takes the no-tip branch.
     */
    private String tipString = "";
    private WeakHandler handler = new WeakHandler();

    private LinearLayout statusLayout;
    private TextView tipView;


    private RelativeLayout circleLayout;
    private ImageView circleOuter;
    private ImageView circleInner;
    private ImageView loadingImage;
    private AnimationDrawable animationDrawable;

    /**
     * Null or empty disables the tip, since onFinish checks it with TextUtils.isEmpty, which
     * treats both as empty.
     */
    public void setmTipString(String tipString) {
        this.tipString = tipString;
    }

    public CustomRefreshLayoutHeaderWithTip(Context context) {
        this(context, null);
    }

    public CustomRefreshLayoutHeaderWithTip(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain all six ids looked up below: the same status, circle and loading
        // ids as the base header, plus the tip text view.
        View view = inflater.inflate(R.layout.view_refresh_layout_with_tip, this);
        statusLayout = view.findViewById(R.id.ll_refresh_status);
        tipView = view.findViewById(R.id.tv_refresh_tip);
        circleLayout = view.findViewById(R.id.rl_circle);
        circleOuter = view.findViewById(R.id.iv_circle_out);
        circleInner = view.findViewById(R.id.iv_circle_in);
        loadingImage = view.findViewById(R.id.iv_loading);

        // Set before the cast so that getDrawable() returns the animation-list as an
        // AnimationDrawable.
        loadingImage.setImageResource(R.drawable.refresh_layout_animation_new);
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;// 指定SmartRefreshLayout的SpinnerStyle属性
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The returned value is how long the layout holds the header before springing back: 500 ms
        // normally, and 1600 ms when a tip is shown.
        int delayTime = 500;
        if (!TextUtils.isEmpty(tipString)) {
            delayTime = 1600;
            tipView.setText(tipString);
            tipView.setVisibility(VISIBLE);
            // The tip pops in from half size to full size over 200 ms, on both axes together.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(tipView, "scaleX", 0.5f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(tipView, "scaleY", 0.5f, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The loading animation keeps running during the 200 ms pop-in and is hidden
                    // and stopped only when it ends.
                    loadingImage.setVisibility(GONE);
                    animationDrawable.stop();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();

            // The status row is hidden for the whole tip period. The tip itself is hidden at 1700
            // ms, 100 ms after the returned 1600 ms delay elapses.
            statusLayout.setVisibility(GONE);
            handler.postDelayed(() -> {
                tipView.setVisibility(GONE);
            }, 1700);
        } else {
            // Without a tip, any tip left over from an earlier finish is hidden now. The loading
            // animation stops after the same 500 ms that is returned.
            tipView.setVisibility(GONE);
            handler.postDelayed(() -> {
                loadingImage.setVisibility(GONE);
                animationDrawable.stop();
            }, 500);
        }
        return delayTime;// 延迟之后再弹回
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Same curve as the base header. Percent 0.5 gives an outer scale of 0.5 and an inner
        // scale of 0.125, negative values clamp to 0, and values over 1 clamp to 1.
        float scale = percent * percent * percent;
        scale = scale <= 0 ? 0 : scale;
        scale = scale >= 1.0f ? 1.0f : scale;

        percent = percent <= 0 ? 0 : percent;
        percent = percent >= 1.0f ? 1.0f : percent;

        circleOuter.setScaleX(percent);
        circleOuter.setScaleY(percent);

        circleInner.setScaleX(scale);
        circleInner.setScaleY(scale);

        // 不断往上移
        float circoleHeight = ScreenUtil.dp2px(22f);
        // Uses a 22 dp height instead of 35 dp. The circles sit 11 dp lower at percent 0, about
        // 5.5 dp lower at 0.5, and not offset at full pull.
        float translate = (1f - percent) * circoleHeight / 2;
        circleLayout.setTranslationY(translate);

    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Each handled state hides the tip, so a tip still visible from onFinish disappears as
        // soon as a new pull begins. Only Refreshing starts the frame animation.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // 未开始
                tipView.setVisibility(GONE);
                circleLayout.setVisibility(VISIBLE);
                statusLayout.setVisibility(VISIBLE);
                loadingImage.setVisibility(GONE);
                break;
            case Refreshing:
                // 加载中
                tipView.setVisibility(GONE);
                circleLayout.setVisibility(GONE);
                statusLayout.setVisibility(GONE);

                loadingImage.setVisibility(VISIBLE);
                animationDrawable.start();

                break;
            case ReleaseToRefresh:
                // 松开结束
                tipView.setVisibility(GONE);
                circleLayout.setVisibility(VISIBLE);
                statusLayout.setVisibility(VISIBLE);
                loadingImage.setVisibility(GONE);
                break;
            default:
        }
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    @NonNull
    public View getView() {
        return this;//真实的视图就是自己，不能为null
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
