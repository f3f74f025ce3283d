/*
 * Drives the reply panel for one comment. It keeps the head comment and its loaded replies in one
 * list, and it sends reply-list, send and like requests through the social API. It applies each
 * result when a matching SocialEvent arrives. Every request overwrites the stored request handle,
 * so onSocialEvent acts only on the event whose requestId matches the latest call, and older
 * responses are dropped. sendReply with a comment, or setCommentInfo, has to run first, because
 * the other calls read video, sourceType and mainComment. Results reach the view through a
 * SoftReference and are skipped once that view has been cleared.
 */
package com.selvirel.video.qkdbase.comment;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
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
import com.selvirel.sdk.video.model.CommentPagerModel;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailPresenter extends BasePagePresenter<ICommentDetailView> implements LifecycleObserver, ICommentDetailPresenter {

    private VideoItemModel video;
    private CommentItemModel mainComment;
    /**
     * After each reset, index 0 holds the head comment, marked with type 1, and replies follow it.
     * A newly sent reply is inserted at index 1, directly after the head.
     */
    private List<CommentItemModel> comments = new ArrayList<>();
    private String pvId;
    private CommentPagerModel pager;

    /**
     * The next page to request. handleCommentList sets it to the server's current page plus one,
     * so after page 3 arrives it becomes 4. A refresh and sendReply reset it to 1.
     */
    private int page = 1;
    /**
     * The most recent request. onSocialEvent ignores any event whose requestId differs from this
     * one.
     */
    private EMRequest request;
    /**
     * The position in comments that was last chosen through getItemText or selectComment. 0 means
     * the head comment. The send and like results read it to decide which item they apply to.
     */
    private int replyIndex;
    /**
     * 4 means an image-text post, and 2 picks the small-video reply cache in the like handler.
     * Every other value is treated as a plain video.
     */
    private int sourceType;
    private SoftReference<ICommentDetailView> viewRef;

    public CommentDetailPresenter(ICommentDetailView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
    }

    @Override
    public void sendReply(VideoItemModel video, CommentItemModel comment, String pvId, String directContent, int source) {
        // This stores the context for later calls. With a comment, that comment becomes the head,
        // the reply prompt goes to the view's showFailure, and the list is shown holding only the
        // head, with page -1. Without a comment, a non-empty directContent is passed to
        // sendComment.
        sourceType = source;
        this.video = video;

        this.pvId = pvId;
        this.page = 1;


        if (comment != null) {
            mainComment = comment;
            mainComment.setType(1);
            viewRef.get().showFailure(String.format("回复 %s:", mainComment.getMember().getNickName()));
            comments.clear();
            comments.add(mainComment);
            viewRef.get().showComments(comments, -1, mainComment.getId());
        } else {
            if (!TextUtils.isEmpty(directContent)) {
                sendComment(directContent);
            }
        }

    }

    /** The comment whose replies the panel shows (the dialogs' name for the sendReply above). */
    public void setCommentInfo(VideoItemModel video, CommentItemModel comment, String pvId, String directContent, int source) {
        sendReply(video, comment, pvId, directContent, source);
    }

    /** Sends a reply (text, input type, voice length, voice url) to the comment at position. */
    public void sendReply(int position, String content, int attachType, int duration, String attachPath) {
        loadReplies(position, content, attachType, duration, attachPath);
    }

    public void sendComment(String content) {
        SocialType type;
        String id;
        // Image-text posts are addressed by their social id under SocialType.IMAGES. Every other
        // source uses the video id. The same choice is repeated in each request method below.
        if (sourceType == 4) {  // 图文
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().getCommentReplyList(type, id, content, this.page);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadComments(boolean isRefresh) {
        // With no head comment there is nothing to page through, so the call returns without a
        // request. When isRefresh is false, the page left by the last handleCommentList is reused.
        if (mainComment == null) {
            return;
        }
        if (isRefresh) {
            this.page = 1;
        }
        SocialType type;
        String id;
        if (sourceType == 4) {  // 图文
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().getCommentReplyList(type, id, mainComment.getId(), this.page);
    }

    @Override
    public void loadReplies(int position, String pId, int from, int number, String content) {
        // position must be a valid index and mainComment must be set. Position 0 answers the head
        // itself, so no referenced member or comment is sent. Any other position references that
        // reply's member id and comment id.
        CommentItemModel item = comments.get(position);
        String mainCommentId = mainComment.getId();
        String refMemberId = null;
        String refCommentId = null;
        if (position != 0) {
            refMemberId = item.getMember().getId();
            refCommentId = item.getId();
        }
        SocialType type;
        String id;
        if (sourceType == 4) {  // 图文
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().sendComment(type, id, pId, mainCommentId, refMemberId, refCommentId, this.pvId, from, number, content);
    }

    @Override
    public String getItemText(int position) {
        // The index is bounds-checked, and only a valid index updates replyIndex, so a later send
        // result knows which item was answered. An out-of-range position returns an empty prompt
        // and leaves replyIndex unchanged.
        if (comments != null && position >= 0 && position < comments.size()) {
            replyIndex = position;
            return String.format("回复 %s:", comments.get(position).getMember().getNickName());
        }

        return "";
    }

    @Override
    public void selectComment(int position) {
        // replyIndex is set before the like request so the like result (case 6) updates the same
        // item. The index is not bounds-checked here.
        replyIndex = position;
        CommentItemModel replyItem = comments.get(position);
        SocialType type;
        String id;
        if (sourceType == 4) {  // 图文
            type = SocialType.IMAGES;
            id = video.getSocialId();
        } else {
            type = SocialType.VIDEO;
            id = video.getId();
        }
        request = QkdApi.getSocialApi().likeComment(type, id, replyItem.getId(), "add", pvId);
    }

    @Override
    public VideoItemModel getVideo() {
        return video;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ICommentDetailView view = viewRef.get();
        // Events that arrive after the view is gone, or that belong to any request other than the
        // latest one, are ignored.
        if (view == null) {
            return;
        }
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // Reply-list result. Valid data is merged by handleCommentList, and anything else
            // shows the event message.
            case 4:
                CommentListResponse response = (CommentListResponse) event.data;
                if (response != null && response.success() && response.getData() != null) {
                    handleCommentList(response.getData());
                } else {
                    view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.showMessage(event.msg);
                }
                break;
            case 5: {
                SendCommentResponse sendResponse = (SendCommentResponse) event.data;
                if (sendResponse != null && sendResponse.success()) {
                    CommentInfo info = sendResponse.getData();
                    // A success with no data changes nothing. A forbidden result is handed to the
                    // view as it is, and nothing is added to the list.
                    if (info == null) {
                        return;
                    }
                    if (info.getForbidden() != null) {
                        view.showSendResult(sendResponse);
                        return;
                    }
                    CommentItemModel item = new CommentItemModel().turnCommentMOdel(info);
                    // When the reply answered someone other than the head, the new item carries
                    // that reply's nickname and text as its reference.
                    if (replyIndex != 0) {
                        CommentItemModel refItem = comments.get(replyIndex);
                        String refMember = refItem.getMember().getNickName();
                        String refComment = refItem.getComment();
                        CommentItemModel.CommentRefMember refMem = new CommentItemModel.CommentRefMember();
                        refMem.setNickName(refMember);
                        item.setRefMember(refMem);
                        item.setRefComment(refComment);
                    }
                    CommentItemModel headerItem = comments.get(0);
                    // The head's reply count goes up by one, and an empty count counts as 0, so
                    // "7" becomes "8" and "" becomes "1". The new count is posted on EventBus as a
                    // CommentEvent keyed by the head id.
                    if (headerItem.getType() == 1) {
                        String replyNum = headerItem.getReplyNum();
                        int newNum = NumberUtil.parseInt(TextUtils.isEmpty(replyNum) ? "0" : replyNum, 0) + 1;
                        headerItem.setReplyNum(String.valueOf(newNum));
                        CommentEvent commentEvent = new CommentEvent(mainComment.getId());
                        commentEvent.setReplyNumAdd(String.valueOf(newNum));
                        EventBus.getDefault().post(commentEvent);
                    }
                    view.showReply(item, mainComment.getId());
                    // Inserting at 1 keeps the head at index 0 and the newest reply first.
                    comments.add(1, item);
                } else {
                    view.showError("" + event.code, event.msg);
                }
                break;
            }
            case 6:
                Response likeResponse = (Response) event.data;
                if (likeResponse != null && likeResponse.success()) {
                    // A like on the head posts its like count plus one. The stored head is updated
                    // and re-cached only when it is a cached comment.
                    if (replyIndex == 0) {
                        String oldThumb = mainComment.getLikeNum();
                        int thumbCount = NumberUtil.parseInt(TextUtils.isEmpty(oldThumb) ? "0" : oldThumb, 0);
                        CommentEvent commentEvent = new CommentEvent(mainComment.getId());
                        commentEvent.setDetailAuthorThumbs(String.valueOf(thumbCount + 1));
                        EventBus.getDefault().post(commentEvent);
                        if (mainComment.isCache()) {
                            mainComment.setLikeNum(String.valueOf(thumbCount + 1));
                            // The cache bucket follows sourceType: 2 selects SMALL_VIDEO_REPLY, 4
                            // selects SOCIAL_REPLY, and any other value selects VIDEO_REPLY.
                            CommentCacheUtil.CacheFrom cacheFrom = sourceType == 2 ? CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY :
                                    (sourceType == 4 ? CommentCacheUtil.CacheFrom.SOCIAL_REPLY : CommentCacheUtil.CacheFrom.VIDEO_REPLY);
                            CommentCacheUtil.getInstance().updateCachedComment(cacheFrom, mainComment);
                        }
                    } else {
                        // A like on a reply changes local state only for a cached reply at a valid
                        // index. Such a reply is marked liked, its count is increased, and it is
                        // written back to the cache.
                        if (ListUtils.isValidIndex(replyIndex, comments)) {
                            CommentItemModel replyItem = comments.get(replyIndex);
                            if (replyItem.isCache()) {
                                replyItem.setHasLike(1);
                                replyItem.setLikeNum(String.valueOf(NumberUtil.parseInt(replyItem.getLikeNum(), 0) + 1));
                                CommentCacheUtil.CacheFrom cacheFrom = sourceType == 2 ? CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY :
                                        (sourceType == 4 ? CommentCacheUtil.CacheFrom.SOCIAL_REPLY : CommentCacheUtil.CacheFrom.VIDEO_REPLY);
                                CommentCacheUtil.getInstance().updateCachedComment(cacheFrom, replyItem);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleCommentList(CommentListModel data) {
        ICommentDetailView view = viewRef.get();
        if (view == null) {
            return;
        }

        // firstPage has to be read before page is overwritten two lines below. After that, it is
        // no longer possible to tell whether this was the first page.
        boolean firstPage = page == 1;
        pager = data.getPager();
        // Later requests reuse the pvId that the server returns with each page.
        this.pvId = pager.getPvId();
        page = pager.getCurrentPage() + 1;

        // If no head comment was given, the server's main comment becomes the head, and the list
        // restarts from it.
        if (this.mainComment == null && data.getMainComment() != null) {
            this.mainComment = data.getMainComment();
            this.mainComment.setType(1);
            viewRef.get().showFailure(String.format("回复 %s:", mainComment.getMember().getNickName()));
            comments.clear();
            comments.add(mainComment);
        } else if (firstPage) {
            // A first page replaces the earlier replies, so the list restarts from the head comment.
            comments.clear();
            comments.add(mainComment);
        }

        {
            // An empty reply page leaves the list unchanged and calls appendComments. A non-empty
            // page is appended and the whole list is shown again.
            if (data.getCommentReplyList() == null || data.getCommentReplyList().size() == 0) {
                view.appendComments(comments, pager.getCurrentPage(), mainComment.getId());
            } else {
                this.comments.addAll(data.getCommentReplyList());
                view.showComments(comments, pager.getCurrentPage(), mainComment.getId());
            }
        }
    }
}
