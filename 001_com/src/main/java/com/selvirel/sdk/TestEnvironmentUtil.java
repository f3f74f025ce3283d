/*
 * Stores the chosen environment and custom address in the qkd_env preferences and updates
 * UrlConstants at once. Every switch method goes through setEnvironment, which writes both values,
 * then either points the API host at the custom address or reloads the hosts from the property.
 * Readers fall back to production when the preferences cannot be read.
 */
package com.selvirel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.util.ContextUtil;

/**
 * Debug switch between server environments. Every environment reads the qkd.api.host setting
 * (UrlConstants); only the custom one points the API at the address typed in.
 */
public class TestEnvironmentUtil {

    public static final int ENV_TEST = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_PROD = 2;
    public static final int ENV_CUSTOM = 3;
    /**
     * Indexed by the ENV_ values, so these must stay 0 to 3 in this order.
     */
    private static final String[] NAMES = {"test", "pre", "production", "custom"};
    private static final String SP = "qkd_env", KEY_ENV = "env", KEY_URL = "custom_url";

    public static boolean testFlag;
    public static boolean preFlag;

    private static SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    public static int getEnvironment() {
        try {
            // Any failure reading the preferences counts as ENV_PROD.
            return sp().getInt(KEY_ENV, ENV_PROD);
        } catch (Exception e) {
            return ENV_PROD;
        }
    }

    private static void setEnvironment(int env, String url) {
        // Non-custom switches pass a null url, which clears any stored custom address.
        sp().edit().putInt(KEY_ENV, env).putString(KEY_URL, url).apply();
        if (env == ENV_CUSTOM && url != null && url.startsWith("http")) {
            UrlConstants.API_HOST = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            UrlConstants.apiHost = UrlConstants.API_HOST;
        } else {
            UrlConstants.reload();
        }
    }

    public static boolean isTestEnvironment() {
        return testFlag || getEnvironment() == ENV_TEST;
    }

    public static String getEnvironmentName() {
        return "current: " + NAMES[getEnvironment()];
    }

    public static String getEnvName() {
        return getEnvironmentName();
    }

    public static void switchToTest() {
        setEnvironment(ENV_TEST, null);
    }

    public static void switchToPre() {
        setEnvironment(ENV_PRE, null);
    }

    public static void switchToProd() {
        setEnvironment(ENV_PROD, null);
    }

    public static void switchToProduction() {
        switchToProd();
    }

    public static void switchToCustom(String url) {
        setEnvironment(ENV_CUSTOM, url);
    }

    public static void overrideBaseUrl(String url) {
        switchToCustom(url);
    }

    /** Environment name for the H5 common message. */
    public static String getPlainEnvironmentName() {
        return NAMES[getEnvironment()];
    }
}
