/*
 * Common base for ad video views. It holds the ad, the creation time and the latest attach time,
 * both in epoch milliseconds, for subclasses and other code to read.
 */
package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * Base of the ad video views: the ad, when the view was made and attached, and whether its
 * recycling has been reported (see VideoReportHelper.reportDetached).
 */
public abstract class BasePlayerDeck extends FrameLayout {
    public final Context context;
    public final long mPlayerDeckBornTime = System.currentTimeMillis();
    public long mPlayerAttachTime;
    public boolean mPlayerRecycledReported;
    protected AdsObject mAdsObject;

    public BasePlayerDeck(Context context, AdsObject adsObject) {
        super(context);
        this.context = context;
        this.mAdsObject = adsObject;
    }

    public AdsObject getAdsObject() {
        return mAdsObject;
    }

    /** Playback position in ms. */
    public abstract long getCurrentPosition();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Overwritten on every attach, so after a re-attach it holds the latest attach time, not
        // the first.
        mPlayerAttachTime = System.currentTimeMillis();
    }
}
