package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Categories played as music (audio-only mode) and its time.
 */
public class MusicMode {

    @SerializedName("music_category")
    private List<String> musicCategory;
    @SerializedName("music_time")
    private int musicTime;

    public List<String> getMusicCategory() {
        return musicCategory;
    }

    public void setMusicCategory(List<String> musicCategory) {
        this.musicCategory = musicCategory;
    }

    public int getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }
}
