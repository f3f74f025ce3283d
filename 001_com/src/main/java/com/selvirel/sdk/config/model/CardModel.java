/*
 * Gson model of one card, with plain getters and setters; every field is a string except the
 * isVideo flag. It implements Serializable, so whole cards can go through Java serialization.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or changing
 * fields or public methods changes it, and cards serialized earlier then fail to read.
 */
public class CardModel implements java.io.Serializable {

    @SerializedName("albumId")
    private String albumId;
    @SerializedName("episode")
    private String episode;
    @SerializedName("id")
    private String id;
    @SerializedName("category")
    private String category;
    /**
     * click is stored as given; nothing here checks that it is a valid address.
     */
    @SerializedName("click")
    private String click;
    @SerializedName("coverImage")
    private String coverImage;
    /**
     * duration, episode and formatThumbsNum arrive as strings and are never parsed here, so any
     * formatting is the server's.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("formatThumbsNum")
    private String formatThumbsNum;
    @SerializedName("img")
    private String img;
    @SerializedName("title")
    private String title;
    /**
     * isVideo defaults to false when the key is absent; its getter is isVideo and its setter is
     * setVideo.
     */
    @SerializedName("isVideo")
    private boolean isVideo;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormatThumbsNum() {
        return formatThumbsNum;
    }

    public void setFormatThumbsNum(String formatThumbsNum) {
        this.formatThumbsNum = formatThumbsNum;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
