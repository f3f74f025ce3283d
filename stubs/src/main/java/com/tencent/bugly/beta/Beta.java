// Stand-in for the Bugly upgrade/hot-fix library crashreport_upgrade (not served here): only the members the app calls.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

/**
 * Hot-fix settings. Plain stand-in: there is no patch server here, so no patch is ever fetched or
 * applied and the listener is never called.
 */
public class Beta {

    public static boolean enableHotfix = false;
    public static boolean canAutoDownloadPatch = true;
    public static boolean canAutoPatch = true;
    public static boolean canNotifyUserRestart = false;
    public static BetaPatchListener betaPatchListener;
    public static String strNotificationDownloading = "Downloading";
}
