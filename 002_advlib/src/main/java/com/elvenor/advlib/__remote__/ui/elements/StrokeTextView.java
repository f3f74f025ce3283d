/*
 * Draws the text twice per frame: first stroked in the outline colour and width, then filled in
 * the current text colour, so the outline shows around the glyphs.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/** Text with an outline of the given colour and width (px) drawn under it. */
public class StrokeTextView extends TextView {
    private final int strokeColor;
    private final int strokeWidth;

    public StrokeTextView(Context context, int strokeColor, int strokeWidth) {
        super(context);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The real text colour is saved before the outline pass replaces it and is restored for
        // the fill pass; the shared text paint's style and width are reset as well, or the fill
        // would also be stroked.
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
