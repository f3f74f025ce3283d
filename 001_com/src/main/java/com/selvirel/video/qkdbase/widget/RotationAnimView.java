/*
 * startScrollAnim rocks the view through its rotation property: -12, 12, -8 and 8 degrees, then
 * back to 0, over 600 ms. Each call starts a new one-shot animator that ends at rotation 0.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A share button that gives a short shake to draw attention (startScrollAnim). */
public class RotationAnimView extends TextView {

    public RotationAnimView(Context context) {
        super(context);
    }

    public RotationAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScrollAnim() {
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, "rotation", 0, -12, 12, -8, 8, 0);
        shake.setDuration(600);
        shake.start();
    }
}
