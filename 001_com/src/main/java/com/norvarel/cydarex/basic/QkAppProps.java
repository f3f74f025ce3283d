/*
 * Reads build facts from the framework's App holder: the debug flag, the flavor name and the
 * version strings, each falling back to an empty string when no App instance exists.
 */
package com.norvarel.cydarex.basic;

import android.content.pm.PackageInfo;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtil;

/** The app's build facts: debug mode, flavor, version. */
public class QkAppProps {
    public static boolean isDebugMode() {
        return App.debug;
    }

    /** "dev" in debug builds, else "prod". */
    public static String getFlavor() {
        return App.debug ? "dev" : "prod";
    }

    public static String getVersionCode() {
        return App.get() == null ? "" : String.valueOf(AppUtil.getAppVersion());
    }

    public static String getVersionName() {
        // The result is also empty when the package reports no version name.
        if (App.get() == null) return "";
        PackageInfo p = AppUtil.getPackageInfo(App.get());
        return p.versionName == null ? "" : p.versionName;
    }
}
