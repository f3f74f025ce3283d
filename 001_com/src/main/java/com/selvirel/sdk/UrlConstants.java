/*
 * Reads the API host from a system property, with a local default, and copies it into every host
 * field; reload repeats that after the property changes.
 */
package com.selvirel.sdk;

/**
 * Every host the services call comes from one setting: the Java system property qkd.api.host.
 */
public class UrlConstants {

    public static final String HOST_PROPERTY = "qkd.api.host";

    /**
     * Must stay first: the fields below copy API_HOST during class init and would get null if
     * declared above it.
     */
    public static String API_HOST = host();
    public static String apiHost = API_HOST;
    public static String relationPushHost = API_HOST;
    public static String weixinApiHost = API_HOST;
    public static String NLS_GATEWAY_HOST = API_HOST;
    public static String SIM_SWITCH_HOST = API_HOST;

    public static String host() {
        String h = System.getProperty(HOST_PROPERTY, "http://localhost:18080");
        // Only one trailing slash is removed.
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }

    /** Re-reads the setting (tests change the property after the class has loaded). */
    public static void reload() {
        API_HOST = host();
        apiHost = API_HOST;
        relationPushHost = API_HOST;
        weixinApiHost = API_HOST;
        NLS_GATEWAY_HOST = API_HOST;
        SIM_SWITCH_HOST = API_HOST;
    }
}
