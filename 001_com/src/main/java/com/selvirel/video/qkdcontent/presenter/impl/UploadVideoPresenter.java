/*
 * Starts an upload through the video API, then waits for the matching VideoEvent on the event bus
 * and turns it into one success or failure call on the view. The stored request is the only link
 * between the two steps.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;

import org.greenrobot.eventbus.Subscribe;

/**
 * Uploads one video with its title and tells the view how it went.
 */
public class UploadVideoPresenter extends BasePresenter<UploadVideoPresenter.IUploadVideoView> {
    /**
     * Holds the latest upload; events with any other request id are ignored, so after a second
     * upload call the first one's result never reaches the view.
     */
    private EMRequest request;

    public interface IUploadVideoView {
        void onUploadSuccess();

        void onUploadFailed(String message);
    }

    public UploadVideoPresenter(IUploadVideoView view) {
        super(view);
    }

    public void upload(String title, String videoPath) {
        request = QkdApi.getVideoApi().uploadVideo(title, videoPath);
    }

    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        IUploadVideoView view = getView();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        Response response = event.data instanceof Response ? (Response) event.data : null;
        if (response != null && response.success()) {
            view.onUploadSuccess();
        } else {
            // When no Response came with the event, the event's own msg is used as the failure
            // message.
            view.onUploadFailed(response != null ? response.getMessage() : event.msg);
        }
    }
}
