/*
 * Counts down whole seconds inside a TextView, showing text such as "5s｜" followed by optional
 * extra text. The view itself is the Runnable posted once a second. run() decrements the current
 * time, updates the text, tells the listener, and reposts until it reaches zero or is paused.
 * Start, pause, resume, reset and click-to-finish all work through the mHadStart and mPause flags
 * and by removing the posted callback.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

public class CountdownTextView extends TextView implements Runnable {

    public interface OnCountdownListener {

        void onStart();

        void onCountdown(int currentTime);

        void onFinish();
    }

    private int mCountdownTime;
    private int mCurrentTime;
    private boolean mHadStart;
    private boolean mPause;
    private boolean mHideCountdownTime;
    private String mExtraText;

    private OnCountdownListener mListener;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownTextView);
        // Without the attribute the countdown defaults to 15 seconds. Missing extra text becomes
        // empty, so it never prints as "null" in the concatenation.
        mCountdownTime = typedArray.getInt(R.styleable.CountdownTextView_countdown_time, 15);
        mExtraText = typedArray.getString(R.styleable.CountdownTextView_extra_text);
        mCurrentTime = mCountdownTime;
        if (TextUtils.isEmpty(mExtraText)) {
            mExtraText = "";
        }
        setText(mCurrentTime + "s｜" + mExtraText);
    }

    public void hideCountdownTime(){
        mHideCountdownTime = true;
    }

    public boolean isHideCountdownTime() {
        return mHideCountdownTime;
    }

    /**
     * Also installs a click listener that ends the countdown at once and reports onFinish. With
     * zero time or hidden time, only the extra text shows.
     */
    public void setCountdownTime(int countdownTime) {
        mCountdownTime = countdownTime;
        mCurrentTime = countdownTime;
        if (mCountdownTime > 0 && !mHideCountdownTime) {
            setText(mCurrentTime + "s｜" + mExtraText);
        } else {
            setText(mExtraText);
        }

        setOnClickListener(view -> {
            mHadStart = false;
            removeCallbacks(this);
            if (mListener != null) {
                mListener.onFinish();
            }
        });
    }

    /**
     * mHadStart is set before the zero check, so repeat calls return early. The first tick is
     * posted one second later, not at once.
     */
    public void startCountdown() {
        if (mHadStart) {
            return;
        }
        mHadStart = true;
        if (mCountdownTime <= 0) {
            return;
        }
        if (mListener != null) {
            mListener.onStart();
        }
        mPause = false;
        postDelayed(this, 1000L);
    }

    /**
     * Setting the current time to 0 also blocks resume() until setCountdownTime supplies a new
     * value.
     */
    public void resetCountdown() {
        removeCallbacks(this);
        mHadStart = false;
        mCurrentTime = 0;
    }

    /**
     * Does not remove the pending tick: the tick already posted still runs once and updates the
     * text, then stops reposting.
     */
    public void pause() {
        mPause = true;
    }

    /**
     * Callbacks are removed first so that an earlier posted tick cannot make two ticks run per
     * second.
     */
    public void resume() {
        if (mPause && mCurrentTime > 0) {
            removeCallbacks(this);
            postDelayed(this, 1000L);
            mPause = false;
        }
    }

    @Override
    public void run() {
        // Example with 3 seconds: the ticks pass 2 and 1 to onCountdown, then reaching 0 calls
        // onFinish, so the text never shows 0s. The time is then restored to 3 so that a new start
        // counts the full span.
        mCurrentTime--;
        if (mCurrentTime <= 0) {
            mHadStart = false;
            if (mListener != null) {
                mListener.onFinish();
            }
            mCurrentTime = mCountdownTime;
        } else {
            if (mListener != null) {
                mListener.onCountdown(mCurrentTime);
            }
            if (mHideCountdownTime) {
                setText(mExtraText);
            } else {
                setText(mCurrentTime + "s｜" + mExtraText);
            }
            if (!mPause) {
                postDelayed(this, 1000L);
            }
        }
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        mListener = listener;
    }

    /**
     * Unlike a natural finish, this leaves mCurrentTime as it is.
     */
    public void countdownFinishImmediately() {
        mHadStart = false;
        removeCallbacks(this);
        if (mListener != null) {
            mListener.onFinish();
        }
    }
}
