/*
 * Plain data holder for one play's statistics; QkmPlayerView replaces it with a fresh instance on
 * each QkmPlay, so a kept reference keeps that play's figures.
 */
package com.cydarex.media.player;

import java.util.HashMap;

/** Statistics of one play, handed to OnInfoListener.onReportPlayData. */
public class QkmPlayData {
    /** How long one step of opening the stream took (ms). */
    public static class Stage {
        public int mCost1;
    }

    /** How often something happened and how long it took in all (ms). */
    public static class Counter {
        public int mTimes;
        public long mCostTm;
    }

    public String mPlayUrl = "";
    public String mConnectIpAddr = "";
    public Stage mDnsParser = new Stage();
    public Stage mConnect = new Stage();
    public Stage mFirstPkgRcv = new Stage();
    public Stage mFirstVidRcv = new Stage();
    public Stage mFirstVidRender = new Stage();
    public Counter mCaton = new Counter();
    public Counter mSeek = new Counter();
    /**
     * Grows by the full duration at each completion, loops included.
     */
    public long mPlayedTime;
    public boolean mUsingAVCHWDec;
    /**
     * Free-form text entries; QkmPlayerView stores whether the URL was preloaded under
     * "preloaded".
     */
    public HashMap<String, String> mExtMap = new HashMap<>();
}
