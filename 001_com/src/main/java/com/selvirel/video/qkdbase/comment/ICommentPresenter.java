/*
 * Operations a comment list screen calls, implemented by CommentPresenter. bind must come first,
 * because the load, like and send methods there return early while no video is bound.
 */
package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface ICommentPresenter {
    void bind(VideoItemModel video, String source, int sourceType, String cursor);

    void loadComments(boolean next);

    VideoItemModel getVideo();

    String getSource();

    List<CommentItemModel> getComments();

    CommentItemModel getComment(int index);

    void selectComment(int idx);

    void addReply(CommentItemModel model);

    void sendComment(String text, int tab, int position, String extra);

    void resetPage();
}
