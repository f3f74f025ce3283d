/*
 * Starts card requests for a page or for the quit card; results come back through the view, not as
 * return values.
 */
package com.selvirel.video.qkdbase.presenter;

/** Loads post cards (popups) of a page and the recommended (quit) card. */
public interface IPostCardPresenter {

    void requestCard(String pageId);

    void requestRecommendCard();
}
