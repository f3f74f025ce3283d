/*
 * Keeps references to the views of one ad page, set through the Builder, and lets ad code fill
 * them through setters that each skip any view that was never supplied. The cover and the video
 * are not supplied but added into itemView at run time: the cover once, at child index 0, and the
 * video at index 1 when a cover exists or at 0 otherwise. Both therefore come before the page's
 * existing children in drawing order. setVideoView always clears the video it placed before, and
 * removeVideoView lets callers detach it on their own.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * Holds the views of an ad page in the small-video pager (the page, title, logo, action button,
 * loading and download progress, source name) so the ad managers can fill them.
 */
public class SmallVideoAdViewHelper implements IAdActionView {
    public ViewGroup itemView;
    public TextView detailView;
    public LinearLayout adDesLayout;
    private TextView titleView;
    private ImageView logoView;
    private View loadingView;
    private ProgressBar downloadProgressBar;
    private TextView fromNameView;
    private View videoView;
    private SimpleDraweeView coverView;

    /**
     * Every setter writes straight into the one helper created with the builder. build() therefore
     * returns that same object on each call, and any later add call still changes it.
     */
    public static class Builder {
        private final SmallVideoAdViewHelper helper = new SmallVideoAdViewHelper();

        public Builder addItem(ViewGroup item) { helper.itemView = item; return this; }

        public Builder addTitleView(TextView v) { helper.titleView = v; return this; }

        public Builder addLogoView(ImageView v) { helper.logoView = v; return this; }

        public Builder addDetailView(TextView v) { helper.detailView = v; return this; }

        public Builder addLoadingProgressView(View v) { helper.loadingView = v; return this; }

        public Builder addDownloadProgressBar(ProgressBar v) { helper.downloadProgressBar = v; return this; }

        public Builder addFromNameView(TextView v) { helper.fromNameView = v; return this; }

        public Builder addAdDesLayout(LinearLayout v) { helper.adDesLayout = v; return this; }

        public SmallVideoAdViewHelper build() {
            return helper;
        }
    }

    public void setTitle(String title) {
        if (titleView != null) titleView.setText(title);
    }

    @Override
    public View getDetail() {
        return detailView;
    }

    @Override
    public void setDetailText(String text) {
        if (detailView != null) detailView.setText(text);
    }

    /** A resource id shows the logo; -1 hides it. */
    public void setLogoView(int resId) {
        if (logoView == null) return;
        if (resId == -1) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(resId);
        }
    }

    public void setLoadingVisibility(boolean visible) {
        if (loadingView != null) loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDownloadProgressFull() {
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(downloadProgressBar.getMax());
        }
    }

    /**
     * The listener is set on both the whole page and the detail view, so a tap on either reaches
     * the same handler.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        if (itemView != null) itemView.setOnClickListener(listener);
        if (detailView != null) detailView.setOnClickListener(listener);
    }

    /** Shows the ad's cover picture over the page. */
    public void setCoverView(String url) {
        if (itemView == null || TextUtils.isEmpty(url)) return;
        // The cover view is made the first time a non-empty url arrives and is reused for later
        // urls. An empty or null url leaves the cover as it was.
        if (coverView == null) {
            coverView = new SimpleDraweeView(itemView.getContext());
            // Index 0 puts the cover before all existing children, so the title, logo and buttons
            // are drawn over it.
            itemView.addView(coverView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        coverView.setVisibility(View.VISIBLE);
        coverView.setImageURI(Uri.parse(url));
    }

    public void setCoverView(boolean visible) {
        // Does nothing until the url overload has created a cover.
        if (coverView != null) coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Puts the ad's video (or network ad view) into the page, replacing one put there before. */
    public void setVideoView(View view) {
        if (itemView == null || view == null) return;
        removeVideoView();
        // A view can have only one parent, and addView throws if it already has one. A view still
        // held by another container is therefore taken out of it first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // With a cover at index 0 the video goes to index 1, right above the cover and still below
        // the page's own views.
        itemView.addView(view, coverView == null ? 0 : 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = view;
    }

    public void removeVideoView() {
        // Removes the view from whatever parent it has now, not only from itemView. The reference
        // is cleared even when the view had no parent.
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoView = null;
    }
}
