/*
 * Spinner drawable driven by a ValueAnimator that counts 0 to 12 every second. Each update stores
 * the count in step and redraws, and draw turns the twelve spokes by step times 30 degrees, so the
 * pattern moves one spoke each twelfth of a second. start and stop only run or cancel that
 * animator. Colour, alpha and filter live on the one shared paint, which draw changes for each
 * spoke and then puts back.
 */
package com.selvirel.util.widget.smartrefreshlayout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A spinner of twelve spokes, the lead spoke darkest, turning one spoke per step while running.
 */
public class ProgressDrawable extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The animator counts 0 to 12 within each one-second cycle, and the % 12 in onAnimationUpdate
     * folds the end value 12 back to 0.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 12);
    private int step;

    public ProgressDrawable() {
        paint.setColor(0xff666666);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(1000);
        // It repeats until stop cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        step = (int) animation.getAnimatedValue() % 12;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int size = Math.min(b.width(), b.height());
        // Empty or zero-sized bounds draw nothing, which also keeps the stroke width above zero.
        if (size <= 0) {
            return;
        }
        float cx = b.exactCenterX(), cy = b.exactCenterY(), r = size / 2f;
        // Stroke width is a twelfth of the smaller side. For 48 px bounds, r is 24, strokes are 4
        // px, and each spoke runs from 12 to 21.6 px off centre.
        paint.setStrokeWidth(size / 12f);
        // The caller's alpha is saved because each spoke overwrites it, and it is restored after
        // the loop.
        int alpha = paint.getAlpha();
        canvas.save();
        canvas.rotate(step * 30f, cx, cy);
        for (int i = 0; i < 12; i++) {
            // Spoke i gets (i+4)/16 of the alpha. With 255, the first spoke is 63 and the last (i
            // 11) is 239, which gives the fading trail.
            paint.setAlpha(alpha * (i + 4) / 16);
            canvas.drawLine(cx, cy - r * 0.5f, cx, cy - r * 0.9f, paint);
            canvas.rotate(30f, cx, cy);
        }
        canvas.restore();
        paint.setAlpha(alpha);
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
