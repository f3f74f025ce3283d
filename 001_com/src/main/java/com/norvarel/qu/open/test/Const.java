/*
 * Holds the intent extra key used to hand a URL to the test activity.
 */
package com.norvarel.qu.open.test;

public class Const {
    public static String URL_KEY = "url";
}
