/*
 * A horizontal bar built in code: a white-tinted speaker icon followed by a horizontal progress
 * bar that takes the remaining width. setMaxProgress and setVolumeProgress only forward to the
 * progress bar. Showing and hiding the layout is left to the caller.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** On-screen volume bar shown while the volume keys are pressed. */
public class VolumeLayout extends LinearLayout {

    private final ProgressBar progressBar;

    public VolumeLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        icon.setColorFilter(Color.WHITE);
        addView(icon);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width 0 with weight 1 lets the bar fill whatever width the icon and padding leave.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setMaxProgress(int max) {
        // Set the max before the progress, because ProgressBar clamps progress to the current max.
        // With the default max of 100, a progress of 150 becomes 100.
        progressBar.setMax(max);
    }

    public void setVolumeProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
