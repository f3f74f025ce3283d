/*
 * Gson model of a heartbeat reply: one nested RedSpotEntity under red_spot that holds a count and
 * three flags. When that key is absent, getRedSpot returns null, so callers check it before
 * reading.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Heartbeat answer: red spots of the person tab.
 */
public class HeartModel {

    @SerializedName("red_spot")
    private RedSpotEntity redSpot;

    public RedSpotEntity getRedSpot() {
        return redSpot;
    }

    public void setRedSpot(RedSpotEntity redSpot) {
        this.redSpot = redSpot;
    }

    public static class RedSpotEntity {
        /**
         * A count rather than a flag. Gson leaves it 0 when the key is missing, and the three
         * booleans below default to false.
         */
        @SerializedName("message")
        private int message;
        @SerializedName("bookshelf")
        private boolean isBookshelf;
        @SerializedName("collect")
        private boolean isCollect;
        @SerializedName("offline")
        private boolean isOffline;

        public int getMessage() {
            return message;
        }

        public boolean isBookshelf() {
            return isBookshelf;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public boolean isOffline() {
            return isOffline;
        }
    }
}
