/*
 * Gson-mapped channel entry with a numeric id, a name and a parentId.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class SubChannelModel implements java.io.Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * parentId is 0 when the JSON omits it, the same value an unset int id would have.
     */
    @SerializedName("parentId")
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
