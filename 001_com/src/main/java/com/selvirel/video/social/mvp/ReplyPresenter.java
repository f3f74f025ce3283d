/*
 * Loads and sends replies to a comment through SocialService, always with the IMAGES social type,
 * and hands results to an IReplyView. loadReplies keeps a page counter that a refresh resets and a
 * load-more advances, rolling it back when a load-more gets no body or fails. Each request sits in
 * calls until its callback removes it, and detach drains that queue, cancelling the requests that
 * have been executed.
 */
package com.selvirel.video.social.mvp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.concurrent.ConcurrentLinkedQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyPresenter implements IReplyConstract.IReplyPresenter {

    private int page;
    private IReplyConstract.IReplyView view;
    /**
     * Requests waiting for a callback; each callback removes its own and detach empties the rest.
     */
    private ConcurrentLinkedQueue<Call> calls = new ConcurrentLinkedQueue<>();

    public ReplyPresenter(IReplyConstract.IReplyView view) {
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
    public void loadReplies(String id, String type, boolean refresh) {
        // Refresh resets to page 1; otherwise the page advances before the request and steps
        // back when the request fails, so the next load asks for the same page again.
        if (refresh) {
            page = 1;
        } else {
            ++page;
        }
        Call request = SocialService.listReplies(SocialType.IMAGES, id, type, page);
        calls.offer(request);
        request.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                calls.remove(request);
                CommentListResponse body = response.body();
                // Retrofit gives a null body for non-2xx responses, so this branch also covers
                // HTTP errors: a load-more restores the page and a refresh reports the failure.
                if (body == null) {
                    if (!refresh) {
                        --page;
                    }
                    if (refresh && view != null) {
                        view.showLoadFailed();
                    }
                    return;
                }
                CommentListModel model = body.getData();
                // A body whose success() is false, or that has no data, is ignored, and a
                // load-more keeps its advanced page.
                if (view != null && body.success() && model != null) {
                    if (refresh) {
                        view.showReplies(body.getData().getCommentReplyList());
                    } else {
                        view.appendReplies(body.getData().getCommentReplyList());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                calls.remove(request);
                if (!refresh) {
                    --page;
                }
                ThrowableExtension.printStackTrace(t);
                call.cancel();
                // Only a failed refresh is reported; a failed load-more just restores the page.
                if (refresh && view != null) {
                    view.showLoadFailed();
                }
            }
        });
    }

    @Override
    public String getReplyPrefix(CommentItemModel model) {
        if (model.getMember() != null) {
            return String.format("回复 %s:", model.getMember().getNickName());
        }
        return "回复 :";
    }

    @Override
    public void sendReply(CommentItemModel fromComment, CommentItemModel toComment, String userId, String key, int rankItem, int rankRep, String content) {
        // With a null toComment, the reply member and comment ids stay null and only the parent id
        // taken from fromComment is sent; fromComment must not be null.
        String replyMemberId = null;
        String replyCommentId = null;
        if (toComment != null) {
            replyCommentId = toComment.getId();
            replyMemberId = toComment.getMember() != null ? toComment.getMember().getId() : null;
        }
        String replyParentId = fromComment.getId();
        Call request = SocialService.sendComment(SocialType.IMAGES, userId, key, replyParentId, replyMemberId, replyCommentId, null, rankItem, rankRep, content);
        calls.offer(request);
        request.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, Response<SendCommentResponse> response) {
                calls.remove(request);
                SendCommentResponse model = response.body();
                // Only a success body with data goes further: forbidden data is passed to
                // showForbidden whole, otherwise the data becomes a new comment item.
                if (model != null && model.success()) {
                    CommentInfo info = model.getData();
                    if (info == null) {
                        return;
                    }
                    if (model.getData().getForbidden() != null) {
                        view.showForbidden(model);
                    } else {
                        CommentItemModel itemModel = new CommentItemModel().turnCommentMOdel(info);
                        // When replying to a specific comment, the new item carries that comment's
                        // text and its author's nickname as its reference; a missing author leaves
                        // the reference member without a nickname.
                        if (toComment != null) {
                            String refComment = toComment.getComment();
                            CommentItemModel.CommentRefMember refMember = new CommentItemModel.CommentRefMember();
                            CommentItemModel.CommentMember member = toComment.getMember();
                            if (member != null) {
                                refMember.setNickName(member.getNickName());
                            }
                            itemModel.setRefMember(refMember);
                            itemModel.setRefComment(refComment);
                        }
                        // The parent id passed back is the same fromComment id that was sent as
                        // the parent.
                        view.onReplySent(itemModel, fromComment.getId());
                    }
                } else if (model != null) {
                    // A body that is not a success reports its code and message; a null body shows
                    // nothing.
                    view.showSendError(model.getCode() + "", model.getMessage());
                }
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable t) {
                // A transport failure only drops the request from the queue, and the view is not
                // told.
                calls.remove(request);
            }
        });
    }
}
