/*
 * Lazily created singleton that starts the location service with an explicit intent. A null
 * context is ignored, and any exception thrown by startService is printed rather than passed to
 * the caller.
 */
package com.selvirel.video.qkdbase.common.location;

import android.content.Context;
import android.content.Intent;

public class LocationModule implements ILocationModule {
    private static final String TAG = "LocationModule";
    private static LocationModule instance = null;

    private LocationModule() {}

    /**
     * 获取LocationModule实例
     */
    public static synchronized LocationModule getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls create only one
        // instance.
        if (instance == null) {
            instance = new LocationModule();
        }
        return instance;
    }

    /**
     * 启动定位服务
     */
    @Override
    public void startService(Context context) {
        if (context == null) {
            return;
        }
        Intent locationService = new Intent(context, IMPLLocationService.class);
        try {
            context.startService(locationService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
