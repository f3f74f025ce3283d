/*
 * Adds one red heart per call on top of the layout. It is centred on the touch point and tilted at
 * random, grows to full size, then rises and fades before it is removed from the layout.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Double-tap like: a heart pops up where the screen was touched, rises and fades.
 */
public class LoveAnimView extends FrameLayout {
    private static final int HEART_SIZE_SP = 64;

    public LoveAnimView(Context context) {
        this(context, null);
    }

    public LoveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** likeView is the page's like button; the heart appears at the event's point. */
    public void playTouchAnimation(View likeView, MotionEvent event) {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2764");
        heart.setTextColor(Color.RED);
        heart.setTextSize(HEART_SIZE_SP);
        // Measured before layout so that its size is known for centring and for the rise distance.
        heart.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Turns screen coordinates into local ones: a touch at raw x 500 on a view whose left edge
        // is at 100, with a 120 px wide heart, gives x 500 − 100 − 60 = 340.
        heart.setX(event.getRawX() - location[0] - heart.getMeasuredWidth() / 2f);
        heart.setY(event.getRawY() - location[1] - heart.getMeasuredHeight() / 2f);
        // Random tilt between −20 and +20 degrees.
        heart.setRotation((float) (Math.random() * 40 - 20));
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        heart.setScaleX(0.6f);
        heart.setScaleY(0.6f);
        heart.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() ->
                heart.animate().translationYBy(-heart.getMeasuredHeight()).alpha(0f).setDuration(600)
                        .withEndAction(() -> removeView(heart)).start()).start();
    }
}
