/*
 * Draws a round record button whose look is driven by two independent states, a waving flag and a
 * progress start time, and redraws itself about every 30 ms while either is active. startWave and
 * startProgress each switch on one state, and closeDraw clears both, which ends the redraw loop.
 * onDraw reads the clock on every frame, so the wave phase and the ring sweep come from elapsed
 * wall time rather than from a frame count.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hold-to-talk button: a round button that spreads waves while recording (startWave) and
 * draws a progress ring of the recording time (startProgress, 60 s); closeDraw/reset stop it.
 */
public class WaveSpreadButton extends View {

    /**
     * Length in milliseconds of one full ring; when this much time has passed since startProgress,
     * the arc reaches 360 degrees and stays there.
     */
    private static final long MAX_RECORD = 60_000;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean waving;
    /**
     * Zero means no ring is drawn; closeDraw writes zero, and onDraw tests for a value above zero.
     */
    private long progressStart;

    public WaveSpreadButton(Context context) {
        this(context, null);
    }

    public WaveSpreadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0xFFFF5A3C);
        ring.setColor(0xFFFFFFFF);
        ring.setStyle(Paint.Style.STROKE);
        // Multiplying by density turns 4 dp into pixels for the ring stroke.
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    public void startProgress() {
        progressStart = System.currentTimeMillis();
        invalidate();
    }

    public void closeDraw() {
        waving = false;
        progressStart = 0;
        invalidate();
    }

    public void reset() {
        closeDraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.6f;
        long now = System.currentTimeMillis();
        if (waving) {
            // Phase runs from 0 up to just under 1 once every 1200 ms. For example, when now %
            // 1200 is 600, the phase is 0.5, the alpha is 60, and with a half-size of 50 and a
            // radius of 30 the wave circle is 40.
            float phase = (now % 1200) / 1200f;
            fill.setAlpha((int) (120 * (1 - phase)));
            canvas.drawCircle(cx, cy, radius + (Math.min(cx, cy) - radius) * phase, fill);
            // The same paint then fills the solid button, so full alpha has to be restored here.
            fill.setAlpha(255);
        }
        canvas.drawCircle(cx, cy, radius, fill);
        if (progressStart > 0) {
            // The sweep starts at -90, which is straight up. For example, 15 s after startProgress
            // it is 0.25 * 360 = 90 degrees.
            float sweep = Math.min(1f, (now - progressStart) / (float) MAX_RECORD) * 360;
            bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(bounds, -90, sweep, false, ring);
        }
        if (waving || progressStart > 0) {
            postInvalidateDelayed(30);
        }
    }
}
