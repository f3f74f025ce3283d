/*
 * Gson model of a card page: two card lists, a first-page image, a Pager, and the fetch time
 * cardTime used for the one-day check.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Being Serializable, it can only be written out if Pager is Serializable too, or if pager is
 * null.
 */
public class CardResponseBody implements java.io.Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("items")
    private List<CardModel> items;
    @SerializedName("cards")
    private List<CardModel> cards;
    @SerializedName("firstPageImgUrl")
    private String firstPageImgUrl;
    @SerializedName("pager")
    private com.selvirel.sdk.user.model.Pager pager;
    @SerializedName("cardTime")
    private long cardTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CardModel> getItems() {
        return items;
    }

    public void setItems(List<CardModel> items) {
        this.items = items;
    }

    /** The cards were fetched (cardTime, ms) less than a day before now. */
    public boolean isTimesTampValid(long now) {
        // The limit is 86,400,000 ms. With cardTime 1,000, a now of 86,400,999 gives true and a
        // now of 86,401,000 gives false. A cardTime of 0, or a now earlier than cardTime, always
        // gives false.
        return cardTime > 0 && now >= cardTime && now - cardTime < 24L * 3600 * 1000;
    }

    public List<CardModel> getCards() {
        return cards;
    }

    public void setCards(List<CardModel> cards) {
        this.cards = cards;
    }

    public String getFirstPageImgUrl() {
        return firstPageImgUrl;
    }

    public void setFirstPageImgUrl(String firstPageImgUrl) {
        this.firstPageImgUrl = firstPageImgUrl;
    }

    public com.selvirel.sdk.user.model.Pager getPager() {
        return pager;
    }

    public void setPager(com.selvirel.sdk.user.model.Pager pager) {
        this.pager = pager;
    }

    public long getCardTime() {
        return cardTime;
    }

    public void setCardTime(long cardTime) {
        this.cardTime = cardTime;
    }
}
