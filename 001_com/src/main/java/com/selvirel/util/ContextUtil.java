/*
 * Static holder of the Application. Every getter returns null, and the string and name helpers
 * throw NullPointerException, until setApplication has run.
 */
package com.selvirel.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the Application for code that has no Context of its own; set once at start by the
 * application delegate.
 */
public class ContextUtil {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * getApplication, getContext and getAppContext all return the same object, typed differently.
     */
    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * The top activity still running, else the application.
     */
    public static Context getCurrentContext() {
        // Falls back to the application when getTopActiveActivity returns null, so callers that
        // need an activity must check the type.
        Activity activity = ActivityTaskManager.getTopActiveActivity();
        return activity != null ? activity : application;
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static String getAppName() {
        ApplicationInfo info = application.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, and String.valueOf turns it into plain text.
        return String.valueOf(application.getPackageManager().getApplicationLabel(info));
    }
}
