/*
 * Turns content and a recipient id into an author info request. When the matching reply carries an
 * author with a chat id, that author goes to the view as the target. Replies are matched by
 * request id on the main thread, and a newer request replaces the older one, so only the newest
 * reply is used.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.social.presenter.IPrivateMessagePostPresenter;
import com.selvirel.video.social.view.IPrivateMessagePostView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateMessagePostPresenter extends BasePresenter<IPrivateMessagePostView> implements IPrivateMessagePostPresenter {

    /**
     * Handle of the latest request; its requestId is compared with each type 201 event.
     */
    private EMRequest request;

    public PrivateMessagePostPresenter(IPrivateMessagePostView postView) {
        super(postView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendPrivateMessage(String content, String toId) {
        request = QkdApi.social().getAuthorInfo(content, toId);
    }

    @Override
    public void loadMessages() {

    }

    @Override
    public void addMessage(Msg message) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent socialEvent) {
        // viewRef comes from BasePresenter; a missing or reclaimed view ends handling.
        if (viewRef == null) {
            return;
        }
        IPrivateMessagePostView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (socialEvent.type) {
            case 201:
                if (request == null || request.requestId != socialEvent.requestId) {
                    return;
                }
                // A null payload yields a null author instead of a failed cast. An author without
                // a chat id is ignored, so the view keeps its previous target.
                Author targetAuthor = socialEvent.data == null ? null : ((SocialAuthorInfoResponse)socialEvent.data).getData();
                if (targetAuthor != null && !TextUtils.isEmpty(targetAuthor.getChatId())) {
                    view.setTargetAuthor(targetAuthor);
                }
                break;
        }

    }

    @Override
    public boolean isRefreshing() {
        return true;
    }
}
