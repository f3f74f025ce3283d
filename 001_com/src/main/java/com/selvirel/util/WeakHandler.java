package com.selvirel.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.HashMap;

/**
 * A Handler wrapper (after badoo's WeakHandler): the message queue holds only weak references
 * to the posted runnables, and this object holds the strong ones, so a pending post does not keep
 * its owner alive once the owner drops the handler.
 */
public class WeakHandler {

    private final Handler handler;
    private final Map<Runnable, WeakRunnable> runnables = new HashMap<>();

    public WeakHandler() {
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

    public final boolean b(Runnable r, long delayMillis) {
        return postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakRunnable weak;
        synchronized (runnables) {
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

    public final void a(Object token) {
        removeCallbacksAndMessages(token);
    }

    private WeakRunnable wrap(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        WeakRunnable weak = new WeakRunnable(this, r);
        synchronized (runnables) {
            runnables.put(r, weak);
        }
        return weak;
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> delegate;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            this.owner = new WeakReference<>(owner);
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler h = owner.get();
            if (h != null && r != null) {
                synchronized (h.runnables) {
                    h.runnables.remove(r);
                }
                r.run();
            }
        }
    }
}
