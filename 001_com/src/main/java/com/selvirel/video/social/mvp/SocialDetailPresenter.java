/*
 * Loads a detail item and its comments through SocialService and passes them to an
 * ISocialDetailView, reporting failures as ERROR_DETAIL or ERROR_COMMENTS. Comment paging follows
 * the cursor: FIRST_PAGE_CURSOR marks the first page and sets page to 0, while any other cursor
 * advances page, and both are sent with the request. Requests stay in calls until their callback
 * removes them, and detach cancels the executed ones still left.
 */
package com.selvirel.video.social.mvp;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.model.CommentListResponse;

import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialDetailPresenter implements ISocialDetailContract.ISocialDetailPresenter {

    /**
     * Cursor value that starts the comment list over; comments loaded with it are shown as a
     * refresh.
     */
    public static final String FIRST_PAGE_CURSOR = "0";

    public static final int ERROR_DETAIL = 1;
    public static final int ERROR_COMMENTS = 2;

    private ConcurrentLinkedQueue<Call> calls = new ConcurrentLinkedQueue<>();
    /**
     * Starts at 1 but a first-page comment load sets it to 0; it is never rolled back on failure.
     */
    private int page = 1;
    private ISocialDetailContract.ISocialDetailView view;

    public SocialDetailPresenter(ISocialDetailContract.ISocialDetailView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        Call call;
        while ((call = calls.poll()) != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }

    @Override
    public void loadDetail(String id) {
        Call request = SocialService.getProfileDetail(id);
        calls.offer(request);
        request.enqueue(new Callback<DetailModel>() {
            @Override
            public void onResponse(Call<DetailModel> call, Response<DetailModel> response) {
                calls.remove(request);
                // Non-200 responses and empty bodies end silently; only a transport failure
                // reports ERROR_DETAIL.
                if (response.code() != 200) {
                    return;
                }
                DetailModel model = response.body();
                if (model == null) {
                    return;
                }
                if (view != null && model.getData() != null) {
                    view.showDetail(model.getData());
                }
            }

            @Override
            public void onFailure(Call<DetailModel> call, Throwable t) {
                calls.remove(request);
                call.cancel();
                ThrowableExtension.printStackTrace(t);
                if (view != null) {
                    view.showError(ERROR_DETAIL);
                }
            }
        });
    }

    @Override
    public void loadComments(String id, String cursor) {
        // For example, cursor "0" gives page 0, and the next calls with other cursors give pages
        // 1, then 2, whatever the cursor values are.
        if (TextUtils.equals(FIRST_PAGE_CURSOR, cursor)) {
            page = 0;
        } else {
            ++page;
        }
        Call request = SocialService.listComments(SocialType.IMAGES, id, page, cursor);
        calls.offer(request);
        request.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                calls.remove(request);
                // A non-200 comment response is dropped without an error, even for the first page.
                if (response.code() != 200) {
                    return;
                }
                CommentListResponse model = response.body();
                if (view != null && model != null) {
                    // A 200 response with an empty body is dropped without an error, as in
                    // loadDetail.
                    if (model.success()) {
                        if (model.getData() != null) {
                            view.showComments(model.getData().getCommentList(), TextUtils.equals(FIRST_PAGE_CURSOR, cursor));
                        }
                    } else {
                        view.showError(ERROR_COMMENTS);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                calls.remove(request);
                call.cancel();
                ThrowableExtension.printStackTrace(t);
                // Transport failures are reported only for the first page; a failed later page
                // leaves page advanced.
                if (view != null && TextUtils.equals(FIRST_PAGE_CURSOR, cursor)) {
                    view.showError(ERROR_COMMENTS);
                }
            }
        });
    }

}
