package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.util.Log;

import com.norvarel.framework.keepalive.jfkeepalive.KeepLiveManager;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;

class MarsDaemonKeepAliveHandler extends KeepAliveHandler {
    final KeepQAppLiveStrategyManager manager;
    private final String tag = MarsDaemonKeepAliveHandler.class.getSimpleName();

    MarsDaemonKeepAliveHandler(KeepQAppLiveStrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.i(tag, "run()");
        Context context = QApp.getInstance().getContext();
        if (context != null) {
            KeepLiveManager.startKeepAlive(context);
        }
    }
}
