/*
 * Starts its timer in the constructor, before the view is attached; when the timer fires, it calls
 * the listener only if the view is still visible.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

/** A loading view that gives up after a while and tells its listener. */
public class WebTimeLoadingView extends WebLoadingView {
    public interface LoadTimeoutListener {
        void onTimeout();
    }

    private final Runnable timeout;

    public WebTimeLoadingView(Context context, long timeoutMs, final LoadTimeoutListener listener) {
        super(context);
        timeout = () -> {
            // Hiding the view before the delay runs out suppresses the callback, and a null
            // listener is allowed.
            if (getVisibility() == VISIBLE && listener != null) listener.onTimeout();
        };
        postDelayed(timeout, timeoutMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable on detach keeps a timeout from firing after the view has
        // left the window.
        removeCallbacks(timeout);
        super.onDetachedFromWindow();
    }
}
