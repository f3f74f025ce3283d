// Stand-in for the Umeng push SDK (not served here): only the members the app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Plain stand-in: there is no push server here, so message clicks are reported to nobody. */
public class UTrack {

    private static volatile UTrack instance;

    private UTrack() {
    }

    public static UTrack getInstance(Context context) {
        if (instance == null) {
            synchronized (UTrack.class) {
                if (instance == null) {
                    instance = new UTrack();
                }
            }
        }
        return instance;
    }

    public void trackMsgClick(UMessage message) {
    }
}
