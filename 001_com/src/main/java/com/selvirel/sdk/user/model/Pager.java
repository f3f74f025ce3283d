/*
 * Gson model of the paging block of list answers: the current page, the page size, the total, a
 * pvId string and a hasMore flag kept as the raw int. Numeric keys missing from the JSON stay 0.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

public class Pager implements java.io.Serializable {

    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("pvId")
    private String pvId;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("hasMore")
    private int hasMore;
    @SerializedName("total")
    private int total;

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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * True only for exactly 1; 0, a missing key or any other value means there is no further page.
     * getHasMore returns the raw number.
     */
    public boolean hasMore() {
        return hasMore == 1;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getHasMore() {
        return hasMore;
    }
}
