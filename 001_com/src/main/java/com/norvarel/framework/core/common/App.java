/*
 * Holds the framework's shared debug flag, read by Logger, and hands out the Application from
 * ContextUtil. getProcessName finds the current process by matching its pid in the running-process
 * list.
 */
package com.norvarel.framework.core.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.selvirel.util.ContextUtil;

/** The application context and debug flag for framework code. */
public class App {
    /**
     * Static and false until set; Logger's debug and verbose lines stay silent while it is false.
     */
    public static boolean debug;

    public static Application get() {
        return ContextUtil.getApplication();
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // With no pid match, falls back to the manifest process name, which by default is the
        // package name.
        return context.getApplicationInfo().processName;
    }
}
