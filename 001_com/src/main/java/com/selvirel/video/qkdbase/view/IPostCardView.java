/*
 * Callbacks that deliver card results. Each result carries the pageId of its request, so a view
 * showing several pages can route it.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.CardResponseBody;

/** Results of IPostCardPresenter. */
public interface IPostCardView {

    void onCardSuccess(CardResponseBody result, String pageId);

    void onCardFailed(int code, String error, String pageId);

    void setRecommendCard(CardResponseBody data);
}
