/*
 * Draws one step of a horizontal sign-in axis: a thin bar through the vertical middle of a
 * fixed-size view, a filled circle at its left end, and a short text centered in that circle. The
 * setters store the content, last and signed flags, and onDraw reads them. The bar and the circle
 * share one fill paint.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.ImageLoader;

public class SignAxisView extends View {

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private Paint mTextPaint;
    private String mContent = "";
    private boolean mIsLast = false;
    private boolean mIsSign = false;

    public SignAxisView(Context context) {
        super(context);
        init(context);
    }

    public SignAxisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLast(boolean isLast) {
        this.mIsLast = isLast;
    }

    public void setSign(boolean isSign) {
        this.mIsSign = isSign;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * Sets up both paints once per instance: a light blue fill and a 10dp text paint aligned
     * CENTER, so the x passed to drawText is the label's center. It also requests the signed icon,
     * and the callback stores the bitmap in mSignedIcon whenever the load completes.
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#CEEAFF"));
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(ICliUtils.PixelUtils.dp2px(context, 10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#118EEA"));
        mTextPaint.setAntiAlias(true);

        ImageLoader.get().getBitmap(ImageLoader.HOST_IMG_CDN + "task_center_appstore_signed.png", new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                mSignedIcon = bitmap;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The size is fixed at 38x22 dp whatever the measure specs allow, for example 76x44 px at
        // density 2.
        mWidth = ICliUtils.PixelUtils.dp2px(getContext(), 38);
        mHeight = ICliUtils.PixelUtils.dp2px(getContext(), 22);

        setMeasuredDimension(mWidth, mHeight);
    }

    private Bitmap mSignedIcon;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsSign) {
            mPaint.setColor(Color.parseColor("#0373E7"));
        }

        Context context = getContext();

        int lineWidth = ICliUtils.PixelUtils.dp2px(context, 2);
        int w = mWidth;
        // On the last step the bar reaches only the middle of the view.
        if (mIsLast) {
            w = mWidth / 2;
        }
        // The bar is lineWidth tall and centered on mHeight: with a 44 px height and a 4 px line
        // it spans y 20 to 24.
        RectF rectF = new RectF(0, (mHeight - lineWidth) / 2, w, (mHeight + lineWidth) / 2);
        canvas.drawRect(rectF, mPaint);

        int r = ICliUtils.PixelUtils.dp2px(context, 11);

        // The radius of 11dp is half the 22dp height, so the circle centered at (r, r) touches the
        // top, bottom and left edges.
        canvas.drawCircle(r, r, r, mPaint);

        // center the text vertically on the circle
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // With top -20 and bottom 5, dy is 12.5 - 5 = 7.5, so the baseline sits 7.5 px below the
        // circle center.
        float dy = (fm.bottom - fm.top) / 2 - fm.bottom;

        float baseLine = r + dy;

        canvas.drawText(mContent, r, baseLine, mTextPaint);
    }

}
