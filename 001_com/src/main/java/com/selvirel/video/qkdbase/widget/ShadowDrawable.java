/*
 * A background drawable that paints the same rounded rectangle twice. The first pass uses a paint
 * with a shadow layer; the second uses a plain paint of the same colour on top. Only the blurred,
 * offset shadow therefore shows around the fill. setShadowDrawable is the only way to build one.
 * It also switches the view to a software layer, because older Android releases draw shadow layers
 * on shapes only in software rendering.
 */
package com.selvirel.video.qkdbase.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Rounded background with a soft shadow around it. */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private final RectF rect = new RectF();

    /**
     * Private, so every instance comes through setShadowDrawable, which also sets the software
     * layer the shadow depends on.
     */
    private ShadowDrawable(int bgColor, int radius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        bgPaint.setColor(bgColor);
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    public static void setShadowDrawable(View view, int bgColor, int radius, int shadowColor, int shadowRadius,
                                         int offsetX, int offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, radius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The fill shrinks by shadowRadius on every side so the blur fits inside the bounds. It
        // also shifts against the offset so the shadow, which is drawn displaced by (offsetX,
        // offsetY), lands centred. Example: with bounds 0..100, shadowRadius 10 and offsetX 4,
        // rect spans 6..86; its shadow sits at 10..90 and blurs out to roughly 0..100.
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the fill takes the colour filter; the shadow keeps the colour set at construction.
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the blurred shadow leave pixels
        // partly or fully transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
