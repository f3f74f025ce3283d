/*
 * Loads an author's profile and follows or unfollows that author, passing results back to a page
 * view. Each request method stores the EMRequest from the author API in one shared field. The
 * event handler accepts only events whose requestId matches that latest request, so starting a
 * follow while the profile load is pending causes the profile result to be dropped. The view is
 * reached through a SoftReference, and results are discarded once it has been cleared.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.presenter.IAuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorHomePageView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorHomePagePresenter extends BasePagePresenter<IAuthorHomePageView> implements IAuthorHomePagePresenter {

    /**
     * The SoftReference means the presenter alone does not keep the view strongly reachable, so
     * every use must check get() for null.
     */
    private SoftReference<IAuthorHomePageView> viewReference;
    private EMRequest request;

    public AuthorHomePagePresenter(IAuthorHomePageView view) {
        super(view);
        viewReference = new SoftReference<>(view);
    }

    @Override
    public void requestAuthorInfo(String authorId) {
        request = QkdApi.getAuthorApi().requestAuthorInfo(authorId);
    }

    @Override
    public void requestAuthorInfoFollowed(String authorId) {
        // Follow and unfollow go through the same followAuthor call and differ only in the
        // boolean.
        request = QkdApi.getAuthorApi().followAuthor(authorId, true);
    }

    @Override
    public void requestAuthorInfoUnfollowed(String authorId) {
        request = QkdApi.getAuthorApi().followAuthor(authorId, false);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        IAuthorHomePageView view = viewReference.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // The event type picks the cast: type 1 carries an AuthorInfoResponse, while types 2
            // and 3 carry a plain Response. A null or unsuccessful response goes to the matching
            // error callback with the event's code and message.
            case 1:
                AuthorInfoResponse infoResponse = (AuthorInfoResponse) event.data;
                if (infoResponse != null && infoResponse.success()) {
                    view.showAuthorInfo(infoResponse.getData());
                } else {
                    view.showLoadError(event.code, event.msg);
                }
                break;
            case 2:
                Response followResponse = (Response) event.data;
                if (followResponse != null && followResponse.success()) {
                    view.onFollowSuccess();
                } else {
                    view.onFollowError(event.code, event.msg);
                }
                break;
            case 3:
                Response unFollowResponse = (Response) event.data;
                if (unFollowResponse != null && unFollowResponse.success()) {
                    view.onUnfollowSuccess();
                } else {
                    view.onUnfollowError(event.code, event.msg);
                }
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
