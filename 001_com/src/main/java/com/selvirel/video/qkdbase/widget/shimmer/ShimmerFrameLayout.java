/*
 * Draws its children, then a moving gradient band over them. While running it requests a redraw
 * every frame, so the band loops every 1200 ms.
 */
package com.selvirel.video.qkdbase.widget.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Draws a light band sweeping across its children while the shimmer runs. */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private boolean running;
    private long startTime;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startShimmer() {
        running = true;
        // The phase is measured from here, so each start begins the band off the left edge.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopShimmer() {
        running = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!running || getWidth() == 0) {
            return;
        }
        float phase = ((System.currentTimeMillis() - startTime) % 1200) / 1200f;
        // x runs from -width to +width over one cycle, and the gradient spans one width. Example:
        // a width of 400 with 600 ms elapsed gives phase 0.5 and x 0, so the band covers the whole
        // view with its middle colour at 200.
        float x = -getWidth() + phase * getWidth() * 2;
        paint.setShader(new LinearGradient(x, 0, x + getWidth(), 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Each drawn frame schedules the next. After stopShimmer the next draw returns early,
        // which ends the loop.
        postInvalidateOnAnimation();
    }
}
