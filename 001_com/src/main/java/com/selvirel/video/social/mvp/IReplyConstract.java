package com.selvirel.video.social.mvp;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/**
 * Pairs the reply view with its presenter: paged reply loading, reply prefix text, and sending a
 * reply.
 */
public interface IReplyConstract {

    interface IReplyPresenter extends BasePresenter {

        void loadReplies(String id, String type, boolean refresh);

        String getReplyPrefix(CommentItemModel model);

        void sendReply(CommentItemModel fromComment, CommentItemModel toComment, String userId, String key, int rankItem, int rankRep, String content);
    }

    interface IReplyView extends BaseView<IReplyPresenter> {

        void showReplies(List<CommentItemModel> items);

        void appendReplies(List<CommentItemModel> items);

        void showLoadFailed();

        void onReplySent(CommentItemModel replyComment, String parentId);

        void showSendError(String code, String message);

        void showForbidden(SendCommentResponse model);

    }
}
