/*
 * Posts runnables on a Handler through WeakRunnable wrappers, keeping one wrapper per runnable in
 * a map so removeCallbacks can find what was actually queued. wrap creates or reuses a wrapper and
 * counts its pending posts; WeakRunnable.run drops the map entry when its last post runs; the
 * remove methods clear the queue and the map together.
 */
package com.selvirel.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.HashMap;

/**
 * A Handler wrapper (after badoo's WeakHandler): the message queue holds the posted runnables only
 * through this object, which keeps them until they run or are removed; callers post on a handler
 * they do not keep (new WeakHandler().postDelayed(...)), so a pending post also keeps the handler.
 */
public class WeakHandler {

    private final Handler handler;
    /**
     * Keys are the caller's runnables and values are the wrappers sent to the queue; every access
     * locks this map.
     */
    private final Map<Runnable, WeakRunnable> runnables = new HashMap<>();

    public WeakHandler() {
        // Uses the calling thread's looper, or the main looper on a thread that has none.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakRunnable weak;
        synchronized (runnables) {
            // Once the entry is gone, a wrapper that is already running will not remove anything;
            // handler.removeCallbacks then drops every queued post of that wrapper, whatever its
            // count.
            weak = runnables.remove(r);
        }
        if (weak != null) {
            handler.removeCallbacks(weak);
        }
    }

    /**
     * A null token removes every pending post and message.
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (runnables) {
                runnables.clear();
            }
        }
    }

    private WeakRunnable wrap(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        WeakRunnable weak;
        synchronized (runnables) {
            weak = runnables.get(r);
            if (weak == null) {
                weak = new WeakRunnable(this, r);
                runnables.put(r, weak);
            }
            // Posting the same runnable twice reuses one wrapper with pending 2: the first run
            // leaves the entry in place, and the second, reaching 0, removes it.
            weak.pending++;
        }
        return weak;
    }

    private static class WeakRunnable implements Runnable {
        private final WeakHandler owner;
        private final WeakReference<Runnable> delegate;
        private int pending;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            this.owner = owner;
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            if (r != null) {
                synchronized (owner.runnables) {
                    // The identity check stops a wrapper from removing a newer one that was put
                    // there after removeCallbacks.
                    if (--pending <= 0 && owner.runnables.get(r) == this) {
                        owner.runnables.remove(r);
                    }
                }
                r.run();
            }
        }
    }
}
