/*
 * Issues two kinds of card request and reports them to the view. Page cards echo the page id back
 * on both success and failure, so a view with several pages in flight can tell their answers
 * apart. The quit card is reported only when it arrives successfully.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.video.qkdbase.presenter.IPostCardPresenter;
import com.selvirel.video.qkdbase.view.IPostCardView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches popup/get for a page and popup/getQuit as the recommended card. */
public class PostCardPresenter implements IPostCardPresenter {

    private final IPostCardView view;

    public PostCardPresenter(IPostCardView view) {
        this.view = view;
    }

    @Override
    public void requestCard(String pageId) {
        ConfigService.getPopup(pageId).enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                CardResponse body = response.body();
                if (body != null && body.success()) {
                    // Success does not check getData(), so the view may receive null data for a
                    // successful response.
                    view.onCardSuccess(body.getData(), pageId);
                } else {
                    // The server's code and message are used when a body exists, the HTTP status
                    // and reason when it does not; pageId is passed on either way.
                    view.onCardFailed(body == null ? response.code() : body.getCode(),
                            body == null ? response.message() : body.getMessage(), pageId);
                }
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
                view.onCardFailed(-1, t.getMessage(), pageId);
            }
        });
    }

    @Override
    public void requestRecommendCard() {
        ConfigService.getQuitPopup().enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                CardResponse body = response.body();
                if (body != null && body.success()) {
                    view.setRecommendCard(body.getData());
                }
            }

            // Failures of the quit card, including unsuccessful bodies, are dropped, and the view
            // gets no call at all.
            @Override
            public void onFailure(Call<CardResponse> call, Throwable t) {
            }
        });
    }
}
