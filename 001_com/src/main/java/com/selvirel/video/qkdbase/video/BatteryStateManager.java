/*
 * Registers a receiver for the system battery broadcast and passes each update to the listener as
 * a charging flag and a 0..100 percentage. Call startListening to begin and stopListening to end.
 * A new start always removes any earlier receiver first.
 */
package com.selvirel.video.qkdbase.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Battery level (0..100) and charging state from the system's battery broadcast. */
public class BatteryStateManager {

    public interface BatteryStateListener {
        void onBatteryChanged(boolean isCharging, int level);
    }

    /**
     * Holds the application context so that the same context is used to unregister later.
     */
    private Context context;
    private BroadcastReceiver receiver;

    public void startListening(Context context, BatteryStateListener listener) {
        // Removes any previous receiver first, so repeated starts never leave two receivers
        // registered.
        stopListening();
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // level is measured against scale, and scale defaults to 100 when the extra is
                // absent.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery on the charger also counts as charging.
                boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                // Example: level 45 of scale 50 gives 90. A scale of 0 passes the raw level
                // through, which avoids dividing by zero.
                listener.onBatteryChanged(charging, scale > 0 ? level * 100 / scale : level);
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state arrives right after
        // registering.
        this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void stopListening() {
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        receiver = null;
    }
}
