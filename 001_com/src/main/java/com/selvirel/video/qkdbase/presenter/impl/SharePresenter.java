/*
 * Sends share and share-callback requests through the share API and hands the matching response
 * event to an IShareView. Both request methods store their request in one field, so only the
 * latest request's event passes the requestId check, and replies to earlier requests are ignored.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.ShareEvent;
import com.selvirel.sdk.share.model.NewsShareResponse;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.ISharePresenter;
import com.selvirel.video.qkdbase.view.IShareView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SharePresenter extends BasePresenter<IShareView> implements ISharePresenter {

    private EMRequest request;

    public SharePresenter(IShareView view) {
        super(view);
    }

    @Override
    public void requestShare(String title, String content, String url,
                             String iconUrl, String type, String source) {
        request = QkdApi.getShareApi().requestShare(title, content, url, iconUrl, type, source);
    }

    @Override
    public void requestShareCallback(ShareCallbackBody body) {
        request = QkdApi.getShareApi().requestShareCallback(body);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareEvent(ShareEvent event) {
        IShareView view = getView();
        // Events are dropped when the view is gone, when no request was made, or when the id
        // belongs to another request.
        if (view == null || request == null || (request.requestId != event.requestId)) return;
        // The type decides the payload class: 1 carries a Response and 2 a NewsShareResponse. A
        // null or unsuccessful payload goes to the failure callback with the event's code and
        // message. Other types are ignored.
        switch (event.type) {
            case 1:
                Response shareResponse = (Response) event.data;
                if (shareResponse == null || !shareResponse.success()) {
                    view.onShareFailed(event.code, event.msg);
                } else {
                    view.onShareResponse(shareResponse);
                }
                break;
            case 2:
                NewsShareResponse newsShareResponse = (NewsShareResponse) event.data;
                if (newsShareResponse == null || !newsShareResponse.success()) {
                    view.onNewsShareFailed(event.code, event.msg);
                } else {
                    view.onNewsShareSuccess(newsShareResponse.getData());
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
