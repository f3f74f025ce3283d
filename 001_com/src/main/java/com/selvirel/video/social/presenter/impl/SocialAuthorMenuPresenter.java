/*
 * Drives an author menu: it loads an author's info, and follows or unfollows a user after
 * reporting the action. All three calls store their handle in one request field, so only the reply
 * to the most recent call is handled and an earlier pending reply is ignored. Replies arrive
 * through onAuthorSocialEvent. Follow results reach the view as success or failure with a
 * direction flag, and an info reply replaces the held author.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.social.presenter.ISocialAuthorMenuPresenter;
import com.selvirel.video.social.view.ISocialMenuView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SocialAuthorMenuPresenter extends BasePagePresenter<ISocialMenuView> implements ISocialAuthorMenuPresenter {

    /**
     * Set by setAuthor, or replaced by a type 201 reply that carries a non-null author.
     */
    private Author author;

    private SoftReference<ISocialMenuView> menuViewRef;

    private EMRequest request;

    private String authorId;

    private int lastActionType;
    private String lastUserId;
    private String lastTargetId;

    public SocialAuthorMenuPresenter(ISocialMenuView view) {
        super(view);
        menuViewRef = new SoftReference<>(view);
    }

    @Override
    public void handleAuthorId(String authorId) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public void loadAuthorInfo(String authorId) {
        // The second argument is passed as null; the result arrives as a type 201 event.
        request = QkdApi.social().getAuthorInfo(authorId, null);
    }

    @Override
    public Author getAuthor() {
        return author;
    }

    @Override
    public void followAuthor(String userId) {
        // The report goes out before the request, so it is sent even when the follow later fails;
        // action "1" marks a follow and "2" an unfollow.
        ReportUtil.reportEvent309(new ReportInfo()
                .setPublisherId(SocalUtil.stripAuthorPrefix(userId))
                .setFrom("2")
                .setAction("1"));
        request = QkdApi.social().follow(userId, "add");
    }

    @Override
    public void unfollowAuthor(String userId) {
        ReportUtil.reportEvent309(new ReportInfo()
                .setPublisherId(SocalUtil.stripAuthorPrefix(userId))
                .setFrom("2")
                .setAction("2"));
        request = QkdApi.social().follow(userId, "del");
    }

    /**
     * POSTING mode runs this on whichever thread posts the event, so the view calls happen on that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorSocialEvent(SocialEvent socialEvent) {
        ISocialMenuView view = menuViewRef.get();
        if (view == null) {
            return;
        }
        if (request == null || request.requestId != socialEvent.requestId) {
            return;
        }
        Response response = null;
        switch (socialEvent.type) {
            case 22:
            case 23:
            case 202:
            case 203:
            case 206:
            case 207:
                // Six event types share this branch, but only 202 and 203 lead to a view call; the
                // others are consumed without effect. A failed event shows a fixed error text.
                if (!socialEvent.success) {
                    notifyFollowResultWithMessage(socialEvent.type, view, "出错了");
                    return;
                }
                response = (Response) socialEvent.data;
                if (response != null) {
                    // Code 0 counts as success and -4003 shows the server's message; any other
                    // code leaves the view untouched.
                    if (response.getCode() == 0) {
                        notifyFollowResult(socialEvent.type, view);
                    } else if (response.getCode() == -4003) {
                        notifyFollowResultWithMessage(socialEvent.type, view, response.getMessage());
                    }
                } else {
                    // When there is no response body, the event's own msg text is shown.
                    notifyFollowResultWithMessage(socialEvent.type, view, socialEvent.msg);
                }
                break;
            case 201:
                // A null payload leaves both the held author and authorId unchanged.
                if (socialEvent.data == null) {
                    break;
                }
                author = ((SocialAuthorInfoResponse) socialEvent.data).getData();
                if (author != null) {
                    authorId = author.getId();
                    // false lets the view set the follow button from the author's own follow state.
                    view.setAuthorFollowed(false, author);
                }
                break;
        }
    }

    private void notifyFollowResultWithMessage(int type, ISocialMenuView view, String message) {
        switch (type) {
            case 202:
                // 202 maps to false and 203 to true, for both the failure call and the success
                // call.
                view.onFollowFailed(false, message);
                break;
            case 203:
                view.onFollowFailed(true, message);
                break;
        }
    }

    private void notifyFollowResult(int type, ISocialMenuView view) {
        switch (type) {
            case 202:
                view.onFollowSucceeded(false);
                break;
            case 203:
                view.onFollowSucceeded(true);
                break;
        }
    }

}
