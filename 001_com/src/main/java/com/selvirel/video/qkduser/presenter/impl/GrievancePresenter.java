/*
 * Sends a grievance (id, title, description) through the user API and keeps the returned request.
 * Only a UserEvent of type 70 whose requestId matches that request reaches the view, as either
 * success or an error message.
 */
package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkduser.presenter.IGrievancePresenter;
import com.selvirel.video.qkduser.view.IGrievanceView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrievancePresenter extends BasePresenter<IGrievanceView> implements IGrievancePresenter {
    private SoftReference<IGrievanceView> viewRef;
    /**
     * Latest submission; each new submit replaces it, so a reply to an earlier submit is ignored.
     */
    private EMRequest request;

    public GrievancePresenter(IGrievanceView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void submitGrievance(String id, String title, String description) {
        request = QkdApi.getUserApi().submitGrievance(id, title, description);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserEvent event) {
        IGrievanceView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Events for other requests, or any event before the first submit, are dropped.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        if (event.type == 70) {
            Response response = (Response) event.data;
            if (response != null && response.success()) {
                view.onGrievanceSubmitted();
            } else {
                // Uses a fixed failure text when there is no reply, and otherwise the server's
                // message.
                view.showGrievanceError(response == null ? "申诉失败" : response.getMessage());
            }
        }
    }
}
