/*
 * Holds a public, writable static that ICliUtils.fullVersion appends after CORE_VERSION.
 */
package com.elvenor.advlib.__remote__.__bootstrap__;

/** Version of the bootstrap that loaded the ad library; this build has no separate bootstrap. */
public class LibInit {
    public static String aisdk_bootstrap_version = "";
}
