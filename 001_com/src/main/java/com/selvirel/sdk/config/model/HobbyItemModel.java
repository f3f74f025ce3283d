/*
 * One hobby card read by Gson: a title, a description, a type string and a list of choices, each
 * choice an id with a display name. The outer class and HobbyListContent both implement
 * Serializable, so a card can be written whole with Java serialization. A list holding
 * non-serializable items would fail when it is written.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Hobby picker card shown in the feed: the hobbies a member can choose.
 */
public class HobbyItemModel implements Serializable {

    /**
     * Null when the key is absent, and keeps the order the JSON gives. Choices have no setters, so
     * only deserialization fills them.
     */
    @SerializedName("hobby_list")
    private List<HobbyListContent> hobbyList;
    @SerializedName("desc")
    private String desc;
    @SerializedName("title")
    private String title;
    @SerializedName("type_str")
    private String typeStr;

    public List<HobbyListContent> getHobbyList() {
        return hobbyList;
    }

    public void setHobbyList(List<HobbyListContent> hobbyList) {
        this.hobbyList = hobbyList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public static class HobbyListContent implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
