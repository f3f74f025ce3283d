/*
 * Binds pay-per-click ads into three small-video surfaces and tracks their app-download buttons.
 * The surfaces are feed cards (bindFeedAd), the detail page (bindSmallVideoAd, which can autoplay
 * a video creative) and content cards (bindContentAd). Feed data comes from the item model or the
 * shared ad pool; if neither has it, loadAd requests it and binds on the UI thread. Clicks go
 * through performClick. When the ad is a download ad, the click passes a Handler, so download
 * progress messages come back to DetailHandler, FeedHandler or SmallContentHandler and rewrite the
 * button label. Last-bound state sits in fields shared across calls: the holder, the helper, the
 * adapter, the ad model and the download flags. release and clearViews drop that state and
 * unregister from EventBus.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.MaterialAdapter;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CpcAdModel;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.weiqi.slog.SLog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class CpcSmallVideoAdManager implements ICpcAdManager {

    private final String logTag = getClass().getSimpleName();

    /**
     * The player and its view are created lazily by the video branch of bindSmallVideoAd and
     * reused on later binds. They live until clearViews destroys the player and nulls both, so
     * startVideo relies on that branch having run first.
     */
    private QkdPlayer player;
    private QkmPlayerView playerView;
    /**
     * helper is the detail-page view set by bindSmallVideoAd; viewHolder is the most recent feed
     * card set by bindFeedAd. Each handler and refresh method writes labels to whichever of these
     * is current.
     */
    private SmallVideoAdViewHelper helper;
    private AdBaseViewHolder viewHolder;

    private Context context;
    private QkmPlayOption playOption;
    /**
     * Set by init and applied to the player on every startVideo call; defaults to muted until init
     * runs.
     */
    private boolean muted = true;

    private AdConstants.AdPlot plot;

    /**
     * The model of the most recently bound ad. startVideo can swap it for the cached copy of the
     * same video URL, and resetVideo writes the play position back into it before caching.
     */
    private CpcAdModel adModel;
    private CpcAdVideoCacheResolver cacheResolver;

    private CpcAdLoader cpcAdLoader;
    /**
     * The adapter of the last bound ad, replaced on every bind. Feed click listeners keep their
     * own final copy, while the detail listeners read this field when they fire, so a later bind
     * or clearViews changes what those clicks use.
     */
    private MaterialAdapter adapter;

    /**
     * Compared against NetWorkChangeEvent.getState() in onNetWorkChangeEvent; these values must
     * match the codes that event carries.
     */
    private static final int NETWORK_WIFI = 1001;
    private static final int NETWORK_NONE = 1002;
    private static final int NETWORK_MOBILE = 1003;

    /**
     * Starts at 0, which matches none of the three constants, so the first network event of any
     * kind is always handled.
     */
    private int lastNetworkState;

    /**
     * Package names read from the ad's appInfo bundle. refreshDownloadStatus reuses feedApkPackage
     * to decide between the open-app and download labels.
     */
    private String detailApkPackage;
    private String feedApkPackage;

    /**
     * Set to true by bindFeedAd for download ads (interaction_type 2) and cleared by detachAd.
     * While it is false, FeedHandler drops incoming progress messages.
     */
    private boolean feedDownloading;//跳转应用下载中

    private boolean detailDownloading;//跳转应用下载中
    private boolean videoPrepared;
    /**
     * Set when startVideo actually begins playback and cleared by resetVideo; network change
     * events are ignored while it is false.
     */
    private boolean videoStarted;
    // 下载按钮当前状态，-1 为未知

    private int feedDownloadStatus = -1;
    /**
     * Written by the handlers. While it stays -1 on a mobile network, a click on a download ad
     * first goes through the mobile-data prompt chosen by the A/B value; any other value skips
     * that prompt.
     */
    private int detailDownloadStatus = -1;

    /**
     * Both handlers are created with the manager and hold it only weakly. The adapter keeps them
     * for progress callbacks, so they do not keep a cleared manager alive.
     */
    DetailHandler detailHandler = new DetailHandler(this);
    FeedHandler feedHandler = new FeedHandler(this);

    /**
     * Receives download progress for the detail-page ad and turns it into the helper's button
     * label and detailDownloadStatus.
     */
    private static class DetailHandler extends Handler{

        WeakReference<CpcSmallVideoAdManager> managerRef;

        private DetailHandler(CpcSmallVideoAdManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        /**
         * Reads the position from arg1, the percentage from arg2 and the status from the "status"
         * bundle entry, which falls back to -1 without data. Unlike FeedHandler it does not check
         * detailDownloading, so it updates whenever a helper is bound.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            Bundle bundle = msg.getData();
            int downloadStatus = -1;
            if (bundle != null) {
                downloadStatus = bundle.getInt("status");;
            }

            if (AdConstants.adsEnabled)
            Log.d("cpcDownload", "small detail position = " + position + ", progress = " + progress + ", status = " + downloadStatus);
            if (managerRef == null) {
                Log.d("cpcDownload", "weakRef == null ");
                return;
            }
            CpcSmallVideoAdManager manager = managerRef.get();
            if (manager == null) {
                Log.d("cpcDownload", "adManager == null ");
                return;
            }
            // The status is stored before the switch, so statuses that change no label, such as 4,
            // still end the mobile-data prompt on later clicks.
            if (manager.helper != null) {
                manager.detailDownloadStatus = downloadStatus;
                switch (downloadStatus){
                    case 1:
                        if (progress >=0 && progress<= 100)
                            manager.helper.setDetailText("下载中" +progress +"%");
                        break;
                    case 2:
                        manager.helper.setDetailText("继续下载");
                        break;
                    case 4:
                        break;
                    case 5:
                        manager.helper.setDetailText("立即安装");
                        break;
                    case 6:
                        manager.helper.setDetailText("打开应用");
                        break;
                    // For statuses not listed, a progress from 1 to 100 is treated as downloading.
                    // For example, status 3 with progress 40 shows "下载中40%" and stores 1; with
                    // progress 0 it stores -1, so the next click on mobile data prompts again.
                    default:
                        if (progress > 0 && progress <= 100){
                            manager.helper.setDetailText("下载中" + progress + "%");
                            manager.detailDownloadStatus = 1;
                        }else
                            manager.detailDownloadStatus = -1;
                        break;
                }
            }
        }
    }

    /**
     * The feed-card counterpart of DetailHandler: it writes labels to the current viewHolder and
     * stores feedDownloadStatus.
     */
    private static class FeedHandler extends Handler{

        WeakReference<CpcSmallVideoAdManager> managerRef;

        private FeedHandler(CpcSmallVideoAdManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        /**
         * Messages go to whatever viewHolder is bound now, so progress for an earlier card lands
         * on the latest card. The feedDownloading check makes detachAd enough to silence it.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            Bundle bundle = msg.getData();
            int downloadStatus = -1;
            if (bundle != null) {
                downloadStatus = bundle.getInt("status");;
            }

            if (AdConstants.adsEnabled)
            Log.d("cpcDownload", "small feed position = " + position + ", progress = " + progress + ", status = " + downloadStatus);
            if (managerRef == null) {
                Log.d("cpcDownload", "weakRef == null ");
                return;
            }
            CpcSmallVideoAdManager manager = managerRef.get();
            if (manager == null) {
                Log.d("cpcDownload", "adManager == null ");
                return;
            }
            if (manager.viewHolder != null) {
                // Dropping messages once feedDownloading is false also keeps a non-download ad's
                // label from being overwritten by stale progress.
                if (!manager.feedDownloading)
                    return;
                manager.feedDownloadStatus = downloadStatus;
                switch (downloadStatus) {
                    case 1:
                        if (progress >= 0 && progress <= 100)
                            manager.viewHolder.setDetailText("下载中" + progress + "%");
                        break;
                    case 2:
                        manager.viewHolder.setDetailText("继续下载");
                        break;
                    case 4:
                        break;
                    case 5:
                        manager.viewHolder.setDetailText("立即安装");
                        break;
                    case 6:
                        manager.viewHolder.setDetailText("打开应用");
                        break;
                    default:
                        if (progress > 0 && progress <= 100) {
                            manager.viewHolder.setDetailText("下载中" + progress + "%");
                            manager.feedDownloadStatus = 1;
                        } else
                            manager.feedDownloadStatus = -1;
                        break;
                }
            }
        }
    }


    /**
     * Serves a single content card. bindContentAd creates a new one per bind, and its
     * downloadStatus field is read by onContentClick to decide whether the mobile-data prompt
     * applies.
     */
    static class SmallContentHandler extends Handler{

        WeakReference<AdContentLayout> layoutRef;
        /**
         * Starts at -1 and is only changed by messages whose progress lies within 0 to 100.
         */
        int downloadStatus = -1;

        private SmallContentHandler(AdContentLayout adContentLayout) {
            layoutRef = new WeakReference<>(adContentLayout);
        }

        /**
         * Here progress is range-checked first: a message with progress outside 0 to 100 changes
         * neither the label nor downloadStatus. The local downloadStatus shadows the field, which
         * is updated only through this.downloadStatus.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            Bundle bundle = msg.getData();
            int downloadStatus = -1;
            if (bundle != null) {
                downloadStatus = bundle.getInt("status");;
            }
            if (AdConstants.adsEnabled)
            Log.d("cpcDownload", "small content position = " + position + ", progress = " + progress);
            if (progress < 0 || progress > 100)
                return;
            if (layoutRef == null) {
                Log.d("cpcDownload", "weakRef == null ");
                return;
            }
            AdContentLayout contentLayout = layoutRef.get();
            if (contentLayout == null) {
                Log.d("cpcDownload", "contentLayout == null ");
                return;
            }
            // A base label is set from progress alone, 0 giving "立即下载" and anything else the
            // percentage, and the status switch below may then overwrite it. Status 4, for
            // instance, keeps the base label.
            if (progress == 0) {
                contentLayout.setDetailText("立即下载");
            } else {
                contentLayout.setDetailText("下载中" + progress + "%");
            }
            this.downloadStatus = downloadStatus;
            switch (downloadStatus) {
                case 1:
                    if (progress >= 0 && progress <= 100)
                        contentLayout.setDetailText("下载中" + progress + "%");
                    break;
                case 2:
                    contentLayout.setDetailText("继续下载");
                    break;
                case 4:
                    break;
                case 5:
                    contentLayout.setDetailText("立即安装");
                    break;
                case 6:
                    contentLayout.setDetailText("打开应用");
                    break;
                default:
                    if (progress > 0 && progress <= 100) {
                        contentLayout.setDetailText("下载中" + progress + "%");
                        this.downloadStatus = 1;
                    }
                    else
                        this.downloadStatus = -1;
                    break;
            }
        }
    }


    /**
     * Must run before binding: without a context, startVideo returns early and bindSmallVideoAd
     * never enters the video branch.
     */
    @Override
    public void init(Context context, boolean muted) {
        this.context = context;
        this.muted = muted;
        this.cacheResolver = CpcAdVideoCacheResolver.getInstance();
    }

    /**
     * Uses the ad already attached to the item, otherwise polls the shared feed pool, otherwise
     * requests a new ad for the feed slot. Without a slot id, nothing is requested and the card is
     * left as it is.
     */
    @Override
    public void requestFeedAd(VideoItemModel itemModel, AdBaseViewHolder holder, OnAdActionListener listener, String smallVideoFeed) {
        Object data = itemModel.getAdData();
        if (data == null){
            // A pooled response is attached to the item only when it has a bundle, an image array
            // and a non-empty title. Otherwise data becomes null and the code falls through to a
            // fresh request.
            data = CpcAdPoolManager2.getInstance().pollAd(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            if (data != null) {
                CpcResponse cpcResponse = (CpcResponse) data;
                if (cpcResponse.iCliBundle == null || cpcResponse.iCliBundle.bmpurlarr == null || TextUtils.isEmpty(cpcResponse.iCliBundle.title))
                    data = null;
                else
                    itemModel.setAdData(cpcResponse);
            }
        }
        if (data != null) {
            bindFeedAd(AdConstants.AdPlot.SMALL_VIDEO_FEED, data, holder, itemModel, smallVideoFeed);
            viewHolder = holder;
        }else{
            // The request is reported before loadAd starts, and loadAd binds the result itself
            // once the response arrives.
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 1);
            if (TextUtils.isEmpty(slotId))
                return;
            ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getAdPosition(AdConstants.AdPlot.SMALL_VIDEO_FEED)).setSlotId(slotId));
            loadAd(AdConstants.AdPlot.SMALL_VIDEO_FEED, itemModel, holder, null, slotId, listener, smallVideoFeed);
        }
    }

    /**
     * Fills one feed card from a CpcResponse: the model, labels, cover, click tracking, the
     * download state and a show report. It is used both for pooled data and by loadAd's success
     * path.
     */
    private void bindFeedAd(AdConstants.AdPlot plot, Object data, AdBaseViewHolder holder, VideoItemModel itemModel, String from){
        // EventBus rejects registering the same subscriber twice, so the check lets repeated binds
        // reuse one registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The mobile-data download mode is read once per bind and captured by the click listeners
        // below: 1 shows a toast and then clicks, 2 asks for confirmation first, and any other
        // value clicks directly.
        int cpcDownload = AbTestManager.getInstance().getCpc4gDownload();
        viewHolder = holder;
        adModel = new CpcAdModel();
        viewHolder.setDetailText("查看详情");
        holder.setAdVisible(true);

        if (data == null)
            return;
        if (!(data instanceof CpcResponse)){
            return;
        }
        CpcResponse cpcResponse = (CpcResponse) data;
        ICliBundle iCliBundle = cpcResponse.iCliBundle;
        if ( iCliBundle == null)
            return;
        int type;
        // When DataContent is 4, the first bmpurlarr entry is stored as a video URL (type 2);
        // otherwise it is used as the cover image (type 1). The type chosen here also goes into
        // every show and click report.
        if (iCliBundle.DataContent == 4){
            adModel.setType(2);
            adModel.setAdVideoUrl(iCliBundle.bmpurlarr[0]);
            itemModel.setAdContentType(2);
            type = 2;
        }else {
            adModel.setType(1);
            adModel.setAdCoverImgUrl(iCliBundle.bmpurlarr[0]);
            itemModel.setAdContentType(1);
            type = 1;
        }
        adModel.setAdTargetUrl(iCliBundle.onClickURL);
        adModel.setAdTitle(iCliBundle.title);
        // Failures inside the adapter are swallowed, so the card still binds. A type 2 card then
        // has no cover, because the cover for that type only comes from getBmpUrlList.
        try {
            adapter = new MaterialAdapter(iCliBundle);
            adapter.onShowedReport();
            Object bmpUrlList = adapter.evaluateCommand("getBmpUrlList");
            if (type == 2 && bmpUrlList != null && bmpUrlList instanceof List<?>) {
                String coverImgUrl = ((List<String>)bmpUrlList).get(0);
                adModel.setAdCoverImgUrl(coverImgUrl);
                viewHolder.setCoverImage(coverImgUrl);
            }
        } catch (Throwable throwable){
        }
        itemModel.setDownloading(false);
        // Capturing the adapter here ties each card's clicks to the ad bound here, even after a
        // later bind replaces the adapter field.
        final MaterialAdapter feedAdapter = adapter;
        Bundle bundle = new Bundle();
        // The position combines the list position with 1000 times the refresh count: list position
        // 5 on refresh 2 gives 2005. This keeps positions from different refreshes apart.
        bundle.putInt("position", itemModel.getAdListPosition() + itemModel.getAdBrush() * 1000);
        // The card, detail button, title and cover are all registered with the same position
        // bundle, and each is tied back to the card's item view.
        CpcAdUtil.registerFeedView(adapter, viewHolder.itemView, viewHolder.itemView, itemModel.getAdListPosition() , bundle);
        CpcAdUtil.registerFeedView(adapter, viewHolder.getDetail(), viewHolder.itemView, itemModel.getAdListPosition(), bundle);
        CpcAdUtil.registerFeedView(adapter, viewHolder.getTitleView(), viewHolder.itemView, itemModel.getAdListPosition(), bundle);
        CpcAdUtil.registerFeedView(adapter, viewHolder.getCoverView(), viewHolder.itemView, itemModel.getAdListPosition(), bundle);
        // Whole-card click, reported with click position "2". feedDownloading is read when the
        // click happens, not when the listener was set.
        viewHolder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt applies only to a download ad with no known status on mobile data.
                // Once a status message has arrived, clicks go straight through.
                if (feedDownloading && feedDownloadStatus == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())){
                    if (cpcDownload == 1){
                        ToastUtil.showToast("您当前正在使用手机流量下载~");
                        performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                    }else if (cpcDownload == 2){
                        showMobileDownloadDialog(v.getContext(), "您当前正在使用手机流量，是否继续下载？", x -> {
                            performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                        });
                    }else {
                        performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                    }
                }else{
                    performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                }
                // The download flag is inverted for reporting: "0" means a download ad and "1" a
                // plain link.
                String download = feedDownloading ? "0" : "1";
                ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(type)).setDownload(download)
                        .setPosition(AdUtil.getAdPosition(plot)).setClickPosition("2").setSlotId(cpcResponse.adSlotId)
                        .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                        .setTitle(iCliBundle.title));
            }
        });

        // The detail button's listener mirrors the card listener and differs only in reporting
        // click position "1".
        viewHolder.getDetail().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedDownloading && feedDownloadStatus == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())){
                    if (cpcDownload == 1){
                        ToastUtil.showToast("您当前正在使用手机流量下载~");
                        performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                    }else if (cpcDownload == 2){
                        showMobileDownloadDialog(v.getContext(), "您当前正在使用手机流量，是否继续下载？", x -> {
                            performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                        });
                    }else {
                        performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                    }
                }else{
                    performClick(feedDownloading, feedAdapter, v, feedHandler, bundle);
                }
                String download = feedDownloading ? "0" : "1";
                ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(type)).setDownload(download)
                        .setPosition(AdUtil.getAdPosition(plot)).setClickPosition("1").setSlotId(cpcResponse.adSlotId)
                        .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                        .setTitle(iCliBundle.title));
            }
        });

        String download;
        // interaction_type 2 marks a download ad. The label starts as "立即下载", or "打开应用" if the
        // package from appInfo is installed, and then getDownloadStatus asks the adapter to send
        // the current progress to feedHandler so the label can be corrected.
        if (iCliBundle.tbundle.getInt("interaction_type") == 2 && viewHolder != null){
            download = "0";
            String buttonText = "立即下载";
            Bundle appInfo = iCliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                feedApkPackage = appInfo.getString("apppackage");
                if (CpcAdUtil.isAppInstalled(feedApkPackage)) {
                    buttonText = "打开应用";
                }
            }
            feedDownloading = true;
            viewHolder.setDetailText(buttonText);
            try {
                Bundle downloadBundle = new Bundle();
                downloadBundle.putInt("position", itemModel.getAdListPosition() + itemModel.getAdBrush() * 1000);
                downloadBundle.putInt("performSendMessage", 0);
                if (adapter !=null) {
                    adapter.evaluateCommand("getDownloadStatus", null, new Object[]{viewHolder.itemView, feedHandler, downloadBundle});
                }
            }catch (Throwable throwable){

            }
        }else{
            download = "1";
            feedDownloading = false;
        }
        // The show report uses the cover URL known after the adapter step, so for a video ad it is
        // empty if getBmpUrlList failed.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("1").setType(String.valueOf(type)).setImg(adModel.getAdCoverImgUrl())
                .setUrl(adModel.getAdTargetUrl()).setDownload(download).setPosition(AdUtil.getAdPosition(plot))
                .setSlotId(cpcResponse.adSlotId)
                .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                .setFromEx(from).setTitle(iCliBundle.title));
        viewHolder.setTitle(adModel.getAdTitle());
        viewHolder.setLoadingVisibility(false);
        // Only image ads set the cover here, since a video ad's cover was already set inside the
        // adapter block.
        if (type == 1)
            viewHolder.setCoverImage(adModel.getAdCoverImgUrl());
    }

    /**
     * Binds the detail-page ad to the helper in the same way as bindFeedAd, but the position
     * carries no refresh offset and only the item and detail views are registered. For a video ad
     * on Wi-Fi it also attaches the player and starts autoplay.
     */
    @Override
    public void bindSmallVideoAd(VideoItemModel itemModel, SmallVideoAdViewHelper adViewHelper, String from) {
        if (itemModel == null || itemModel.getAdData() == null) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Object data = itemModel.getAdData();
        int cpcDownload = AbTestManager.getInstance().getCpc4gDownload();
        helper = adViewHelper;
        adModel = new CpcAdModel();
        helper.setDetailText("查看详情");
        helper.setDownloadProgressFull();
        helper.setLogoView(-1);

        if (data == null)
            return;
        if (!(data instanceof CpcResponse)){
            return;
        }
        CpcResponse cpcResponse = (CpcResponse) data;
        String adSlotId = cpcResponse.adSlotId;
        ICliBundle iCliBundle = cpcResponse.iCliBundle;
        if ( iCliBundle == null)
            return;
        int type;
        if (iCliBundle.DataContent == 4){
            adModel.setType(2);
            adModel.setAdVideoUrl(iCliBundle.bmpurlarr[0]);
            itemModel.setAdContentType(2);
            type = 2;
        }else {
            adModel.setType(1);
            adModel.setAdCoverImgUrl(iCliBundle.bmpurlarr[0]);
            itemModel.setAdContentType(1);
            type = 1;
        }
        adModel.setAdTargetUrl(iCliBundle.onClickURL);
        adModel.setAdTitle(iCliBundle.title);
        try {
            adapter = new MaterialAdapter(iCliBundle);
            adapter.onShowedReport();
            Object bmpUrlList = adapter.evaluateCommand("getBmpUrlList");
            if (type == 2 && bmpUrlList != null && bmpUrlList instanceof List<?>) {
                String coverImgUrl = ((List<String>)bmpUrlList).get(0);
                adModel.setAdCoverImgUrl(coverImgUrl);
                helper.setCoverView(coverImgUrl);
            }
        } catch (Throwable throwable){
        }
        itemModel.setDownloading(false);
        Bundle bundle = new Bundle();
        // Unlike the feed bundle, this position has no refresh-count offset and is shared by the
        // item, the detail view and the video surface.
        bundle.putInt("position", itemModel.getAdListPosition());
        CpcAdUtil.registerView(adapter, helper.itemView, bundle);
        CpcAdUtil.registerView(adapter, helper.detailView, bundle);
        // The detail listener reads the adapter field at click time, so a click after clearViews
        // reaches performClick with a null adapter and does nothing.
        helper.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailDownloading && detailDownloadStatus == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())){
                    if (cpcDownload == 1){
                        ToastUtil.showToast("您当前正在使用手机流量下载~");
                        performClick(detailDownloading, adapter, v, detailHandler, bundle);
                    }else if (cpcDownload == 2){
                        showMobileDownloadDialog(v.getContext(), "您当前正在使用手机流量，是否继续下载？", x -> {
                            performClick(detailDownloading, adapter, v, detailHandler, bundle);
                        });
                    }else {
                        performClick(detailDownloading, adapter, v, detailHandler, bundle);
                    }
                }else{
                    performClick(detailDownloading, adapter, v, detailHandler, bundle);
                }
                String download = detailDownloading ? "0" : "1";
                ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(type)).setDownload(download)
                        .setPosition(AdUtil.getAdPosition(AdConstants.AdPlot.SMALL_VIDEO_DETAIL)).setClickPosition("2").setSlotId(cpcResponse.adSlotId)
                        .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                        .setTitle(iCliBundle.title));
            }
        });
        String download;
        // Same download setup as the feed. detailDownloading set here makes resetVideo restore the
        // download label and lets refreshDetailStatus query progress again.
        if (iCliBundle.tbundle.getInt("interaction_type") == 2 && helper != null){
            download = "0";
            String buttonText = "立即下载";
            Bundle appInfo = iCliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                detailApkPackage = appInfo.getString("apppackage");
                if (CpcAdUtil.isAppInstalled(detailApkPackage)) {
                    buttonText = "打开应用";
                }
            }
            detailDownloading = true;
            helper.setDetailText(buttonText);
            try {
                Bundle downloadBundle = new Bundle();
                downloadBundle.putInt("position", itemModel.getAdListPosition());
                downloadBundle.putInt("performSendMessage", 0);
                if (adapter !=null) {
                    adapter.evaluateCommand("getDownloadStatus", null, new Object[]{helper.itemView, detailHandler, downloadBundle});
                }
            }catch (Throwable throwable){

            }
        }else{
            download = "1";
            detailDownloading = false;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("1").setType(String.valueOf(type)).setImg(adModel.getAdCoverImgUrl())
                .setUrl(adModel.getAdTargetUrl()).setDownload(download).setPosition(AdUtil.getAdPosition(AdConstants.AdPlot.SMALL_VIDEO_DETAIL))
                .setSlotId(cpcResponse.adSlotId)
                .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                .setFromEx(null).setTitle(iCliBundle.title));
        helper.setTitle(adModel.getAdTitle());
        // An image ad just hides the loading view. A video ad continues only with a context and
        // Wi-Fi; off Wi-Fi the method returns, and the loading view is left as it is.
        switch (type){
            case 1:
                helper.setLoadingVisibility(false);
                break;
            case 2:
                if (context == null || !NetworkUtil.isWifi(context))
                    return;
                if (playerView == null)
                    playerView = new QkmPlayerView(context);
                helper.setVideoView(playerView);
                // The player is created once with this manager as its info and error listener, so
                // onError and onRenderStart below receive its callbacks.
                if (player == null) {
                    player = new QkdPlayer(playerView, true, true);
                    player.setLoop(true);
                    player.setInfoListener(this);
                    player.setErrorListener(this);
                }
                playerView.QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);

                // A tap on the video surface behaves like an item click, but its report always
                // sends type "2" and position "4".
                playerView.setOnRenderClickListener( new IQkmPlayer.OnRenderClickListener(){
                    @Override
                    public void onRenderClick() {
                        if (detailDownloading && detailDownloadStatus == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())){
                            if (cpcDownload == 1){
                                ToastUtil.showToast("您当前正在使用手机流量下载~");
                                performClick(detailDownloading, adapter, playerView, detailHandler, bundle);
                            }else if (cpcDownload == 2){
                                showMobileDownloadDialog(playerView.getContext(), "您当前正在使用手机流量，是否继续下载？", x -> {
                                    performClick(detailDownloading, adapter, playerView, detailHandler, bundle);
                                });
                            }else {
                                performClick(detailDownloading, adapter, playerView, detailHandler, bundle);
                            }
                        }else{
                            performClick(detailDownloading, adapter, playerView, detailHandler, bundle);
                        }
                        String download = detailDownloading ? "0" : "1";
                        ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType("2").setDownload(download)
                                .setPosition("4").setClickPosition("2").setSlotId(adSlotId)
                                .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                                .setTitle(adModel.getAdTitle()));
                    }
                });
                // The first TextureRenderView child of the player view is registered with the
                // adapter, so taps and exposure on the rendered video count for the ad. If there
                // is no such child, nothing is registered.
                View videoView = null;
                for (int i = 0; i < playerView.getChildCount();i++){
                    if (playerView.getChildAt(i) != null && (playerView.getChildAt(i) instanceof TextureRenderView)){
                        videoView = playerView.getChildAt(i);
                        break;
                    }
                }
                if (videoView != null)
                    CpcAdUtil.registerView(adapter, videoView, bundle);
                // startVideo checks Wi-Fi and the URL again, so a URL ending in an image extension
                // still leaves the cover shown.
                startVideo();//自动播放
                break;
        }
    }

    @Override
    public void showEndAd(VideoItemModel itemModel, AdVideoLayout videoLayout, String from) {

    }

    /**
     * Fills one content card from the item's CpcResponse. Missing data, a non-CpcResponse or a
     * missing bundle reports onAdFailed to the listener and stops. Unlike the other binds, it
     * keeps its adapter and handler in locals, so the manager's shared fields are left untouched.
     */
    @Override
    public void bindContentAd(VideoItemModel itemModel, AdContentLayout videoLayout, String from, OnContentAdActionListener listener) {
        if (itemModel == null || itemModel.getAdData() == null) {
            if (listener != null)
                listener.onAdFailed();
            return;
        }
        Object data = itemModel.getAdData();
        if (data == null) {
            if (listener != null)
                listener.onAdFailed();
            return;
        }
        if (!(data instanceof CpcResponse)) {
            if (listener != null)
                listener.onAdFailed();
            return;
        }
        CpcResponse cpcResponse = (CpcResponse) data;
        ICliBundle iCliBundle = cpcResponse.iCliBundle;
        if (iCliBundle == null) {
            if (listener != null)
                listener.onAdFailed();
            return;
        }
        // Cover selection matches the other binds: an image ad uses bmpurlarr[0] at once, and a
        // video ad takes the first getBmpUrlList entry or stays null if the adapter fails.
        int cpcDownload = AbTestManager.getInstance().getCpc4gDownload();
        int type;
        String coverImgUrl = null;
        if (iCliBundle.DataContent == 4) {
            type = 2;
        } else {
            type = 1;
            coverImgUrl = iCliBundle.bmpurlarr[0];
        }
        MaterialAdapter adapter = null;
        try {
            adapter = new MaterialAdapter(iCliBundle);
            adapter.onShowedReport();
            Object bmpUrlList = adapter.evaluateCommand("getBmpUrlList");
            if (type == 2 && bmpUrlList != null && bmpUrlList instanceof List<?>) {
                coverImgUrl = ((List<String>) bmpUrlList).get(0);
            }
        } catch (Throwable throwable) {
        }
        boolean downloading;
        boolean appInstalled;
        // A new handler per card keeps each card's download status separate; the click listener
        // gets this same instance.
        SmallContentHandler handler = new SmallContentHandler(videoLayout);
        if (iCliBundle.tbundle.getInt("interaction_type") == 2) {
            Bundle appInfo = iCliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                // Whether the app is installed is decided once here, and the value is passed to
                // the click listener unchanged, so the "已开始下载" toast choice does not follow later
                // installs.
                appInstalled = CpcAdUtil.isAppInstalled(appInfo.getString("apppackage"));
            } else {
                appInstalled = false;
            }
            if (appInstalled) {
                videoLayout.setDetailText("打开应用");
            }else
                videoLayout.setDetailText("立即下载");
            // Asks the adapter to push the current download state to this card's handler, which
            // may replace the label set just above.
            try {
                Bundle downloadBundle = new Bundle();
                downloadBundle.putInt("position", itemModel.getAdListPosition());
                downloadBundle.putInt("performSendMessage", 0);
                if (adapter !=null) {
                    adapter.evaluateCommand("getDownloadStatus", null, new Object[]{videoLayout, handler, downloadBundle});
                }
            }catch (Throwable throwable){

            }
            downloading = true;
        }else{
            videoLayout.setDetailText("查看详情");
            appInstalled = false;
            downloading = false;
        }
        videoLayout.setCoverImgWidthHeight(iCliBundle.img_height, iCliBundle.img_width);
        videoLayout.setTitleText(iCliBundle.title);
        videoLayout.setCoverImg(coverImgUrl);
        AdUtil.bindWatchView(videoLayout.getWatchView(), itemModel.getId(), iCliBundle.title);
        final MaterialAdapter materialAdapter = adapter;
        final Bundle bundle = new Bundle();
        bundle.putInt("position", itemModel.getAdListPosition());
        // This manager and the bind-time values are handed to SmallContentClickListener together
        // with the handler whose status is updated later.
        videoLayout.setOnClickListener(new SmallContentClickListener(this, downloading, handler, cpcDownload, materialAdapter, bundle, appInstalled, itemModel));
        ReportUtil.reportAdShow(new ReportInfo().setFrom("1").setType("3").setImg(coverImgUrl)
                .setUrl(iCliBundle.onClickURL).setDownload(downloading ? "0" : "1").setPosition("8")
                .setSlotId(cpcResponse.adSlotId)
                .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                .setFromEx(null)
                .setTitle(iCliBundle.title));
        // Closing only tells the listener; the card's views are left as they are here.
        View closeView = videoLayout.getCloseView();
        if (closeView != null)
            closeView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onAdClosed();
            });
    }

    /**
     * Handles a content-card click. The mobile-data rule is the same as on the other surfaces, but
     * the prompt is decided by the card's own handler status, and it adds a "已开始下载" toast when the
     * app is not installed.
     */
    void onContentClick(boolean downloading, SmallContentHandler handler, int cpcDownload, MaterialAdapter materialAdapter,
                        Bundle bundle, boolean appInstalled, VideoItemModel itemModel, View v) {
        // In mode 1 no start toast is shown, only the mobile-data toast. In mode 2 the start toast
        // appears only after the user confirms the dialog.
        if (downloading && handler.downloadStatus == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())){
            if (cpcDownload == 1){
                ToastUtil.showToast("您当前正在使用手机流量下载~");
                performClick(downloading, materialAdapter, v, handler, bundle);
            }else if (cpcDownload == 2){
                showMobileDownloadDialog(v.getContext(), "您当前正在使用手机流量，是否继续下载？", x -> {
                    if (!appInstalled)
                        ToastUtil.showToast("已开始下载");
                    performClick(downloading, materialAdapter, v, handler, bundle);
                });
            }else {
                if (!appInstalled)
                    ToastUtil.showToast("已开始下载");
                performClick(downloading, materialAdapter, v, handler, bundle);
            }
        }else{
            // Off mobile data, or once a status is known, a download click shows either "已开始下载" or
            // a network-error text, depending on whether the network is connected.
            if (downloading && !appInstalled)
                ToastUtil.showToast(NetworkUtil.isNetworkConnected(ContextUtil.getContext()) ? "已开始下载" : "网络异常请检查网络");
            performClick(downloading, materialAdapter, v, handler, bundle);
        }
        String download = downloading ? "0" : "1";
        // Reports the title of this content ad's own response.
        ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType("3").setDownload(download)
                .setPosition("8").setClickPosition("2").setSlotId(itemModel.getAdSlotId())
                .setItemPosition(String.valueOf(itemModel.getAdItemPosition())).setBrush(String.valueOf(itemModel.getAdBrush()))
                .setTitle(((CpcResponse) itemModel.getAdData()).iCliBundle.title));
    }

    /**
     * Requests one ad for the slot and handles the result on the UI thread. Only the feed plot is
     * bound and attached to the item; for other plots the result is only reported as loaded.
     */
    @Override
    public void loadAd(AdConstants.AdPlot plot, VideoItemModel itemModel, AdBaseViewHolder holder, FeedSmallPicAdView itemView,
            String slotId, OnAdActionListener listener, String from) {
        if (cpcAdLoader == null)
            cpcAdLoader = new CpcAdLoader();
        cpcAdLoader.requestAd(true, 888, slotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int code, CpcResponse response) {
                // The slot id is stored on the response before binding, so the show and click
                // reports from bindFeedAd carry it.
                ThreadUtil.runOnUiThread(() -> {
                    response.adSlotId = slotId;
                    // A missing item or holder skips binding and also the loaded report, because
                    // the return leaves the whole lambda.
                    if (plot == AdConstants.AdPlot.SMALL_VIDEO_FEED) {
                        if (itemModel == null || holder == null)
                            return;
                        itemModel.setAdData(response);
                        viewHolder = holder;
                        bindFeedAd(plot, response, holder, itemModel, from);
                        SLog.d(logTag, "feed广告 补救成功~ slotId = " + slotId);
                    }
                    ReportUtil.reportAdLoaded(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getAdPosition(plot))
                            .setSlotId(slotId).setTitle(response.iCliBundle.title));
                });
            }

            @Override
            public void onAdError(String msg) {
                ThreadUtil.runOnUiThread(() -> {
                    SLog.d(logTag, "feed广告 补救失败~ slotId = " + slotId);
                    // Only a feed failure with a holder goes to AdUtil.onAdLoadFailed; both
                    // failure reports are sent for every plot.
                    if (plot == AdConstants.AdPlot.SMALL_VIDEO_FEED && holder != null)
                        AdUtil.onAdLoadFailed(listener, holder, itemModel, null, 1, from, plot);
                    ReportUtil.reportAdFillFailed(new ReportInfo().setFrom("1").setPosition(AdUtil.getAdPosition(plot)).setSlotId(slotId)
                            .setErrorMsg(msg).setItemPosition(itemModel != null ? String.valueOf(itemModel.getAdItemPosition()) : null)
                            .setFromEx(from));
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setFrom("1").setPosition(AdUtil.getAdPosition(plot)).setType(null)
                            .setSlotId(slotId).setErrorMsg(msg));
                });
            }
        });
    }

    @Override
    public void resumePlayer() {

    }

    @Override
    public void setPlayListener(OnAdVideoPlayListener listener) {

    }

    @Override
    public void showDetailAd(Object itemModel, FeedSmallPicAdView itemView, String from) {
        
    }

    @Override
    public void showEndFeedAd(VideoItemModel itemModel, AdVideoLayout videoLayout, boolean isTopHome, LinearLayout bottomAdView, TextView topAdCountDown, String smallVideoFeed) {

    }

    /**
     * Only clears the feed download flag, which makes FeedHandler ignore further progress
     * messages; the holder and adapter stay set.
     */
    @Override
    public void detachAd() {
        feedDownloading = false;
    }

    /**
     * Asks the adapter to resend the detail ad's download state to detailHandler, so the detail
     * label catches up, for example after returning to the page. Nothing happens for a
     * non-download ad or once clearViews has run.
     */
    @Override
    public void refreshDetailStatus() {
        if (detailDownloading) {
            if (helper == null || detailHandler == null || adapter == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", -10);
            bundle.putInt("performSendMessage", 0);
            if (adapter !=null) {
                adapter.evaluateCommand("getDownloadStatus", null, new Object[]{helper.itemView, detailHandler, bundle});
            }
        }
    }

    /**
     * First resets the feed label from whether the package is installed now, then asks the adapter
     * for the live status, which may overwrite that label through FeedHandler.
     */
    @Override
    public void refreshDownloadStatus() {
        if (feedDownloading && viewHolder != null) {
            boolean openApp = CpcAdUtil.isAppInstalled(feedApkPackage);
            String buttonText = openApp ? "打开应用" : "立即下载";
            viewHolder.setDetailText(buttonText);
        }
        if (feedDownloading) {
            if (viewHolder == null || feedHandler == null || adapter == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", -3);
            bundle.putInt("performSendMessage", 0);
            if (adapter !=null) {
                adapter.evaluateCommand("getDownloadStatus", null, new Object[]{viewHolder.itemView, feedHandler, bundle});
            }
        }
    }

    /**
     * Plays the current ad video on Wi-Fi. If the cache resolver has a model for this URL, it
     * replaces adModel, and playback resumes from that model's saved progress. Bind order matters:
     * player is created in bindSmallVideoAd before that method calls this one.
     */
    @Override
    public void startVideo() {
        SLog.d(logTag, "startVideo~~");
        if (adModel == null || context == null || helper == null)
            return;
        if (playOption == null)
            playOption = new QkmPlayOption();
        if (!NetworkUtil.isWifi(context))
            return;
        String videoUrl = adModel.getAdVideoUrl();
        if (TextUtils.isEmpty(videoUrl))
            return;
        // 素材地址为图片时不播放
        if (videoUrl.endsWith("png") || videoUrl.endsWith("jpg") || videoUrl.endsWith("jpeg") || videoUrl.endsWith("gif"))
            return;
        // The flag is set before playback starts, so network events are handled from this point on
        // even if play fails later.
        videoStarted = true;
        // Used together with resetVideo: resetVideo caches the model with the play position, and
        // here that model comes back, so its getAdCurProgress becomes the start time.
        if (cacheResolver != null && cacheResolver.isCached(videoUrl))
            adModel =cacheResolver.getCachedModel(videoUrl);
        if (helper != null)
            helper.setCoverView(false);
        playOption.startTime = adModel.getAdCurProgress();
        player.play(videoUrl, playOption);
        player.setMuted(muted);
    }

    @Override
    public void resetEndAd() {

    }

    /**
     * Stops the ad video and saves the position when it was playing, for the next startVideo. When
     * a feed holder exists, it proceeds only if that holder's item view tag is 1.
     */
    @Override
    public void resetVideo() {
        if (viewHolder != null && ((int) viewHolder.itemView.getTag()) != 1)
            return;
        videoStarted = false;
        // The position is saved only while playing, so a paused video keeps its earlier cached
        // progress.
        if (player != null && player.isPlaying()) {
            if (cacheResolver != null && !TextUtils.isEmpty(adModel.getAdVideoUrl())) {
                adModel.setAdCurProgress(player.getCurrentPosition());
                cacheResolver.cacheModel(adModel);
                SLog.d(logTag, "resetVideo next play progress = " + adModel.getAdCurProgress());
            }
            player.reset();
            player.setLoop(false);
        }
        if (player != null) {
            player.reset();
        }

        // After a reset, a detail download ad shows the plain download label until the next status
        // message replaces it.
        if (helper != null && detailDownloading) {
            helper.setDetailText("立即下载");
        }
        clearPlayState();
    }

    /**
     * Both modes pause only if playing; the auto-play mode also asks the player to refresh its
     * display.
     */
    @Override
    public void pausePlayer(boolean isAutoPlay) {
        if (!isAutoPlay) {
            if (player != null) {
                player.pauseIfPlaying();
            }
        }else {
            if (player != null){
                player.pauseIfPlaying();
                player.refreshDisplay();
            }
        }

    }

    @Override
    public void resumeAd() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Drops context, holder, cache resolver and model. Until init runs again, startVideo returns
     * early and no progress is cached. Player, helper and adapter are left for clearViews.
     */
    @Override
    public void release() {
        clearPlayState();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        context = null;
        viewHolder = null;
        cacheResolver = null;
        adModel = null;
    }

    /**
     * Tears down the detail page: it destroys the player, drops the views, loader and adapter, and
     * clears detailDownloading, so refreshDetailStatus does nothing afterwards.
     */
    @Override
    public void clearViews() {
        if (player !=null) {
            player.destroy();
            player = null;
        }
        helper = null;
        clearPlayState();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        playerView = null;
        cpcAdLoader = null;
        adapter = null;
        adModel = null;
        detailDownloading = false;
    }

    /**
     * Reacts only to changes of network type while a video has been started, and repeated events
     * of the same type are ignored. Switching to mobile data pauses, switching to Wi-Fi resumes,
     * and losing the network only records the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (!videoStarted)
            return;
        if (event.getState() == NETWORK_NONE) {
            if (NETWORK_NONE == lastNetworkState)
                return;
            lastNetworkState = NETWORK_NONE;
            SLog.i(logTag, "当前无网络");
        } else if (event.getState() == NETWORK_MOBILE) {
            if (NETWORK_MOBILE == lastNetworkState)
                return;
            lastNetworkState = NETWORK_MOBILE;
            SLog.i(logTag, "当前网络为流量");
            pausePlayer(false);
        } else if (event.getState() == NETWORK_WIFI) {
            if (NETWORK_WIFI == lastNetworkState)
                return;
            lastNetworkState = NETWORK_WIFI;
            SLog.i(logTag, "当前网络为WIFI ");
            resumeAd();
        }
    }


    private void clearPlayState() {
    }




    /**
     * Returns the player's current position cast to int, or 0 when there is no player.
     */
    private int getCurrentPositionSeconds() {
        if (player == null) {
            return 0;
        }

        return (int) player.getCurrentPosition();
    }


    @Override
    public void onAudioFocusChanged(int state) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int num, int den) {

    }

    @Override
    public void onSeekStart(int position) {

    }

    @Override
    public void onSeekLoadComplete(int position) {

    }

    @Override
    public void onInfo(int what) {

    }

    @Override
    public void onReplay(boolean shouldReplay) {

    }

    @Override
    public void onCompletion(boolean isSuccess, int quality) {

    }

    /**
     * A playback error first resets the video, which also caches the position if it was still
     * playing, and then reports the player's play data together with the error code.
     */
    @Override
    public void onError(int errCode) {
        resetVideo();
        
        if (player != null){
            QkmPlayData info = player.getPlayData();
            ReportUtil.reportPlayError(new ReportInfo().setPvId(null).setVideoId(null)
                    .setPlayerVersion( playerView != null ? QkmPlayerView.VERSION : "").setVideoUrl(info.mPlayUrl)
                    .setConnectIp(info.mConnectIpAddr).setErrorCode(String.valueOf(errCode)).setAvchw(info.mUsingAVCHWDec ? "1" : "0")
                    .setFrom("3"), info.mExtMap);
        }
    }

    @Override
    public void onBufferingStart(int what) {

    }

    @Override
    public void onBufferingEnd(int what) {
    }

    /**
     * Hides the cover once the video renders, so the cover stays visible through buffering.
     */
    @Override
    public void onRenderStart() {
        if (helper !=null)
            helper.setCoverView(false);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * Maps the player's timing and stall figures into one play-data report under from "3", the
     * same as play errors.
     */
    @Override
    public void onReportPlayData(QkmPlayData param) {
        ReportUtil.reportPlayData(new ReportInfo().setPvId(null).setVideoId(null)
                .setPlayerVersion( playerView != null ? QkmPlayerView.VERSION : "").setVideoUrl(param.mPlayUrl)
                .setConnectIp(param.mConnectIpAddr).setDuration(String.valueOf(param.mPlayedTime))
                .setDnsParser(String.valueOf(param.mDnsParser.mCost1))
                .setConnectTime(String.valueOf(param.mConnect.mCost1))
                .setFirstPkgRcv(String.valueOf(param.mFirstPkgRcv.mCost1))
                .setFirstVidRcv(String.valueOf(param.mFirstVidRcv.mCost1))
                .setFirstVidRender(String.valueOf(param.mFirstVidRender.mCost1))
                .setBlockNum(String.valueOf(param.mCaton.mTimes))
                .setBlockTime(String.valueOf(param.mCaton.mCostTm))
                .setSeekNum(String.valueOf(param.mSeek.mTimes))
                .setSeekTime(String.valueOf(param.mSeek.mCostTm))
                .setAvchw(param.mUsingAVCHWDec ? "1" : "0")
                .setFrom("3"), param.mExtMap);
    }


    /**
     * A download ad passes the handler and position bundle so that progress messages come back to
     * the calling surface's handler; any other ad gets a plain click. A null adapter does nothing,
     * and exceptions thrown by doClick are dropped.
     */
    private void performClick(boolean landingDownload, MaterialAdapter adapter, View v, Handler handler, Bundle bundle) {
        try {
            if (landingDownload) {
                if (adapter != null)
                    adapter.doClick(v, handler, bundle);
            } else {
                if (adapter != null)
                    adapter.doClick(v);
            }
        } catch (Throwable e1) {
        }
    }

    /**
     * The confirm button runs the caller's action before dismissing, so the download starts only
     * after the user confirms.
     */
    private void showMobileDownloadDialog(Context context, String msg, SweetAlertDialog.OnSweetClickListener confirmListener){
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setTitleText(msg);
        dialog.setConfirmText("继续下载");
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            if (confirmListener != null)
                confirmListener.onClick(sweetAlertDialog);
            dialog.dismiss();
        });
        dialog.setCancelText("取消");
        dialog.show();
    }
}
