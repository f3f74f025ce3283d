/*
 * Holds the views of one ad row in a BaseViewHolder list, with setters that fill the row and
 * switch between cover image, CPC cover, video container, progress bars and tips. The view fields
 * are filled by subclasses such as AdListViewHolder from the row layout, and any of them may be
 * null. Many setters skip a null view, while setTitle, setSource, setDetailText, setAdView and the
 * update*Visibility methods need their views present. Many public methods are second names that
 * forward to a first, so ad code can bind with either. reset returns a recycled row to a blank
 * state.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

public class AdBaseViewHolder extends BaseViewHolder implements IAdActionView {
    ProgressBar bottomProgress;
    public AdParentLayout adContainer;
    public SimpleDraweeView coverImage;
    SimpleDraweeView cpcCoverImage;
    ProgressWheel centerProgress;
    TextView titleView;//标题
    TextView sourceView;//广告来源
    TextView detailView;//广告按钮
    LinearLayout bottomLayout;
    ImageView moreIcon;
    ImageView logoIcon;
    ImageView playIcon;
    TextView tipView;
    TextView tipWatchView;
    LinearLayout tipsLayout;
    LinearLayout gdtLayout;
    public TextView likeView;
    ADBanner banner;
    /**
     * Row index set by setPosition; setTipsVisibleForPosition acts only when its index matches, so
     * a call carrying an older index does nothing.
     */
    int position;
    private int adFrom;
    private boolean expressAd;

    /**
     * Package-private, so rows are built through a subclass that finds the views.
     */
    AdBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 广告标题
     */
    public void setTitle(String title) {
        // A null or empty title shows as empty text, clearing any title left from a recycled row.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleView.setText(title);
    }

    /**
     * CPC封面
     */
    public void loadCpcCover(String url) {
        // An empty url changes nothing. Otherwise the normal cover is hidden before its own view
        // is checked, so a layout with no cpc view ends with neither cover visible.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        if (cpcCoverImage == null) {
            return;
        }
        cpcCoverImage.setVisibility(View.VISIBLE);
        setTipsVisible(true);
        cpcCoverImage.setTag("");
        LoadImageUtil.loadImageWithResizeOptionsAndTag(cpcCoverImage, url, R.color.white, new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)),
                ScalingUtils.ScaleType.CENTER_CROP, 0, false);
    }

    public void loadCover(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (cpcCoverImage != null) {
            cpcCoverImage.setVisibility(View.GONE);
        }
        if (coverImage == null) {
            return;
        }
        coverImage.setVisibility(View.VISIBLE);
        setTipsVisible(true);
        LoadImageUtil.loadImageWithResizeOptionsAndTag(coverImage, url, R.color.white, new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)),
                ScalingUtils.ScaleType.CENTER_CROP, 0, false);
    }

    public void setAdView(View adView) {
        // A View can have only one parent, so adView is detached by clearing its whole previous
        // parent. The container is then emptied without a layout request before taking the new
        // view.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        adContainer.removeAllViewsInLayout();
        adContainer.addAdView(adView);
    }

    public void setSource(String source) {
        //广告来源
        sourceView.setText(TextUtils.isEmpty(source) ? "" : source);
    }

    public View getMoreIcon() {
        return moreIcon;
    }

    /** The ad's "more" button, which opens the dislike menu. */
    public View getAdClickView() {
        return moreIcon;
    }

    public View getCpcCoverView() {
        return cpcCoverImage;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getBottomLayout() {
        return bottomLayout;
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    // 广告行动按钮
    @Override
    public View getDetail() {
        return detailView;
    }

    // 改广告行动按钮显示文字
    @Override
    public void setDetailText(String text) {
        // Empty text hides the button but leaves its old text in place; non-empty text is set and
        // shown.
        if (!TextUtils.isEmpty(text)) {
            detailView.setText(text);
        }
        detailView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * While playing, only the play icon is hidden and the video container shown, and the covers
     * stay as they are. When not playing, the picAd cover is shown, coverImage for pictures and
     * cpcCoverImage otherwise, while the video, bottom progress and play icon are hidden.
     */
    public void updateCoverVisibility(boolean picAd, boolean playing) {
        if (playing) {
            playIcon.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
        } else {
            if (picAd) {
                coverImage.setVisibility(View.VISIBLE);
                cpcCoverImage.setVisibility(View.GONE);
            } else {
                cpcCoverImage.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
            }
            setTipsVisible(true);
            adContainer.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only the cover matching picAd can be visible, and only while playing; for example, picAd
     * false with playing true shows cpcCoverImage and hides coverImage. The tips row always ends
     * visible.
     */
    public void updateCpcVisibility(boolean picAd, boolean playing) {
        if (picAd) {
            coverImage.setVisibility(playing ? View.VISIBLE : View.GONE);
            cpcCoverImage.setVisibility(View.GONE);
        } else {
            cpcCoverImage.setVisibility(playing ? View.VISIBLE : View.GONE);
            coverImage.setVisibility(View.GONE);
        }
        setTipsVisible(true);
    }

    public void setProgressWheelVisible(boolean visible) {
        centerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlayIconVisible(boolean visible) {
        playIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * If any of the four views is missing, nothing changes; otherwise the cover and centre wheel
     * are hidden and the video container and bottom bar shown.
     */
    public void showDownloadProgress() {
        if (coverImage == null || adContainer == null || bottomProgress == null || centerProgress == null) {
            return;
        }
        setTipsVisible(true);
        coverImage.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(View.VISIBLE);
        centerProgress.setVisibility(View.GONE);
    }

    public void setProgressMax(int max) {
        if (bottomProgress == null) {
            return;
        }
        bottomProgress.setMax(max);
    }

    public void setSecondaryProgress(int progress) {
        if (bottomProgress == null) {
            return;
        }
        // Takes a percent and scales it to the bar's max: with max 1000, 25 gives 250. The product
        // is computed in int before dividing.
        bottomProgress.setSecondaryProgress(bottomProgress.getMax() * progress / 100);
    }

    public void setProgress(int progress) {
        if (bottomProgress == null) {
            return;
        }
        // Unlike setSecondaryProgress, this takes a value in the bar's own units, not a percent.
        bottomProgress.setProgress(progress);
    }

    public View getCoverView() {
        return coverImage;
    }

    public View getPlayView() {
        return playIcon;
    }

    /**
     * Binds one listener to the action button, cover, play icon and whole row; null clears all
     * four, which reset relies on. The cpc cover and more icon are not included.
     */
    public void setOnClickListeners(View.OnClickListener onClickListener) {
        if (detailView != null) {
            detailView.setOnClickListener(onClickListener);
        }
        if (coverImage != null) {
            coverImage.setOnClickListener(onClickListener);
        }
        if (playIcon != null) {
            playIcon.setOnClickListener(onClickListener);
        }
        if (itemView != null) {
            itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 重置复用的视图状态
     */
    public void reset() {
        if (coverImage != null) {
            coverImage.setActualImageResource(R.drawable.shape_ad_loading);
        }
        if (cpcCoverImage != null) {
            cpcCoverImage.setActualImageResource(R.drawable.shape_ad_loading);
        }
        if (titleView != null) {
            titleView.setText("");
        }
        if (sourceView != null) {
            sourceView.setText("");
        }
        if (detailView != null) {
            detailView.setText("");
            detailView.setOnClickListener(null);
            AdUtil.setViewTag(detailView, null);
        }
        if (logoIcon != null) {
            logoIcon.setVisibility(View.GONE);
        }
        setOnClickListeners(null);
        // Only direct children are cleared; deeper views keep their listeners.
        if (itemView instanceof ViewGroup && ((ViewGroup)itemView).getChildCount() > 0) { // 清除子view的点击事件
            for (int i = 0; i < ((ViewGroup)itemView).getChildCount(); i++) {
                if (((ViewGroup)itemView).getChildAt(i) != null) {
                    ((ViewGroup)itemView).getChildAt(i).setOnClickListener(null);
                }
            }
        }
        // The row ends with tips shown, the GDT layout and banner hidden, the like view unselected
        // and the logo hidden until setLogo.
        setTipsVisible(true);
        setGdtLayoutVisible(false);
        if (likeView != null) {
            likeView.setSelected(false);
        }
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    public void setLogo(boolean isPangolin) {
        if (logoIcon != null) {
            // True picks the pangolin logo and false the GDT logo, and either way the logo is made
            // visible.
            logoIcon.setImageResource(isPangolin ? R.drawable.icon_pangolin_logo_small : R.drawable.icon_gdt_logo_small);
            logoIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This toggles only the single tip text, while setTipsVisible toggles the whole tips layout.
     */
    public void setTipVisible(boolean isVisible) {
        if (tipView != null) {
            tipView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getTipWatchView() {
        return tipWatchView;
    }

    public void setTipWatchText(String adTip) {
        if (tipWatchView != null) {
            tipWatchView.setText(TextUtils.isEmpty(adTip) ? "" : adTip);
        }
    }

    public void setTipsVisible(boolean isVisible) {
        if (tipsLayout != null) {
            tipsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTipsVisibleForPosition(int position, boolean isVisible) {
        if (this.position != position) {
            return;
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setGdtLayoutVisible(boolean isVisible) {
        if (gdtLayout != null) {
            gdtLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getLikeView() {
        return likeView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ADBanner getBanner() {
        return banner;
    }

    /* Names the ad managers bind the holder with. */

    public TextView getActionView() {
        return detailView;
    }

    public View getActionLayout() {
        return bottomLayout;
    }

    public View getTagLayout() {
        return tipsLayout;
    }

    public void setDetailVisible(boolean visible) {
        setVisible(detailView, visible);
    }

    public void setPlayButtonVisible(boolean visible) {
        setVisible(playIcon, visible);
    }

    public void setLogoVisibility(boolean visible) {
        setVisible(logoIcon, visible);
    }

    /**
     * setVideoVisibility and setAdVisible both toggle adContainer.
     */
    public void setVideoVisibility(boolean visible) {
        setVisible(adContainer, visible);
    }

    public void setAdVisible(boolean visible) {
        setVisible(adContainer, visible);
    }

    public void setLoadingVisibility(boolean visible) {
        setVisible(centerProgress, visible);
    }

    /** The cover, and with includeCpc also the cpc cover. */
    public void setImageVisibility(boolean visible, boolean includeCpc) {
        setVisible(coverImage, visible);
        if (includeCpc) {
            setVisible(cpcCoverImage, visible);
        }
    }

    /** The download progress line and the centre progress wheel. */
    public void setDownloadVisibility(boolean progressVisible, boolean wheelVisible) {
        setVisible(bottomProgress, progressVisible);
        setVisible(centerProgress, wheelVisible);
    }

    public void setCoverImg(String url) {
        loadCover(url);
    }

    public void setCoverImage(String url) {
        loadCover(url);
    }

    public void setCoverState(boolean picAd, boolean playing) {
        updateCoverVisibility(picAd, playing);
    }

    public void setOnAdClickListener(View.OnClickListener listener) {
        setOnClickListeners(listener);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        setOnClickListeners(listener);
    }

    public void setVideoView(View videoView) {
        setAdView(videoView);
    }

    public void setMaxProgress(int max) {
        setProgressMax(max);
    }

    /** The ad's first video frame is drawn: the covers give way to the video. */
    public void onVideoRenderStart() {
        setVisible(coverImage, false);
        setVisible(cpcCoverImage, false);
        setVisible(playIcon, false);
        setVisible(adContainer, true);
    }

    public void setAdFrom(int adFrom, boolean expressAd) {
        this.adFrom = adFrom;
        this.expressAd = expressAd;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space; a null view is skipped.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
