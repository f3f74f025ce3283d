/*
 * Base for banner renderers. Each keeps the channel flag given at construction and implements
 * drawStyle, which takes a style type, the banner view, the ad, a special sign view and a map of
 * click listeners by name, and returns an int.
 */
package com.elvenor.advlib.__remote__.ui.banner.BannerStyle;

import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Map;

/** One way of drawing an ad banner into the banner's view, for the channel it was made for. */
public abstract class BannerStyle {
    protected final int channelFlag;

    public BannerStyle(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    protected abstract int drawStyle(int styleType, View bannerRef, AdsObject adsObject, View specialSign,
                                     Map<String, View.OnClickListener> listenerMap);
}
