/*
 * A horizontal row of logo, name and trigger button for an ad. The constructor fills the row from
 * the ad and wires the trigger. A tap either starts the app download through DownloadMan or hands
 * off to the ad's own click, chosen by the interaction type.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.framework.ImageLoader;

/**
 * The bar under a video ad: app logo and name, and a trigger that downloads the app (download
 * ads) or opens the ad (others).
 */
public class DownloadBar extends LinearLayout {
    private final AdsObject mAdsObject;
    private final DownloadTrigger mTrigger;

    public DownloadBar(Context context, AdsObject adsObject) {
        super(context);
        mAdsObject = adsObject;
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = ICliUtils.PixelUtils.dp2px(context, 8);
        setPadding(pad, pad, pad, pad);
        ImageView logo = new ImageView(context);
        int size = ICliUtils.PixelUtils.dp2px(context, 32);
        // The logo is a 32 dp square. The name takes all the width left over through weight 1, and
        // the trigger wraps its text.
        addView(logo, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#333333"));
        name.setPadding(pad, 0, pad, 0);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTrigger = new DownloadTrigger(context);
        mTrigger.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        addView(mTrigger);
        // With a null ad the bar stays empty and the trigger gets no listener, so onTrigger never
        // sees a null ad.
        if (adsObject != null) {
            ImageLoader.get().load(adsObject.getLogoUrl(), logo);
            // getAppName must not return null. An empty name falls back to the title.
            name.setText(adsObject.getAppName().isEmpty() ? adsObject.native_material.title : adsObject.getAppName());
            mTrigger.setDefaultText(adsObject.getInteractionType() == 2 ? "Download" : "View");
            mTrigger.setOnClickListener(v -> onTrigger());
        }
    }

    public DownloadTrigger getDownloadTrigger() {
        return mTrigger;
    }

    private void onTrigger() {
        Context context = getContext();
        // Type 2 is the download case, matching the "Download" label set in the constructor; other
        // types only run the ad click.
        if (mAdsObject.getInteractionType() != 2) {
            mAdsObject.doInciteVideoClick(context);
            return;
        }
        mAdsObject.onClickedReport();
        String url = mAdsObject.native_material.c_url;
        // The builder gets the application context, while startDownload gets the view's context.
        // The download key is derived from the same c_url.
        DownloadMan.builder(context.getApplicationContext()).downloadUrl(url).appName(mAdsObject.getAppName())
                .packageName(mAdsObject.getPackageName()).logoUrl(mAdsObject.getLogoUrl())
                .downloadKey(mAdsObject.getDownloadKey(url)).build().startDownload(context, "video_bar");
        // The label changes as soon as the download is started; this bar shows no further
        // progress.
        mTrigger.setText("Downloading");
    }
}
