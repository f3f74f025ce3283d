/*
 * Wraps the single video item found under the JSON key stripe_ad, exposed only through its getter.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoStripeAdModel implements Serializable{

    @SerializedName("stripe_ad")
    private VideoItemModel videoStripeAd;

    public VideoItemModel getVideoStripeAd() {
        return videoStripeAd;
    }
}
