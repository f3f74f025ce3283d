/*
 * Draws a circular progress indicator: a filled disc, a rim circle and a clockwise arc from the
 * top whose sweep is progress/maxProgress of 360 degrees. A dot animation runs alongside it.
 * addRoundProgress calls run(), and run() posts itself again after each step, moving a blurred dot
 * outward from a third of the radius toward the rim along the angle where the arc ends. run()
 * writes the dot's position, size, alpha and draw flag into fields, and onDraw reads them.
 * setProgress reaching maxProgress sets the cancel flag that the next step checks, and the
 * listener is told about cancellation, about each pass that reaches the rim, and about the final
 * pass.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selvirel.video.qkdbase.R;

public class ReadTimerProgressView extends View implements Runnable {

    private final int ROUND_ICON_DEFAULT_COLOR = 0xFFFF5F53;
    private float mIconRadius;
    private float mMaxIconRadius;

    private float mStartPathLength;
    private float mPathLength;
    private long mIconSpeed;
    private OnRoundIconAnimatorListener mListener;
    private long mIconSize;
    private boolean mDrawRoundIcon;
    private boolean mCancelRoundIcon;

    private int centerX;                //圆心x
    private int centerY;                //圆心y
    private int radius;                 //半径
    private int strokeWidth = 6;        //圆圈宽度
    private int progress = 0;	        //当前进度
    private int maxProgress = 100;	    //最大进度
    private int progressBarColor = 0xFFB72323;	//进度条颜色
    private int progressRimColor = 0xFFB72323;	//进度条背景颜色
    private int progressFillColor = 0; 	    //水波默认没有颜色
    private int mRoundIconColor;                         //小圆点的颜色
    private Paint paint;
    private Paint paintFill;
    private Paint progressPaint;
    private Paint mRoundPaint;	        //小圆点

    public ReadTimerProgressView(Context context) {
        this(context,null);
    }

    public ReadTimerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadTimerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Software rendering is needed because the dot's BlurMaskFilter is not applied under
        // hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final TypedArray extendsArray = context.obtainStyledAttributes(attrs, R.styleable.ReadTimerProgressView);
        progressBarColor = extendsArray.getColor(R.styleable.ReadTimerProgressView_progressbar_color, progressBarColor);
        progressRimColor = extendsArray.getColor(R.styleable.ReadTimerProgressView_progressrim_color, progressRimColor);
        mRoundIconColor = extendsArray.getColor(R.styleable.ReadTimerProgressView_roundIconColor,ROUND_ICON_DEFAULT_COLOR);
        progressFillColor = extendsArray.getColor(R.styleable.ReadTimerProgressView_fill_color, progressFillColor);
        extendsArray.recycle();

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(progressRimColor);

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(progressFillColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressBarColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        mRoundPaint = new Paint();
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setColor(mRoundIconColor);
        // The dot starts fully transparent; run() raises its alpha as it moves out.
        mRoundPaint.setAlpha(0);
        mRoundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Each axis loses its larger padding, and the smaller result becomes the radius. For
        // example, 100x80 with left padding 10, right 4 and top/bottom 6 gives 40 and 34, so the
        // radius is 34.
        int radiusTmp1 = centerX - (getPaddingLeft() > getPaddingRight() ? getPaddingLeft() : getPaddingRight());
        int radiusTmp2 = centerY - (getPaddingTop() > getPaddingBottom() ? getPaddingTop() : getPaddingBottom());
        radius = radiusTmp1 > radiusTmp2 ? radiusTmp2 : radiusTmp1;
        // Integer division: a radius of 34 puts the dot's starting distance at 11.
        mStartPathLength = radius/3;
        mPathLength = mStartPathLength;
        // Integer math gives 6*4/5 = 4 at the default stroke width. It is only recomputed on
        // layout, so setStrokeWidth changes it only after the next layout.
        mMaxIconRadius = strokeWidth * 4 / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画水波
        canvas.drawCircle(centerX,centerY,radius,paintFill);
        //画圆
        canvas.drawCircle(centerX,centerY,radius,paint);
        //画进度条
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        int angle;
        if (maxProgress > 0) {
            // Integer math truncates the angle: progress 37 of 100 gives 37*360/100 = 133 degrees.
            angle = progress * 360 / maxProgress;
        } else {
            // A zero or negative max would divide by zero, so no arc is drawn instead.
            Log.d("RoundProgressView","invalid maxProgress value");
            angle = 0;
        }
        // 270 degrees is the top of the oval, and a positive sweep goes clockwise.
        canvas.drawArc(oval,270,angle,false,progressPaint);
        // draw the round icon
        if (mDrawRoundIcon) {
            // The dot rides on the end angle of the arc, so it tracks the current progress.
            drawRoundIcon(canvas,angle,mPathLength);
        }
    }

    /**
     * 获取现在的进度
     * @return
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * @param progress
     */

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from a background thread.
        postInvalidate();
        // cancel the animator
        mCancelRoundIcon = (progress == maxProgress);
    }

    /**
     * 获取总进度
     * @return
     */

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 设置圆的宽度
     * @param strokeWidth
     */

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // Unlike the other setters, this calls invalidate, so it must run on the UI thread.
        invalidate();
    }

    /**
     * 设置最大进度
     * @param max
     */

    public void setMaxProgress(int max) {
        // No redraw is requested; the new max shows on the next draw.
        this.maxProgress = max;
    }

    /**
     * Updates the stroke width and the bar and rim colors, then redraws.
     */
    public void setProgressBarColor(int strokeWidth,int progressBarColor,int progressRimColor ) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        this.progressBarColor = progressBarColor;
        this.progressRimColor = progressRimColor;
        progressPaint.setColor(progressBarColor);
        paint.setColor(progressRimColor);
        postInvalidate();
    }

    /**
     * Changes only the arc colour; the rim and the dot keep their colours.
     */
    public void updateProgessBarColor(int circleColor) {
        this.progressBarColor = circleColor;
        progressPaint.setColor(circleColor);
        postInvalidate();
    }

    public void addRoundProgress(int iconSize, long speed, OnRoundIconAnimatorListener listener) {
        mIconSpeed = speed;
        mIconSize = iconSize;
        mListener = listener;
        // The first step runs right away on the calling thread. Later steps come from run()
        // posting itself. Speed is the divisor of the step size, so a larger value moves the dot
        // more slowly.
        run();

    }

    /**
     * The angle is measured clockwise from the top, like the arc. Each quadrant branch finds the
     * same polar point: 0 degrees gives (centerX, centerY - pathLength), and 90 gives (centerX +
     * pathLength, centerY). A negative angle, from negative progress, draws nothing.
     */
    private void drawRoundIcon(Canvas canvas, int startAngle, float pathLength) {
        if (startAngle < 0) {
            return;
        }
        PointF point = new PointF();
        if (startAngle < 90) {
            point.x = centerX + (float) Math.sin(startAngle * Math.PI / 180) * pathLength;
            point.y = centerY - (float) Math.cos(startAngle * Math.PI / 180) * pathLength;
        } else if (startAngle < 180) {
            point.x = centerX + (float) Math.cos((startAngle - 90) * Math.PI / 180) * pathLength;
            point.y = centerY + (float) Math.sin((startAngle - 90) * Math.PI / 180) * pathLength;
        } else if (startAngle < 270) {
            point.x = centerX - (float) Math.sin((startAngle - 180) * Math.PI / 180) * pathLength;
            point.y = centerY + (float) Math.cos((startAngle - 180) * Math.PI / 180) * pathLength;
        } else {
            point.x = centerX - (float) Math.cos((startAngle - 270) * Math.PI / 180) * pathLength;
            point.y = centerY - (float) Math.sin((startAngle - 270) * Math.PI / 180) * pathLength;
        }
        canvas.drawCircle(point.x,point.y,mIconRadius,mRoundPaint);
    }

    @Override
    public void run() {
        // Cancel is checked first and returns without posting, which ends the loop. The path is
        // reset so that a later start begins at the inner point.
        if (mCancelRoundIcon) {
            mDrawRoundIcon = false;
            mPathLength = mStartPathLength;
            if (mListener != null) {
                mListener.cancel();
            }
            return;
        }
        // at the end
        if (mPathLength >= (radius - strokeWidth/2)) {
            mDrawRoundIcon = false;
            mPathLength = mStartPathLength;
            // mIconSize counts the passes left. fastForward fires after every pass, including the
            // last, and end fires only once the count reaches zero.
            mIconSize--;
            if (mListener != null) {
                mListener.fastForward();
            }
            if (mIconSize <= 0) {
                if (mListener != null) {
                    mListener.end();
                }
                return;
            }
        }
        mDrawRoundIcon = true;
        // The step is 20*(radius - start)/speed. With radius 34, start 11 and speed 460, that is
        // 20*23/460 = 1 px per step, so the 20 px run from 11 to 31 takes 20 steps.
        mPathLength += 20 * (radius - mStartPathLength)/ mIconSpeed;
        // The scale goes from 0 to 1 over the first two thirds of the span (radius - start). With
        // a span of 23 that is about 15.33 px, so a dot 7.67 px out has a scale of 0.5.
        double scale = ((double) (mPathLength - mStartPathLength)) / (2.0 * (radius - mStartPathLength) / 3);
        if (scale > 1) {
            scale = 1;
        }
        mIconRadius = (float) (mMaxIconRadius * scale);
        // Within one stroke width of the rim, the dot dims to alpha 100 and shrinks to 2/3 of its
        // maximum radius.
        if (radius - mPathLength < strokeWidth) {
            mRoundPaint.setAlpha(100);
            mIconRadius = mMaxIconRadius * 2 / 3;
        } else {
            mRoundPaint.setAlpha((int) (scale * 255));
        }
        // The blur radius is a quarter of the dot radius, and a new filter is built on each step
        // because the size changes.
        mRoundPaint.setMaskFilter(new BlurMaskFilter(mIconRadius / 4, BlurMaskFilter.Blur.NORMAL));
        postInvalidate();
        // Re-posting to the view's queue is the frame loop. It runs until cancel or end makes
        // run() return early.
        post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detach, the null checks in run() skip all callbacks.
        if (mListener != null) {
            mListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks fire from run(): cancel when progress reached max, fastForward after each rim
     * pass, and end after the last pass.
     */
    public interface OnRoundIconAnimatorListener {
        /**
         * call when the animator cancel
         */
        void cancel();
        /**
         * call when the animator reaches the end
         */
        void fastForward();
        /**
         * call when the animator finishes
         */
        void end();
    }
}
