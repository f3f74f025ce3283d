package com.selvirel.video.qkdbase.util;

import android.util.Log;

import com.norvarel.framework.keepalive.jfkeepalive.KeepLiveManager;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;
import com.selvirel.util.ContextUtil;

class MusicActivityKeepAliveHandler extends KeepAliveHandler {
    final KeepQAppLiveStrategyManager manager;
    private final String tag = MusicActivityKeepAliveHandler.class.getSimpleName();

    MusicActivityKeepAliveHandler(KeepQAppLiveStrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.i(tag, "run()");
        KeepLiveManager.startMusicActivity(ContextUtil.getCurrentContext());
    }
}
