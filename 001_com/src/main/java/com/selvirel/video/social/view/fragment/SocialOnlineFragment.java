/*
 * Shows a paged list of online authors with pull-to-refresh and load-more, driven by a presenter
 * that calls back into the view methods below. The presenter is created in initData and asked for
 * the first page in initEvents. Later pages come from the adapter's load-more callback, and
 * reloads come from the refresh header or the retry button. Results arrive in appendOnlineUsers,
 * which ends the refresh animation and hands the list and hasMore to the shared adapter helper.
 * Tapping an author opens either a chat or the author's home page through the router.
 */
package com.selvirel.video.social.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.ISocialOnlinePresenter;
import com.selvirel.video.social.presenter.impl.SocialOnlinePresenter;
import com.selvirel.video.social.view.ISocialOnlineView;
import com.selvirel.video.social.view.adapter.SocialOnlineAdapter;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class SocialOnlineFragment extends SocialBaseFragment implements ISocialOnlineView {

    @BindView(R2.id.recycler_online)
    RecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh_plaza)
    SmartRefreshLayout mSrlRefresh;

    private ISocialOnlinePresenter mPresenter;
    private SocialOnlineAdapter mAdapter;
    private static final int PAGE_SIZE = 12;

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new SocialOnlinePresenter(this);
    }

    @Override
    protected void initEvents() {
        // Requests the first page, so mPresenter must already have been created by initData.
        mPresenter.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The header is built from activityRef, so the fragment must be attached to its activity
        // when this runs.
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        initAdapter();
        initListeners();
    }

    private void initAdapter() {
        mAdapter = new SocialOnlineAdapter(new ArrayList<>());
        mAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(mAdapter, 20));
        // The empty view is inflated against the list's parent only to get layout params and is
        // not attached, because the adapter shows it itself when there are no rows.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAdapter);
        // This vertical manager replaces the one set in initView, and it is the one the list ends
        // up using.
        LinearLayoutManager manager = new CrashCatchLinearManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    private void initListeners() {
        // Pull-to-refresh and the retry button both go through presenter.refresh, so the first
        // page is reloaded the same way in both cases.
        mSrlRefresh.setOnRefreshListener((RefreshLayout amazingView) -> {
            mPresenter.refresh();
        });
        // Each load-more trigger from the adapter asks the presenter for the next page.
        mAdapter.setOnLoadMoreListener(() -> {
            mPresenter.loadMore();
        }, mRecyclerView);
        mAdapter.setItemClickListener(new SocialOnlineAdapter.OnItemClickListener() {
            @Override
            public void onTabMoreClick() {
            }

            @Override
            public void onChatClick(int position, Author author) {
                // A row without an author does nothing when tapped.
                if (author == null) {
                    return;
                }
                // Opens the chat screen with the author's chat id, nickname and avatar, tagged
                // with source "4".
                Router.build("qkan://app/message_post")
                        .with("peer_uid", author.getChatId())
                        .with("peer_name", author.getNickname())
                        .with("peer_avatar", author.getAvatar())
                        .with("extra_news_from", "4")
                        .go(getContext());
            }

            @Override
            public void onClick(int position, Author author) {
                if (author == null) {
                    return;
                }
                // The tap is reported with the publisher id and source "3" before the author home
                // page opens with the whole Author object.
                ReportUtil.reportEvent308(new ReportInfo().setPublisherId(author.getId()).setFrom("3"));
                Router.build("qkan://app/social_author_home")
                        .with("extra_social_author_info", author)
                        .go(getContext());
            }
        });
    }

    @Override
    public void showOnlineUsers(List<Author> list) {

    }

    @Override
    public void appendOnlineUsers(List<Author> list, boolean hasMore) {
        // Results that arrive after the activity is gone or finishing are dropped, so no views are
        // touched on a dead screen.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Stops the header animation whether the results came from a refresh or a load-more.
        mSrlRefresh.finishRefresh();
        BaseAdapterUtil.dispatchLoadDataBool(
                true,
                list,
                hasMore,
                mAdapter,
                "",
                R.drawable.img_no_data,
                false,
                null,
                null,
                null,
                true,
                false);
    }

    @Override
    public void showOnlineEmpty() {

    }

    /**
     * Shows the load-failure state with a tap-to-retry that calls refresh().
     */
    @Override
    public void showLoadFailed() {
        // The pull-down header and the load-more footer are both stopped first, so neither spinner
        // keeps running behind the error view.
        mSrlRefresh.finishRefresh();
        mAdapter.loadMoreComplete();
        // The presenter's hasMore is passed along with the error text and image.
        BaseAdapterUtil.showLoadFailWithListener(mAdapter, getActivity(),
                mPresenter.hasMore(), null, activityContext.getString(R.string.loading_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPresenter != null) {
                            mPresenter.refresh();
                        }
                    }
                });
    }

    /**
     * Switches the adapter to its loading state; skipped once views are unbound.
     */
    @Override
    public void showLoadingState() {
        if (mSrlRefresh != null) {
            BaseAdapterUtil.showLoadingState(mAdapter,
                    BaseAdapterUtil.LoadingStatus.STATUS_LOADING,
                    "",
                    -1,
                    false,
                    null
            );
        }
    }
}
