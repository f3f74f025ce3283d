/*
 * Process-wide singleton created eagerly when the class loads. keyName in its Secure holder is
 * public and mutable, so a change is seen by every caller.
 */
package com.selvirel.sdk.http;

/**
 * Business settings: secure holds the key name the H5 data requests are secured with.
 */
public class BizConfig {

    private static final BizConfig INSTANCE = new BizConfig();

    public final Secure secure = new Secure();

    public static BizConfig getInstance() {
        return INSTANCE;
    }

    public static class Secure {
        public String keyName = "com.selvirel.video";
    }
}
