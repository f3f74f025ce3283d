/*
 * A badge text view whose alpha pulses 1 → 0.5 → 1 each second through one lazily built, endlessly
 * repeating animator. show() ties the pulse to visibility. The resumeOnAttach flag carries a
 * running pulse across a detach: onDetachedFromWindow records whether the pulse ran and cancels
 * it, and the next attach restarts it. Any explicit stop() clears the flag, so a badge the caller
 * stopped stays still after it is reattached.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** "LIVE" badge of an author who is streaming; start() pulses it, stop() halts the pulse. */
public class LiveView extends TextView {

    private ObjectAnimator pulse;
    /**
     * True only between a detach that cancelled a running pulse and the next attach or stop().
     */
    private boolean resumeOnAttach;

    public LiveView(Context context) {
        this(context, null);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFFA2640);
        initLiveStatus();
    }

    /** Back to the plain badge: text set, not pulsing. */
    public void initLiveStatus() {
        // stop() also clears resumeOnAttach, so the reset badge will not start pulsing on its next
        // attach.
        stop();
        setText("LIVE");
        setScaleX(1f);
        setScaleY(1f);
    }

    /** The default (not live) look shows no badge text. */
    public void setDefaultView(boolean isDefault) {
        setText(isDefault ? "" : "LIVE");
    }

    public void show(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        if (pulse == null) {
            pulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f, 1f);
            pulse.setDuration(1000);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
        }
        // This guard stops repeated start() calls from restarting the pulse at alpha 1 partway
        // through a cycle.
        if (!pulse.isStarted()) {
            pulse.start();
        }
    }

    public void stop() {
        resumeOnAttach = false;
        if (pulse != null) {
            pulse.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stop(), because stop() both cancels the pulse and clears the flag. The saved
        // value is then written back into the flag.
        boolean running = pulse != null && pulse.isStarted();
        stop();
        resumeOnAttach = running;
        super.onDetachedFromWindow();
    }
}
