/*
 * Gson target for a paged video list answer: the inherited Response fields plus a data object that
 * holds the items and a Pager telling whether more pages follow.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import java.util.List;

/** Answer of history/list and video/getFavoriteList: a page of watched or collected videos. */
public class HistoryVideoResponse extends Response {

    @SerializedName("data")
    private HistoryListModel data;

    public HistoryListModel getData() {
        return data;
    }

    public void setData(HistoryListModel data) {
        this.data = data;
    }

    /**
     * Has no setters: Gson fills the fields by reflection, and either getter returns null when its
     * key is missing.
     */
    public static class HistoryListModel {
        @SerializedName("items")
        private List<HistoryVideoModel> items;
        @SerializedName("pager")
        private Pager pager;

        public List<HistoryVideoModel> getItems() {
            return items;
        }

        public Pager getPager() {
            return pager;
        }
    }
}
