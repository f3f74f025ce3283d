/*
 * Binds authors as live tabs showing avatar and name, and forwards taps to an optional listener.
 * Each bind also calls reportExposure, which checks and records the anchor id in
 * CacheExposureListUtil before sending the exposure event. As a result, rebinding a tab while
 * scrolling does not send the event again.
 */
package com.selvirel.video.social.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.social.R;

import java.util.List;

import statistic.report.ReportUtil;

public class SocialOnlineLiveTabAdapter extends BaseMultiItemQuickAdapter<Author, SocialOnlineLiveTabAdapter.SocialLiveViewHolder> {

    /**
     * The only type registered with addItemType, so only items reporting this type have a layout
     * here.
     */
    public static final int TYPE_LIVE_TAB = 4;

    private SocialOnlineLiveTabAdapter.OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onClick(int position, Author item);
    }

    public SocialOnlineLiveTabAdapter(List<Author> list) {
        super(list);
        addItemType(TYPE_LIVE_TAB, R.layout.item_social_online_live_tab);
    }

    protected void bindItem(final SocialLiveViewHolder holder, final Author authorModel) {
        bindLiveTab(holder, authorModel);
    }

    private void bindLiveTab(final SocialLiveViewHolder holder, final Author authorModel) {
        final int position = holder.getAdapterPosition();
        // The first tab also gets a 15dp left inset, and every tab keeps 12dp of right spacing.
        if (position == 0) {
            holder.itemView.setPadding(ScreenUtil.dp2px(15f), 0, ScreenUtil.dp2px(12f), 0);
        } else {
            holder.itemView.setPadding(0, 0, ScreenUtil.dp2px(12f), 0);
        }
        if (!TextUtils.isEmpty(authorModel.getAvatar())) {
            holder.avatarView.setImageURI(authorModel.getAvatar());
        } else {
            holder.avatarView.setImageResource(PortraitUtil.getDefaultPortrait());
        }
        if (!TextUtils.isEmpty(authorModel.getNickname())) {
            holder.nameView.setText(authorModel.getNickname());
        } else {
            holder.nameView.setText("");
        }
        // Position is captured at bind time, while the listener is read at click time.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(position, authorModel);
            }
        });

        // Runs on every bind; reportExposure decides whether anything is sent.
        reportExposure(authorModel.getAnchorId());
    }

    // Reports each anchor's exposure only once
    private void reportExposure(String anchorId) {
        // One fixed cache key groups all anchors of this tab list. The id is recorded before the
        // event is sent.
        String key = "im_contact_live_online_tab";
        if (CacheExposureListUtil.isExposed(true, key, anchorId)) return;
        CacheExposureListUtil.addExposed(true, key, anchorId);
        ReportUtil.reportEvent338(new ReportInfo().setId(anchorId));
    }

    public void setItemClickListener(SocialOnlineLiveTabAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Views are looked up once when the holder is created.
     */
    public class SocialLiveViewHolder extends BaseViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        public SocialLiveViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.img_online_tab_avatar);
            nameView = itemView.findViewById(R.id.tv_online_tab_name);
        }
    }

    @Override
    protected void convert(SocialLiveViewHolder helper, Author item) {
        bindItem(helper, item);
    }
}
