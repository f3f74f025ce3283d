/*
 * Gives ConstraintLayout subclasses a list of observers to send events to: register adds an
 * observer, unregister removes one and destroy clears them all.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.selvirel.video.social.observer.IObservable;
import com.selvirel.video.social.observer.IObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list is copy-on-write, so subclasses can loop over it while observers register or unregister
 * without a ConcurrentModificationException.
 */
public class ObservableConstraintLayout extends ConstraintLayout implements IObservable {

    /**
     * 保存订阅者队列
     */
    protected final CopyOnWriteArrayList<IObserver> mObservers = new CopyOnWriteArrayList<>();

    public ObservableConstraintLayout(Context context) {
        super(context);
    }

    public ObservableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing checks for duplicates: an observer registered twice gets each event twice, and
     * unregister removes only one copy.
     */
    @Override
    public void register(@NonNull IObserver iObserver) {
        mObservers.add(iObserver);
    }

    @Override
    public void unregister(@NonNull IObserver iObserver) {
        mObservers.remove(iObserver);
    }

    @Override
    public void destroy() {
        mObservers.clear();
    }
}
