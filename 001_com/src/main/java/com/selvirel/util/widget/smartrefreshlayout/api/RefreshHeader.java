/*
 * Sets the contract a pull-to-refresh header meets. The layout hands it the kernel and pixel sizes
 * through onInitialized, reports vertical pull through onMoving and sideways drag through
 * onHorizontalDrag, and signals release, the start of the animation, each RefreshState change and
 * the end of a refresh through the remaining callbacks.
 */
package com.selvirel.util.widget.smartrefreshlayout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.constant.SpinnerStyle;

/**
 * A pull-to-refresh header. Heights are in pixels; percent is the pull over the header height
 * and passes 1 when over-pulled.
 */
public interface RefreshHeader {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * offset is the pull distance in pixels, and percent is offset over height: a 150 px pull on a
     * 100 px header gives 1.5.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * @return milliseconds to keep the finished header shown before it springs back
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
