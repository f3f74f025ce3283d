/*
 * Splits the width into five equal columns and draws bars in columns 0, 2 and 4, so bars and gaps
 * are the same width. While running, each bar's height follows the absolute sine of the elapsed
 * time, offset by one radian per bar, and onDraw schedules itself every 50 ms. stop() ends that
 * loop and redraws all bars at 30% height.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three bouncing bars that show audio is playing; start() animates, stop() freezes them low. */
public class VoisePlayingIcon extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        long t = System.currentTimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            // Heights range from 30% to 100% of the view. The absolute sine repeats every π, so
            // each bar completes a cycle about every 628 ms.
            float level = running ? (float) (0.3 + 0.7 * Math.abs(Math.sin(t / 200.0 + i))) : 0.3f;
            float left = barWidth * (2 * i);
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (running) {
            // Posting only while running is what ends the redraw loop once stop() is called.
            postInvalidateDelayed(50);
        }
    }
}
