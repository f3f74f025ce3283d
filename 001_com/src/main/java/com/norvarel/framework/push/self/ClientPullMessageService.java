/*
 * Background service that, on each start command, schedules a Timer task calling pullMessages at
 * once and then every PULL_INTERVAL_MS. onDestroy cancels that timer, and the service offers no
 * binding.
 */
package com.norvarel.framework.push.self;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class ClientPullMessageService extends Service {

    /**
     * 15 × 60 × 1000 = 900000 ms, so one pull every fifteen minutes.
     */
    public static final int PULL_INTERVAL_MS = 15 * 60 * 1000;

    /**
     * Read from the system property named qkd.api.host, falling back to a local default when the
     * property is absent.
     */
    private static final String SERVER_URL = System.getProperty("qkd.api.host", "http://localhost:18080");

    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        timer = new Timer();
        // A delay of 0 runs the first pull right away on the timer thread; later runs are spaced
        // with fixed delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pullMessages();
            }
        }, 0, PULL_INTERVAL_MS);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes without a prior start command.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    private void pullMessages() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

}
