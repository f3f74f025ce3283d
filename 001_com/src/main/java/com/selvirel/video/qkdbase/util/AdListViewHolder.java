/*
 * Fills every view field of AdBaseViewHolder from the ad list row layout by id, so the base class
 * setters work on this row. An id missing from the inflated layout leaves its field null, which
 * only the base methods with null checks tolerate.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

public class AdListViewHolder extends AdBaseViewHolder implements IAdActionView {

    public AdListViewHolder(View itemView) {
        super(itemView);
        // findViewById's generic result is cast to each field's type, so a layout view of a
        // different class throws ClassCastException here.
        adContainer = itemView.findViewById(R.id.layout_ad_container);
        coverImage = itemView.findViewById(R.id.iv_cover);
        cpcCoverImage = itemView.findViewById(R.id.iv_cpc_cover);
        bottomProgress = itemView.findViewById(R.id.progress_bottom);
        centerProgress = itemView.findViewById(R.id.progress_center);
        titleView = itemView.findViewById(R.id.tv_title);
        sourceView = itemView.findViewById(R.id.tv_source);
        detailView = itemView.findViewById(R.id.tv_detail);
        bottomLayout = itemView.findViewById(R.id.layout_bottom);
        moreIcon = itemView.findViewById(R.id.iv_ad_more);
        playIcon = itemView.findViewById(R.id.img_play);
        logoIcon = itemView.findViewById(R.id.iv_ad_logo);
        tipView = itemView.findViewById(R.id.tv_ad_tip);
        tipWatchView = itemView.findViewById(R.id.tv_ad_tip_watch);
        tipsLayout = itemView.findViewById(R.id.ll_ad_tips);
        gdtLayout = itemView.findViewById(R.id.ll_gdt_ad);
        likeView = itemView.findViewById(R.id.tv_ad_like);
        banner = itemView.findViewById(R.id.cpc_ad_banner);
    }
}
