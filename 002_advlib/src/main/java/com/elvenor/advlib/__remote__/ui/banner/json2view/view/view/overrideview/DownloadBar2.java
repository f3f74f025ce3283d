/*
 * A frame holding a single DownloadTrigger that fills it, with dark text on yellow.
 * getDownloadTrigger lets callers set its text and click handling.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.ui.elements.DownloadTrigger;

/** The download bar of a json2view layout: one full-width trigger button. */
public class DownloadBar2 extends FrameLayout {
    private final DownloadTrigger trigger;

    public DownloadBar2(Context context) {
        super(context);
        trigger = new DownloadTrigger(context);
        trigger.setTextColor(Color.parseColor("#333333"));
        trigger.setBackgroundColor(Color.parseColor("#FFE24A"));
        // MATCH_PARENT both ways, so the bar's own size is the button's size.
        addView(trigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DownloadTrigger getDownloadTrigger() {
        return trigger;
    }
}
