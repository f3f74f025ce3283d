package com.selvirel.video.qkdbase.util;

import android.util.Log;

import com.norvarel.framework.keepalive.jfkeepalive.KeepLiveManager;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;

class SystemBroadcastKeepAliveHandler extends KeepAliveHandler {
    final KeepQAppLiveStrategyManager manager;
    private final String tag = SystemBroadcastKeepAliveHandler.class.getSimpleName();

    SystemBroadcastKeepAliveHandler(KeepQAppLiveStrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.i(tag, "run()");
        KeepLiveManager.startSystemBroadcast();
    }
}
