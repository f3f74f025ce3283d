/*
 * startCountdown disables the view, shows the remaining whole seconds on each one-second tick for
 * 60 s, and then re-enables it with the resend text. The timer field holds the only live
 * countdown: starting a new one cancels the previous one, and detaching cancels it so no ticks
 * arrive after the view leaves the window.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "send code" button: after a send it counts 60 s down, disabled, then offers a resend. */
public class SMSTextView extends TextView {

    private CountDownTimer timer;

    public SMSTextView(Context context) {
        super(context);
    }

    public SMSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        // Without this cancel, two timers would both write the text, and the older one's onFinish
        // would re-enable the view before the newer countdown ends.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value; for example, 59,400 ms left shows "59s".
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("Resend");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
