package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;

public class LastDateHelper {

    public static synchronized boolean isExpired(@NonNull String key) {
        long data = SpUtil.getData(key, -1L);
        if (data < 1000000000000000L) {
            long ts = data % 1000000000000000L;
            if (-1L == ts) {
                return true;
            }
            return System.currentTimeMillis() - ts >= 2 * 24 * 60 * 60 * 1000;
        } else {
            int days = (int) (data / 1000000000000000L);
            long ts = data % 1000000000000000L;
            return System.currentTimeMillis() - ts >= days * 24 * 60 * 60 * 1000;
        }
    }

    public static synchronized void updateExpireTime(@NonNull String key) {
        long data = SpUtil.getData(key, -1L);
        long expiration = 0;
        if (data < 1000000000000000L) {
            expiration = System.currentTimeMillis() + 2000000000000000L;
        } else {
            int days = (int) (data / 1000000000000000L);
            if (days == 2) {
                expiration = System.currentTimeMillis() + 5000000000000000L;
            } else {
                expiration = System.currentTimeMillis() + 10000000000000000L;
            }
        }
        SpUtil.putData(key, expiration);
    }

    public static String getUnauthorizedPermissions(Activity ctx) {
        String permission = AbTestManager.getInstance().getContinuePermissions();
        if (TextUtils.isEmpty(permission) || ctx == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        String[] permissions = permission.split("#");
        if (permissions.length > 0) {
            for (String p : permissions) {
                if (TextUtils.isEmpty(p)) continue;
                switch (p) {
                    case "auto_start":
                        if (!AutoStartPermissionHelper.isGranted()) {
                            if (result.length() > 0 && result.lastIndexOf("#") != result.length() - 1) {
                                result.append("#");
                            }
                            result.append("auto_start");
                        }
                        break;
                }
            }
        }
        return result.toString();
    }
}
