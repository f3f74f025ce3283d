// Stand-in for the Tencent GDT ad SDK (not served here): only the members the app calls.
package com.qq.e.comm.pi;

/** The data bound to a loaded ad view. */
public interface AdData {

    String getTitle();

    String getDesc();

    /** 2 means a video ad. */
    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
