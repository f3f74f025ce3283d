/*
 * Requests the user's key count, key task and inviter binding through the social API and reports
 * each matching response event to an ISocialKeyView. Each request kind keeps its own EMRequest, so
 * all three can be outstanding at once, and each reply is matched by requestId against its own
 * kind. Separately, login and logout events trigger a refresh through SocialKeyManager unless
 * setSyncEnabled(false) was called.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SocialKeyResponse;
import com.selvirel.sdk.social.model.SocialKeyResponseModel;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.presenter.ISocialKeyPresenter;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.view.ISocialKeyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialKeyPresenter extends BasePagePresenter<ISocialKeyView> implements ISocialKeyPresenter {

    /**
     * Strong reference to the constructor's view, used by every callback; if it was constructed
     * with null, all social events are ignored.
     */
    private ISocialKeyView view;

    private EMRequest keyCountRequest;

    private EMRequest keyTaskRequest;

    private EMRequest bindInviterRequest;

    /**
     * Defaults to true, so refreshes on login and logout run unless they are turned off.
     */
    private boolean syncEnabled = true;

    public SocialKeyPresenter(ISocialKeyView view) {
        super(view);
        this.view = view;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    @Override
    public void requestKeyCount() {
        keyCountRequest = QkdApi.getSocialApi().getKeyCount();
    }

    @Override
    public void requestKeyTask() {
        keyTaskRequest = QkdApi.getSocialApi().getKeyTask();
    }

    @Override
    public void requestBindInviter(String uid) {
        bindInviterRequest = QkdApi.getSocialApi().bindInviter(uid);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        if (view == null) {
            return;
        }
        SocialKeyResponse response;
        SocialKeyResponseModel responseModel;
        switch (event.type) {
            // Each case first checks that its own request exists and that the ids match. A failed
            // event or a null response goes to the failure callback, while a successful response
            // with null data produces no callback at all.
            case 209:
                if (keyCountRequest == null || keyCountRequest.requestId != event.requestId) {
                    return;
                }
                response = (SocialKeyResponse) event.data;
                if (!event.success || response == null) {
                    view.onGetKeyCountFailed();
                    return;
                }
                responseModel = response.getData();
                if (responseModel != null) {
                    view.onGetKeyCountSuccess(responseModel);
                }
                break;
            case 211:
                if (keyTaskRequest == null || keyTaskRequest.requestId != event.requestId) {
                    return;
                }
                response = (SocialKeyResponse) event.data;
                if (!event.success || response == null) {
                    view.onGetKeyTaskFailed();
                    return;
                }
                responseModel = response.getData();
                if (responseModel != null) {
                    view.onGetKeyTaskSuccess(responseModel);
                }
                break;
            case 210:
                if (bindInviterRequest == null || bindInviterRequest.requestId != event.requestId) {
                    return;
                }
                response = (SocialKeyResponse) event.data;
                if (!event.success || response == null) {
                    // Passes the server message when a response exists, otherwise null.
                    view.onBindInviterFailed(response != null ? response.getMessage() : null);
                    return;
                }
                responseModel = response.getData();
                // A successful bind with a reward of 0 calls neither the success nor the failure
                // callback.
                if (responseModel != null && responseModel.getReward() != 0) {
                    view.onBindInviterSuccess(responseModel.getReward());
                }
                break;
        }
    }

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (!syncEnabled) {
            return;
        }
        switch (event.type) {
            // Types 0 and 1 both reset the task if needed and then fetch the count and the task
            // again; any other type is ignored.
            case 0:
            case 1:
                SocialKeyManager.getInstance().resetTaskIfNeeded();
                SocialKeyManager.getInstance().fetchKeyCount();
                SocialKeyManager.getInstance().fetchKeyTask();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
