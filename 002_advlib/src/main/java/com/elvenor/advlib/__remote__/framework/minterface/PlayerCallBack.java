/*
 * Groups single-method callback interfaces used by the ad player decks.
 */
package com.elvenor.advlib.__remote__.framework.minterface;

/** Callbacks of the ad player decks. */
public interface PlayerCallBack {
    /** Told to start playing (e.g. the play icon was tapped). */
    interface CallStart {
        void callStart();
    }
}
