/*
 * Abstract pull-down header with two phases. While the user drags, an outer and an inner circle
 * grow and rise with the pull distance. Once refreshing starts, the circles and the status row
 * give way to a frame-animation image. onMoving drives the circle scale and offset, and
 * onStateChanged switches which views are visible and starts the frame animation. onFinish shows
 * the image, hides the status row and stops the animation 500 ms later, which is also the delay
 * returned before the header springs back. Subclasses supply the five status strings.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvirel.util.R;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshKernel;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.constant.SpinnerStyle;

public abstract class BaseRefreshLayoutHeaderNew extends LinearLayout implements RefreshHeader {
    private WeakHandler handler = new WeakHandler();

    private LinearLayout statusLayout;
    private RelativeLayout circleLayout;
    private ImageView circleOuter;
    private ImageView circleInner;
    private ImageView loadingImage;
    /**
     * Taken from loadingImage after the animation resource is set on it, and the cast needs that
     * resource to be an animation-list.
     */
    private AnimationDrawable animationDrawable;

    public BaseRefreshLayoutHeaderNew(Context context) {
        this(context, null);
    }

    public BaseRefreshLayoutHeaderNew(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_refresh_layout_new, this);
        statusLayout = view.findViewById(R.id.ll_refresh_status);
        circleLayout = view.findViewById(R.id.rl_circle);
        circleOuter = view.findViewById(R.id.iv_circle_out);
        circleInner = view.findViewById(R.id.iv_circle_in);
        loadingImage = view.findViewById(R.id.iv_loading);

        // Must come before the getDrawable() cast below, so that the image's drawable is the
        // AnimationDrawable.
        loadingImage.setImageResource(R.drawable.refresh_layout_animation_new);
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
    }

    protected int getRefreshResId() {
        return R.drawable.refresh_layout_animation_new;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;// 指定SmartRefreshLayout的SpinnerStyle属性
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        loadingImage.setVisibility(VISIBLE);
        statusLayout.setVisibility(GONE);

        statusLayout.setVisibility(GONE);
        // The frame animation keeps running until this delayed stop, so the image still moves
        // while the header stays open.
        handler.postDelayed(() -> {
            animationDrawable.stop();
        }, 500);
        return 500;// 延迟500毫秒之后再弹回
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
        // Cubing makes the inner circle lag the outer one. At percent 0.5 the outer scale is 0.5
        // but the inner only 0.125, and both reach 1 at full pull.
        float scale = percent * percent * percent;
        // A cube keeps its sign, so a negative percent gives a negative scale, which is clamped
        // here to 0. Overshoot above 1 is clamped to 1.
        scale = scale <= 0 ? 0 : scale;
        scale = scale >= 1.0f ? 1.0f : scale;

        // percent is clamped only after the cube is taken, and both values end in the range 0 to
        // 1.
        percent = percent <= 0 ? 0 : percent;
        percent = percent >= 1.0f ? 1.0f : percent;

        circleOuter.setScaleX(percent);
        circleOuter.setScaleY(percent);

        circleInner.setScaleX(scale);
        circleInner.setScaleY(scale);

        // 不断往上移
        float circoleHeight = ScreenUtil.dp2px(35f);
        // The offset shrinks linearly from half the 35 dp height at percent 0 to 0 at full pull.
        // For example, percent 0.5 moves the circles down by a quarter of 35 dp (about 8.75 dp),
        // so they rise as the user pulls.
        float translate = (1f - percent) * circoleHeight / 2;
        circleLayout.setTranslationY(translate);

    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None and PullDownToRefresh share one branch, and ReleaseToRefresh does the same thing:
        // show the circles and status row, hide the loading image. Refreshing hides both and
        // starts the frame animation, which onFinish later stops.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // 未开始
                circleLayout.setVisibility(VISIBLE);
                statusLayout.setVisibility(VISIBLE);
                loadingImage.setVisibility(GONE);
                break;
            case Refreshing:
                // 加载中
                circleLayout.setVisibility(GONE);
                statusLayout.setVisibility(GONE);

                loadingImage.setVisibility(VISIBLE);
                animationDrawable.start();

                break;
            case ReleaseToRefresh:
                // 松开结束
                circleLayout.setVisibility(VISIBLE);
                statusLayout.setVisibility(VISIBLE);
                loadingImage.setVisibility(GONE);
                break;
            default:
        }
    }

    protected abstract String getFinishText();

    protected abstract String getFailText();

    protected abstract String getPullDownText();

    protected abstract String getRefreshingText();

    protected abstract String getReleaseText();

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
