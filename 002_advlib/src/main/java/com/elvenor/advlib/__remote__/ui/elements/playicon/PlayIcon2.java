/*
 * Adds the length, as minutes and zero-padded seconds, at the bottom of the play icon, reusing the
 * parent's paint after it has drawn.
 */
package com.elvenor.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The play button with the video's length (m:ss) under the triangle. */
public class PlayIcon2 extends PlayIcon {
    public PlayIcon2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No text is drawn for a length of 0 or less.
        if (seconds <= 0) return;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 6f);
        // For example, 125 seconds prints 2:05, with its baseline at 92% of the height and a text
        // size of one sixth of the height.
        canvas.drawText(String.format("%d:%02d", seconds / 60, seconds % 60), getWidth() / 2f, getHeight() * 0.92f, paint);
    }
}
