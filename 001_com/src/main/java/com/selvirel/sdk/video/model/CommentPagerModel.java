/*
 * Paging state parsed next to a comment list: the current page number and a pvId string that is
 * carried through unchanged.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class CommentPagerModel {

    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("pvId")
    private String pvId;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }
}
