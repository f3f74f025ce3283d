/*
 * Operations for a reply-level comment screen: paged loading, selecting an item and reading its
 * text, sending a reply under a parent comment, and loading replies at a position with a cursor.
 */
package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

public interface ICommentDetailPresenter {

    void loadComments(boolean next);

    VideoItemModel getVideo();

    void selectComment(int idx);

    String getItemText(int idx);

    void sendReply(VideoItemModel video, CommentItemModel parent, String text, String source, int sourceType);

    void loadReplies(int position, String id, int index, int prevItems, String cursor);
}
