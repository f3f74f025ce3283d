/*
 * A translucent cover filling its parent, with a 62dp PlayIcon2 centred in it; setTime passes the
 * length straight to that icon.
 */
package com.elvenor.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/** A dim cover over the whole deck with the play button (and length) in its middle. */
public class PlaySplashView extends FrameLayout implements IPlayIcon {
    private final PlayIcon2 icon;

    public PlaySplashView(Context context) {
        super(context);
        setBackgroundColor(0x4D000000);
        icon = new PlayIcon2(context);
        // The size is converted from dp, so the icon keeps the same physical size on any screen
        // density.
        int size = ICliUtils.PixelUtils.dp2px(context, 62);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void setTime(int seconds) {
        icon.setTime(seconds);
    }
}
