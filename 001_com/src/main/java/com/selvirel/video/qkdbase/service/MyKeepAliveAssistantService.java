/*
 * Holds one ServiceConnection to PermanentNotificationService and a bound flag that records
 * whether bindService last succeeded. A start command binds once, a lost connection binds again,
 * and onDestroy unbinds only while bound.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvirel.video.qkdbase.AssistantRemoteConnection;
import com.selvirel.video.qkdbase.common.utils.QkdUtils;

/**
 * Keep-alive assistant: stays bound to PermanentNotificationService and starts it again when the
 * connection is lost.
 */
public class MyKeepAliveAssistantService extends Service {

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AssistantRemoteConnection.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindResident();
        }
    };

    /**
     * Set from bindService's result; while it is false, each start command tries to bind again.
     */
    private boolean bound;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!bound) {
            bindResident();
        }
        // START_STICKY asks the system to recreate this service after it is killed, which leads
        // back here and binds again.
        return START_STICKY;
    }

    private void bindResident() {
        Intent intent = new Intent(this, PermanentNotificationService.class);
        // Starting the target before binding keeps it running on its own, beyond the life of this
        // binding.
        QkdUtils.startServiceSafely(this, intent);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // unbindService throws for a connection that is not bound, hence the flag check.
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }
}
