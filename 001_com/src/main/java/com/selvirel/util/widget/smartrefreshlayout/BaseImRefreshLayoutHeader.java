/*
 * Abstract pull-down header that shows one spinning ProgressDrawable in an inflated layout and
 * acts as a RefreshHeader for the refresh layout. The drawable is created by initialize() during
 * construction, or on the first state change if a subclass overrides initialize(). Each state the
 * switch handles starts the spinner. onFinish stops it 500 ms later, which is also the delay it
 * returns before the header springs back. Subclasses supply the five status strings.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirel.util.R;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshKernel;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.constant.SpinnerStyle;
import com.selvirel.util.widget.smartrefreshlayout.internal.ProgressDrawable;

public abstract class BaseImRefreshLayoutHeader extends LinearLayout implements RefreshHeader {
    /**
     * Posts the delayed spinner stop in onFinish, and onFinish creates a new one if this is ever
     * null.
     */
    private WeakHandler handler = new WeakHandler();

    protected ImageView loadingImage;
    protected ProgressDrawable progressDrawable;

    public BaseImRefreshLayoutHeader(Context context) {
        this(context, null);
    }

    public BaseImRefreshLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates straight into this view, and loadingImage is looked up before initialize()
        // because setupProgressDrawable attaches the drawable to it.
        View view = inflater.inflate(R.layout.view_im_refresh_layout, this);
        loadingImage = view.findViewById(R.id.iv_loading);
        // Runs inside the constructor, so a subclass override runs before that subclass's own
        // field initializers. ChatRefreshLayoutHeader overrides it with an empty body, which
        // defers drawable creation to onStateChanged.
        initialize();
    }

    protected void initialize() {
        setupProgressDrawable();
    }

    /**
     * Creates and attaches the drawable only when none exists yet, so the repeated calls from
     * onStateChanged reuse the same instance.
     */
    private void setupProgressDrawable() {
        if (progressDrawable == null) {
            progressDrawable = new ProgressDrawable();
            progressDrawable.setColor(getResources().getColor(R.color.color_666666));
            loadingImage.setImageDrawable(progressDrawable);
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;// 指定SmartRefreshLayout的SpinnerStyle属性
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (handler == null) {
            handler = new WeakHandler();
        }
        // The stop is posted rather than done now, so the spinner keeps turning for the same 500
        // ms that the returned value holds the header open.
        handler.postDelayed(() -> {
            if (progressDrawable.isRunning()) {
                progressDrawable.stop();
            }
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

    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Makes sure progressDrawable exists before the switch uses it, even when initialize() was
        // overridden to do nothing.
        setupProgressDrawable();
        // Each handled state starts the spinner only if it is not already running, so repeated
        // callbacks don't restart it. Any other state leaves it as it is.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // 未开始
                if (!progressDrawable.isRunning()) {
                    progressDrawable.start();
                }
                break;
            case Refreshing:
                // 加载中
                if (!progressDrawable.isRunning()) {
                    progressDrawable.start();
                }
                break;
            case ReleaseToRefresh:
                // 松开结束
                if (!progressDrawable.isRunning()) {
                    progressDrawable.start();
                }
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
