/*
 * Draws a rounded bar whose width and opacity follow a 0-to-1 percentage. At 0 the bar is a
 * square, with a side equal to the view's smaller dimension, centered horizontally. At 1 it spans
 * the full width. onLayout works out the square's size and bounds, onDraw widens them by the left
 * gap times the percentage, and setSelect jumps straight to either end.
 */
package com.selvirel.video.qkduser.widget.slidview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.video.qkduser.R;

public class SlideItemView extends View{

    /**
     * Side of the drawn square, the smaller of width and height. It stays 0 until onLayout runs,
     * so the rectangle drawn before layout has no area.
     */
    int dia = 0;
    int startIndex = 0;
    int endIndex = 0;
    int distance = 0;
    private Paint paint;
    private boolean isSelect = false;

    /**
     * Expansion factor: 0 gives the centered square and 1 gives full width. Each change through
     * the setter triggers a redraw.
     */
    float percentage;

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        if (isSelect) {
            setPercentage(1);
        } else {
            setPercentage(0);
        }
    }

    public SlideItemView(Context context) {
        super(context);
        initView();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this while dia is still 0, so the stroke width set here is 0.
     * onLayout repeats this setup with the measured size.
     */
    public void initView() {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(dia / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getHeight() > getWidth()) {
            dia = getWidth();
        } else {
            dia = getHeight();
        }
        startIndex = getWidth() / 2 - dia / 2;
        endIndex = startIndex + dia;
        // gap between the left edge and the centered dot, used to stretch it to full width
        distance = startIndex;
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(dia / 2);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            return;
        }
        // Example: width 40 and height 10 give dia 10, startIndex 15, endIndex 25 and distance 15,
        // so at percentage 0.5 the bar spans 7.5 to 32.5. The clamps keep the bar inside the view
        // when integer halving overshoots; width 40 with dia 11 would otherwise reach 41 at
        // percentage 1.
        float left = startIndex - distance * percentage;
        float right = endIndex + distance * percentage;
        if (left < 0) {
            left = 0;
        }
        if (right > getWidth()) {
            right = getWidth();
        }
        canvas.drawRoundRect(new RectF(left, 0, right, dia), dia / 2, dia / 2, paint);
        // Opacity runs from 0.4 at percentage 0 to 1.0 at percentage 1, for example 0.7 at 0.5.
        setAlpha((float)(0.4 + 0.6 * percentage));
    }

}
