/*
 * Holds the fixed list of feature names that this ad library build reports.
 */
package com.elvenor.advlib.__remote__.core;

/** The SDK side of the factory: what this build of the ad library supports. */
public class ICliFactory {
    public static final String[] NSDK_SUPPORT_FEATURE = {"banner", "native", "incite_video", "download", "deeplink"};
}
