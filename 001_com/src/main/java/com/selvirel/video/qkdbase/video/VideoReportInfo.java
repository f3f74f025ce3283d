/*
 * Plain mutable holder for one video's playback statistics, with no logic. Fields without
 * initialisers start as 0, false or null. That includes playerExtMap, which stays null until a
 * caller assigns it.
 */
package com.selvirel.video.qkdbase.video;

import java.util.HashMap;

/** Play statistics of one video, filled by the player managers and sent by the reports. */
public class VideoReportInfo {
    public String contentId;
    public String url;
    public String title;
    public String videoType;
    public String playerVersion;
    public String connectIpAddr;
    public String multipleWatchTime;
    /**
     * Counter of screen taps during playback.
     */
    public int screenClickNum;
    /** 1 landscape, 2 portrait video. */
    public int screenType;
    public int playErrorCode;
    public int dnsUseTime;
    public int ipUseTime;
    public int firstPackageUseTime;
    public int firstRenderArrUseTime;
    public int firstRenderComUseTime;
    /**
     * Counts restarts, seeks and stalls. The matching durations are kept in the long fields below.
     */
    public int restartCount;
    public int seekNum;
    public int blockNum;
    public long blockTime;
    public long seekTime;
    public long watchTime;
    public long durationTime;
    public long playDuration;
    /**
     * Flags for reaching the named watch thresholds, plus whether hardware AVC decoding was used.
     */
    public boolean isEightyPercent;
    public boolean isFourSeconds;
    public boolean isUsingAVCHW;
    /**
     * Optional extra key/value pairs from the player. It may be null.
     */
    public HashMap<String, String> playerExtMap;
}
