package com.norvarel.cydarex.lib.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.selvirel.video.qkdbase.common.location.IMPLLocationService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationModule implements ILocationModule {

    private static final String TAG = "LocationModule";

    private static ILocationModule instance;

    private final Object lock = new Object();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean connected;
    private ILocationService service;

    private LocationModule() {
        // 单例模式
    }

    public static synchronized ILocationModule getInstance() {
        if (instance == null) {
            instance = new LocationModule();
        }
        return instance;
    }

    @Override
    public void requestLocation(final Context context, final Callback callback) {
        if (context == null || callback == null) {
            return;
        }
        bindService(context);

        executor.submit(new Runnable() {

            @Override
            public void run() {
                waitForAccess();
                if (service != null) {
                    try {
                        service.registerCallback(callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void waitForAccess() {
        long pre = System.currentTimeMillis();
        synchronized (lock) {
            while (!connected) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "waitForAccess spent:" + (System.currentTimeMillis() - pre));
    }

    private void bindService(Context context) {
        if (!connected) {
            context.bindService(new Intent(context, IMPLLocationService.class), new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LocationModule.this.service = ILocationService.Stub.asInterface(service);
                    synchronized (lock) {
                        connected = true;
                        lock.notifyAll();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LocationModule.this.service = null;
                    synchronized (lock) {
                        connected = false;
                        lock.notifyAll();
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    public abstract static class Callback extends ILocationCallback.Stub {

        @Override
        public abstract void onLocation(MapLocationModel model);
    }
}
