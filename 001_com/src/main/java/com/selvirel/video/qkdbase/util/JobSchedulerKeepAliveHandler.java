package com.selvirel.video.qkdbase.util;

import android.util.Log;

import com.norvarel.framework.keepalive.jfkeepalive.KeepLiveManager;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;

class JobSchedulerKeepAliveHandler extends KeepAliveHandler {
    final KeepQAppLiveStrategyManager manager;
    private final String tag = JobSchedulerKeepAliveHandler.class.getSimpleName();

    JobSchedulerKeepAliveHandler(KeepQAppLiveStrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.i(tag, "run()");
        KeepLiveManager.startJobScheduler();
    }
}
