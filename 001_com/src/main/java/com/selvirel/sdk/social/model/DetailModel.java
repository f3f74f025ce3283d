/*
 * Gson maps the JSON of one image post onto this class. Its data object holds the post id, title,
 * author and image list.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import com.selvirel.sdk.Response;

/**
 * Answer of socplat/detail: one image post.
 */
public class DetailModel extends Response {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The data object is Serializable but has no setters, so outside code only reads it and Gson
     * fills its fields by reflection.
     */
    public static class Data implements java.io.Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("author")
        private com.selvirel.sdk.user.model.Author author;
        /**
         * This stays null when the JSON has no images key, so callers must check it before
         * iterating.
         */
        @SerializedName("images")
        private List<com.selvirel.sdk.video.model.ImageItemModel> images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public com.selvirel.sdk.user.model.Author getAuthor() {
            return author;
        }

        public List<com.selvirel.sdk.video.model.ImageItemModel> getImages() {
            return images;
        }
    }
}
