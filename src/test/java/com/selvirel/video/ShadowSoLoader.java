/*
 * Lets code that loads native libraries run on the JVM: callers see every loadLibrary succeed and
 * carry on as if the library were present.
 */
package com.selvirel.video;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The JVM host has no native libraries to unpack or load: Fresco's SoLoader set-up and loads do nothing under Robolectric. */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        return true;
    }
}
