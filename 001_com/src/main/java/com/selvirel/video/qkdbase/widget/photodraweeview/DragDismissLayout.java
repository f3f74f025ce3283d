/*
 * Takes over a downward vertical drag from its first child, moving and shrinking the child with
 * the finger. On release it either animates the child into the rectangle given by setTargetData or
 * springs it back to rest. onInterceptTouchEvent decides when the drag starts, using raw screen
 * coordinates recorded on ACTION_DOWN; from then on onTouchEvent drives the child and the
 * listener. A zoomed PhotoDraweeView child keeps its own gestures, because dragging never starts
 * while it is zoomed.
 */
package com.selvirel.video.qkdbase.widget.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged down to close: while dragging the progress (0..1) is reported;
 * released far enough, the content shrinks to the target rectangle and onEnd is called,
 * otherwise it springs back.
 */
public class DragDismissLayout extends FrameLayout {

    public interface OnDragListener {
        void onDraging(float fraction);

        void onEnd();
    }

    private OnDragListener dragListener;
    private float downX;
    private float downY;
    private boolean dragging;
    private int targetX;
    private int targetY;
    private int targetWidth;
    private int targetHeight;

    public DragDismissLayout(Context context) {
        super(context);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    /** Where (screen position and size) the content goes when dismissed. */
    public void setTargetData(int x, int y, int width, int height) {
        targetX = x;
        targetY = y;
        targetWidth = width;
        targetHeight = height;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean contentZoomed() {
        View child = content();
        return child instanceof PhotoDraweeView && ((PhotoDraweeView) child).isZoomed();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag starts only when the content is not zoomed, one finger is down, the
                // finger has moved down past the touch slop, and the move is more vertical than
                // horizontal. An upward move never starts it.
                float dy = ev.getRawY() - downY;
                if (!contentZoomed() && ev.getPointerCount() == 1
                        && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dy) > Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, this stays true for the rest of the gesture, so the remaining events go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        if (child == null || getHeight() == 0) {
            return false;
        }
        // Upward movement is clamped to 0. Example: a height of 2000 and a 500 px drag give
        // fraction 0.25 and scale 0.875, and releasing there dismisses. A 300 px drag gives 0.15
        // and springs back.
        float dy = Math.max(0, ev.getRawY() - downY);
        float fraction = Math.min(1f, dy / getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                child.setTranslationX(ev.getRawX() - downX);
                child.setTranslationY(dy);
                // Scale falls linearly from 1 to 0.5 as the fraction goes from 0 to 1.
                child.setScaleX(1 - fraction / 2);
                child.setScaleY(1 - fraction / 2);
                if (dragListener != null) {
                    dragListener.onDraging(fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (fraction > 0.2f) {
                    dismiss(child);
                } else {
                    child.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
                    if (dragListener != null) {
                        dragListener.onDraging(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void dismiss(View child) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Scale and translation line up the layout's centre with the target's centre. Example: a
        // layout at screen (0,0) sized 1080x1920 and a target at (100,200) sized 270x480 give
        // scaleX 0.25, toX 100+135-540=-305 and toY 200+240-960=-520. With no target size set,
        // scale and translation are both 0, so the content shrinks away in place.
        float scaleX = targetWidth > 0 && getWidth() > 0 ? (float) targetWidth / getWidth() : 0f;
        float scaleY = targetHeight > 0 && getHeight() > 0 ? (float) targetHeight / getHeight() : 0f;
        float toX = targetWidth > 0 ? targetX - loc[0] + targetWidth / 2f - getWidth() / 2f : 0;
        float toY = targetHeight > 0 ? targetY - loc[1] + targetHeight / 2f - getHeight() / 2f : 0;
        child.animate().translationX(toX).translationY(toY).scaleX(scaleX).scaleY(scaleY).setDuration(200)
                .withEndAction(() -> {
                    if (dragListener != null) {
                        dragListener.onEnd();
                    }
                }).start();
    }
}
