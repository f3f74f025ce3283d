/*
 * Static flags; AccountUtil sets both login fields together, and wifiAutoPlay starts true.
 */
package com.selvirel.sdk.account;

/**
 * Quick flags of the current account state, kept in step by AccountUtil.
 */
public class AccountInstance {

    public static boolean isLoggedIn;
    public static boolean loggedIn;
    public static boolean wifiAutoPlay = true;
}
