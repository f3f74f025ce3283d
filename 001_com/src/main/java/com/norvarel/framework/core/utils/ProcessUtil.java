/*
 * Tells whether the current process is the main one by comparing the package name with
 * App.getProcessName, e.g. a process named "pkg:push" is not main; runInMainProcess also returns
 * false for a null context.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;

/** Whether code runs in the app's main process (named as the package). */
public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(App.getProcessName(context));
    }

    public static boolean runInMainProcess(Context context) {
        return context != null && isMainProcess(context);
    }
}
