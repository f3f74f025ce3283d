/*
 * Wraps the native innoSign function. The library loads once when the class initializes, and both
 * wrappers return null instead of throwing when the native call fails; signWithCode also prints
 * the stack trace.
 */
package com.selvirel.sdk.http;

public class NativeUtils {

    static {
        try {
            System.loadLibrary("NativeExample");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String signWithCode(String text, int code) {
        try {
            return innoSign(text);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sign(String content){
        try {
            return innoSign(content);
        } catch (Throwable e) {
            return null;
        }
    }

    public native static String innoSign(String text);
}
