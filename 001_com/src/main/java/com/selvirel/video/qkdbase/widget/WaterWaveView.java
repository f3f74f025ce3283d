/*
 * Draws a wavy water surface at a height set by progress, clipped to the largest centred circle.
 * The wave is a sine sampled every 4 pixels, with one full period across the width and an
 * amplitude of one twentieth of the height; offset shifts its phase. After moveWaterLine, each
 * draw moves offset forward 4 pixels and schedules the next frame 30 ms later. The moving flag is
 * never cleared in this class, so the wave keeps flowing for as long as the view is drawn.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A circle filled with water up to the progress (0..100); moveWaterLine() lets the wave flow. */
public class WaterWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;
    private float offset;
    private boolean moving;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8835AF5D);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: -5 stores 0 and 130 stores 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void moveWaterLine() {
        moving = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Progress 0 puts the water line at the bottom and 100 at the top. For h = 200 and
        // progress 25, the level is 200 × 0.75 = 150.
        float level = h * (1 - progress / 100f);
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // Math.max(w, 1) keeps a zero-width view from dividing by zero.
            path.lineTo(x, (float) (level + h / 20.0 * Math.sin((x + offset) * 2 * Math.PI / Math.max(w, 1))));
        }
        path.lineTo(w, h);
        path.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawPath(path, paint);
        canvas.restore();
        if (moving) {
            // Wrapping at the width causes no jump, because the wave's period equals the width.
            offset = (offset + 4) % Math.max(w, 1);
            postInvalidateDelayed(30);
        }
    }
}
