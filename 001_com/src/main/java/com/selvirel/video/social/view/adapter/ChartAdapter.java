/*
 * Shows authors as rows with avatar, nickname, signature and a line of follower and post counts,
 * using BaseQuickAdapter with the item_facelist layout and ChartViewHolder. Tapping a row reports
 * an event and opens that author's home page. Tapping the chat view opens a message screen with
 * the author as peer. For load-more, a list shorter than PAGE_SIZE counts as the last page.
 */
package com.selvirel.video.social.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.social.R;

import java.math.BigDecimal;
import java.util.List;

import statistic.report.ReportUtil;

public class ChartAdapter extends BaseQuickAdapter implements IAdapterLoadMoreView {

    /**
     * Counts above this are shown in units of ten thousand with the 万 suffix.
     */
    public static final int WAN_THRESHOLD = 10000;
    /**
     * Page length that isLastPage compares against.
     */
    public static final int PAGE_SIZE = 12;

    public ChartAdapter(@Nullable List data) {
        super(R.layout.item_facelist, data);
    }

    @Override
    public void setNewData(@Nullable List data) {
        super.setNewData(data);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ChartViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list is cast to FaceListModel.Data.Items, so the list must hold
        // only that type.
        bindData((ChartViewHolder) helper, (FaceListModel.Data.Items) item);
    }

    protected void bindData(ChartViewHolder holder, FaceListModel.Data.Items items) {
        // Captured as final so both click listeners below read the author bound here. With no
        // author, the text views keep what they showed before and both clicks do nothing.
        final Author author = items.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getAvatar())) {
                holder.avatar.setImageURI(author.getAvatar());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                holder.name.setText(author.getNickname());
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                holder.sign.setText(author.getSign());
            }
            String followCount = author.getFollowCount();
            // A missing or non-numeric followCount is shown as it is and not converted.
            double follow = 0;
            try {
                follow = Double.parseDouble(followCount);
            } catch (NumberFormatException | NullPointerException e) {
                follow = 0;
            }
            // Only values strictly above 10000 are converted. For example, 123456 becomes 12.3456,
            // which BigDecimal rounding mode 5 (half-down) rounds to two places and shows as
            // 12.35万. Exactly 10000 stays as the original string.
            if (follow > WAN_THRESHOLD) {
                follow = follow / WAN_THRESHOLD;
                followCount = String.format("%.2f万", BigDecimal.valueOf(follow).setScale(2, 5));
            }
            // followCount is either the original string or the converted 万 form; the dynamic count
            // is inserted as returned, after a tab.
            holder.flow.setText(String.format("%s粉丝\t 已经发布%s条动态", followCount, author.getDynamicCount()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (author == null) {
                    return;
                }
                // 上报点击并跳转作者主页
                ReportUtil.reportEvent308(new ReportInfo().setPublisherId(SocalUtil.stripAuthorPrefix(author.getId())).setFrom("2"));
                Router.build("qkan://app/social_author_home").with("extra_social_author_info", author).go(v.getContext());
            }
        });
        holder.chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (author != null) {
                    // Passes the author's chat id, nickname and avatar as the peer and marks the
                    // source as 5.
                    Router.build("qkan://app/message_post")
                            .with("peer_uid", author.getChatId())
                            .with("peer_name", author.getNickname())
                            .with("peer_avatar", author.getAvatar())
                            .with("extra_news_from", "5").go(v.getContext());
                }
            }
        });
    }

    @Override
    public void loadMoreEnd() {
        // Passes true to BaseQuickAdapter so the load-more footer is hidden once the end is
        // reached.
        super.loadMoreEnd(true);
    }

    @Override
    public void onLoadMoreStateChanged(int isEnd) {
    }

    @Override
    public boolean isLastPage() {
        // Compares the whole loaded list, not only the latest page, with PAGE_SIZE: 8 items gives
        // true, 12 or 24 gives false, and a null list gives false.
        return mData != null && mData.size() < PAGE_SIZE;
    }

    /**
     * Looks up the five views once per inflated row so bindData can set them without further
     * lookups.
     */
    public static class ChartViewHolder extends BaseViewHolder {

        private SimpleDraweeView avatar;
        private TextView name;
        private TextView sign;
        private TextView flow;
        private TextView chart;

        public ChartViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.sdv_pic);
            name = view.findViewById(R.id.tv_name);
            sign = view.findViewById(R.id.tv_sign);
            flow = view.findViewById(R.id.tv_flow);
            chart = view.findViewById(R.id.tv_chart);
        }
    }
}
