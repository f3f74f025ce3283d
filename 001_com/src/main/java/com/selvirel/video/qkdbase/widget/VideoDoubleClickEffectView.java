/*
 * A plain ImageView whose only addition scales it by 1.5 in landscape and by 1 otherwise. Scaling
 * pivots on the view's centre by default, so the effect grows in place.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The tap effect at the side of the player on a double tap (sized for landscape or portrait). */
public class VideoDoubleClickEffectView extends ImageView {

    public VideoDoubleClickEffectView(Context context) {
        super(context);
    }

    public VideoDoubleClickEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIsLandscape(boolean isLandscape) {
        float scale = isLandscape ? 1.5f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
