/*
 * Draws one filled, anti-aliased circle in a fixed colour, centred in the view. The radius is half
 * the smaller side, so the dot never spills past either edge.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A small red dot (unread mark) filling the view's smaller side. */
public class DotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFA2640);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 20×12 view, r is 6, which gives a 12-pixel dot centred at (10, 6).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
