/*
 * A TextView that paints its own rounded background before its text: a solid or left-to-right
 * gradient fill, a progress overlay clipped to a share of the width, then an optional border.
 * Build creates the button and sets colours, radius and padding before it is added to a layout.
 * Later changes go through setStrokenColor, setBgProgress and setEnabled, each of which triggers a
 * redraw.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A rounded button drawn in code: fill colour or gradient, optional border, and a progress fill
 * (setBgProgress, 0..100) for downloads. radius is a share of the height (0.5 = pill).
 */
public class RoundRectButton extends TextView {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * A ratio of the rect's height, not pixels; 0 gives square corners.
     */
    private float radius;
    private int fillColor = Color.TRANSPARENT;
    private int[] gradient;
    private int strokenColor = Color.TRANSPARENT;
    private int textColor = Color.BLACK;
    private int disableTextColor = Color.GRAY;
    /**
     * Any value below zero means no progress overlay is drawn.
     */
    private float bgProgress = -1;

    public RoundRectButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The border width of 0.7dp is converted to pixels for the screen density.
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.7f, getResources().getDisplayMetrics()));
        progressPaint.setColor(0x33000000);
    }

    public static class Build {
        private final RoundRectButton button;

        public Build(Context context) {
            button = new RoundRectButton(context);
        }

        public Build text(CharSequence text) { button.setText(text); return this; }

        public Build textSize(float sp) { button.setTextSize(sp); return this; }

        /**
         * Remembered so that setEnabled(true) can restore it after the button has been disabled.
         */
        public Build textColor(int color) { button.textColor = color; button.setTextColor(color); return this; }

        /**
         * Applied only on the next setEnabled call, not immediately.
         */
        public Build disableTextColor(int color) { button.disableTextColor = color; return this; }

        public Build radius(float ratio) { button.radius = ratio; return this; }

        public Build fillColor(int color) { button.fillColor = color; return this; }

        /**
         * A gradient takes precedence over fillColor when drawing.
         */
        public Build gradient(int start, int end) { button.gradient = new int[]{start, end}; return this; }

        /**
         * Transparent, the default, means no border is drawn.
         */
        public Build strokenColor(int color) { button.strokenColor = color; return this; }

        public Build padding(int left, int top, int right, int bottom) { button.setPadding(left, top, right, bottom); return this; }

        public RoundRectButton build() {
            return button;
        }
    }

    public void setStrokenColor(int color) {
        strokenColor = color;
        invalidate();
    }

    /** progress: 0..100; below 0 hides the progress fill. */
    public void setBgProgress(float progress) {
        bgProgress = progress;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Swaps only the text colour; the background is drawn the same either way.
        setTextColor(enabled ? textColor : disableTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is inset by half the border width, so the stroke, which is centred on its edge,
        // stays inside the view.
        float inset = strokePaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // For example, a height of 40 with a 2 px stroke gives an inset of 1, a rect height of 38,
        // and with radius 0.5 a corner radius of 19, which is a pill.
        float r = rect.height() * radius;
        if (gradient != null) {
            // A new gradient spanning the full width is built on every draw, so it follows size
            // changes.
            fillPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradient, null, Shader.TileMode.CLAMP));
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(fillColor);
        }
        canvas.drawRoundRect(rect, r, r, fillPaint);
        if (bgProgress >= 0) {
            canvas.save();
            // Clips to the left share of the width: progress 30 on a 200-wide button covers 0..60,
            // and values over 100 are capped so the overlay never exceeds the button.
            canvas.clipRect(0, 0, getWidth() * Math.min(bgProgress, 100f) / 100f, getHeight());
            canvas.drawRoundRect(rect, r, r, progressPaint);
            canvas.restore();
        }
        if (strokenColor != Color.TRANSPARENT) {
            strokePaint.setColor(strokenColor);
            canvas.drawRoundRect(rect, r, r, strokePaint);
        }
        // The text is drawn last, so it sits above the fill, the overlay and the border.
        super.onDraw(canvas);
    }
}
