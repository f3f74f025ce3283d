/*
 * Builds the reward video screen from an ad sent as JSON in the launching intent, and finishes at
 * once if the ad cannot be parsed. The coin type and scene extras are put into the ad's stash
 * before the view is built from that ad. The view class is chosen by the material's
 * interaction_type.
 */
package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoFeedConversion;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoFeedWatch;

/**
 * The incite (reward) video page. Extras: "ad_json" (the ad), "adslotid", "award_type",
 * "coin_type", "incite_video_scene". App ads reward the conversion (install), others the watching.
 */
public class InciteADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a missing extra into the text "null", so unMarshal never receives a
        // null argument.
        AdsObject ad = AdsObject.unMarshal(String.valueOf(getIntent().getStringExtra("ad_json")));
        if (ad == null) {
            finish();
            return;
        }
        // coin_type is stashed only when the extra is present, but the scene is always stashed,
        // even when its extra is absent and the value is null.
        if (getIntent().hasExtra("coin_type")) ad.putStash("coin_type", getIntent().getSerializableExtra("coin_type"));
        ad.putStash("incite_video_scene", getIntent().getStringExtra("incite_video_scene"));
        setContentView(ad.native_material.interaction_type == 2
                ? new InciteVideoFeedConversion(this, ad, getIntent())
                : new InciteVideoFeedWatch(this, ad, getIntent()));
    }
}
