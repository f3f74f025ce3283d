/*
 * Draws a rounded track across the whole view and, over it, a rounded fill whose width is the
 * progress fraction of the view's width. The colours start in the download style, and
 * setVideoProgress switches both paints in place.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A thin rounded bar showing a download's progress (0..1). */
public class InciteProgress extends View {
    private final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always kept within 0..1 by setProgress.
     */
    private float progress;

    public InciteProgress(Context context) {
        super(context);
        bg.setColor(Color.parseColor("#EEEEEE"));
        fg.setColor(Color.parseColor("#FFE24A"));
    }

    /** fraction: 0..1 */
    public void setProgress(float fraction) {
        // Clamps the input, so 1.3 becomes 1 and -0.2 becomes 0, and the fill never overruns the
        // track or gets a negative width.
        progress = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    /** Shows the bar as a video's play progress: the played part in white over a dark track. */
    public void setVideoProgress() {
        bg.setColor(0x66000000);
        fg.setColor(Color.WHITE);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, which makes both ends round; at progress 0.5 on a
        // 200x8 view, the fill is 100 wide with radius 4.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, bg);
        // Reuses rect for the fill and changes only its right edge; the top, bottom and left stay
        // as set for the track.
        rect.right = getWidth() * progress;
        canvas.drawRoundRect(rect, r, r, fg);
    }
}
