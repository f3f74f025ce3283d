/*
 * Keeps one repeating Runnable on a main-looper Handler; each run asks for the heart config,
 * counts use time and then schedules itself again. start() only launches the service; the loop
 * begins in onStartCommand and ends in onDestroy.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.util.AdolescentModelManager;
import com.selvirel.video.qkdbase.common.utils.QkdUtils;

/**
 * Heartbeat: asks heart/getHeart at once and then every five minutes while the app runs; each beat also counts the
 * app's use time toward the adolescent mode's daily limit.
 */
public class HeartService extends Service {

    /**
     * 5 × 60 × 1000 = 300,000 ms between beats.
     */
    private static final long INTERVAL = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            HeartUtil.getInstance().requestHeartConfig(HeartService.this);
            AdolescentModelManager.getInstance().accumulateUsage();
            // Rescheduling from inside run keeps the chain going; there is no separate timer.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void start() {
        QkdUtils.startServiceSafely(ContextUtil.getContext(), new Intent(ContextUtil.getContext(), HeartService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first makes a repeated start restart the chain instead of stacking a second
        // one, which would double both the beats and the counted usage.
        handler.removeCallbacks(beat);
        handler.post(beat);
        // If the system kills the service it is not recreated; the next start() call restarts the
        // beats.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The Handler runs on the main looper and outlives the service, so without this the beats
        // would go on after the service is destroyed.
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
