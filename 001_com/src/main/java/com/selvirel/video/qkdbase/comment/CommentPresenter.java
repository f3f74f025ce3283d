/*
 * Drives a comment list for one video or social image post. It sends list, thumbs-up and
 * send-comment requests through QkdApi's social API and keeps only the latest EMRequest. It
 * handles each result when a SocialEvent with that request's id arrives over EventBus, updating
 * the shared comments list and calling back into the view. bind must run first, because every
 * request method returns early while video is null. Each call overwrites request, so a result for
 * an earlier request is ignored once a newer one has been sent. CommentEvent posts patch like and
 * reply counts in place.
 */
package com.selvirel.video.qkdbase.comment;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentPresenter extends BasePresenter<ICommentView> implements ICommentPresenter {

    public static final int INVALID_INDEX = -99;
    /**
     * Shared with the view: this same list object is passed to every view callback and is changed
     * in place by addAll and add(0, ...).
     */
    private List<CommentItemModel> comments = new ArrayList<>();
    private VideoItemModel video;
    private String source;
    private int sourceType;
    private String cursor;
    private EMRequest request;
    /**
     * Soft reference, so the view can be reclaimed; both event handlers fetch it and stop when it
     * has been cleared.
     */
    private SoftReference<ICommentView> viewRef;
    /**
     * Next page to request; after each list result it is set to the server's current page plus
     * one.
     */
    private int page = 1;
    /**
     * Position of the comment whose thumbs-up is pending; -1 means none, and the like handler only
     * updates a comment when this lies in range.
     */
    private int selectedIndex = -1;

    public CommentPresenter(ICommentView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the list but leaves page and selectedIndex as they are, so callers use resetPage to
     * start over. A cursor that is null, empty or "-1" means no cursor; for example "-1" stores
     * null, and list results then go to showComments instead of showCursorComments.
     */
    @Override
    public void bind(VideoItemModel video, String source, int sourceType, String cursor) {
        comments.clear();
        this.video = video;
        this.source = source;
        this.sourceType = sourceType;
        if (!TextUtils.isEmpty(cursor) && !cursor.equals("-1")) {
            this.cursor = cursor;
        } else {
            this.cursor = null;
        }
    }

    /** Names the danmaku and detail screens use for bind, resetPage, getComments, selectComment and addReply. */
    public void setParams(VideoItemModel video, String source, int sourceType, String cursor) {
        bind(video, source, sourceType, cursor);
    }

    public void setVideoInfo(VideoItemModel video, String source, int sourceType, String cursor) {
        bind(video, source, sourceType, cursor);
    }

    public void reset() {
        resetPage();
    }

    public List<CommentItemModel> getCommentList() {
        return getComments();
    }

    public void likeComment(int position) {
        selectComment(position);
    }

    /**
     * Records the model's position (-1 if absent) before sending, so the like result updates that
     * list entry; addReply is what sends the thumbs-up.
     */
    public void likeComment(CommentItemModel model) {
        selectedIndex = comments == null ? -1 : comments.indexOf(model);
        addReply(model);
    }

    /**
     * Keeps the caller's list object itself, so later loads and sends change that list.
     */
    public void setComments(List<CommentItemModel> comments) {
        this.comments = comments;
    }

    /**
     * Passes page and the id of the last loaded comment, or "0" when the list is empty; next =
     * true restarts at page 1. For example, with the list ending in id "881" and page 3, the call
     * gets 3 and "881". The reply arrives later as a type 3 SocialEvent.
     */
    @Override
    public void loadComments(boolean next) {
        if (video == null) {
            return;
        }
        String size = "0";
        if (comments != null && comments.size() != 0) {
            size = comments.get(comments.size() - 1).getId();
        }
        if (next) {
            page = 1;
        }
        SocialType type;
        String id;
        // sourceType 4 comments on a social image post
        if (sourceType == 4) {
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().getComments(type, id, page, size);
    }

    @Override
    public CommentItemModel getComment(int index) {
        if (index < 0 || comments == null || index >= comments.size()) {
            return null;
        } else {
            return comments.get(index);
        }
    }

    @Override
    public void resetPage() {
        page = 1;
    }

    @Override
    public List<CommentItemModel> getComments() {
        return comments;
    }

    @Override
    public VideoItemModel getVideo() {
        return video;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * Does nothing when ListUtils.isValidIndex rejects idx; otherwise remembers idx for the like
     * handler and sends a thumbs-up for that comment.
     */
    @Override
    public void selectComment(int idx) {
        if (!ListUtils.isValidIndex(idx, comments)) {
            return;
        }
        selectedIndex = idx;
        addReply(comments.get(selectedIndex));
    }

    /**
     * Sends a thumbs-up ("add") for model's id on the current target, tagged with source; the
     * result comes back as a type 6 SocialEvent. model must not be null.
     */
    @Override
    public void addReply(CommentItemModel model) {
        if (video == null) {
            return;
        }
        SocialType type;
        String id;
        // sourceType 4 comments on a social image post
        if (sourceType == 4) {
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().thumbsUp(type, id, model.getId(), "add", source);
    }

    /**
     * Sends text to the current target, passing tab, position and extra through with the other
     * four fields null; the result arrives as a type 5 SocialEvent.
     */
    @Override
    public void sendComment(String text, int tab, int position, String extra) {
        if (video == null) {
            return;
        }
        SocialType type;
        String id;
        // sourceType 4 comments on a social image post
        if (sourceType == 4) {
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().sendComment(type, id, text, null, null, null,
                null, tab, position, extra);
    }

    /**
     * Runs on the posting thread. Events whose requestId differs from the latest request are
     * dropped, and so is every event once the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ICommentView view = viewRef.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 3:
                CommentListResponse commentListResponse = (CommentListResponse) event.data;
                if (commentListResponse == null || !commentListResponse.success() || commentListResponse.getData() == null) {
                    view.onLoadFailed(event.msg);
                    break;
                }
                CommentListModel commentListModel = commentListResponse.getData();
                // For example, a response with current page 2 sets page to 3, so the next
                // loadComments asks for page 3; this happens even when the page is empty.
                this.page = commentListModel.getCurrentPage() + 1;
                List<CommentItemModel> list = commentListModel.getCommentList();
                // An empty page marks the end: the view gets the unchanged list, and the method
                // returns without any further callback.
                if (list == null || list.size() == 0) {
                    view.showEndOfComments(comments, commentListModel.getCurrentPage());
                    return;
                }
                comments.addAll(list);
                if (!TextUtils.isEmpty(cursor)) {
                    view.showCursorComments(comments, cursor);
                } else {
                    view.showComments(comments, true, commentListModel.getCurrentPage());
                }
                break;
            case 6:
                Response response = (Response) event.data;
                if (response == null || !response.success()) {
                    view.onLikeFailed(event.msg);
                    break;
                }
                view.onLikeSuccess();
                // selectedIndex may be stale or -1, so the count is only raised when it points
                // into the list.
                if (selectedIndex >= 0 && selectedIndex < comments.size()) {
                    CommentItemModel comment = comments.get(selectedIndex);
                    comment.setHasLike(1);
                    // Parsed with NumberUtil.parseInt, passing 0 as its second argument; for
                    // example "12" is stored back as "13".
                    int likeNum = NumberUtil.parseInt(comment.getLikeNum(), 0);
                    comment.setLikeNum(String.valueOf(likeNum + 1));
                    if (comment.isCache()) {
                        // Picks the cache bucket from sourceType: 2 gives SMALL_VIDEO, 4 gives
                        // SOCIAL, and any other value VIDEO.
                        CommentCacheUtil.CacheFrom from = CommentCacheUtil.CacheFrom.VIDEO;
                        int source = sourceType;
                        if (source == 2) {
                            from = CommentCacheUtil.CacheFrom.SMALL_VIDEO;
                        } else if (source == 4) {
                            from = CommentCacheUtil.CacheFrom.SOCIAL;
                        }
                        CommentCacheUtil.getInstance().updateCachedComment(from, comment);
                    }
                }
                break;
            case 5:
                SendCommentResponse sendCommentResponse = (SendCommentResponse) event.data;
                if (sendCommentResponse == null || !sendCommentResponse.success()) {
                    view.onSendFailed("" + event.code, event.msg);
                    break;
                }
                CommentInfo commentInfo = sendCommentResponse.getData();
                if (commentInfo == null) {
                    return;
                }
                if (commentInfo.getForbidden() != null) {
                    view.onCommentForbidden(sendCommentResponse);
                } else {
                    // The view sees the new comment before it is put at the head of the list.
                    CommentItemModel comment = new CommentItemModel().turnCommentMOdel(commentInfo);
                    view.onCommentSent(comment);
                    comments.add(0, comment);
                }
                break;
            default:
        }
    }

    /**
     * Delivered on the main thread and ignored when sourceType is 1. Only the first comment whose
     * non-empty id equals the event's id is patched. The view is then refreshed with loadMore
     * false and tips -1; when nothing matches, there is no refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (sourceType == 1) {
            return;
        }
        ICommentView view = viewRef.get();
        if (view == null) {
            return;
        }
        String commentId = event.getCommentId();
        for (CommentItemModel item : comments) {
            if (!(TextUtils.isEmpty(item.getId()) || !item.getId().equals(commentId))) {
                // An empty field in the event leaves the matching count unchanged.
                if (!TextUtils.isEmpty(event.getDetailAuthorThumbs())) {
                    item.setHasLike(1);
                    item.setLikeNum(event.getDetailAuthorThumbs());
                }
                if (!TextUtils.isEmpty(event.getReplyNumAdd())) {
                    item.setReplyNum(event.getReplyNumAdd());
                }
                view.showComments(comments, false, -1);
                break;
            }
        }
    }
}
