/*
 * Gson target whose data.items is the list of Author entries.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import java.util.List;

/**
 * Answer of the online-author lists.
 */
public class OnlineListResponse extends Response {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Unlike DetailModel.Data, this is not Serializable. items stays null when the key is missing.
     */
    public static class Data {
        @SerializedName("items")
        private List<com.selvirel.sdk.user.model.Author> items;

        public List<com.selvirel.sdk.user.model.Author> getItems() {
            return items;
        }
    }
}
