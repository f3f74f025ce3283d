/*
 * Holds the keep-alive state of the main process in one volatile singleton. setEnabled is the gate
 * for everything else: start runs only while it is on, and isMethodEnabled answers true only for
 * methods 2 and 5. Service callbacks set serviceAlive. onUserPresent then checks started and
 * serviceAlive together to decide whether to launch the assistant service again.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Intent;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.common.utils.QkdUtils;
import com.selvirel.video.qkdbase.service.MyKeepAliveAssistantService;

/**
 * Keep-alive methods of the main process. Method 2 listens for screen off, method 5 for the user
 * unlocking; both only while keep-alive is enabled. After the cold start the assistant service is
 * started, and it is started again when the user unlocks and the resident service is not running.
 */
public class KeepAppLiveStrategyManager {

    private static final KeepAppLiveStrategyManager INSTANCE = new KeepAppLiveStrategyManager();

    /**
     * Written by setEnabled and read by isMethodEnabled and start. Turning it off later does not
     * reset started.
     */
    private volatile boolean enabled;
    private volatile boolean started;
    /**
     * Only ever set to true here, by the service-created and permanent-notification callbacks.
     * Once a service has reported, unlocking no longer restarts the assistant.
     */
    private volatile boolean serviceAlive;
    private volatile boolean screenOff;

    public static KeepAppLiveStrategyManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMethodEnabled(int method) {
        // Example: while enabled, method 2 gives true and method 3 gives false. When disabled,
        // every method gives false.
        return enabled && (method == 2 || method == 5);
    }

    public void start() {
        if (!enabled || started) {
            return;
        }
        // started is set before the launch and never cleared, so a second start call does nothing.
        // The first start therefore launches the assistant at most once per process.
        started = true;
        startAssistant();
    }

    public void onServiceCreate(boolean fromAssistant) {
        serviceAlive = true;
    }

    public void onShowPermanentNotification() {
        serviceAlive = true;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    public void onUserPresent() {
        screenOff = false;
        // Restarts only after start has run and before any service has reported itself alive.
        if (started && !serviceAlive) {
            startAssistant();
        }
    }

    private void startAssistant() {
        QkdUtils.startServiceSafely(ContextUtil.getContext(),
                new Intent(ContextUtil.getContext(), MyKeepAliveAssistantService.class));
    }
}
