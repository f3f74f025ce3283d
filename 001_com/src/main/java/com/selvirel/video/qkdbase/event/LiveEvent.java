/*
 * Network event subclass whose only addition is the int codes in TYPE for plugin install success,
 * failure and in progress.
 */
package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * 直播相关事件
 */
public class LiveEvent extends BaseNetworkEvent {

    public static class TYPE {

        public static final int PLUGIN_INSTALL_SUCCESS = 1;
        public static final int PLUGIN_INSTALL_FAILED = 2;
        public static final int PLUGIN_INSTALL_ING = 3;

    }
}
