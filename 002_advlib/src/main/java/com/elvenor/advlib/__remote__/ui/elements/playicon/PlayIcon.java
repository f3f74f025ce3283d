/*
 * Draws a translucent filled circle of radius half the smaller side around the centre, with a
 * white right-pointing triangle inside it. setTime stores the length and redraws, but this class
 * does not draw the length itself; subclasses read seconds.
 */
package com.elvenor.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** A round translucent play button. */
public class PlayIcon extends View implements IPlayIcon {
    /**
     * Protected so subclasses can draw text with the same paint after super.onDraw.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    protected int seconds;

    public PlayIcon(Context context) {
        super(context);
    }

    @Override
    public void setTime(int seconds) {
        this.seconds = seconds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, on a 100x100 view r is 50, and the triangle runs from (35,30) and (35,70)
        // to its tip at (72.5,50).
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        // Reset on every draw so points from the previous frame are cleared before the triangle is
        // rebuilt.
        path.reset();
        path.moveTo(cx - r * 0.3f, cy - r * 0.4f);
        path.lineTo(cx + r * 0.45f, cy);
        path.lineTo(cx - r * 0.3f, cy + r * 0.4f);
        path.close();
        canvas.drawPath(path, paint);
    }
}
