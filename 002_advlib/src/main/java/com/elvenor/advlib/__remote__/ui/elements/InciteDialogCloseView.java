/*
 * Draws a white outlined circle with a cross inside it, sized from the smaller side of the view,
 * and labels it "Close" for accessibility.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The round "x" that closes an incite dialog. */
public class InciteDialogCloseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InciteDialogCloseView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setContentDescription("Close");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the smaller side, so the icon stays round in a non-square view; for example,
        // 60x40 gives r 20, stroke width 2.5, circle radius 17.5, and cross arms reaching 20/2.8 ≈
        // 7.1 from the centre.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 8f);
        canvas.drawCircle(w / 2, h / 2, r - paint.getStrokeWidth(), paint);
        float d = r / 2.8f;
        canvas.drawLine(w / 2 - d, h / 2 - d, w / 2 + d, h / 2 + d, paint);
        canvas.drawLine(w / 2 + d, h / 2 - d, w / 2 - d, h / 2 + d, paint);
    }
}
