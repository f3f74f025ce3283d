/*
 * Counts toward an end time on the elapsed-realtime clock by posting a tick runnable on a
 * main-thread handler. Pause stores the time left, and resume starts again from it. remaining
 * holds the time left only while the timer is stopped; stopAt is the deadline only while it runs.
 */
package com.selvirel.video.qkdbase.widget.timer.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down timer (like android.os.CountDownTimer) that can be paused and resumed: onTick every
 * interval with the time left, onFinish when it reaches zero.
 */
public abstract class CountDownTimerWithPause {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long stopAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                remaining = 0;
                onFinish();
                return;
            }
            onTick(left);
            // The last delay is shortened to the time left, so the finish lands on time. Example:
            // 1000 ms at 300 ms intervals ticks with 1000, 700, 400 and 100 left, then finishes
            // 100 ms later.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
        this.remaining = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized void start() {
        // With nothing left, onFinish is called straight away on the calling thread. This also
        // happens when resume follows a finish.
        if (remaining <= 0) {
            onFinish();
            return;
        }
        running = true;
        stopAt = SystemClock.elapsedRealtime() + remaining;
        // Removing the pending tick first keeps a repeated start from running two tick chains.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public synchronized void pause() {
        if (running) {
            remaining = Math.max(0, stopAt - SystemClock.elapsedRealtime());
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void resume() {
        if (!running) {
            start();
        }
    }

    public synchronized void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
