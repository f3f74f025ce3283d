/*
 * Declares the placement-specific binding calls for CPC banner ads; each takes the caller's view
 * and a fromEx tag that is carried into reports. DEFAULT is a single CpcVideoAdManager2, created
 * when the interface initializes and shared by all callers.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

public interface ICpcAdManager2 {
    ICpcAdManager2 DEFAULT = new CpcVideoAdManager2();

    void bindStripeAd(VideoItemModel model, FeedStripeAdView adView, String fromEx);

    void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper adView, String fromEx);

    void bindContentAd(VideoItemModel model, AdContentLayout adContent, String fromEx, OnContentAdActionListener adItemListener);

    void showEndFeedAd(VideoItemModel model, AdVideoLayout adVideoLayout, String fromEx, OnAdVideoPlayListener adVideoPlayListener);

    void requestFeedAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder adItemHolder, OnAdActionListener adItemListener, String fromEx);

    /**
     * Callers pass either model with adItemHolder (feed plots) or adAction (other plots), and the
     * unused ones may be null. In the shown implementation, a null target means a loaded ad is not
     * bound.
     */
    void loadAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder adItemHolder,
                FeedSmallPicAdView adAction, String slotId, OnAdActionListener adItemListener, String fromEx);

    void bindDetailAd(Object adData, FeedSmallPicAdView adAction, String fromEx);

    void showEndDetailAd(VideoItemModel model, AdVideoLayout adVideoLayout, String fromEx, OnAdVideoPlayListener playListener);
}
