/*
 * Fetches the face list through SocialService and passes results to a FaceListView, paging with a
 * shared page counter that refresh resets to 1 and loadMore advances. Each request is queued in
 * calls while it waits and is removed in its callback, so detach can cancel whatever is left after
 * leaving EventBus and dropping the view. A SocialEvent of type 303 triggers a refresh, and a body
 * code of -126 from either list call switches to loading up to three recommended users instead.
 */
package com.selvirel.video.social.mvp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.user.model.Author;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceListPresenter implements FaceListConstract.FaceListPresenter {

    private static final String TAG = "FaceListPresenter";

    private FaceListConstract.FaceListView view;
    /**
     * Requests not yet answered; each callback removes its own entry and detach cancels the rest.
     */
    private ConcurrentLinkedQueue<Call> calls;

    /**
     * Last page requested: 1 after refresh, raised by loadMore and lowered again when a loadMore
     * fails.
     */
    private int page;

    public FaceListPresenter(FaceListConstract.FaceListView view) {
        this.view = view;
        calls = new ConcurrentLinkedQueue<>();
        // Guarded so this instance is never registered with the default bus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the posting thread; event type 303 reloads the first page and any other type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SocialEvent event) {
        if (event.type == 303) {
            refresh();
        }
    }

    @Override
    public void loadRecommend() {
        Call request = SocialService.getHotOnlineUsers();
        calls.offer(request);
        request.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, Response<OnlineListResponse> response) {
                calls.remove(request);
                // A non-200 code returns early only when a view is attached; with no view it falls
                // through to the body checks, which also need a view before they show anything.
                if (response.code() != 200 && view != null) {
                    view.showError(4);
                    return;
                }
                OnlineListResponse body = response.body();
                if (body == null) {
                    return;
                }
                // Code -126 ends here with nothing shown; unlike the list calls, no further
                // request is made.
                if (body.getCode() == -126 && view != null) {
                    return;
                }
                if (body.getData() != null && view != null) {
                    List<Author> recommends = body.getData().getItems();
                    // Only the first three users are passed on; a list of 5 becomes items 0 to 2,
                    // while a null list or one of 3 or fewer is passed as is.
                    if (recommends != null && recommends.size() > 3) {
                        recommends = recommends.subList(0, 3);
                    }
                    view.showRecommend(recommends);
                }
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable t) {
                calls.remove(request);
                ThrowableExtension.printStackTrace(t);
                if (view != null) {
                    view.showError(4);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Page goes back to 1 and lastId 0 is sent, so the list starts over.
        page = 1;
        Call request = SocialService.getFaceList(page, 12, 0);
        calls.offer(request);
        request.enqueue(new Callback<FaceListModel>() {
            @Override
            public void onResponse(Call<FaceListModel> call, Response<FaceListModel> response) {
                calls.remove(request);
                if (response.code() != 200 && view != null) {
                    view.showError(2);
                    return;
                }
                FaceListModel body = response.body();
                if (body == null) {
                    return;
                }
                // Code -126 replaces the list with recommended users, fetched by a separate
                // request.
                if (body.getCode() == -126 && view != null) {
                    loadRecommend();
                    return;
                }
                if (body.getData() != null && view != null) {
                    view.showItems(body.getData().getItems());
                }
            }

            @Override
            public void onFailure(Call<FaceListModel> call, Throwable t) {
                calls.remove(request);
                ThrowableExtension.printStackTrace(t);
                if (view != null) {
                    // A transport failure reports type 3, while a non-200 refresh reports type 2.
                    view.showError(3);
                }
            }
        });
    }

    @Override
    public void loadMore(int lastId) {
        // The page is incremented before the request and is rolled back on failure, so a retry
        // asks for the same page again.
        ++page;
        Call request = SocialService.getFaceList(page, 12, lastId);
        calls.offer(request);
        request.enqueue(new Callback<FaceListModel>() {
            @Override
            public void onResponse(Call<FaceListModel> call, Response<FaceListModel> response) {
                calls.remove(request);
                if (response.code() != 200 && view != null) {
                    // A non-200 also rolls back, but only with a view attached; a null body or a
                    // -126 code keeps the advanced page. For example, page 3 failing leaves page
                    // at 2.
                    --page;
                    view.showError(2);
                    return;
                }
                FaceListModel body = response.body();
                if (body == null) {
                    return;
                }
                if (body.getCode() == -126 && view != null) {
                    // As in refresh, code -126 shows recommended users in place of the next page.
                    loadRecommend();
                    return;
                }
                if (body.getData() != null && view != null) {
                    view.appendItems(body.getData().getItems());
                }
            }

            @Override
            public void onFailure(Call<FaceListModel> call, Throwable t) {
                calls.remove(request);
                --page;
                ThrowableExtension.printStackTrace(t);
                if (view != null) {
                    view.showError(2);
                }
            }
        });
    }

    @Override
    public void detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // With the view gone, any callback that still arrives skips every view update.
        view = null;
        // Polling empties the queue while cancelling, so a second detach finds nothing to cancel.
        Call call;
        while ((call = calls.poll()) != null) {
            // Every pending call is cancelled, whether or not it is already in flight.
            call.cancel();
        }
    }
}
