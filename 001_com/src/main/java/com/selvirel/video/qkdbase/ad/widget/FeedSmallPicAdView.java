/*
 * Holds the child views of one small-picture feed ad row for a BaseViewHolder adapter and fills
 * them with the cover, title, source, detail text and logo. Because rows are reused, reset is
 * meant to run before new data is bound: it empties and hides both ad containers and hides the
 * cover. setContentVideoView then places a supplied view in the GDT container, and the CPC banner
 * is handed to the caller unchanged.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

public class FeedSmallPicAdView extends BaseViewHolder implements IAdActionView {

    private FrameLayout mAdContainer;
    public FrameLayout mGdtAdContainer;
    private SimpleDraweeView mCoverView;
    private TextView mTitleView, mSourceView, mDetailView;
    private ImageView mAdLogoView;
    private ADBanner mCpcAdBanner;

    public FeedSmallPicAdView(View itemView) {
        super(itemView);

        mAdContainer = itemView.findViewById(R.id.layout_ad_container);
        mCoverView = itemView.findViewById(R.id.iv_cover);
        mTitleView = itemView.findViewById(R.id.tv_title);
        mSourceView = itemView.findViewById(R.id.tv_source);
        mDetailView = itemView.findViewById(R.id.tv_detail);
        mAdLogoView = itemView.findViewById(R.id.iv_ad_logo);
        mGdtAdContainer = itemView.findViewById(R.id.layout_gdt_ad_container);
        mCpcAdBanner = itemView.findViewById(R.id.cpc_ad_banner);
    }

    /**
     * Both containers are emptied as well as hidden, so a reused row keeps no child view from the
     * ad it showed before.
     */
    public void reset() {
        mAdContainer.removeAllViews();
        mAdContainer.setVisibility(View.GONE);
        mGdtAdContainer.removeAllViews();
        mGdtAdContainer.setVisibility(View.GONE);
        mCoverView.setVisibility(View.GONE);
    }

    public void setCoverImg(@Nullable String coverUrl) {
        // A null or empty URL returns early and leaves the cover's visibility as reset set it.
        if (TextUtils.isEmpty(coverUrl)) return;
        mCoverView.setVisibility(View.VISIBLE);
        mCoverView.setImageURI(LoadImageUtil.buildWebpUrl(coverUrl));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSource(String source) {
        if (TextUtils.isEmpty(source)) {
            // The left padding is 15dp only when there is a source to show and 0 when it is empty;
            // the right padding is 10dp either way.
            source = "";
            mSourceView.setPadding(0, 0, DensityUtil.dp2px(10.0F), 0);
        } else {
            mSourceView.setPadding(DensityUtil.dp2px(15.0F), 0, DensityUtil.dp2px(10.0F), 0);
        }
        mSourceView.setText(source);
        mSourceView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getDetail() {
        return mDetailView;
    }

    @Override
    public void setDetailText(String text) {
        mDetailView.setText(text);
        // The text is always set, but the view is only visible when it is non-empty.
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void showAdLogo() {
        if (mAdLogoView != null) {
            mAdLogoView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentVideoView(View contentVideoView) {
        if (contentVideoView == null || mGdtAdContainer == null) return;
        // Only this view is taken out of its old parent, since a view may have only one parent and
        // addView would otherwise throw.
        ViewGroup parent = (ViewGroup) contentVideoView.getParent();
        if (parent != null) {
            parent.removeView(contentVideoView);
        }
        // The plain container is cleared too, so the GDT container is the only one that holds ad
        // content after this call.
        mAdContainer.removeAllViews();
        mGdtAdContainer.removeAllViews();
        mGdtAdContainer.addView(contentVideoView);
        mGdtAdContainer.setVisibility(View.VISIBLE);
    }

    public ADBanner getCpcAdBanner() {
        return mCpcAdBanner;
    }
}
