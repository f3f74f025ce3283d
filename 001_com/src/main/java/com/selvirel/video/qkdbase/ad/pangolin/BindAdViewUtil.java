/*
 * Binds feed ads, draw-feed ads and stripe ads from the ad SDK onto the app's own holders and
 * layouts. The bind methods follow largely the same path. Each stores or shows the ad and picks a
 * cover image or the SDK's video view from the image mode. It sets the action label from the
 * interaction type, and type 4 also gets a download listener. It sends an exposure report through
 * reportEvent162, then splits its views into click and creative lists for registerAdInteraction,
 * which reports each click and posts an AdClickEvent. A caller-owned map from view to download
 * listener lets a reused view ignore callbacks from the ad it showed before.
 */
package com.selvirel.video.qkdbase.ad.pangolin;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTDrawFeedAd;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * 渲染广告样式
 */
public class BindAdViewUtil {

    /**
     * Binds a feed ad into a small-video grid holder, using position and scene "3" for the
     * exposure report and for every click report. The caller's downloadListenerMap goes to
     * bindAppDownloadListener, so a recycled holder drops download callbacks from its previous ad.
     */
    public static void bindSmallVideoAd(final VideoItemModel item, final AdSmallVideoHolder holder, Map<IAdActionView, TTAppDownloadListener> downloadListenerMap, final TTFeedAd ttFeedAd, final String slotId, final String reportFromEx) {
        // Removes any click listener left by an earlier binding of this reused holder; clicks are
        // then handled only through the SDK registration at the end.
        holder.itemView.setOnClickListener(null);
        // The item keeps the ad and starts with the downloading flag cleared; the download
        // listener bound below sets it true again while a download is active, paused or finished.
        item.setAdData(ttFeedAd);
        item.setDownloading(false);
        // 设置图片
        String imgUrl = null;
        // Modes 2 and 3 take the icon URL first and let a valid first image override it. An icon
        // only gives the icon URL, both give the first image URL, and neither gives "". The
        // resulting imgUrl is also what the exposure report sends.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                if (ttFeedAd.getIcon() != null) {
                    imgUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    imgUrl = "";
                }
                // The first image replaces the icon only when index 0 is valid for the list and
                // the element itself is non-null.
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                holder.loadCpcCover(imgUrl);
                holder.setSource("");
                holder.updateCoverVisibility(false, false);
                holder.updateCpcVisibility(false, true);
                break;
            case 4:
            case 16:
                // This branch reads the first image with no index or null check, so it relies on
                // mode 4 and 16 ads carrying a non-empty image list; an empty list throws here.
                imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                holder.loadCpcCover(imgUrl);
                holder.setSource("");
                holder.updateCoverVisibility(false, false);
                holder.updateCpcVisibility(false, true);
                break;
            case 5:
            case 15:
                // 如果视频广告，设置AdView显示广告视频
                holder.setAdView(ttFeedAd.getAdView());
                holder.setSource("");
                // The video branch flips both visibility calls relative to the image branches and
                // leaves imgUrl null, so the exposure report carries no image for video ads.
                holder.updateCoverVisibility(false, true);
                holder.updateCpcVisibility(false, false);
                CrashHelper.logDebug("set pangolin small feed video ad");
                break;
            // Any other mode makes no cover, source or visibility call, so the holder keeps what
            // an earlier binding set, and imgUrl stays null.
            default:
                break;
        }

        boolean isAppAd = false;
        // Interaction type 4 is the only one treated as an app download. It sets isAppAd and
        // attaches a listener that later rewrites the detail text with progress. Types 2, 3 and 5
        // only get the details label, and any other type keeps the holder's existing detail text.
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                holder.setDetailText("点击下载");
                isAppAd = true;
                bindAppDownloadListener(holder, ttFeedAd, downloadListenerMap, item, AdConstants.AdPlot.SMALL_VIDEO_FEED);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
            default:
                break;
        }
        // The download field is "0" for app-download ads and "1" otherwise, the same mapping
        // registerAdInteraction uses when it reports clicks.
        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setImg(imgUrl)
                .setDownload(isAppAd ? "0" : "1")
                .setPosition("3")
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(String.valueOf(item.getAdBrush()))
                .setFromEx(reportFromEx));
        // Title, logo, play icon and tip are set after the report, but only the registration call
        // below needs to run last.
        holder.setTitle(AdUtil.getAdDescription(ttFeedAd));
        holder.setLogo(true);
        holder.setPlayIconVisible(false);
        holder.setTipVisible(true);
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // The two lists decide which SDK callback a tap fires. For app ads the detail button is
        // the creative view (reported with click position "1"), and the card, title and cover are
        // click views (position "2"). For other ads the roles swap, so the whole card is the
        // creative view.
        if (isAppAd) {
            clickViews.add(holder.itemView);
            creativeViews.add(holder.getDetail());
            clickViews.add(holder.getTitleView());
            clickViews.add(holder.getCpcCoverView());
        } else {
            clickViews.add(holder.getDetail());
            clickViews.add(holder.getTitleView());
            clickViews.add(holder.getCpcCoverView());
            creativeViews.add(holder.itemView);
        }

        // The exposure report above hard-codes the same "3", so exposure and clicks share one
        // position code.
        String scene = "3";

        // holder.itemView is cast to ViewGroup to serve as the SDK container, so the holder's root
        // view must be a ViewGroup or the cast throws.
        registerAdInteraction((ViewGroup) holder.itemView, creativeViews, clickViews, ttFeedAd, scene, slotId,
                String.valueOf(item.getAdItemPosition()), String.valueOf(item.getAdBrush()), isAppAd);
    }

    /**
     * Binds a draw-feed ad into a small-video detail helper, reporting with position and scene
     * "4". No listener map is passed to bindAppDownloadListener, so its callbacks are never
     * filtered as stale.
     */
    public static void bindDrawFeedAd(final VideoItemModel item, final SmallVideoAdViewHelper holder, final TTDrawFeedAd ttFeedAd,
                                      final String slotId, final String reportFromEx) {
        holder.setItemClickListener(null);
        ttFeedAd.setCanInterruptVideoPlay(false);
        item.setAdData(ttFeedAd);
        item.setDownloading(false);
        holder.setTitle(AdUtil.getAdDescription(ttFeedAd));
        holder.setLogoView(R.drawable.icon_pangolin_logo);
        holder.setDownloadProgressFull();
        // 如果视频广告，设置AdView显示广告视频
        if (ttFeedAd.getImageMode() == 5 ||
                ttFeedAd.getImageMode() == 15) {
            holder.setVideoView(ttFeedAd.getAdView());
        }
        // The cover is hidden only when the SDK reports that playback started; load and stop
        // events are ignored for this helper.
        setVideoPlayListener(ttFeedAd, new OnAdVideoPlayListener() {
            @Override
            public void onAdVideoLoaded() {
            }

            @Override
            public void onAdVideoStart() {
                holder.setCoverView(false);
            }

            @Override
            public void onAdVideoStop() {
            }
        });
        boolean isAppAd = false;
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                holder.setDetailText("点击下载");
                isAppAd = true;
                bindAppDownloadListener(holder, ttFeedAd, null, item, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
            default:
                break;
        }
        // Unlike the other bind methods, this exposure report sets no image URL.
        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setDownload(isAppAd ? "0" : "1")
                .setPosition("4")
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(String.valueOf(item.getAdBrush()))
                .setFromEx(reportFromEx));

        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // Each view is added only when non-null, so either list can end up empty if the helper
        // lacks that view.
        if (isAppAd) {
            if (holder.detailView != null) {
                creativeViews.add(holder.detailView);
            }
            if (holder.itemView != null) {
                clickViews.add(holder.itemView);
            }
        } else {
            if (holder.detailView != null) {
                clickViews.add(holder.detailView);
            }
            if (holder.itemView != null) {
                creativeViews.add(holder.itemView);
            }
        }
        String scene = "4";
        registerAdInteraction(holder.itemView, creativeViews, clickViews, ttFeedAd, scene, slotId,
                String.valueOf(item.getAdItemPosition()), String.valueOf(item.getAdBrush()), isAppAd);
    }

    /**
     * Binds a feed ad into a main list holder. Lock-screen items report with position "7" and
     * other items with "1". A null holder or null root view returns before the item is touched.
     */
    public static void bindListFeedAd(final VideoItemModel item, final AdListViewHolder holder, Map<IAdActionView, TTAppDownloadListener> downloadListenerMap, final TTFeedAd ttFeedAd,
                                      final String slotId, final OnAdVideoPlayListener listener, final String reportFromEx) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // Clears the click listener left from an earlier binding of this recycled holder before
        // the SDK registration replaces click handling.
        holder.itemView.setOnClickListener(null);
        item.setAdData(ttFeedAd);
        item.setDownloading(false);
        // Relays each SDK video event to the optional caller listener, checking it for null on
        // every call, so the wrapper is registered whether or not a listener was supplied.
        setVideoPlayListener(ttFeedAd, new OnAdVideoPlayListener() {
            @Override
            public void onAdVideoLoaded() {
                if (listener != null) {
                    listener.onAdVideoLoaded();
                }
            }

            @Override
            public void onAdVideoStart() {
                if (listener != null) {
                    listener.onAdVideoStart();
                }
            }

            @Override
            public void onAdVideoStop() {
                if (listener != null) {
                    listener.onAdVideoStop();
                }
            }
        });
        // 设置图片
        String imgUrl = null;
        // Mode 5 plays as video only for items that are not lock-screen ads. A lock-screen mode 5
        // ad drops into the image code below and shows its icon or first image. Content type is
        // set to 2 on the video path and 1 on the image paths.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
            case 5:
                // 如果视频广告，设置AdView显示广告视频
                if (ttFeedAd.getImageMode() == 5 && !item.isLockScreenAd()) {
                    holder.setAdView(ttFeedAd.getAdView());
                    holder.setSource("");
                    holder.updateCoverVisibility(false, true);
                    holder.updateCpcVisibility(false, false);
                    item.setAdContentType(2);
                    CrashHelper.logDebug("set pangolin feed video ad");
                    // imgUrl is kept null so the exposure report sends no image, and the break
                    // leaves the switch before the image code runs.
                    imgUrl = null;
                    break;
                }
                if (ttFeedAd.getIcon() != null) {
                    imgUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    imgUrl = "";
                }
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                holder.loadCpcCover(imgUrl);
                holder.setSource("");
                holder.updateCoverVisibility(false, false);
                holder.updateCpcVisibility(false, true);
                item.setAdContentType(1);
                break;
            case 4:
                // Like the other mode 4 branches, this reads index 0 unchecked and so needs a
                // non-empty image list.
                imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                holder.loadCpcCover(imgUrl);
                holder.setSource("");
                holder.updateCoverVisibility(false, false);
                holder.updateCpcVisibility(false, true);
                item.setAdContentType(1);
                break;
            // Modes not listed here, 15 and 16 included, set no cover, no visibility and no
            // content type on this holder.
            default:
                break;
        }

        boolean isAppAd = false;
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                holder.setDetailText("点击下载");
                isAppAd = true;
                bindAppDownloadListener(holder, ttFeedAd, downloadListenerMap, item, AdConstants.AdPlot.VIDEO_FEED);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
            default:
                break;
        }
        // The same scene value feeds the exposure position and every click report, so both carry
        // "7" for lock-screen items.
        String scene = item.isLockScreenAd() ? "7" : "1";
        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setImg(imgUrl)
                .setDownload(isAppAd ? "0" : "1")
                .setPosition(scene)
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(String.valueOf(item.getAdBrush()))
                .setFromEx(reportFromEx));
        holder.setTitle(AdUtil.getAdDescription(ttFeedAd));
        holder.setLogo(true);
        holder.setPlayIconVisible(false);
        holder.setTipVisible(true);
        AdUtil.resetViewHolder(holder.getTipWatchView());
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // When the root is a ViewGroup with a non-null first child, that child joins the same list
        // as the root. A tap on it then fires the same SDK callback as a tap on the card.
        if (isAppAd) {
            creativeViews.add(holder.getDetail());
            clickViews.add(holder.itemView);
            if (holder.itemView instanceof ViewGroup &&
                    ((ViewGroup) holder.itemView).getChildCount() > 0 &&
                    (((ViewGroup) holder.itemView).getChildAt(0) != null)) {
                clickViews.add(((ViewGroup) holder.itemView).getChildAt(0));
            }
        } else {
            clickViews.add(holder.getDetail());
            creativeViews.add(holder.itemView);
            if (holder.itemView instanceof ViewGroup &&
                    ((ViewGroup) holder.itemView).getChildCount() > 0 &&
                    (((ViewGroup) holder.itemView).getChildAt(0) != null)) {
                creativeViews.add(((ViewGroup) holder.itemView).getChildAt(0));
            }
        }

        // The instanceof checks above only guard the child lookup; this cast still requires the
        // root view to be a ViewGroup.
        registerAdInteraction((ViewGroup) holder.itemView, creativeViews, clickViews, ttFeedAd, scene, slotId,
                String.valueOf(item.getAdItemPosition()), String.valueOf(item.getAdBrush()), isAppAd);
    }

    /**
     * Binds a small-picture feed ad with position and scene "2". An ad failing AdUtil.isValidAd is
     * reported through reportEvent166 and nothing is bound. There is no item model, so item
     * position and brush are null in every report, and the download listener gets no item to flag.
     */
    public static void bindSmallPicAd(final TTFeedAd ttFeedAd, final FeedSmallPicAdView holder, final String slotId, final String reportFromEx) {
        if (!AdUtil.isValidAd(ttFeedAd)) {
            ReportUtil.reportEvent166(new ReportInfo()
                    .setFrom("2")
                    .setPosition("2")
                    .setSlotId(slotId)
                    .setErrorMsg("ttFeedAd is not Valid")
                    .setItemPosition(null)
                    .setFromEx(reportFromEx));
            return;
        }
        holder.setTitle(AdUtil.getAdDescription(ttFeedAd));
        holder.showAdLogo();
        String imgUrl = null;
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                if (ttFeedAd.getIcon() != null) {
                    imgUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    imgUrl = "";
                }
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                holder.setSource("");
                holder.setCoverImg(imgUrl);
                break;
            case 4:
                holder.setSource("");
                imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                holder.setCoverImg(imgUrl);
                break;
            // Mode 5 sets the icon as the cover and then falls through into default. imgUrl
            // therefore ends null, and the exposure report sends no image even though a cover was
            // shown.
            case 5:
                holder.setSource("");
                holder.setCoverImg(ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null);
            default:
                imgUrl = null;
                break;
        }

        boolean isAppAd = false;
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                holder.setDetailText("点击下载");
                isAppAd = true;
                // With a null map and null item, the listener's isActive check always passes and
                // only the detail text changes. Status reports still go out with this plot's code.
                bindAppDownloadListener(holder, ttFeedAd, null, null, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
            default:
                break;
        }
        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setImg(imgUrl)
                .setDownload(isAppAd ? "0" : "1")
                .setPosition("2")
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(null)
                .setBrush(null)
                .setFromEx(reportFromEx));
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // Same split as the other binders: for download ads the detail button is the creative view
        // and the root is a click view; otherwise the roles swap.
        if (isAppAd) {
            creativeViews.add(holder.getDetail());
            clickViews.add((ViewGroup) holder.itemView);
        } else {
            clickViews.add(holder.getDetail());
            creativeViews.add((ViewGroup) holder.itemView);
        }

        registerAdInteraction((ViewGroup) holder.itemView, creativeViews, clickViews, ttFeedAd, "2", slotId, null, null, isAppAd);
    }

    /**
     * Binds a feed ad into an AdVideoLayout for the given plot, taking position and scene from
     * AdUtil.getPlotCode(plot). In text mode the action label is written to the separate textView
     * and the tips layout is shown; otherwise the layout's own detail text is used and tips are
     * hidden.
     */
    public static void bindVideoLayoutAd(AdConstants.AdPlot plot, final VideoItemModel item, final AdVideoLayout layout, boolean textMode, final LinearLayout
            actionLayout, final TextView textView, final TTFeedAd ttFeedAd, final String slotId, final OnAdVideoPlayListener listener, final String reportFromEx) {
        if (layout == null) {
            return;
        }
        // This runs before the ad is read, so the item holds the ad even when a later step fails.
        item.setAdData(ttFeedAd);
        item.setDownloading(false);
        layout.setTitle(AdUtil.getAdDescription(ttFeedAd));
        if (textMode && actionLayout != null) {
            actionLayout.setOnClickListener(view -> {

            });
        }
        // The logo is shown only when the layout provides a logo view.
        if (layout.getLogoView() != null) {
            layout.getLogoView().setVisibility(View.VISIBLE);
        }
        // Playback start hides the tips layout, which the interaction switch below may have shown
        // in text mode, so a video ad's tips disappear once it plays.
        setVideoPlayListener(ttFeedAd, new OnAdVideoPlayListener() {
            @Override
            public void onAdVideoLoaded() {

            }

            @Override
            public void onAdVideoStart() {
                if (layout != null) {
                    layout.setTipsLayoutVisibility(false);
                }
            }

            @Override
            public void onAdVideoStop() {

            }
        });
        String imgUrl = null;
        // Image modes 2, 3 and 4 show a cover and start a countdown whose length comes from
        // AdManager2's end-ad close time, and they mark the item's content type as 1.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                if (ttFeedAd.getIcon() != null) {
                    imgUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    imgUrl = "";
                }
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                layout.setCoverImg(imgUrl);
                layout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                layout.startCountdownTime();
                item.setAdContentType(1);
                break;
            case 4:
                imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                layout.setCoverImg(imgUrl);
                layout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                layout.startCountdownTime();
                item.setAdContentType(1);
                break;
            // Video mode calls hideCountdownTime, hides the cover, sets a fixed countdown of 15,
            // attaches the SDK's ad view and starts the countdown. It then falls through into
            // default, so imgUrl stays null for the report.
            case 5:
                layout.hideCountdownTime();
                layout.setCoverImgVisibility(false);
                layout.setCountdownTime(15);
                // 如果视频广告，设置AdView显示广告视频
                layout.setVideoView(ttFeedAd.getAdView());
                layout.startCountdownTime();
                item.setAdContentType(2);
            default:
                imgUrl = null;
                break;
        }

        // isAppAd starts true and every branch except type 4 sets it false, so it ends true only
        // for download ads.
        boolean isAppAd = true;
        switch (ttFeedAd.getInteractionType()) {
            case 2:
            case 3:
                if (textMode) {
                    if (textView != null) {
                        textView.setText("查看详情");
                    }
                    layout.setTipsLayoutVisibility(true);
                } else {
                    layout.setTipsLayoutVisibility(false);
                    layout.setDetailText("查看详情");
                }
                isAppAd = false;
                break;
            case 4:
                if (textMode) {
                    if (textView != null) {
                        textView.setText("点击下载");
                    }
                    layout.setTipsLayoutVisibility(true);
                } else {
                    layout.setTipsLayoutVisibility(false);
                    layout.setDetailText("点击下载");
                }
                // The layout variant of the download listener writes progress to textView in text
                // mode or to the layout otherwise, and it sends no download status reports.
                bindLayoutDownloadListener(ttFeedAd, layout, textMode, textView, item, plot);
                break;
            case 5:
                // Type 5 forces the text view visible here; the registration step below also makes
                // any non-null textView visible for every type.
                if (textMode) {
                    if (textView != null) {
                        textView.setText("查看详情");
                        textView.setVisibility(View.VISIBLE);
                    }
                    layout.setTipsLayoutVisibility(true);
                } else {
                    layout.setTipsLayoutVisibility(false);
                    layout.setDetailText("查看详情");
                }
                isAppAd = false;
                break;
            default:
                isAppAd = false;
                break;
        }

        // Position comes from the plot code rather than a fixed string, and registerAdInteraction
        // gets the same code as its scene.
        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setImg(imgUrl)
                .setDownload(isAppAd ? "0" : "1")
                .setPosition(AdUtil.getPlotCode(plot))
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(String.valueOf(item.getAdBrush()))
                .setFromEx(reportFromEx));

        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // A non-null textView is made visible and joins the same list as the layout's detail view,
        // so in text mode it fires the same SDK callback as the detail button.
        if (isAppAd) {
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                creativeViews.add(textView);
            }
            creativeViews.add(layout.getDetail());
            clickViews.add(layout);
        } else {
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                clickViews.add(textView);
            }
            clickViews.add(layout.getDetail());
            creativeViews.add(layout);
        }

        registerAdInteraction(layout, creativeViews, clickViews, ttFeedAd, AdUtil.getPlotCode(plot), slotId,
                String.valueOf(item.getAdItemPosition()), String.valueOf(item.getAdBrush()), isAppAd);
    }

    /**
     * Binds a feed ad into a content layout with position and scene "8". An invalid ad first
     * triggers listener.onAdInvalid, is then reported through reportEvent166, and nothing else is
     * bound. Taps on the close view are forwarded to listener.onAdClose.
     */
    public static void bindContentLayoutAd(final VideoItemModel item, final AdContentLayout layout, final TTFeedAd ttFeedAd,
                                           final String slotId, final String reportFromEx, final OnContentAdActionListener listener) {
        if (!AdUtil.isValidAd(ttFeedAd)) {
            if (listener != null) {
                listener.onAdInvalid();
            }
            ReportUtil.reportEvent166(new ReportInfo()
                    .setFrom("2")
                    .setPosition("8")
                    .setSlotId(slotId)
                    .setErrorMsg("ttFeedAd is not Valid")
                    .setItemPosition(null)
                    .setFromEx(reportFromEx));
            return;
        }
        // The description is computed once and used both as the title and as input for the
        // viewer-count text.
        String desc = AdUtil.getAdDescription(ttFeedAd);
        layout.setTitleText(desc);
        layout.setLogoView(2, R.drawable.icon_pangolin_logo);
        // The watch view's viewer-count text is derived by AdUtil from the item id and the ad
        // description.
        AdUtil.setViewerCountText(layout.getWatchView(), item.getId(), desc);
        // The close listener checks the listener for null when tapped, so a null listener leaves
        // the close view doing nothing.
        layout.getCloseView().setOnClickListener(view -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
        String imgUrl = null;
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                if (ttFeedAd.getIcon() != null) {
                    imgUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    imgUrl = "";
                }
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                layout.setCoverImg(imgUrl);
                break;
            case 4:
                imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                layout.setCoverImg(imgUrl);
                break;
            // As in bindSmallPicAd, mode 5 shows the icon as the cover and falls into default,
            // which nulls imgUrl for the report.
            case 5:
                layout.setCoverImg(ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null);
            default:
                imgUrl = null;
                break;
        }

        boolean isAppAd = false;
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                layout.setDetailText("立即下载");
                isAppAd = true;
                // No map and no item are passed, so every download callback runs and only the
                // detail text and status reports change.
                bindAppDownloadListener(layout, ttFeedAd, null, null, AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
                break;
            case 2:
            case 3:
            case 5:
                layout.setDetailText("查看详情");
                break;
            default:
                break;
        }

        // Item position comes from the item while brush is reported as null; the click reports
        // below also send null for both.
        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setImg(imgUrl)
                .setDownload(isAppAd ? "0" : "1")
                .setPosition("8")
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(null)
                .setFromEx(reportFromEx));
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        if (isAppAd) {
            creativeViews.add(layout.getDetail());
            clickViews.add(layout);
        } else {
            clickViews.add(layout.getDetail());
            creativeViews.add(layout);
        }

        registerAdInteraction(layout, creativeViews, clickViews, ttFeedAd, "8", slotId, null, null, isAppAd);
    }

    /**
     * Binds a feed ad into a stripe view with position and scene "10". Invalid ads are reported
     * through reportEvent166 and left unbound. setAdFrom(2), title and logo are set before the
     * cover.
     */
    public static void bindStripeAd(final VideoItemModel item, final FeedStripeAdView layout, final TTFeedAd ttFeedAd,
                                    final String slotId, final String reportFromEx) {
        if (!AdUtil.isValidAd(ttFeedAd)) {
            ReportUtil.reportEvent166(new ReportInfo()
                    .setFrom("2")
                    .setPosition("10")
                    .setSlotId(slotId)
                    .setErrorMsg("ttFeedAd is not Valid")
                    .setItemPosition(null)
                    .setFromEx(reportFromEx));
            return;
        }
        layout.setAdFrom(2);
        layout.setTitle(AdUtil.getAdDescription(ttFeedAd));
        layout.showAdLogo(true);
        String imgUrl = null;
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                if (ttFeedAd.getIcon() != null) {
                    imgUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    imgUrl = "";
                }
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                layout.setCoverImg(imgUrl);
                break;
            case 4:
                imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                layout.setCoverImg(imgUrl);
                break;
            // Mode 5 again sets the icon as the cover and falls through, so the exposure report
            // carries no image.
            case 5:
                layout.setCoverImg(ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null);
            default:
                imgUrl = null;
                break;
        }

        boolean isAppAd = false;
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                layout.setDetailText("立即下载");
                isAppAd = true;
                // A null item means the status reports always use the stripe plot's code, since
                // the lock-screen check needs an item.
                bindAppDownloadListener(layout, ttFeedAd, null, null, AdConstants.AdPlot.VIDEO_STRIPE);
                break;
            case 2:
            case 3:
            case 5:
                layout.setDetailText("查看详情");
                break;
            default:
                break;
        }

        ReportUtil.reportEvent162(new ReportInfo()
                .setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setImg(imgUrl)
                .setDownload(isAppAd ? "0" : "1")
                .setPosition("10")
                .setSlotId(slotId)
                .setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(item.getAdItemPosition()))
                .setBrush(null)
                .setFromEx(reportFromEx));
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        if (isAppAd) {
            creativeViews.add(layout.getDetail());
            clickViews.add(layout);
        } else {
            clickViews.add(layout.getDetail());
            creativeViews.add(layout);
        }

        registerAdInteraction(layout, creativeViews, clickViews, ttFeedAd, "10", slotId, null, null, isAppAd);
    }

    /**
     * Registers the views with the SDK and reports each click with the captured scene, slot, item
     * position, brush and download flag. Both click callbacks post an AdClickEvent on the default
     * EventBus and then report. They differ only in the click position sent: "2" for a click view
     * and "1" for a creative view. onAdShow only logs, because exposure was already reported at
     * bind time.
     */
    private static void registerAdInteraction(final ViewGroup container, List<View> creativeViews,
                                              List<View> clickViews, final TTFeedAd ttFeedAd, final String scene, final String slotId, final String itemPosition,
                                              final String brush, final boolean isAppAd) {
        // The click list is forwarded to the SDK before the creative list, with the container
        // first.
        ttFeedAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Logging needs AdConstants.adsEnabled and a non-null ad. The event post and
                // report always run, sending title and source as null when the callback's ad is
                // null.
                if (AdConstants.adsEnabled && ad != null) {
                    SLog.d("PangolinAdManager", "onADClicked title:" + ad.getTitle() + " desc:" + ad.getDescription());
                }
                EventBus.getDefault().post(new AdClickEvent());
                // Type is computed from the ad captured at bind time, while title and source come
                // from the ad the SDK passes to the callback.
                ReportUtil.reportAdClick(new ReportInfo()
                        .setFrom("2")
                        .setType(AdUtil.getFeedAdType(ttFeedAd))
                        .setDownload(isAppAd ? "0" : "1")
                        .setPosition(scene)
                        .setClickPosition("2")
                        .setSlotId(slotId)
                        .setTitle(ad != null ? ad.getTitle() : null)
                        .setSource(ad != null ? ad.getSource() : null)
                        .setItemPosition(itemPosition)
                        .setBrush(brush));
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (AdConstants.adsEnabled && ad != null) {
                    SLog.d("PangolinAdManager", "onADClicked creative title:" + ad.getTitle() + " desc:" + ad.getDescription());
                }
                EventBus.getDefault().post(new AdClickEvent());
                ReportUtil.reportAdClick(new ReportInfo()
                        .setFrom("2")
                        .setType(AdUtil.getFeedAdType(ttFeedAd))
                        .setDownload(isAppAd ? "0" : "1")
                        .setPosition(scene)
                        .setClickPosition("1")
                        .setSlotId(slotId)
                        .setTitle(ad != null ? ad.getTitle() : null)
                        .setSource(ad != null ? ad.getSource() : null)
                        .setItemPosition(itemPosition)
                        .setBrush(brush));
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (AdConstants.adsEnabled && ad != null) {
                    SLog.d("PangolinAdManager", "onADExposed title:" + ad.getTitle() + " desc:" + ad.getDescription());
                }
            }
        });
    }

    /**
     * Adapts the SDK's five video callbacks onto the app's three-event listener. Load maps to
     * loaded, start to start, and both error and pause map to stop. Continue-play is ignored, so
     * resuming after a pause sends no start event. Each callback checks the listener for null.
     */
    private static void setVideoPlayListener(@NonNull TTFeedAd ttFeedAd, final OnAdVideoPlayListener listener) {
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (listener != null) {
                    listener.onAdVideoLoaded();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (listener != null) {
                    listener.onAdVideoStop();
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (listener != null) {
                    listener.onAdVideoStart();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (listener != null) {
                    listener.onAdVideoStop();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {

            }
        });
    }

    /**
     * Builds one download listener per bind that turns SDK download states into detail text and
     * the item's downloading flag. When a map is supplied, the listener is stored under its view,
     * and each callback first checks it is still that view's entry. A later bind on the same view
     * replaces the entry, so the old ad's callbacks stop touching the view. With no map every
     * callback runs.
     */
    private static void bindAppDownloadListener(final IAdActionView ttDownloadAdView, final TTFeedAd ad,
                                                final Map<IAdActionView, TTAppDownloadListener> downloadListenerMap, final VideoItemModel item, final AdConstants.AdPlot plot) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isActive()) {
                    return;
                }
                // Idle resets the label to the download prompt and clears the flag, undoing any
                // progress text from an earlier state.
                ttDownloadAdView.setDetailText("立即下载");
                if (item != null) {
                    item.setDownloading(false);
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (item != null) {
                    item.setDownloading(true);
                }
                // Guards the division: with totalBytes at 0 or below the text is fixed at 0%.
                // Otherwise progress is an integer percent, e.g. 512 of 2048 bytes gives 51200 /
                // 2048 = 25, shown as 25%.
                if (totalBytes <= 0L) {
                    ttDownloadAdView.setDetailText("下载中 0%");
                } else {
                    ttDownloadAdView.setDetailText("下载中 " + (currBytes * 100) / totalBytes + "%");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // Paused, failed and finished send reportEvent267 with status "3", "1" and "2".
                // The position is "7" for a lock-screen item and the plot's code otherwise,
                // including when item is null.
                ReportUtil.reportEvent267(new ReportInfo().setFrom("2").setStatus("3").setPosition(item != null && item.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot)));
                // Paused and finished both keep the downloading flag true; only idle, failure and
                // install clear it.
                if (item != null) {
                    item.setDownloading(true);
                }
                if (totalBytes <= 0L) {
                    ttDownloadAdView.setDetailText("下载暂停 0%");
                } else {
                    // Same percent rule as the active state, so pausing at 768 of 1024 bytes shows
                    // 75%.
                    ttDownloadAdView.setDetailText("下载暂停 " + (currBytes * 100) / totalBytes + "%");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                ReportUtil.reportEvent267(new ReportInfo().setFrom("2").setStatus("1").setPosition(item != null && item.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot)));
                if (item != null) {
                    item.setDownloading(false);
                }
                ttDownloadAdView.setDetailText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (item != null) {
                    item.setDownloading(false);
                }
                // Installation clears the flag and offers to open the app, ending the sequence
                // active, finished, installed.
                ttDownloadAdView.setDetailText("打开应用");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                ReportUtil.reportEvent267(new ReportInfo().setFrom("2").setStatus("2").setPosition(item != null && item.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot)));
                if (item != null) {
                    item.setDownloading(true);
                }
                ttDownloadAdView.setDetailText("点击安装");
            }

            // 视图已被复用绑定其他广告时，忽略旧监听器的回调
            private boolean isActive() {
                // The == test compares identity, so any other listener stored for the view, or no
                // entry at all, marks this instance as stale.
                return downloadListenerMap == null || downloadListenerMap.get(ttDownloadAdView) == this;
            }
        };
        // The listener is set on the ad before it is put in the map. The put is what makes it
        // active for this view and stale for any earlier listener stored under the same view.
        ad.setDownloadListener(downloadListener);
        if (downloadListenerMap != null) {
            downloadListenerMap.put(ttDownloadAdView, downloadListener);
        }
    }

    /**
     * Variant of bindAppDownloadListener for AdVideoLayout. Each state writes to textView in text
     * mode, skipping the text if textView is null, or to the layout otherwise. It updates the
     * item's downloading flag the same way, but sends no reportEvent267 and uses no listener map.
     */
    private static void bindLayoutDownloadListener(final TTFeedAd ttFeedAd, final AdVideoLayout layout,
                                                   final boolean textMode, final TextView textView, final VideoItemModel item, final AdConstants.AdPlot plot) {
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isActive()) {
                    return;
                }
                if (textMode) {
                    if (textView != null) {
                        textView.setText("立即下载");
                    }
                } else {
                    layout.setDetailText("立即下载");
                }
                if (item != null) {
                    item.setDownloading(false);
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // The flag is updated before the null-textView check, so a text-mode layout with
                // no textView still tracks download state.
                if (item != null) {
                    item.setDownloading(true);
                }
                if (totalBytes <= 0L) {
                    if (textMode) {
                        if (textView != null) {
                            textView.setText("下载中 0%");
                        }
                    } else {
                        layout.setDetailText("下载中 0%");
                    }
                } else {
                    if (textMode) {
                        if (textView != null) {
                            // The multiplication stays in long before dividing, so large files
                            // keep an exact integer percent, e.g. 3,000,000,000 of 6,000,000,000
                            // bytes gives 50%.
                            textView.setText("下载中 " + (currBytes * 100) / totalBytes + "%");
                        }
                    } else {
                        layout.setDetailText("下载中 " + (currBytes * 100) / totalBytes + "%");
                    }
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (item != null) {
                    item.setDownloading(true);
                }
                if (totalBytes <= 0L) {
                    if (textMode) {
                        if (textView != null) {
                            textView.setText("下载暂停 0%");
                        }
                    } else {
                        layout.setDetailText("下载暂停 0%");
                    }
                } else {
                    if (textMode) {
                        if (textView != null) {
                            textView.setText("下载暂停 " + (currBytes * 100) / totalBytes + "%");
                        }
                    } else {
                        layout.setDetailText("下载暂停 " + (currBytes * 100) / totalBytes + "%");
                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (item != null) {
                    item.setDownloading(false);
                }
                // Failure clears the flag and offers a retry label in whichever view the mode
                // selects.
                if (textMode) {
                    if (textView != null) {
                        textView.setText("重新下载");
                    }
                } else {
                    layout.setDetailText("重新下载");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (item != null) {
                    item.setDownloading(false);
                }
                if (textMode) {
                    if (textView != null) {
                        textView.setText("打开应用");
                    }
                } else {
                    layout.setDetailText("打开应用");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // Finished keeps the flag true until onInstalled clears it, matching the map-based
                // listener.
                if (item != null) {
                    item.setDownloading(true);
                }
                if (textMode) {
                    if (textView != null) {
                        textView.setText("点击安装");
                    }
                } else {
                    layout.setDetailText("点击安装");
                }
            }

            private boolean isActive() {
                return layout != null;
            }
        });
    }

    /**
     * Returns the cover URL the bind methods would show for an image ad, without touching any
     * view. It returns null for a null ad and for any mode other than 2, 3 and 4, mode 5 included.
     * For modes 2 and 3 it returns the icon URL, replaced by a valid first image, or "" when
     * neither exists.
     */
    public static String getCoverImageUrl(TTFeedAd ttFeedAd) {
        if (ttFeedAd == null) {
            return null;
        }
        String picUrl = null;
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                if (ttFeedAd.getIcon() != null) {
                    picUrl = ttFeedAd.getIcon().getImageUrl();
                } else {
                    picUrl = "";
                }
                // Index 0 must be valid and the image non-null for it to replace the icon URL.
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        picUrl = ttImage.getImageUrl();
                    }
                }
                break;
            case 4:
                // Mode 4 reads the first image without checks, so an ad in this mode with an empty
                // image list throws instead of returning null.
                picUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                break;
            default:
                break;
        }
        return picUrl;
    }
}
