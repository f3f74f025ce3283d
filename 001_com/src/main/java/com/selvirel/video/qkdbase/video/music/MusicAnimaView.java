/*
 * An ImageView that spins its picture around its centre like a record. startRotation runs an
 * endless 5-second linear rotation animation, and the inner animation writes the angle of the
 * current cycle into a field the view reads. pauseRotation folds that angle into a lasting offset,
 * which onDraw applies so the picture stays where it stopped. resetRotation clears the offset and
 * the animation. The size saved in onMeasure supplies the pivot.
 */
package com.selvirel.video.qkdbase.video.music;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class MusicAnimaView extends ImageView {

    public static final int STATE_PLAYING=1;
    public static final int STATE_PAUSED=2;
    public static final int STATE_STOPPED=3;
    /**
     * 自定义动画属性
     */
    private MusicAnim animation;
    /**
     * Holds one of the three STATE constants; startRotation and pauseRotation check it so a
     * repeated call does nothing.
     */
    public int state;
    /**
     * 每次绘制图像时的旋转角度
     */
    private float rotation;
    /**
     * 当前动画周期内的旋转角度
     */
    private float animatedAngle;

    /**
     * View的宽高
     */
    private int measuredWidth;
    private int measuredHeight;

    public MusicAnimaView(Context context) {
        super(context);
        init();
    }

    public MusicAnimaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicAnimaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.state=STATE_STOPPED;
        animatedAngle = 0;
        rotation = 0;
        measuredWidth = 0;
        measuredHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is turned by the saved offset before the image is drawn; a running
        // animation's transform is applied on top of this, so a restart continues from the paused
        // angle.
        canvas.rotate(rotation, measuredWidth / 2, measuredHeight / 2);
        super.onDraw(canvas);
    }

    /**
     * 开始自定义旋转动画
     */
    public void startRotation() {
        // Without this guard a second call would build a new animation and the picture would jump
        // back to the offset.
        if (this.state==STATE_PLAYING) return;
        // The pivot comes from the last measure, so a call before the first measure spins around
        // the top-left corner.
        animation = new MusicAnim(0, 360, measuredWidth / 2, measuredHeight / 2);
        animation.setDuration(5000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
        this.state=STATE_PLAYING;
    }

    /**
     * 暂停动画
     */
    public void pauseRotation() {
        if (this.state==STATE_PAUSED) return;
        // Example: offset 300 and 90 degrees into the cycle gives (300 + 90) % 360 = 30. It is
        // read before cancel so the picture stays where it stopped.
        rotation = (rotation + animatedAngle) % 360;
        if (animation != null) {
            animation.cancel();
        }
        this.state=STATE_PAUSED;
        invalidate();
    }

    public void resetRotation() {
        rotation = 0;
        clearAnimation();
        this.state=STATE_STOPPED;
        invalidate();
    }

    public class MusicAnim extends RotateAnimation {
        public MusicAnim(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
            super(fromDegrees, toDegrees, pivotX, pivotY);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // interpolatedTime runs 0 to 1 within each repeat, so 0.25 gives 90 degrees.
            animatedAngle = interpolatedTime * 360;
        }
    }


}
