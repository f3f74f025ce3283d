/*
 * Plain data holder for one ad result; ADBanner and MaterialAdapter read its public fields
 * directly rather than through accessors.
 */
package com.elvenor.advlib.core;

import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** One delivered ad as the host sees it; lastError is set when no ad came. */
public class ICliBundle {
    public static final int CONTENT_IMAGE = 1;
    public static final int CONTENT_VIDEO = 4;

    public String title;
    public String[] bmpurlarr;
    public String onClickURL;
    /**
     * ADBanner compares this with CONTENT_VIDEO and sets no picture for video ads.
     */
    public int DataContent;
    public int img_width;
    public int img_height;
    /**
     * Starts as an empty Bundle, so readers such as ADBanner can call getString("desc") without a
     * null check.
     */
    public Bundle tbundle = new Bundle();
    public String lastError;
    /** The ad behind this bundle. */
    public AdsObject adsObject;
}
