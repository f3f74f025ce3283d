/*
 * Keeps the chat socket alive for as long as the service runs. Starting the service enables
 * ChatManager, connects and arms a refresh alarm. Each alarm broadcast reaches a receiver that is
 * registered only while the service exists. That receiver sends an empty request over a live
 * connection or reconnects, then arms the alarm again. Destroying the service turns all of this
 * off.
 */
package com.brinotia.innotechchat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.AlarmManagerUtils;

/**
 * Keeps the chat connection of the signed-in user: started by ITMessageClient.login, it connects,
 * and on each refresh alarm (every 4 minutes) sends a heartbeat or reconnects.
 */
public class ChatClientService extends Service {

    /**
     * Registered in onCreate for an action that ends with the package name, so the action is
     * distinct for each package.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatManager.getInstance().isConnected()) {
                SocketCmdService.sendEmptyRequest();
            } else {
                ChatManager.getInstance().connect();
            }
            // The alarm is set again on every tick, whether or not the connection was up, so the
            // cycle never stops while the receiver is registered.
            AlarmManagerUtils.scheduleRefresh(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(refreshReceiver, new IntentFilter("com.brinotia.innotechchat.refresh" + getPackageName()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enabling must come first, because connect returns without doing anything while the
        // manager is disabled.
        ChatManager.getInstance().setEnabled(true);
        ChatManager.getInstance().connect();
        AlarmManagerUtils.scheduleRefresh(this);
        // START_STICKY asks the system to recreate a killed service, which runs onStartCommand
        // again and reconnects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(refreshReceiver);
        // Disabled before disconnecting, so the socket thread's cleanup sees enabled as false and
        // schedules no reconnect.
        ChatManager.getInstance().setEnabled(false);
        ChatManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
