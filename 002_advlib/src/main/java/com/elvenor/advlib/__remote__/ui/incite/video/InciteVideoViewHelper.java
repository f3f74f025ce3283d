package com.elvenor.advlib.__remote__.ui.incite.video;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** What an incite video ad asks for: a second reward after converting, sound on at start. */
public class InciteVideoViewHelper {
    public static final String FEATURE_TWICE_COIN = "100050";
    public static final String FEATURE_PLAY_SOUND = "100051";

    public static boolean isTwiceCoin(AdsObject ads) {
        return ads != null && ads.hasExpFeature(FEATURE_TWICE_COIN);
    }

    public static boolean isPlaySound(AdsObject ads) {
        return ads != null && ads.hasExpFeature(FEATURE_PLAY_SOUND);
    }
}
