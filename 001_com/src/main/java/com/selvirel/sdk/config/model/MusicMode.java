/*
 * Two lists read by Gson: strings under music_category and integers under music_time. Either list
 * is null rather than empty when its key is missing, and the Integer list holds null entries where
 * the JSON has nulls.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Categories played as music (audio-only mode) and the sleep-timer choices in minutes.
 */
public class MusicMode {

    @SerializedName("music_category")
    private List<String> musicCategory;
    @SerializedName("music_time")
    private List<Integer> musicTime;

    public List<String> getMusicCategory() {
        return musicCategory;
    }

    public void setMusicCategory(List<String> musicCategory) {
        this.musicCategory = musicCategory;
    }

    public List<Integer> getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(List<Integer> musicTime) {
        this.musicTime = musicTime;
    }
}
