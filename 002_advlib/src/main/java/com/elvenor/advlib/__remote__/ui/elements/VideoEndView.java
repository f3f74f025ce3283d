/*
 * A dimmed cover that centres the ad's title above a DownloadBar and consumes clicks, so views
 * underneath do not receive them. The constructor stores the ad and the container type before
 * calling init, which subclasses override to build other content. show makes the view visible on
 * top and reports a show event; reportReplay is the matching report for a replay click, for
 * subclasses to call.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.MPlayerView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoTraceReportHelper;

/**
 * What covers a video ad when it has played: the ad's title and its download bar. Made hidden by
 * the deck, shown by show(). Subclasses build their own content in init.
 */
public class VideoEndView extends FrameLayout {
    protected AdsObject mAdsObject;
    protected String mAdContainerType;

    public VideoEndView(Context context, AdsObject data, String adContainerType) {
        super(context);
        mAdsObject = data;
        mAdContainerType = adContainerType;
        // Called from the constructor after both fields are set, so overrides of init can already
        // read mAdsObject and mAdContainerType.
        init(context);
    }

    protected void init(Context context) {
        setBackgroundColor(0xB3000000);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        // With a null ad, the title stays empty.
        if (mAdsObject != null) title.setText(mAdsObject.native_material.title);
        box.addView(title);
        box.addView(new DownloadBar(context, mAdsObject));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clickable, so taps on the cover are consumed here rather than reaching the video
        // beneath.
        setClickable(true);
    }

    /** Reports that the video was played again from this view. */
    protected void reportReplay(Context context) {
        if (mAdsObject != null) VideoTraceReportHelper.reportVideoEvent(context, mAdsObject, MPlayerView.REPORT_VIDEO_ENDVIEW_REPLAY_CLICK);
    }

    /** Shows the view and reports that it was shown. */
    public void show() {
        setVisibility(VISIBLE);
        // Brought to the front so it covers sibling views that were added after it.
        bringToFront();
        // Nothing is reported when there is no ad.
        if (mAdsObject != null) VideoTraceReportHelper.reportVideoEvent(getContext(), mAdsObject, MPlayerView.REPORT_VIDEO_ENDVIEW_SHOW);
    }
}
