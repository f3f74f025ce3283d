/*
 * Shows one feed ad card with a cover image, title, source, detail text, a play button, a loading
 * wheel, a bottom progress bar and a container for a video view supplied from outside. The caller
 * drives the playback look through visibility calls: resetAdVideoPlay or
 * setPlayerVisibility(false) bring the cover back, setVideoView puts the player into the
 * container, and onVideoRenderStart swaps the cover and wheel for the running video and its
 * progress bar. Progress is fed through setMaxProgress, setProgress and setSecondaryProgress, and
 * all child views are looked up once when the view is built.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

public class FeedAdView extends RelativeLayout implements IAdActionView {

    private SimpleDraweeView mCpcADImgCover;
    LinearLayout mBottomLayout;
    private TextView mTitleView, mSourceView, mDownLoadView, mDetailView;
    private ImageView mPlayView, mMoreView;
    /**
     * Holds only the video view passed to setVideoView, because it is emptied before each add and
     * again by resetAdVideoPlay.
     */
    private FrameLayout mAdContainer;
    private ProgressWheel mProgressWheel;
    private ProgressBar mProgressBar;

    public FeedAdView(Context context) {
        this(context, null);
    }

    public FeedAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_ad, this, true);
        mAdContainer = findViewById(R.id.layout_ad_container);
        mCpcADImgCover = findViewById(R.id.iv_cover);
        mProgressBar = findViewById(R.id.progress_bottom);
        mProgressWheel = findViewById(R.id.progress_center);
        mDownLoadView = findViewById(R.id.tv_download);
        mTitleView = findViewById(R.id.tv_title);
        mSourceView = findViewById(R.id.tv_source);
        mDetailView = findViewById(R.id.tv_detail);
        mBottomLayout = findViewById(R.id.layout_bottom);
        mMoreView = findViewById(R.id.iv_ad_more);
        mPlayView = findViewById(R.id.img_play);
    }

    /**
     * Drops the current player and shows the cover and play button again, so the card looks as it
     * did before playback started.
     */
    public void resetAdVideoPlay() {
        mAdContainer.removeAllViews();
        mCpcADImgCover.setVisibility(VISIBLE);
        mPlayView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the text that is already shown unchanged.
        if (TextUtils.isEmpty(title)) return;
        mTitleView.setText(title);
    }

    public void setCoverImg(String coverUrl) {
        mCpcADImgCover.setVisibility(VISIBLE);
        // URLs ending in ".gif" get a Fresco controller with autoplay so the animation runs; any
        // other URL is rewritten by LoadImageUtil.buildWebpUrl and loaded as a still image.
        if (coverUrl.endsWith(".gif")) {
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(coverUrl))
                    .setAutoPlayAnimations(true)
                    .build();
            mCpcADImgCover.setController(draweeController);
        } else {
            mCpcADImgCover.setImageURI(LoadImageUtil.buildWebpUrl(coverUrl));
        }
    }

    public void setCoverResource(@DrawableRes int resourceId) {
        mCpcADImgCover.setVisibility(VISIBLE);
        mCpcADImgCover.setActualImageResource(resourceId);
    }

    public void setVideoView(View videoView) {
        // A view can have only one parent, so the old parent is cleared before the add;
        // removeAllViews drops every child of that parent, not just the video view.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        mAdContainer.removeAllViews();
        mAdContainer.addView(videoView);
    }

    @Deprecated
    public void setDownload(boolean isDownload) {
        mDownLoadView.setVisibility(isDownload ? VISIBLE : GONE);
    }

    @Deprecated
    public void setDownloadTips(String downloadTips) {
        mDownLoadView.setText(downloadTips);
    }

    public void setSource(String source) {
        // Null is turned into "" so the source line is blanked rather than left holding an earlier
        // value.
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        mSourceView.setText(source);
    }

    public View getMoreView() {
        return mMoreView;
    }

    public View getBottomLayout() {
        return mBottomLayout;
    }

    @Override
    public View getDetail() {
        return mDetailView;
    }

    @Override
    public void setDetailText(String text) {
        // An empty text keeps the old string in the view but hides it, so the detail view is only
        // visible when it has content.
        if (!TextUtils.isEmpty(text)) {
            mDetailView.setText(text);
        }
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setPlayerVisibility(boolean visibility) {
        // true shows the player container and hides the play button; false shows the cover and
        // hides the container, the progress bar and the play button.
        if (visibility) {
            mPlayView.setVisibility(GONE);
            mAdContainer.setVisibility(VISIBLE);
        } else {
            mCpcADImgCover.setVisibility(VISIBLE);
            mAdContainer.setVisibility(GONE);
            mProgressBar.setVisibility(GONE);
            mPlayView.setVisibility(GONE);
        }
    }

    public void setCoverImgVisibility(boolean visibility) {
        mCpcADImgCover.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setLoadingVisibility(boolean visibility) {
        mProgressWheel.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setPlayerBtnVisibility(boolean visibility) {
        mPlayView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void onVideoRenderStart() {
        // Does nothing if any of the views it touches is missing, so a call before init has found
        // them cannot fail.
        if(mCpcADImgCover == null || mAdContainer == null || mProgressBar == null || mProgressWheel == null) return;
        mCpcADImgCover.setVisibility(GONE);
        mAdContainer.setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mProgressWheel.setVisibility(GONE);
    }

    public void setMaxProgress(int maxProgress) {
        if (mProgressBar == null) return;
        mProgressBar.setMax(maxProgress);
    }

    public void setSecondaryProgress(int progress) {
        if (mProgressBar == null) return;
        // The input is a percentage of the bar's maximum, for example max 200 and progress 50 give
        // 200 * 50 / 100 = 100; multiplying before dividing keeps integer precision.
        progress = mProgressBar.getMax() * progress / 100;
        mProgressBar.setSecondaryProgress(progress);
    }

    public void setProgress(int progress) {
        if (mProgressBar == null) return;
        mProgressBar.setProgress(progress);
    }

    public void setOnAdClickListener(OnClickListener listener) {
        // Clicks on either the video container or the cover reach the same listener, so the ad can
        // be clicked before and during playback.
        mAdContainer.setOnClickListener(listener);
        mCpcADImgCover.setOnClickListener(listener);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
