/*
 * Response subclass whose data field carries the VideoStripeAdModel payload, with plain accessors.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

public class VideoStripeAdResponse extends Response {

    private VideoStripeAdModel data;

    public VideoStripeAdModel getData() {
        return data;
    }

    public void setData(VideoStripeAdModel data) {
        this.data = data;
    }
}
