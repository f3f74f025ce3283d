/*
 * Routed detail screen for one post: a header view above a comment list, with pull-to-refresh and
 * load-more. initData reads the post id from the intent and closes the screen when it is empty.
 * Otherwise it asks the presenter for the detail and the first comment page with cursor "0".
 * Results arrive through showDetail, showComments and showError, each of which calls
 * stopRefreshing. Load-more uses the last comment's id as its cursor and turns pull-to-refresh off
 * until a result arrives; tapping reply on a comment opens a reply dialog for it.
 */
package com.selvirel.video.social.view.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.mvp.ISocialDetailContract;
import com.selvirel.video.social.mvp.SocialDetailPresenter;
import com.selvirel.video.social.view.adapter.DetailCommentAdapter;
import com.selvirel.video.social.view.dialog.ReplyDialog;
import com.selvirel.video.social.widget.DetailHeader;

import java.util.ArrayList;
import java.util.List;

@Route("qkan://app/social_detail")
public class SocialDetailActivity extends BaseActivity implements ISocialDetailContract.ISocialDetailView {

    private static final String TAG2 = "SocialDetailActivity";
    /**
     * Intent extra key for the id of the post to show; initData closes the screen when it is
     * missing or empty.
     */
    public static final String PROFILE_ID_KEY = "key_profile_id";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView commentList;

    private SocialDetailPresenter presenter;
    private DetailHeader header;

    private DetailCommentAdapter commentAdapter;

    /**
     * Set once in initData and sent with every detail, comment and reply request.
     */
    private String profileId;

    @Override
    protected void initViews() {
        commentList = findViewById(R.id.rv_comment);
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setRefreshHeader(new CustomRefreshLayoutHeaderNew(this));
        commentList.setNestedScrollingEnabled(false);
        // The header is built only once and stays the adapter's first header view.
        if (header == null) {
            header = new DetailHeader(this);
        }
        List<CommentItemModel> commentData = new ArrayList<>();
        commentAdapter = new DetailCommentAdapter(this, commentData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentAdapter.addHeaderView(header);
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setHeaderAndEmpty(true); // the post's header stays above the empty view
        BaseAdapterUtil.setEmptyView(commentAdapter, this, commentList, null);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads both the detail and the first comment page; presenter stays
                // null until initData has run.
                if (presenter != null) {
                    presenter.loadDetail(profileId);
                    presenter.loadComments(profileId, "0");
                }
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 第一页下拉刷新，后续请求均为加载更多
                if (commentAdapter.getItemCount() < 10){
                    // getItemCount counts adapter rows, the header included, not only comments;
                    // below 10 the list is treated as complete and paging ends.
                    commentAdapter.loadMoreEnd();
                    return;
                }
                // Pull-to-refresh is disabled while a page loads; stopRefreshing turns it back on
                // when a comment result or an error comes back.
                refreshLayout.setEnableRefresh(false);
                List<CommentItemModel> currentData = commentAdapter.getData();
                // The cursor is the id of the last loaded comment, or "0" when the list is empty,
                // the same value used for the first page.
                String cursor = "0";
                if (currentData.size() > 0) {
                    CommentItemModel lastItem = currentData.get(currentData.size()-1);
                    cursor = lastItem.getId();
                }
                if (presenter != null) {
                    presenter.loadComments(profileId, cursor);
                }
            }
        }, commentList);
        commentAdapter.setReplyListener(new DetailCommentAdapter.onReplyListener() {
            @Override
            public void onReply(View v, CommentItemModel model) {
                showReplyDialog(model);
            }
        });
    }

    private void showReplyDialog(CommentItemModel model) {
        // Each tap creates a new dialog bound to the tapped comment and this post's id.
        new ReplyDialog(this, model, profileId).show();
    }

    @Override
    protected void initData() {
        profileId = getIntent().getStringExtra(PROFILE_ID_KEY);
        // Without a post id nothing can be loaded, so the screen closes before any presenter is
        // created.
        if (TextUtils.isEmpty(profileId)) {
            finish();
            return;
        }
        // Relies on initViews having already built the header and the adapter.
        header.setProfileID(profileId);
        commentAdapter.setProfileId(profileId);
        presenter = new SocialDetailPresenter(this);
        // The field assigned above is what holds the presenter; this class's setPresenter override
        // has an empty body.
        setPresenter(presenter);
        presenter.loadDetail(profileId);
        presenter.loadComments(profileId, "0");
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_socail_detail;
    }

    @Override
    public void initContentViews() {
        setTitleText2("详情");
    }

    @Override
    public void showDetail(DetailModel.Data data) {
        stopRefreshing();
        header.updateHead(data);
    }

    @Override
    public void showComments(List<CommentItemModel> comments, boolean refresh) {
        // On refresh, a non-empty page replaces the list, while a null or empty one keeps the
        // current rows. On load-more, a non-empty page is appended and load-more completes, while
        // a null or empty one ends load-more.
        if (refresh) {
            stopRefreshing();
            if (comments != null && !comments.isEmpty()) {
                commentAdapter.setNewData(comments);
            }
        } else {
            stopRefreshing();
            if (comments != null && !comments.isEmpty()) {
                commentAdapter.addData(comments);
                commentAdapter.loadMoreComplete();
            } else {
                commentAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any speech playback the adapter started and detaches the presenter before the base
        // class tears down.
        if (commentAdapter != null) {
            commentAdapter.stopSpeech();
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void showError(int code) {
        // Shows a network-error state with a retry click: code 1 retries the detail, code 2
        // retries the first comment page, and any other code does nothing on click.
        stopRefreshing();

        BaseAdapterUtil.showLoadFailWithListener(commentAdapter, this, true, null,
                this.getString(R.string.network_error),
                R.drawable.img_network_err,
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            switch (code) {
                                case 1:
                                    if (presenter != null) {
                                        presenter.loadDetail(profileId);
                                    }
                                    break;
                                case 2:
                                    if (presenter != null) {
                                        presenter.loadComments(profileId, "0");
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    private void stopRefreshing() {
        // Refresh is only finished while the layout is actually refreshing, so other states are
        // left alone; pull-to-refresh is always turned back on.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        refreshLayout.setEnableRefresh(true);
    }


    @Override
    public void setPresenter(ISocialDetailContract.ISocialDetailPresenter presenter) {

    }
}
