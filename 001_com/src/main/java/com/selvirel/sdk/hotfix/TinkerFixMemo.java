/*
 * One public, non-final static, so any code can overwrite it at run time.
 */
package com.selvirel.sdk.hotfix;

/**
 * Label of the hot-fix patch this build runs with (shown on the about page); none by default.
 */
public class TinkerFixMemo {

    public static String label = "none";
}
