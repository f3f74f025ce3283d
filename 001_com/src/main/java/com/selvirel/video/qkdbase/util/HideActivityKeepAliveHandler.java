package com.selvirel.video.qkdbase.util;

import android.util.Log;

import com.norvarel.framework.keepalive.jfkeepalive.KeepLiveManager;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;
import com.selvirel.util.ContextUtil;

class HideActivityKeepAliveHandler extends KeepAliveHandler {
    final KeepQAppLiveStrategyManager manager;
    private final String tag = HideActivityKeepAliveHandler.class.getSimpleName();

    HideActivityKeepAliveHandler(KeepQAppLiveStrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.i(tag, "run()");
        KeepLiveManager.startHideActivity(ContextUtil.getCurrentContext());
    }
}
