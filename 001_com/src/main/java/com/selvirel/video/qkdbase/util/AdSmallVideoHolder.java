/*
 * Holds the views of a small-video ad list item. Each view is looked up by id once, when the
 * holder is built, and stored in fields inherited from AdBaseViewHolder, so binding code can use
 * them without searching the layout again.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

public class AdSmallVideoHolder extends AdBaseViewHolder {

    public AdSmallVideoHolder(View itemView) {
        super(itemView);
        // Every lookup searches the passed itemView, so the inflated layout is expected to contain
        // these ids. findViewById returns null for an id the layout lacks, which leaves that field
        // null.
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
        banner = itemView.findViewById(R.id.cpc_ad_banner);
    }
}
