/*
 * Holds mutable, process-wide static values for the device and the app. Each starts as an empty
 * string, zero or false until other code assigns it. NetUtils reads PKGID and LIFETIME_ID into
 * every report body as they stand at the time of the call.
 */
package com.elvenor.advlib.__remote__.core.coreutils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Device and app values the ad library collects once and puts into its requests and reports. */
public class CoreConstant {
    public static String DEVIMEI = "";
    public static String DEVIMSI = "";
    public static String DEVMEID = "";
    public static String DEVANDROIDID = "";
    public static String PKGID = "";
    public static String APP_VERSION_NAME = "";
    public static int APP_VERSION_CODE = 0;
    public static int NETWORKTYPE = 0;
    public static String QUKANTKID = "";
    public static String QUKANTUID = "";
    public static String QKDTUID = "";
    public static String CHROME_UA = "";
    public static int SCR_WIDTH = 0;
    public static int SCR_HEIGHT = 0;
    public static int ICC_COUNT = 0;
    /**
     * Fixed when the class is initialized, so every report sent from one process carries the same
     * random UUID, and a new process gets a new one.
     */
    public static final String LIFETIME_ID = UUID.randomUUID().toString();
    public static boolean UNSTABLE_VERSION = false;
    /** Package name of an app started from a QQ download, to its search id. */
    public static final Map<String, String> QQDLInstMap = new HashMap<>();
}
