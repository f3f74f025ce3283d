/*
 * Binds CPC ad responses into ADBanner views for several placements: feed items, stripe views,
 * small-video pages, detail slots and end-of-video layouts. Each public entry point checks its
 * inputs, then prepares or finds an ADBanner. Every bind passes through the private bindBanner,
 * which attaches the ad request, fills the banner from the response's bundle and registers a
 * listener that reports exposures and clicks. When a feed slot has no ad data, requestFeedAd first
 * polls the pool for that placement. Feed and detail slots then fall back to loadAd, which
 * requests a fresh ad and binds it, or reports the failure, on the UI thread.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.weiqi.slog.SLog;

import statistic.report.ReportUtil;

public class CpcVideoAdManager2 implements ICpcAdManager2 {

    private final static String TAG = "cpcAdManager";

    @Override
    public void bindContentAd(VideoItemModel model, AdContentLayout adContent, String fromEx, OnContentAdActionListener adItemListener) {
    }

    /**
     * Turns the layout shown after a feed video into a full-size banner. It returns early unless
     * the model carries a CpcResponse. Otherwise it starts the layout's close countdown from the
     * shared end-ad close time and puts a new match-parent ADBanner in place of the video view. It
     * then hides the cover, blanks the detail text and binds under VIDEO_END_FEED.
     */
    @Override
    public void showEndFeedAd(VideoItemModel model, AdVideoLayout adVideoLayout, String fromEx, OnAdVideoPlayListener adVideoPlayListener) {
        if (model == null) return;
        if (model.getAdData() == null) return;
        if (!(model.getAdData() instanceof CpcResponse)) return;
        adVideoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
        adVideoLayout.startCountdownTime();
        ADBanner adBanner = new ADBanner(adVideoLayout.getContext());
        adBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adVideoLayout.setVideoView(adBanner);
        adVideoLayout.setCoverImgVisibility(false);
        adVideoLayout.setDetailText("");
        bindBanner(AdConstants.AdPlot.VIDEO_END_FEED, model.getAdData(), adBanner, model, fromEx);
    }

    /**
     * Takes the same steps as showEndFeedAd, but also hides the tips layout and binds under
     * VIDEO_END_DETAIL, so this banner's reports carry the end-detail position code.
     */
    @Override
    public void showEndDetailAd(VideoItemModel model, AdVideoLayout adVideoLayout, String fromEx, OnAdVideoPlayListener playListener) {
        if (model == null) return;
        if (model.getAdData() == null) return;
        if (!(model.getAdData() instanceof CpcResponse)) return;
        CpcResponse response = (CpcResponse) model.getAdData();
        adVideoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
        adVideoLayout.startCountdownTime();
        ADBanner adBanner = new ADBanner(adVideoLayout.getContext());
        adBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adVideoLayout.setVideoView(adBanner);
        adVideoLayout.setCoverImgVisibility(false);
        adVideoLayout.setTipsLayoutVisibility(false);
        adVideoLayout.setDetailText("");
        bindBanner(AdConstants.AdPlot.VIDEO_END_DETAIL, model.getAdData(), adBanner, model, fromEx);
    }

    /**
     * Marks the stripe view's ad source as 1 and binds into the banner the stripe view already
     * holds. Because the plot is VIDEO_STRIPE, bindBanner reports the exposure at bind time
     * instead of in onADShown.
     */
    @Override
    public void bindStripeAd(VideoItemModel model, FeedStripeAdView adView, String fromEx) {
        adView.setAdFrom(1);
        bindBanner(AdConstants.AdPlot.VIDEO_STRIPE, model.getAdData(), adView.getCpcAdBanner(), model, fromEx);
    }

    /**
     * Lays a black full-size ADBanner over the small-video item view and hides the description
     * layout. The item view's last child acts as a marker: if it is already an ADBanner, this
     * holder was bound before, and the call returns rather than stacking a second banner.
     */
    @Override
    public void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper adView, String fromEx) {
        if (model == null) return;
        // On an empty item view the index is -1, and ViewGroup.getChildAt returns null for an
        // out-of-range index, so the bind proceeds.
        View childTry = adView.itemView.getChildAt(adView.itemView.getChildCount() - 1);
        if (childTry instanceof ADBanner) {
            SLog.d(TAG, "cpc small bindDetailAd~~ is not null");
            return;
        }
        //开始绑定
        ADBanner adBanner = new ADBanner(adView.itemView.getContext());
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adBanner.setBackgroundColor(Color.BLACK);
        // Added last so the check above finds it on the next bind.
        adView.itemView.addView(adBanner, rootParams);
        adView.adDesLayout.setVisibility(View.GONE);
        bindBanner(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, model.getAdData(), adBanner, model, fromEx);
    }

    /**
     * Binds detail data straight away when it is given. Otherwise it looks up the VIDEO_DETAIL
     * slot id, reports a request (event 160, position "2") and lets loadAd fill adAction once the
     * ad arrives. A missing slot id ends the call with only a log line.
     */
    @Override
    public void bindDetailAd(Object adData, FeedSmallPicAdView adAction, String fromEx) {
        if (adData != null) {
            bindBanner(AdConstants.AdPlot.VIDEO_DETAIL, adData, adAction.getCpcAdBanner(), null, fromEx);
        } else {
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);
            if (TextUtils.isEmpty(slotId)) {
                SLog.d(TAG, "cpc detail try save ad, but slotId is null");
                return;
            }
            ReportUtil.reportEvent160(new ReportInfo().setFrom("1").setType(null).setPosition("2").setSlotId(slotId));
            loadAd(AdConstants.AdPlot.VIDEO_DETAIL, null, null, adAction, slotId, null, fromEx);
        }
    }

    /**
     * Prefers the model's own ad data. If there is none, it polls the pool for this plot and
     * accepts the pooled ad only when its bundle has an image URL array and a non-empty title.
     * With data it binds into the holder's banner. Without data it needs a slot id; if that is
     * missing, the holder goes to AdUtil.setVideoFeedActionView with null data.
     */
    @Override
    public void requestFeedAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder adItemHolder, OnAdActionListener adItemListener, String fromEx) {
        Object adData = model.getAdData();
        if (adData == null) {
            // A pooled ad is not written back into the model, whereas an ad that arrives through
            // loadAd is.
            CpcResponse poll = CpcAdPoolManager2.getInstance().pollAd(adPlot);
            if (poll != null && poll.iCliBundle != null && poll.iCliBundle.bmpurlarr != null && !TextUtils.isEmpty(poll.iCliBundle.title)) {
                adData = poll;
            } else {
                adData = null;
            }
        }
        if (adData != null) {
            bindBanner(adPlot, adData, adItemHolder.getBanner(), model, fromEx);
        } else {
            String slotId = AdManager2.getInstance().getAdSlotId(adPlot, 1);
            if (TextUtils.isEmpty(slotId)) {
                SLog.d(TAG, "cpc feed try save ad, but slotId is null");
                AdUtil.setVideoFeedActionView(adItemListener, adItemHolder, model, null, 1, fromEx, adPlot);
                return;
            }
            ReportUtil.reportEvent160(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(adPlot)).setSlotId(slotId));
            loadAd(adPlot, model, adItemHolder, null, slotId, adItemListener, fromEx);
        }
    }

    /**
     * Requests one ad for slotId through a new CpcAdLoader and handles both callbacks on the UI
     * thread, since they touch views. Feed plots (VIDEO_FEED, SMALL_VIDEO_FEED) need both model
     * and holder, and the result is stored in the model so later binds reuse it. Other plots need
     * adAction. If the required target is null, the result is dropped and no success report is
     * sent.
     */
    @Override
    public void loadAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder adItemHolder,
                       FeedSmallPicAdView adAction, String slotId, OnAdActionListener adItemListener, String fromEx) {
        new CpcAdLoader().requestAd(true, 888, slotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int code, CpcResponse response) {
                ThreadUtil.runOnUiThread(() -> {
                    // The slot id is stamped on the response before binding so that bindBanner's
                    // exposure and click reports carry it.
                    response.adSlotId = slotId;
                    if (adPlot == AdConstants.AdPlot.VIDEO_FEED || adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED) {
                        if (model != null && adItemHolder != null) {
                            model.setAdData(response);
                            bindBanner(adPlot, response, adItemHolder.getBanner(), model, fromEx);
                            SLog.d(TAG, "feed广告 补救成功~ slotId = " + slotId);
                        } else {
                            return;
                        }
                    } else {
                        if (adAction != null) {
                            bindBanner(adPlot, response, adAction.getCpcAdBanner(), null, fromEx);
                        } else {
                            return;
                        }
                    }
                    // Reached only after a bind was attempted; it reports the load success (event
                    // 161) with the ad title.
                    ReportUtil.reportEvent161(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(adPlot)).setSlotId(slotId).setTitle(response.iCliBundle.title));
                });
            }

            @Override
            public void onAdError(String error) {
                ThreadUtil.runOnUiThread(() -> {
                    SLog.d(TAG, "cpc 广告 补救失败~ slotId = " + slotId + "," + "adPlot = " + adPlot + ", reason = " + error);
                    // Failed non-detail plots that have a holder take the same
                    // AdUtil.setVideoFeedActionView path as requestFeedAd uses when no slot id
                    // exists.
                    if (adPlot != AdConstants.AdPlot.VIDEO_DETAIL) {
                        if (adItemHolder != null) {
                            AdUtil.setVideoFeedActionView(adItemListener, adItemHolder, model, null, 1, fromEx, adPlot);
                        }
                    }
                    // Lock-screen ads report position "7" instead of the plot code. The detail
                    // plot always reports fromEx "1", whatever the caller passed.
                    ReportUtil.reportEvent166(new ReportInfo()
                            .setFrom("1")
                            .setPosition(model != null && model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                            .setSlotId(slotId)
                            .setErrorMsg(error)
                            .setItemPosition(model != null ? String.valueOf(model.getAdItemPosition()) : null)
                            .setFromEx(adPlot == AdConstants.AdPlot.VIDEO_DETAIL ? "1" : fromEx));
                    // The second failure event (164) always carries the plot code, even for
                    // lock-screen ads.
                    ReportUtil.reportEvent164(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(adPlot)).setType(null).setSlotId(slotId).setErrorMsg(error));
                });
            }
        });
    }

    /**
     * Fills adBanner from a CpcResponse and wires up its reporting. It returns silently when the
     * data or banner is null, the data is not a CpcResponse, or the response has no adRequest, so
     * callers can pass raw model data unchecked. The type, image, click URL and download flag
     * computed here are shared by every report this banner sends.
     */
    private void bindBanner(final AdConstants.AdPlot adPlot, Object adData, ADBanner adBanner, final VideoItemModel model, final String fromEx) {
        if (adData == null || adBanner == null) return;
        if (!(adData instanceof CpcResponse)) return;
        final CpcResponse response = (CpcResponse) adData;
        if (response.adRequest == null) return;
        adBanner.setAdRequest(response.adRequest);
        adBanner.setVisibility(View.VISIBLE);
        ICliBundle cliBundle = response.iCliBundle;
        int adType;
        final String imgUrl;
        // DataContent 4 yields report type "2" with no image; any other value yields type "1" and
        // the first image URL.
        if (cliBundle.DataContent == 4) {
            adType = 2;
            imgUrl = null;
        } else {
            // Indexes [0] directly, so a bundle whose DataContent is not 4 must carry at least one
            // image URL.
            imgUrl = cliBundle.bmpurlarr[0];
            adType = 1;
        }
        // An interaction_type of 2 reports download "0"; any other value reports "1".
        final String downloadFlag = cliBundle.tbundle.getInt("interaction_type") == 2 ? "0" : "1";
        final String clickUrl = cliBundle.onClickURL;
        adBanner.UpdateView(cliBundle);
        // Stripe ads report their exposure (event 162, position "10") here at bind time, and
        // onADShown skips them, so each bind reports once. When there is no model, item position
        // and brush are sent as the text of a null value.
        if (adPlot == AdConstants.AdPlot.VIDEO_STRIPE) {
            ReportUtil.reportEvent162(new ReportInfo()
                    .setFrom("1")
                    .setType(String.valueOf(adType))
                    .setImg(imgUrl)
                    .setUrl(clickUrl)
                    .setDownload(downloadFlag)
                    .setPosition("10")
                    .setSlotId(response.adSlotId)
                    .setItemPosition(String.valueOf(model != null ? model.getAdItemPosition() : null))
                    .setBrush(String.valueOf(model != null ? model.getAdBrush() : null))
                    .setFromEx(fromEx)
                    .setTitle(cliBundle.title));
        }
        // Effectively final copy of adType so the anonymous listener can capture it.
        final int adTypeValue = adType;
        // The listener reports an exposure (162) from onADShown for non-stripe plots and a click
        // (163) for every triggered event. Delivery results are only logged.
        adBanner.setStateListener(new ICliUtils.BannerStateListener() {

            @Override
            public void onADShown() {
                Log.d(TAG, adPlot + "  onADShown");
                if (adPlot == AdConstants.AdPlot.VIDEO_STRIPE) return;
                ReportUtil.reportEvent162(new ReportInfo()
                        .setFrom("1")
                        .setType(String.valueOf(adTypeValue))
                        .setImg(imgUrl)
                        .setUrl(clickUrl)
                        .setDownload(downloadFlag)
                        .setPosition(model != null && model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                        .setSlotId(response.adSlotId)
                        .setItemPosition(String.valueOf(model != null ? model.getAdItemPosition() : null))
                        .setBrush(String.valueOf(model != null ? model.getAdBrush() : null))
                        .setFromEx(fromEx)
                        .setTitle(cliBundle.title));
            }

            @Override
            public void onADDeliveredResult(boolean success, String message) {
                Log.d(TAG, adPlot + "  onADDeliveredResult, " + success + ", " + message);
            }

            @Override
            public void onADEventTriggered(int event, Bundle bundle) {
                Log.d(TAG, adPlot + "  onADEventTriggered, " + event);
                // Every triggered event, whatever its code, is reported as a click (event 163)
                // with click position "2".
                ReportUtil.reportEvent163(new ReportInfo()
                        .setFrom("1")
                        .setType(String.valueOf(adTypeValue))
                        .setDownload(downloadFlag)
                        .setPosition(model != null && model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                        .setClickPosition("2")
                        .setSlotId(response.adSlotId)
                        .setItemPosition(String.valueOf(model != null ? model.getAdItemPosition() : null))
                        .setBrush(String.valueOf(model != null ? model.getAdBrush() : null))
                        .setTitle(cliBundle.title));
            }
        });

        //锁屏广告，隐藏banner中的一个子view
        if (adPlot == AdConstants.AdPlot.VIDEO_FEED && model.isLockScreenAd()) {
            // Each level of the walk is type-checked, so a banner whose layout differs is left
            // untouched. The catch keeps any exception from escaping bindBanner.
            try {
                /**
                 * 按以下步骤查找要隐藏的view：
                 * 1.找到banner的第一个子view：childAt1，类型为：FrameLayout
                 * 2.找到childAt1的第一个子view：childAt2，类型为：LinearLayout
                 * 3.找到childAt2的第二个子view：childAt3，类型为：RelativeLayout
                 */
                View childAt1 = adBanner.getChildAt(0);
                SLog.d(TAG, "childAt1 = " + childAt1);
                if (childAt1 != null && childAt1 instanceof FrameLayout) {
                    View childAt2 = ((FrameLayout) childAt1).getChildAt(0);
                    SLog.d(TAG, "childAt2 = " + childAt2);
                    if (childAt2 != null && childAt2 instanceof LinearLayout) {
                        View childAt3 = ((LinearLayout) childAt2).getChildAt(1);
                        SLog.d(TAG, "childAt3 = " + childAt3);
                        if (childAt3 != null && childAt3 instanceof RelativeLayout) {
                            childAt3.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Throwable ex) { }
        }
    }

}
