/*
 * Registers one broadcast receiver on the application context for the screen on, screen off, user
 * present and close-system-dialogs broadcasts, and forwards each one to the current
 * ScreenStateListener. Calling begin again only swaps the listener and does not register a second
 * receiver. unregisterListener drops the listener and unregisters the receiver, so a later begin
 * registers afresh.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells a listener when the screen goes on or off, the user unlocks, or Home is pressed. */
public class ScreenListener {
    private final Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();

        void onHomePressed();
    }

    public ScreenListener(Context context) {
        // The application context is used so the receiver is not tied to one activity; the given
        // context is the fallback when there is no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void begin(ScreenStateListener listener) {
        mListener = listener;
        // A receiver that is already registered is kept, and only the listener changes.
        if (mReceiver != null) return;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The listener is read at each broadcast, so replacing or clearing it takes effect
                // at once.
                if (mListener == null || action == null) return;
                if (Intent.ACTION_SCREEN_ON.equals(action)) mListener.onScreenOn();
                else if (Intent.ACTION_SCREEN_OFF.equals(action)) mListener.onScreenOff();
                else if (Intent.ACTION_USER_PRESENT.equals(action)) mListener.onUserPresent();
                else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                        && "homekey".equals(intent.getStringExtra("reason"))) mListener.onHomePressed();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterListener() {
        mListener = null;
        if (mReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored so that this method can be called more than once.
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            mReceiver = null;
        }
    }
}
