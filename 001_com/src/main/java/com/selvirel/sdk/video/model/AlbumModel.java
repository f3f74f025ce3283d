/*
 * Describes one album as Gson reads it from JSON, with a field for each key named in
 * @SerializedName and a helper that builds a display title. Unlike the banner and hot models, it
 * is not Serializable.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class AlbumModel {

    @SerializedName("coverImage")
    private String coverImage;
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("intro")
    private String intro;
    /**
     * totalEpValue and updateEpValue are ints, so they stay 0 when the JSON omits them.
     */
    @SerializedName("totalEpValue")
    private int totalEpValue;
    @SerializedName("updateEpValue")
    private int updateEpValue;
    @SerializedName("cornerMarker")
    private String cornerMarker;
    @SerializedName("recommendedLanguage")
    private String recommendedLanguage;
    @SerializedName("subTitle")
    private String subTitle;
    /**
     * tags is kept as one string, not a list; any splitting is left to callers.
     */
    @SerializedName("tags")
    private String tags;

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getTotalEpValue() {
        return totalEpValue;
    }

    public void setTotalEpValue(int totalEpValue) {
        this.totalEpValue = totalEpValue;
    }

    public int getUpdateEpValue() {
        return updateEpValue;
    }

    public void setUpdateEpValue(int updateEpValue) {
        this.updateEpValue = updateEpValue;
    }

    public String getCornerMarker() {
        return cornerMarker;
    }

    public void setCornerMarker(String cornerMarker) {
        this.cornerMarker = cornerMarker;
    }

    public String getRecommendedLanguage() {
        return recommendedLanguage;
    }

    public void setRecommendedLanguage(String recommendedLanguage) {
        this.recommendedLanguage = recommendedLanguage;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /** "title (episode n)" for the n-th episode, the plain title for n &lt;= 0. */
    public String getSimpleTitle(int episode) {
        // With title "Trip" and episode 3 the result is "Trip 3"; episode 0 or below returns the
        // title unchanged. A null title comes out as the text "null 3" for a positive episode and
        // as null otherwise.
        return episode > 0 ? title + " " + episode : title;
    }
}
