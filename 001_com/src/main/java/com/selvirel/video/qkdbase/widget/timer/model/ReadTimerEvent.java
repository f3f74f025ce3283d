/*
 * Carries one read-timer instruction: an operation code, defaulting to create, and a soft
 * reference to the Activity it concerns. Instances come only from newInstance(), and each setter
 * returns the same object so a caller can build and configure the event in one chained expression.
 */
package com.selvirel.video.qkdbase.widget.timer.model;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ReadTimerEvent {
    public static final int READ_TIMER_OPERATION_CREATE = 1;
    public static final int READ_TIMER_OPERATION_RESUME_OR_START = 2;
    public static final int READ_TIMER_OPERATION_PAUSE = 3;
    public static final int READ_TIMER_OPERATION_CANCEL = 4;
    public static final int READ_TIMER_OPERATION_COMPLETE = 5;
    public static final int READ_TIMER_OPERATION_CREATE_AND_START = 6;
    public static final int READ_TIMER_OPERATION_REFRESH = 7;
    public static final int READ_TIMER_OPERATION_RESET_ALL = 8;

    /**
     * Held softly, so getmAttachedContext() can return null once the Activity has been collected;
     * callers must handle that.
     */
    private SoftReference<Activity> mAttachedContext;
    private int mOperationType = READ_TIMER_OPERATION_CREATE;

    private ReadTimerEvent(Activity context) {
        mAttachedContext = new SoftReference<>(context);
    }

    public static ReadTimerEvent newInstance(Activity context) {
        return new ReadTimerEvent(context);
    }

    public Activity getmAttachedContext() {
        return mAttachedContext.get();
    }

    public ReadTimerEvent setmAttachedContext(Activity mAttachedContext) {
        this.mAttachedContext = new SoftReference<>(mAttachedContext);
        return this;
    }

    public int getmOperationType() {
        return mOperationType;
    }

    /**
     * Accepts any int; only the eight constants above have a named meaning.
     */
    public ReadTimerEvent setmOperationType(int mOperationType) {
        this.mOperationType = mOperationType;
        return this;
    }
}
