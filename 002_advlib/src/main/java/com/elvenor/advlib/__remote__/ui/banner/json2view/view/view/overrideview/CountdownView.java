/*
 * A text view that starts a one-second countdown on its first attach. The countdown pauses while
 * the view is detached and resumes on reattach. At the end it clears its text and calls onEnd
 * once.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.TextView;

/** Counts seconds down ("5s", "4s", ...) from when it is attached, then tells its listener. */
public class CountdownView extends TextView {
    public interface OnCountDownEndListener {
        void onEnd();
    }

    private OnCountDownEndListener mListener;
    private int mSeconds = 5;
    /**
     * -1 marks the countdown as not started. The first attach sets it from mSeconds, so setSeconds
     * has no effect after that.
     */
    private int mLeft = -1;
    private boolean mEnded = false;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft <= 0) {
                setText("");
                mEnded = true;
                if (mListener != null) mListener.onEnd();
                return;
            }
            // With 3 seconds: "3s" shows at once, "2s" at 1 s, "1s" at 2 s, and the end comes at 3
            // s. A value of zero or less ends on the first tick.
            setText(mLeft + "s");
            mLeft--;
            postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public void setSeconds(int seconds) {
        mSeconds = seconds;
    }

    public void setListener(OnCountDownEndListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLeft < 0) {
            mLeft = mSeconds;
            post(mTick);
        } else if (!mEnded) {
            // Resuming waits a full second, so the shown number stays up at least that long.
            postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
