/*
 * Holds one path that is computed once when the class loads, so ContextUtil must already return a
 * context before Constants is first touched.
 */
package com.selvirel.sdk.config;

import com.selvirel.util.ContextUtil;

import java.io.File;

public class Constants {

    /** Scratch folder for files handed to other apps (camera shots). */
    public static final String TEMP_DIR = new File(ContextUtil.getContext().getExternalCacheDir() != null
            ? ContextUtil.getContext().getExternalCacheDir() : ContextUtil.getContext().getCacheDir(), "temp").getAbsolutePath();
}
