/*
 * Binds CPC ads to three placements (feed items, end-of-video layouts and a small detail view) and
 * drives one shared video player for the video ads. Ad data comes from the item, from an ad pool
 * or from a network request. bindAd is the main path: it fills a CpcAdModel from the response's
 * ICliBundle, registers click views with a MaterialAdapter, sets the download labels, and either
 * shows a cover or sets up playback; bindDetailAd does the same for the detail view without video.
 * The endAdPlaying flag decides whether player callbacks, progress and buffering go to the end
 * layout or to the feed holder. Download progress arrives as Handler messages in FeedHandler,
 * EndHandler and DetailHandler, which match positions and set the per-placement state fields that
 * gate the mobile-data prompt on click.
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
import com.selvirel.util.WeakHandler;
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
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.util.CrashHelper;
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

/**
 * A process-wide singleton implementing ICpcAdManager; it also receives the player's info and
 * error callbacks, because bindAd passes this instance to setInfoListener and setErrorListener.
 */
public class CpcVideoAdManager implements ICpcAdManager {

    private final String tag = getClass().getSimpleName();
    /**
     * Compared with NetWorkChangeEvent.getState() in onNetWorkChangeEvent; networkState keeps the
     * last one acted on.
     */
    private static final int STATE_WIFI = 1001;
    private static final int STATE_NO_NETWORK = 1002;
    private static final int STATE_MOBILE = 1003;

    /**
     * Copied from the item in bindAd; FeedHandler uses it to report position code "7" instead of
     * "1".
     */
    private boolean lockScreenAd = false;
    /**
     * Set by init and passed to setAutoAudioFocus only for feed playback in startVideo.
     */
    private boolean autoPlay = true;
    /**
     * Set by startVideo once a playable URL is found and cleared by resetVideo;
     * onNetWorkChangeEvent ignores events while it is false.
     */
    private boolean adPlaying;
    /**
     * Tracks the feed item view's attach state through attachListener; resumeAd restarts video
     * only while it is true.
     */
    private boolean viewAttached;
    /**
     * Set when the bound ad's interaction_type is 2. These flags decide whether clicks pass a
     * status handler to the adapter and whether the handlers update labels at all.
     */
    private boolean feedDownloading;
    private boolean endDownloading;
    private boolean detailDownloading;
    /**
     * True after an image ad is bound; setPlayListener then skips the immediate onVideoStop when
     * no player exists.
     */
    private boolean imageAd;
    /**
     * Read from the A/B test on each requestFeedAd; when true the feed play button is shown on
     * cover and reset states.
     */
    private boolean preloadEnabled;
    /**
     * Routes startVideo, progress updates and player callbacks to the end ad instead of the feed
     * ad; set when a video end ad is bound, cleared on completion or after a buffering timeout.
     */
    private boolean endAdPlaying;
    /**
     * -1 means no download status has arrived yet. Only in that state does a click on mobile data
     * toast or ask for confirmation; each handler message overwrites the value with the received
     * status.
     */
    private int feedState = -1;
    private int endState = -1;
    private int detailState = -1;
    /**
     * Starts at 0, which matches none of the state constants, so the first network event of any
     * type is acted on.
     */
    private int networkState;
    /**
     * Incremented on every end-ad bind so that each end ad gets a distinct endPosition.
     */
    private int endAdCount;

    /**
     * One player shared by feed and end ads. bindAd creates it lazily on Wi-Fi; release and
     * pausePlayer(true) destroy it and null it out.
     */
    private QkdPlayer player;
    /**
     * Both models are replaced with fresh instances on every bindAd call, whichever placement is
     * being bound.
     */
    private CpcAdModel endModel;
    private CpcAdModel feedModel;
    /**
     * Created once in startVideo; its startTime is overwritten before every play call from the
     * active model's saved progress.
     */
    private QkmPlayOption playOption;
    private OnAdVideoPlayListener playListener;

    /**
     * A single view reused for every video bind, handed to whichever container bindAd is filling.
     */
    private QkmPlayerView playerView;
    /**
     * Non-null while the one-second progress loop should keep running; stopProgressUpdate nulls it
     * to end the loop.
     */
    private WeakHandler progressHandler;
    /**
     * Holds the five-second buffering timeout scheduled by onBufferingStart and cancelled by
     * onBufferingEnd.
     */
    private WeakHandler bufferingHandler;
    private CpcAdLoader adLoader;
    /**
     * Stores feed models together with their playback progress so that a reset video resumes where
     * it stopped; it stays null until init runs.
     */
    private CpcAdVideoCacheResolver videoCacheResolver;
    /**
     * Receive download-status messages from the adapters. Each handler holds the manager only
     * through a weak reference.
     */
    private FeedHandler feedHandler = new FeedHandler(this);
    private EndHandler endHandler = new EndHandler(this);
    private DetailHandler detailHandler = new DetailHandler(this);

    /**
     * Adapters wrapping the current ICliBundle for each placement; they are used for show reports,
     * clicks and download-status queries.
     */
    private MaterialAdapter feedMaterial;
    private MaterialAdapter endMaterial;
    private MaterialAdapter detailMaterial;
    /**
     * Views of the ads bound most recently. endTextView and endClickLayout are non-null only when
     * an end feed ad is shown with its tips layout.
     */
    private AdBaseViewHolder feedHolder;
    private AdVideoLayout endLayout;
    private FeedSmallPicAdView detailView;
    private TextView endTextView;
    private LinearLayout endClickLayout;

    /**
     * Identifiers put into the extra bundles under "position"; the handlers compare a message's
     * arg1 with them and drop messages meant for other ads.
     */
    public int feedPosition;
    public int endPosition;

    /**
     * Package of the advertised app, taken from the appInfo "apppackage" entry when a download ad
     * is bound.
     */
    public String feedPackageName;
    public String endPackageName;
    public String detailPackageName;

    /**
     * Lazy holder idiom: the JVM creates the instance once, when getInstance first loads Holder.
     */
    private static class Holder {
        private static CpcVideoAdManager instance = new CpcVideoAdManager();
    }

    public static CpcVideoAdManager getInstance() {
        return Holder.instance;
    }

    /**
     * Stores the auto-play flag and fetches the cache resolver; until this runs, startVideo does
     * no cache lookups.
     */
    @Override
    public void init(Context context, boolean autoPlay) {
        this.autoPlay = autoPlay;
        videoCacheResolver = CpcAdVideoCacheResolver.getInstance();
    }

    /**
     * Uses the item's own ad data if it has any, otherwise a pooled feed ad, otherwise a network
     * request. When no slot id is configured, the holder falls back to
     * AdUtil.setVideoFeedActionView and no request is made.
     */
    @Override
    public void requestFeedAd(VideoItemModel videoItemModel, AdBaseViewHolder holder, OnAdActionListener listener, String from) {
        // Reset so that a reused holder does not inherit the previous ad's download status.
        feedState = -1;
        preloadEnabled = AbTestManager.getInstance().isVideoFeedPreload();
        Object adData = videoItemModel.getAdData();
        if (adData == null) {
            // A pooled ad is used only if it has a bundle, an image array and a non-empty title;
            // otherwise the code continues as if nothing were pooled.
            Object adCache = CpcAdPoolManager2.getInstance().pollAd(AdConstants.AdPlot.VIDEO_FEED);
            if (adCache != null && adCache instanceof CpcResponse) {
                if (((CpcResponse)adCache).iCliBundle != null &&((CpcResponse) adCache).iCliBundle.bmpurlarr != null
                        && !TextUtils.isEmpty(((CpcResponse) adCache).iCliBundle.title)) {
                    adData = adCache;
                }
            }
        }

        if (adData != null) {
            showFeedAd(AdConstants.AdPlot.VIDEO_FEED, adData, holder, videoItemModel, from);
            feedHolder = holder;
        } else {
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
            if (TextUtils.isEmpty(slotId)) {
                SLog.d(tag, "cpc feed try save ad, but slotId is null");
                AdUtil.setVideoFeedActionView(listener, holder, videoItemModel, null, 1, from, AdConstants.AdPlot.VIDEO_FEED);
                return;
            }
            // Reports the request attempt before loading; loadAd later sends event 161 on success,
            // or events 166 and 164 on failure.
            ReportUtil.reportEvent160(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode
                    (AdConstants.AdPlot.VIDEO_FEED)).setSlotId(slotId));
            loadAd(AdConstants.AdPlot.VIDEO_FEED, videoItemModel, holder, null, slotId, listener, from);
        }
    }

    /**
     * Feed binding: only the holder is passed, with no end layout, tips layout, click row or text
     * view.
     */
    private void showFeedAd(AdConstants.AdPlot plot, Object adData, AdBaseViewHolder holder, VideoItemModel itemModel, String from) {
        CrashHelper.record("set cpc feed video ad");
        bindAd(plot, adData, false, holder, null, false, null, null, itemModel, from);
    }

    /**
     * endState is reset so the mobile-data prompt applies to the new ad until its first status
     * message arrives.
     */
    private void showFeedEndAd(AdConstants.AdPlot plot, Object adData, AdVideoLayout endLayout, boolean showTipsLayout, LinearLayout endClickLayout, TextView textView, VideoItemModel itemModel, String from) {
        CrashHelper.record("set cpc feed end video ad");
        endState = -1;
        bindAd(plot, adData, true, null, endLayout, showTipsLayout, endClickLayout, textView, itemModel, from);
    }

    /**
     * Like showFeedEndAd but without a tips layout, click row or text view, so EndHandler updates
     * only the end layout for this ad.
     */
    private void showEndDetailAd(AdConstants.AdPlot plot, Object adData, AdVideoLayout endLayout, VideoItemModel itemModel, String from) {
        endState = -1;
        bindAd(plot, adData, true, null, endLayout, false, null, null, itemModel, from);
    }

    /**
     * Binds one response as either an end ad or a feed ad. The steps run in order: register for
     * events, store views, replace models, prepare labels, fill the model, create the adapter and
     * report the show, compute the position, set click listeners, query download status, show the
     * cover or set up video, then report the impression. It returns early, with only labels set,
     * when adData is not a CpcResponse with a bundle.
     */
    private void bindAd(final AdConstants.AdPlot plot, Object adData, boolean isEndAd, AdBaseViewHolder holder, AdVideoLayout endLayout, boolean showTipsLayout, LinearLayout endClickLayout, TextView textView, final VideoItemModel videoItemModel, final String from) {
        // Registration lets onNetWorkChangeEvent receive events; EventBus rejects a second
        // registration of the same subscriber, hence the check on repeated binds.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A/B value read once per bind and captured by every listener below: 1 shows a toast and
        // then clicks, 2 asks for confirmation first, any other value clicks at once. It matters
        // only for download ads on mobile data before any status has arrived.
        int mode = AbTestManager.getInstance().getCpc4gDownload();
        // These fields are set on both kinds of bind, so a feed bind sets endLayout, endTextView
        // and endClickLayout to null, and an end bind sets feedHolder to null.
        this.feedHolder = holder;
        this.endLayout = endLayout;
        this.endTextView = textView;
        this.endClickLayout = endClickLayout;
        if (videoItemModel != null) {
            lockScreenAd = videoItemModel.isLockScreenAd();
        }

        // Replacing both models means a feed bind also discards the end model and vice versa,
        // including any saved progress.
        endModel = new CpcAdModel();
        feedModel = new CpcAdModel();

        if (isEndAd) {
            if (endHandler != null) {
                endHandler.setPlot(plot);
            }
            // With a tips layout the "details" text goes to the separate text view; without one,
            // the end layout shows it itself.
            if (showTipsLayout) {
                if (textView != null) {
                    textView.setText("查看详情");
                    textView.setVisibility(View.VISIBLE);
                }
                this.endLayout.setTipsLayoutVisibility(true);
            } else {
                this.endLayout.setTipsLayoutVisibility(false);
                this.endLayout.setDetailText("查看详情");
            }
            // Stops whatever is playing before the end ad takes over the shared player;
            // endAdPlaying is still the previous value at this point.
            SLog.d(tag, "bindAd isEndAd resetVideo~~");
            resetVideo();

            if (videoItemModel != null) {
                this.endPosition = videoItemModel.getAdListPosition();
            }
        } else {
            // Feed binds restore the detail button and clear the action view before the new ad's
            // content is filled in.
            feedHolder.setDetailText("查看详情");
            feedHolder.setDetailVisible(true);
            AdUtil.resetViewHolder(feedHolder.getActionView());
        }

        // The labels above stay set even when the data turns out to be unusable.
        if (adData == null) return;
        if (!(adData instanceof CpcResponse)) return;
        CpcResponse response = (CpcResponse) adData;
        final String slotId = response.adSlotId;
        final ICliBundle iCliBundle = response.iCliBundle;
        if (iCliBundle == null) return;

        int type = 1;
        // DataContent 4 marks a video ad: the first entry of bmpurlarr is then the video URL, and
        // the cover comes from getBmpUrlList further down. For any other value that first entry is
        // used as the cover image.
        if (iCliBundle.DataContent == 4) {
            type = 2;
            if (isEndAd) {
                endModel.setType(2);
                endModel.setAdVideoUrl(iCliBundle.bmpurlarr[0]);

            } else {
                feedModel.setType(2);
                feedModel.setAdVideoUrl(iCliBundle.bmpurlarr[0]);
            }
            // videoItemModel is used here without a null check, so callers must pass a non-null
            // item.
            videoItemModel.setAdContentType(type);
            if (isEndAd) {
                endAdPlaying = true;
            }
            imageAd = false;
        } else {
            type = 1;
            if (isEndAd) {
                endModel.setType(1);
                endModel.setAdCoverImgUrl(iCliBundle.bmpurlarr[0]);
            } else {
                // Image feed ads start with the play button hidden; further down it is shown again
                // if preload is enabled.
                feedHolder.setPlayButtonVisible(false);
                feedModel.setType(1);
                feedModel.setAdCoverImgUrl(iCliBundle.bmpurlarr[0]);
            }
            videoItemModel.setAdContentType(type);
            imageAd = true;
        }

        if (isEndAd) {
            endModel.setAdTargetUrl(iCliBundle.onClickURL);
            endModel.setAdTitle(iCliBundle.title);
        } else {
            feedModel.setAdTargetUrl(iCliBundle.onClickURL);
            feedModel.setAdTitle(iCliBundle.title);
        }

        // Creating the adapter fires the show report on every bind. Any throwable from here,
        // including one from reading the cover list, is swallowed so binding continues without a
        // video cover.
        try {
            Object temp ;
            if (isEndAd) {
                endMaterial = new MaterialAdapter(iCliBundle);
                endMaterial.onShowedReport();
                temp = endMaterial.evaluateCommand("getBmpUrlList");
            } else {
                feedMaterial = new MaterialAdapter(iCliBundle);
                feedMaterial.onShowedReport();
                temp = feedMaterial.evaluateCommand("getBmpUrlList");
            }
            // For video ads the first URL in the adapter's list becomes the cover, both in the
            // model and on the view.
            if (type == 2 && null != temp && temp instanceof List) {
                String coverImg = ((List<String>) temp).get(0);
                if (isEndAd) {
                    if (null != endModel) {
                        endModel.setAdCoverImgUrl(coverImg);
                    }
                    this.endLayout.setCoverImg(coverImg);
                } else {
                    if (null != feedModel) {
                        feedModel.setAdCoverImgUrl(coverImg);
                    }
                    feedHolder.setCoverImg(coverImg);
                    if (preloadEnabled) {
                        feedHolder.setPlayButtonVisible(true);
                    }
                }
            }
        } catch (Throwable e) {

        }

        // Clears the item's downloading flag; the click paths set it again after a click on a
        // download ad.
        videoItemModel.setDownloading(false);
        Bundle extra = new Bundle();
        // End positions add 1000 for each end ad bound so far: item position 5 gives 1005 for the
        // first end ad and 2005 for the second. Feed positions use the brush count instead: item
        // position 3 on brush 2 gives 2003.
        if (isEndAd) {
            endAdCount ++;
            endPosition = videoItemModel.getAdListPosition() + endAdCount * 1000;
            extra.putInt("position", endPosition);
        } else {
            feedPosition = videoItemModel.getAdListPosition() + videoItemModel.getAdBrush() * 1000;
            extra.putInt("position", feedPosition);
        }

        // Registers the layout and its cover image with the end adapter, passing the list position
        // and the extra bundle.
        if (isEndAd) {
            CpcAdUtil.bindClickViews(endMaterial, endLayout, endLayout, videoItemModel.getAdListPosition(), extra);
            CpcAdUtil.bindClickViews(endMaterial, endLayout.getImgCover(), endLayout, videoItemModel.getAdListPosition(), extra);
            final int endType = type;
            final CpcResponse finalResponse = response;
            // Posts AdClickEvent, then clicks through the end adapter. The mobile-data branch
            // applies only while this is a download ad whose endState is still -1; after a status
            // arrives, clicks go straight through. The click is reported as event 163 with click
            // position "2".
            endLayout.setOnAdClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AdClickEvent());

                    if (endDownloading && endState == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())) {
                        if (mode == 1) {
                            ToastUtil.showToast("您当前正在使用手机流量下载~");
                            performClick(endDownloading, endMaterial, v, endHandler, extra);
                        } else if (mode == 2) {
                            // In the dialog path the click, and the item's downloading flag,
                            // happen only after the user confirms; cancelling leaves both
                            // untouched.
                            showConfirmDialog(v.getContext(), "您当前正在使用手机流量,是否继续下载？", dialog -> {
                                performClick(endDownloading, endMaterial, v, endHandler, extra);
                                if (endDownloading) {
                                    videoItemModel.setDownloading(true);
                                }
                            });
                        } else {
                            performClick(endDownloading, endMaterial, v, endHandler, extra);
                        }
                    } else {
                        performClick(endDownloading, endMaterial, v, endHandler, extra);
                    }

                    SLog.d(tag, "OnEndAdClick~");
                    // The download field is "0" for download ads and "1" for others, the same
                    // encoding used in the impression report below.
                    String downloadStatus = endDownloading ? "0" : "1";
                    ReportUtil.reportEvent163(new ReportInfo().setFrom("1").setType(String.valueOf(endType))
                            .setDownload(downloadStatus).setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                            .setClickPosition("2").setSlotId(finalResponse.adSlotId).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition()))
                            .setBrush(String.valueOf(videoItemModel.getAdBrush()))
                            .setTitle(iCliBundle.title));
                }
            });
            // The optional click row follows the same flow as the layout click but reports click
            // position "1".
            if (null != endClickLayout) {
                final ICliBundle finalICliBundle = iCliBundle;
                endClickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new AdClickEvent());

                        if (endDownloading && endState == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())) {
                            if (mode == 1) {
                                ToastUtil.showToast("您当前正在使用手机流量下载~");
                                performClick(endDownloading, endMaterial, v, endHandler, extra);
                            } else if (mode == 2) {
                                showConfirmDialog(v.getContext(), "您当前正在使用手机流量,是否继续下载？", dialog -> {
                                    performClick(endDownloading, endMaterial, v, endHandler, extra);
                                    if (endDownloading) {
                                        videoItemModel.setDownloading(true);
                                    }
                                });
                            } else {
                                performClick(endDownloading, endMaterial, v, endHandler, extra);
                            }
                        } else {
                           performClick(endDownloading, endMaterial, v, endHandler, extra);
                        }
                        String downloadStatus = endDownloading ? "0" : "1";
                        ReportUtil.reportEvent163(new ReportInfo().setFrom("1").setType(String.valueOf(endType))
                                .setDownload(downloadStatus).setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                                .setClickPosition("1").setSlotId(finalResponse.adSlotId).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition()))
                                .setBrush(String.valueOf(videoItemModel.getAdBrush()))
                                .setTitle(finalICliBundle.title));
                    }
                });
            }

        } else {
            // Registers the whole item, the detail button, the title and the cover with the feed
            // adapter.
            final ICliBundle finalICliBundle1 = iCliBundle;
            final CpcResponse finalResponse1 = response;
            final int feedType = type;
            CpcAdUtil.bindClickViews(feedMaterial, feedHolder.itemView, feedHolder.itemView, videoItemModel.getAdListPosition(), extra);
            CpcAdUtil.bindClickViews(feedMaterial, feedHolder.getDetail(), feedHolder.itemView, videoItemModel.getAdListPosition(), extra);
            CpcAdUtil.bindClickViews(feedMaterial, feedHolder.getTitleView(), feedHolder.itemView, videoItemModel.getAdListPosition(), extra);
            CpcAdUtil.bindClickViews(feedMaterial, feedHolder.getCoverView(), feedHolder.itemView, videoItemModel.getAdListPosition(), extra);

            // When the A/B test limits clicks to the detail button, no general holder listener is
            // set, so only the detail-button listener below handles clicks.
            if (!AbTestManager.getInstance().isCpcClickDetailOnly()) {
                feedHolder.setOnAdClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new AdClickEvent());

                        if (feedDownloading && feedState == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())) {
                            if (mode == 1) {
                                ToastUtil.showToast("您当前正在使用手机流量下载~");
                                performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                            } else if (mode == 2) {
                                showConfirmDialog(v.getContext(), "您当前正在使用手机流量,是否继续下载？", dialog -> {
                                    performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                                    if (feedDownloading) {
                                        videoItemModel.setDownloading(true);
                                    }
                                });
                            } else {
                                performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                            }
                        } else {
                            performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                        }

                        String downloadStatus = feedDownloading ? "0" : "1";
                        ReportUtil.reportEvent163(new ReportInfo().setFrom("1").setType(String.valueOf(feedType))
                                .setDownload(downloadStatus).setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                                .setClickPosition("2").setSlotId(finalResponse1.adSlotId).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition()))
                                .setBrush(String.valueOf(videoItemModel.getAdBrush()))
                                .setTitle(finalICliBundle1.title));
                    }
                });
            }

            // Detail-button clicks follow the same flow as holder clicks and report click position
            // "1".
            feedHolder.getDetail().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AdClickEvent());

                    if (feedDownloading && feedState == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())) {
                        if (mode == 1) {
                            ToastUtil.showToast("您当前正在使用手机流量下载~");
                            performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                        } else if (mode == 2) {
                            showConfirmDialog(v.getContext(), "您当前正在使用手机流量，是否继续下载？", dialog -> {
                                performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                                if (feedDownloading) {
                                    videoItemModel.setDownloading(true);
                                }
                            });
                        } else {
                            performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                        }
                    } else {
                        performClick(feedDownloading, feedMaterial, v, feedHandler, extra);
                    }

                    String downloadStatus = feedDownloading ? "0" : "1";
                    ReportUtil.reportEvent163(new ReportInfo().setFrom("1").setType(String.valueOf(feedType))
                            .setDownload(downloadStatus).setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                            .setClickPosition("1").setSlotId(finalResponse1.adSlotId).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition()))
                            .setBrush(String.valueOf(videoItemModel.getAdBrush()))
                            .setTitle(finalICliBundle1.title));
                }
            });
        }

        // interaction_type 2 marks an app-download ad. The installed check chooses between the
        // open and download labels, and getDownloadStatus has the adapter report the current state
        // through the placement's handler. For any other value the downloading flag is cleared, so
        // clicks pass no handler.
        String downloadStatus = "";
        int interactionType = iCliBundle.tbundle.getInt("interaction_type", 0);
        if (interactionType == 2) {
            downloadStatus = "0";
            Bundle appInfoBundle = iCliBundle.tbundle.getBundle("appInfo");
            boolean appInstalled = false;
            if (appInfoBundle != null) {
                String packageName = appInfoBundle.getString("apppackage");
                if (isEndAd) {
                    endPackageName = packageName;
                } else {
                    feedPackageName = packageName;
                }
                appInstalled = CpcAdUtil.isAppInstalled(packageName);
            }

            Bundle downloadStatusExtra = new Bundle();
            if (isEndAd) {
                downloadStatusExtra.putInt("position", endPosition);
            } else {
                downloadStatusExtra.putInt("position", feedPosition);
            }
            downloadStatusExtra.putInt("performSendMessage", 0);
            if (isEndAd) {
                endDownloading = true;
                if (showTipsLayout) {
                    if (textView != null) {
                        textView.setText(appInstalled ? "打开应用" : "立即下载");
                    }
                } else {
                    this.endLayout.setDetailText(appInstalled ? "打开应用" : "立即下载");
                }
                // Failures of the status query are ignored; the label keeps the text set just
                // above.
                try {
                    if (endMaterial != null) {
                        endMaterial.evaluateCommand("getDownloadStatus", null, new Object[]{this.endLayout, endHandler, downloadStatusExtra});
                    }
                } catch (Throwable e) {

                }

            } else {
                feedDownloading = true;
                if (null != feedHolder) {
                    feedHolder.setDetailText(appInstalled ? "打开应用" : "立即下载");
                }
                try {
                    if (feedMaterial != null) {
                        feedMaterial.evaluateCommand("getDownloadStatus", feedHolder.itemView, feedHandler, downloadStatusExtra);
                    }
                } catch (Throwable e) {

                }
            }
        } else {
            downloadStatus = "1";
            if (isEndAd) {
                endDownloading = false;
            } else {
                feedDownloading = false;
            }
        }

        // Titles come from the model filled earlier rather than directly from the bundle.
        if (isEndAd) {
            this.endLayout.setTitle(endModel.getAdTitle());
        } else {
            feedHolder.setTitle(feedModel.getAdTitle());
        }

        // Image ads show their cover; end image ads also get a countdown from the configured close
        // time, which starts at once.
        CpcAdModel finalModel = isEndAd ? endModel : feedModel;
        if (finalModel.getType() != 2) {
            if (isEndAd) {
                this.endLayout.setCoverImg(endModel.getAdCoverImgUrl());
                this.endLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                this.endLayout.startCountdownTime();
            } else {
                feedHolder.setCoverState(true, true);
                if (preloadEnabled) {
                    feedHolder.setPlayButtonVisible(true);
                }
                feedHolder.setCoverImg(feedModel.getAdCoverImgUrl());
            }
        } else {
            // Video is set up only on Wi-Fi. Otherwise an end ad gets the normal close countdown,
            // and a feed ad keeps the cover set earlier.
            Context context = ContextUtil.getContext();
            if (context != null) {
                if (NetworkUtil.isWifi(context)) {
                    // playerView and player are created once and then reused across binds and
                    // placements.
                    if (playerView == null) {
                        playerView = new QkmPlayerView(context);
                    }
                    if (isEndAd) {
                        // Video end ads get a countdown of -1 here, whereas image end ads and end
                        // ads bound off Wi-Fi get getEndAdCloseTime().
                        this.endLayout.setCountdownTime(-1);
                        this.endLayout.setVideoView(playerView);
                    } else {
                        feedHolder.setVideoView(playerView);
                    }
                    if (player == null) {
                        // Registering this manager as the info and error listener routes every
                        // player event to the callback methods further down.
                        player = new QkdPlayer(playerView, true, true);
                        player.setKeepScreenOn(true);
                        player.setInfoListener(this);
                        player.setErrorListener(this);
                    }
                    final String finalSlotId = slotId;
                    final Bundle finalExtra = extra;
                    // Clicks on the video surface run the same mobile-data flow, picking the end
                    // or feed adapter and handler by isEndAd, and are always reported as type "2".
                    playerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
                        @Override
                        public void onRenderClick() {
                            EventBus.getDefault().post(new AdClickEvent());

                            if ((isEndAd ? (endDownloading && endState == -1) : (feedDownloading && feedState == -1)) && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())) {
                                if (mode == 1) {
                                    ToastUtil.showToast("您当前正在使用手机流量下载~");
                                    if (isEndAd) {
                                        performClick(endDownloading, endMaterial, playerView, endHandler, finalExtra);
                                    } else {
                                        performClick(feedDownloading, feedMaterial, playerView, feedHandler, finalExtra);
                                    }
                                } else if (mode == 2) {
                                    showConfirmDialog(playerView.getContext(), "您当前正在使用手机流量，是否继续下载？", dialog -> {
                                        if (isEndAd) {
                                            performClick(endDownloading, endMaterial, playerView, endHandler, finalExtra);
                                        } else {
                                            performClick(feedDownloading, feedMaterial, playerView, feedHandler, finalExtra);
                                            videoItemModel.setDownloading(true);
                                        }
                                    });
                                } else {
                                    if (isEndAd) {
                                        performClick(endDownloading, endMaterial, playerView, endHandler, finalExtra);
                                    } else {
                                        performClick(feedDownloading, feedMaterial, playerView, feedHandler, finalExtra);
                                    }
                                }
                            } else {
                                if (isEndAd) {
                                    performClick(endDownloading, endMaterial, playerView, endHandler, finalExtra);
                                } else {
                                    performClick(feedDownloading, feedMaterial, playerView, feedHandler, finalExtra);
                                }
                            }

                            // After the click, a download ad marks the item as downloading as long
                            // as its view is still bound to this manager.
                            String allStatus = isEndAd ? (endDownloading ? "0" : "1") : (feedDownloading ? "0" : "1");
                            if (!isEndAd) {
                                if (feedDownloading && feedHolder != null) {
                                    videoItemModel.setDownloading(true);
                                }
                            } else {
                                if (endDownloading && CpcVideoAdManager.this.endLayout != null) {
                                    videoItemModel.setDownloading(true);
                                }
                            }

                            ReportUtil.reportEvent163(new ReportInfo().setFrom("1").setType("2")
                                    .setDownload(allStatus).setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                                    .setClickPosition("2").setSlotId(finalSlotId).setItemPosition(String.valueOf(videoItemModel.getAdItemPosition()))
                                    .setBrush(String.valueOf(videoItemModel.getAdBrush()))
                                    .setTitle(isEndAd ? endModel.getAdTitle() : feedModel.getAdTitle()));
                        }
                    });

                    // Finds the first TextureRenderView child so that the video surface is also
                    // registered with the adapter as a click view; without one, only the render
                    // click listener applies.
                    View childView = null;
                    for (int i = 0; i < playerView.getChildCount(); i++) {
                        if (playerView.getChildAt(i) == null) {
                            continue;
                        }
                        View child = playerView.getChildAt(i);
                        if (child instanceof TextureRenderView) {
                            childView = playerView.getChildAt(i);
                            break;
                        }
                    }

                    if (null != childView) {
                        CpcAdUtil.bindClickViews(isEndAd ? endMaterial : feedMaterial, childView, isEndAd ? this.endLayout : feedHolder.itemView, videoItemModel.getAdListPosition(), extra);
                    }
                    SLog.d(tag, "addOnAttachStateChangeListener~~");
                    // End ads start at once, without automatic audio focus. Feed ads wait:
                    // attachListener records when the item view is attached, and resumeAd or
                    // setPlayListener starts them.
                    if (isEndAd) {
                        startVideo();
                        player.setAutoAudioFocus(false);
                    } else {
                        if (feedHolder.itemView != null) {
                            feedHolder.itemView.addOnAttachStateChangeListener(attachListener);
                        }
                    }
                } else {
                    if (isEndAd) {
                        this.endLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                    }
                }
            }
        }

        // Reports the impression as event 162 for either placement, using the model that was just
        // filled.
        CpcAdModel tempModel = isEndAd ? endModel : feedModel;
        ReportUtil.reportEvent162(new ReportInfo().setFrom("1").setType(String.valueOf(type))
                .setImg(tempModel.getAdCoverImgUrl()).setUrl(tempModel.getAdTargetUrl()).setDownload(downloadStatus)
                .setPosition(videoItemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot)).setSlotId(response.adSlotId)
                .setItemPosition(String.valueOf(videoItemModel.getAdItemPosition())).setBrush(String.valueOf(videoItemModel.getAdBrush()))
                .setFromEx(from).setTitle(iCliBundle.title));
    }

    /**
     * Clears both download flags so handler messages stop updating labels, and removes the attach
     * listener so a later detach of the feed view no longer resets video.
     */
    @Override
    public void detachAd() {
        feedDownloading = false;
        endDownloading = false;
        if (feedHolder != null) {
            if (feedHolder.itemView != null) {
                SLog.d(tag, "removeOnAttachStateChangeListener~~");
                feedHolder.itemView.removeOnAttachStateChangeListener(attachListener);
            }
        }
    }

    /**
     * Restarts the feed video only when no end ad is active, the feed view is attached, and the
     * player exists but is not playing.
     */
    @Override
    public void resumeAd() {
        if (!endAdPlaying) {
            if (viewAttached) {
                if (player != null) {
                    if (!player.isPlaying()) {
                        startVideo();
                    }
                }
            }
        }
    }

    /**
     * Binds the given data directly, or requests an ad for the detail slot; this placement always
     * reports position "2". An empty slot id ends the call without any view change.
     */
    @Override
    public void showDetailAd(Object adData, FeedSmallPicAdView smallPicAdView, String from) {
        if (adData != null) {
            bindDetailAd(adData, smallPicAdView);
        } else {
            detailState = -1;
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);
            if (TextUtils.isEmpty(slotId)) {
                SLog.d(tag, "cpc detail try save ad, but slotId is null");
                return;
            }
            ReportUtil.reportEvent160(new ReportInfo().setFrom("1").setType(null).setPosition("2").setSlotId(slotId));
            loadAd(AdConstants.AdPlot.VIDEO_DETAIL, null, null, smallPicAdView, slotId, null, from);
        }
    }

    /**
     * Binds an image ad to the small picture view, wires its click with the same mobile-data logic
     * as bindAd, and queries download status for app ads. The positions are fixed: -2 in the extra
     * bundles and -1 as the list position.
     */
    private void bindDetailAd(Object adData, FeedSmallPicAdView smallPicAdView) {
        if (!(adData instanceof CpcResponse)) return;
        int mode = AbTestManager.getInstance().getCpc4gDownload();
        CpcResponse response = (CpcResponse) adData;
        final ICliBundle iCliBundle = response.iCliBundle;
        // Returns without touching the view when there is no bundle or no image array.
        if (iCliBundle == null || iCliBundle.bmpurlarr == null) {
            SLog.d(tag, "详情广告 为空~~ ");
            return;
        }

        smallPicAdView.setCoverImg(iCliBundle.bmpurlarr[0]);
        smallPicAdView.setTitle(iCliBundle.title);
        smallPicAdView.setSource("");

        detailMaterial = new MaterialAdapter(iCliBundle);
        detailMaterial.onShowedReport();

        Bundle extra = new Bundle();
        extra.putInt("position", -2);
        CpcAdUtil.bindClickViews(detailMaterial, smallPicAdView.itemView, smallPicAdView.itemView, -1, extra);

        // A single click listener on the item view; reported as type "3" with click position "2"
        // and no item position or brush.
        smallPicAdView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailDownloading && detailState == -1 && NetworkUtil.isMobileNetwork(ContextUtil.getAppContext())) {
                    if (mode == 1) {
                        ToastUtil.showToast("您当前正在使用手机流量下载~");
                        performClick(detailDownloading, detailMaterial, v, detailHandler, extra);
                    } else if (mode == 2) {
                        showConfirmDialog(v.getContext(), "您当前正在使用手机流量，是否继续下载？", dialog -> {
                            performClick(detailDownloading, detailMaterial, v, detailHandler, extra);
                        });
                    } else {
                        performClick(detailDownloading, detailMaterial, v, detailHandler, extra);
                    }
                } else {
                    performClick(detailDownloading, detailMaterial, v, detailHandler, extra);
                }

                String downloadStatus = detailDownloading ? "0" : "1";
                if (null != response)
                    ReportUtil.reportEvent163(new ReportInfo().setFrom("1").setType("3")
                            .setDownload(downloadStatus).setPosition("2")
                            .setClickPosition("2").setSlotId(response.adSlotId).setItemPosition(null)
                            .setBrush(null)
                            .setTitle(iCliBundle.title));
            }
        });

        String downloadStatus = "";
        int interactionType = iCliBundle.tbundle.getInt("interaction_type", 0);
        if (interactionType == 2 && null != smallPicAdView) {
            downloadStatus = "0";
            Bundle appInfoBundle = iCliBundle.tbundle.getBundle("appInfo");
            boolean appInstalled = false;
            String packageName = null;
            if(appInfoBundle != null) {
                packageName = appInfoBundle.getString("apppackage");
                appInstalled = CpcAdUtil.isAppInstalled(packageName);
            }
            // detailView is kept so that refreshDetailStatus and DetailHandler can update the
            // label later.
            detailPackageName = packageName;
            detailView = smallPicAdView;
            detailDownloading = true;
            smallPicAdView.setDetailText(appInstalled ? "打开应用" : "立即下载");
            try {
                Bundle downloadStatusExtra = new Bundle();
                downloadStatusExtra.putInt("position", -2);
                downloadStatusExtra.putInt("performSendMessage", 0);
                if (detailMaterial != null) {
                    detailMaterial.evaluateCommand("getDownloadStatus", null, new Object[]{smallPicAdView, detailHandler, downloadStatusExtra});
                }
            } catch (Throwable e) {

            }
        } else {
            downloadStatus = "1";
            detailDownloading = false;
        }

        // Impression for the detail ad, reported as type "3" at position "2".
        ReportUtil.reportEvent162(new ReportInfo().setFrom("1").setType("3")
                .setImg(iCliBundle.bmpurlarr[0]).setUrl(iCliBundle.onClickURL).setDownload(downloadStatus)
                .setPosition("2").setSlotId(response.adSlotId).setItemPosition(null)
                .setBrush(null).setFromEx(null)
                .setTitle(iCliBundle.title));
    }

    /**
     * Binds the item's attached ad data as an end feed ad. No request is made here, so null ad
     * data only resets the layout's labels and playback.
     */
    @Override
    public void showEndFeedAd(VideoItemModel videoItemModel, AdVideoLayout endLayout, boolean showTipsLayout, LinearLayout endClickLayout, TextView textView, String from) {
        showFeedEndAd(AdConstants.AdPlot.VIDEO_END_FEED, videoItemModel.getAdData(), endLayout, showTipsLayout, endClickLayout, textView, videoItemModel, from);
    }

    /**
     * Same as showEndFeedAd but for the end-of-detail plot, without a tips layout or click row.
     */
    @Override
    public void showEndAd(VideoItemModel videoItemModel, AdVideoLayout endLayout, String from) {
        showEndDetailAd(AdConstants.AdPlot.VIDEO_END_DETAIL, videoItemModel.getAdData(), endLayout, videoItemModel, from);
    }

    /**
     * Requests one ad for slotId, and both callbacks switch to the UI thread before touching
     * views. A loaded feed ad is stored on the item so later binds can reuse it, while a detail ad
     * is bound directly. If the needed views or model are null the lambda returns early, and the
     * success report is skipped as well.
     */
    @Override
    public void loadAd(final AdConstants.AdPlot plot, final VideoItemModel model, final AdBaseViewHolder holder, final FeedSmallPicAdView smallPicAdView, final String slotId, final OnAdActionListener listener, final String from) {
        if (adLoader == null) {
            adLoader = new CpcAdLoader();
        }
        adLoader.requestAd(true, 888, slotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int action, CpcResponse cpcResponse) {
                ThreadUtil.runOnUiThread(() -> {
                    // The slot id is stored on the response because bindAd and the click reports
                    // read it from there.
                    cpcResponse.adSlotId = slotId;
                    if (plot == AdConstants.AdPlot.VIDEO_FEED) {
                        if (model == null || holder == null) return;
                        model.setAdData(cpcResponse);
                        feedHolder = holder;
                        showFeedAd(plot, cpcResponse, holder, model, from);
                        SLog.d(tag, "feed广告 补救成功~ slotId = " + slotId);
                    } else {
                        if (smallPicAdView == null) return;
                        bindDetailAd(cpcResponse, smallPicAdView);
                    }
                    ReportUtil.reportEvent161(new ReportInfo().setFrom("1").setType(null)
                            .setPosition(AdUtil.getPlotCode(plot)).setSlotId(slotId).setTitle(cpcResponse.iCliBundle.title));
                });
            }

            @Override
            public void onAdError(String errorMsg) {
                // On failure, non-detail placements with a holder fall back to the default action
                // view; two failure reports follow, using the lock-screen position code when it
                // applies.
                ThreadUtil.runOnUiThread(() -> {
                    SLog.d(tag, "cpc 广告 补救失败~ slotId = " + slotId + ",adPlot = "
                            + plot + ", reason = " + errorMsg);
                    if (plot != AdConstants.AdPlot.VIDEO_DETAIL) {
                        if (holder != null) {
                            AdUtil.setVideoFeedActionView(listener, holder, model, null, 1, from, plot);
                        }
                    }
                    ReportUtil.reportEvent166(new ReportInfo().setFrom("1")
                            .setPosition(model != null && model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                            .setSlotId(slotId)
                            .setErrorMsg(errorMsg)
                            .setItemPosition(model != null ? String.valueOf(model.getAdItemPosition()) : null)
                            .setFromEx(plot == AdConstants.AdPlot.VIDEO_DETAIL ? "1" : from));

                    ReportUtil.reportEvent164(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(plot)).setType(null)
                            .setSlotId(slotId).setErrorMsg(errorMsg));
                });
            }
        });
    }

    /**
     * Re-queries the detail download state; runs only when a download ad is bound and its handler,
     * adapter and view are all present.
     */
    @Override
    public void refreshDetailStatus() {
        if (detailDownloading && detailMaterial != null && detailHandler != null && detailView != null) {
            Bundle downloadStatusExtra = new Bundle();
            downloadStatusExtra.putInt("position", -2);
            downloadStatusExtra.putInt("performSendMessage", 0);
            detailMaterial.evaluateCommand("getDownloadStatus", null, new Object[]{detailView, detailHandler, downloadStatusExtra});
        }
    }

    /**
     * Re-queries the feed and end download states, each with its current position so the handler's
     * position check accepts the reply.
     */
    @Override
    public void refreshDownloadStatus() {
        if (feedDownloading && feedMaterial != null && feedHandler != null && feedHolder != null) {
            Bundle downloadStatusExtra = new Bundle();
            downloadStatusExtra.putInt("position", feedPosition);
            downloadStatusExtra.putInt("performSendMessage", 0);
            feedMaterial.evaluateCommand("getDownloadStatus", feedHolder.itemView, feedHandler, downloadStatusExtra);
        }
        if (endDownloading && endMaterial != null && endHandler != null && endLayout != null) {
            Bundle downloadStatusExtra = new Bundle();
            downloadStatusExtra.putInt("position", endPosition);
            downloadStatusExtra.putInt("performSendMessage", 0);
            endMaterial.evaluateCommand("getDownloadStatus", endLayout, endHandler, downloadStatusExtra);
        }
    }

    /**
     * Plays the current feed or end video, on Wi-Fi only. URLs ending in png, jpg, jpeg or gif are
     * skipped, so a cover URL stored as the video URL never reaches the player. For feed ads a
     * cached model replaces feedModel, so startTime resumes from the progress saved by resetVideo.
     */
    @Override
    public void startVideo() {
        SLog.d(tag, "startVideo~~ mIsEndAdPlaying = " + endAdPlaying);
        Context context = ContextUtil.getContext();
        if (context == null) return;
        if (!NetworkUtil.isWifi(context)) return;
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        String adVideoUrl = null;
        if (endAdPlaying) {
            adVideoUrl = endModel != null ? endModel.getAdVideoUrl() : null;
        } else {
            adVideoUrl = feedModel != null ? feedModel.getAdVideoUrl() : null;
        }
        if (TextUtils.isEmpty(adVideoUrl)) return;
        if (adVideoUrl.endsWith("png") || adVideoUrl.endsWith("jpg") || adVideoUrl.endsWith("jpeg") || adVideoUrl.endsWith("gif")) {
            return;
        }
        // adPlaying is set even when no player exists, which lets network events be handled for
        // this ad.
        adPlaying = true;
        QkdPlayer player = this.player;
        if (endAdPlaying) {
            playOption.startTime = endModel.getAdCurProgress();
            if (player != null) {
                player.play(adVideoUrl, playOption);
            }
        } else {
            if (feedHolder != null) {
                feedHolder.setCoverState(true, true);
                feedHolder.setPlayButtonVisible(false);
            }
            boolean cached = false;
            if (videoCacheResolver != null) {
                cached = videoCacheResolver.isCached(adVideoUrl);
                if (cached) {
                    // The cached model replaces feedModel as a whole, not just its progress field.
                    feedModel = videoCacheResolver.getCachedModel(adVideoUrl);
                }
            }
            playOption.startTime = feedModel.getAdCurProgress();
            if (player != null) {
                player.play(adVideoUrl, playOption);
            }
        }

        // Only feed playback uses the auto-play flag for audio focus; end ads set it to false in
        // bindAd.
        if (!endAdPlaying && player != null) {
            player.setAutoAudioFocus(autoPlay);
        }
    }

    /**
     * Resets only while an end ad is active; otherwise the feed video is left alone.
     */
    @Override
    public void resetEndAd() {
        if (endAdPlaying) {
            resetVideo();
        }
    }


    /**
     * Stops playback and restores the cover. For feed ads it first saves the current position in
     * the cache, so the next startVideo resumes there; end-ad progress is not cached.
     */
    @Override
    public void resetVideo() {
        if (!endAdPlaying) {
            // For feed ads the reset proceeds only when the item view's tag is the integer 1; any
            // other tag leaves playback untouched.
            if (feedHolder != null) {
                if ((int)feedHolder.itemView.getTag() != 1) return;
            }
        }
        adPlaying = false;
        QkdPlayer player = this.player;
        if (player != null) {
            if (player.isPlaying()) {
                if (videoCacheResolver != null) {
                    if (feedModel != null && !TextUtils.isEmpty(feedModel.getAdVideoUrl())) {
                        if (!endAdPlaying) {
                            feedModel.setAdCurProgress(player.getCurrentPosition());
                            videoCacheResolver.cacheModel(feedModel);
                        }
                        SLog.d(tag, "resetVideo next play progress = " + feedModel.getAdCurProgress());
                    }
                }
                player.reset();
                player.setKeepScreenOn(false);
            }
        }
        // This reset runs whether or not the player was playing, so a prepared but paused player
        // is also cleared.
        if (player != null) {
            player.reset();
        }
        if (!endAdPlaying) {
            if (feedHolder != null) {
                feedHolder.setCoverState(true, false);
                if (preloadEnabled) {
                    feedHolder.setPlayButtonVisible(true);
                }
            }
            if (feedHolder != null && feedDownloading) {
                feedHolder.setDetailText("立即下载");
            }
        }
        // Ends the one-second progress loop by nulling its handler.
        stopProgressUpdate();
    }


    /**
     * Destroys the player and drops views, adapters, models, handlers and the EventBus
     * registration. The singleton can still be used afterwards: bindAd recreates the view and
     * player, loadAd recreates the loader, but the cache resolver stays null until init runs
     * again.
     */
    @Override
    public void release() {
        if (player != null) {
            player.destroy();
            player = null;
        }
        feedHolder = null;
        endLayout = null;
        endClickLayout = null;
        adLoader = null;
        stopProgressUpdate();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        playerView = null;

        if (bufferingHandler != null) {
            bufferingHandler.removeCallbacksAndMessages(null);
            bufferingHandler = null;
        }

        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }

        feedMaterial = null;
        endMaterial = null;
        detailMaterial = null;
        playListener = null;
        feedModel = null;
        endModel = null;
        videoCacheResolver = null;
    }

    /**
     * Drops only the detail view and the end layout, which stops DetailHandler updates, the layout
     * part of EndHandler, and the end query in refreshDownloadStatus.
     */
    @Override
    public void clearViews() {
        detailView = null;
        endLayout = null;
    }

    /**
     * A null listener only clears the field. With a listener but no player, a video ad is told at
     * once that playback stopped; with a player, the feed video is started.
     */
    @Override
    public void setPlayListener(OnAdVideoPlayListener listener) {
        playListener = listener;
        if (playListener == null) {
            return;
        }
        QkdPlayer player = this.player;
        if (player == null) {
            SLog.d(tag, "setOnAdVideoPlayListener mPlayer is null");
            if (!imageAd) {
                listener.onVideoStop();
            }
        } else {
            if (!endAdPlaying) {
                startVideo();
            }
        }
    }

    /**
     * isKill destroys the player; the next video bind on Wi-Fi creates a new one.
     */
    @Override
    public void pausePlayer(boolean isKill) {
        if (player != null) {
            player.pauseIfPlaying();
            if (isKill) {
                player.destroy();
                player = null;
            }
        }
    }

    /**
     * The Wi-Fi branch of the network handler relies on this to resume the player.
     */
    @Override
    public void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Cancels the timeout scheduled by onBufferingStart.
     */
    @Override
    public void onBufferingEnd(int what) {
        if (bufferingHandler != null) {
            bufferingHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAudioFocusChanged(int focusChange) {

    }

    @Override
    public void onInfo(int what) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onReplay(boolean replay) {

    }

    @Override
    public void onSeekLoadComplete(int position) {

    }

    @Override
    public void onSeekStart(int position) {

    }

    /**
     * Each branch returns when the state has not changed, so repeated broadcasts of the same
     * network type do nothing. Moving to mobile data pauses playback and shows the play button.
     * Moving to Wi-Fi calls resumePlayer and hides the play button.
     * Losing the network only records the state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Events are ignored unless a video is playing, so networkState reflects only changes seen
        // during playback.
        if (!adPlaying) return;
        if (event.getState() == STATE_NO_NETWORK) {
            if (STATE_NO_NETWORK == networkState) {
                return;
            }
            networkState = STATE_NO_NETWORK;
            SLog.i(tag, "当前无网络");
        } else if (event.getState() == STATE_MOBILE) {
            if (STATE_MOBILE == networkState) {
                return;
            }
            networkState = STATE_MOBILE;
            SLog.i(tag, "当前网络为流量");
            pausePlayer(false);
            if (feedHolder != null) {
                if (preloadEnabled) {
                    feedHolder.setPlayButtonVisible(true);
                }
            }
        } else if (event.getState() == STATE_WIFI) {
            if (STATE_WIFI == networkState) {
                return;
            }
            networkState = STATE_WIFI;
            SLog.i(tag, "当前网络为WIFI ");
            resumePlayer();
            if (feedHolder != null) {
                feedHolder.setPlayButtonVisible(false);
            }
        }
    }

    /**
     * Starts a one-second loop. updateProgress reposts itself in its finally block, so the loop
     * runs until stopProgressUpdate nulls the handler.
     */
    private void startProgressUpdate() {
        if (progressHandler == null) {
            progressHandler = new WeakHandler();
        }
        progressHandler.postDelayed(() -> {
            updateProgress();
        }, 1000);
    }

    /**
     * Pushes the player's current position to whichever placement is active; errors are printed
     * and the loop continues.
     */
    private void updateProgress() {
        try {
            int duration = getPlayPosition();
            if (endAdPlaying) {
                if (endLayout != null) {
                    endLayout.setProgress(duration);
                }
            } else {
                if (feedHolder != null) {
                    feedHolder.setProgress(duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (progressHandler != null) {
                progressHandler.postDelayed(() -> {
                    updateProgress();
                }, 1000);
            }
        }
    }

    /**
     * Narrows the player's long position to int, and returns 0 when there is no player.
     */
    private int getPlayPosition() {
        if (player == null) {
            return 0;
        }
        long position = player.getCurrentPosition();
        return (int) position;
    }

    private void stopProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    /**
     * Only with a listener set: schedules a five-second timeout that reports a stop and clears
     * endAdPlaying, unless onBufferingEnd cancels it first.
     */
    @Override
    public void onBufferingStart(int what) {
        if (playListener == null) {
            return;
        }
        if (bufferingHandler == null) {
            bufferingHandler = new WeakHandler();
        }
        bufferingHandler.postDelayed(() -> {
            SLog.d(tag, "onBufferingStart timeout");
            if (playListener != null) {
                playListener.onVideoStop();
            }
            endAdPlaying = false;
        }, 5 * 1000);
    }

    /**
     * Resets first, so a playing feed video's progress is cached, then reports event 134 from the
     * player's play data and notifies the listener.
     */
    @Override
    public void onError(int errorCode) {
        resetVideo();
        if (player != null) {
            QkmPlayData playData = player.getPlayData();
            ReportUtil.reportEvent134(new ReportInfo()
                    .setPvId(null)
                    .setVideoId(null)
                    .setPlayerVersion(playerView != null ? QkmPlayerView.VERSION : "")
                    .setVideoUrl(playData.mPlayUrl)
                    .setConnectIp(playData.mConnectIpAddr)
                    .setErrorCode(String.valueOf(errorCode))
                    .setAvchw(playData.mUsingAVCHWDec ? "1" : "0")
                    .setFrom("3"), playData.mExtMap);
        }
        if (playListener != null) {
            SLog.d(tag, "onError ");
            playListener.onVideoStop();
        }
    }

    /**
     * Uses the player's duration as the maximum progress for the active placement and starts the
     * progress loop, then tells the listener that video has started.
     */
    @Override
    public void onRenderStart() {
        if (endAdPlaying) {
            if (endLayout != null) {
                endLayout.onVideoRenderStart();
                if (player != null) {
                    endLayout.setMaxProgress((int) player.getDuration());
                }
                startProgressUpdate();
            }
        } else {
            if (feedHolder != null) {
                feedHolder.onVideoRenderStart();
                if (player != null) {
                    feedHolder.setMaxProgress((int) player.getDuration());
                }
                startProgressUpdate();
            }
        }

        if (playListener != null) {
            playListener.onVideoStart();
        }
    }

    /**
     * Buffering percent goes to the secondary progress of the active placement.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (endAdPlaying) {
            if (endLayout != null) {
                endLayout.setSecondaryProgress(percent);
            }
        } else {
            if (feedHolder != null) {
                feedHolder.setSecondaryProgress(percent);
            }
        }
    }

    /**
     * Clearing endAdPlaying means later player events and startVideo target the feed again.
     */
    @Override
    public void onCompletion(boolean playCountChanged, int duration) {
        if (playListener != null) {
            SLog.d(tag, "onCompletion ");
            playListener.onVideoStop();
        }
        endAdPlaying = false;
    }

    /**
     * Fills the parent when height is less than width; for example 1920 by 1080 fills, while 1080
     * by 1920 does not.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int videoWidth, int videoHeight) {
        if (player != null) {
            player.setFillParent(height < width);
        }
    }

    @Override
    public void onReportPlayData(QkmPlayData playData) {
        ReportUtil.reportEvent133(new ReportInfo()
                .setPvId(null)
                .setVideoId(null)
                .setPlayerVersion(playerView != null ? QkmPlayerView.VERSION : "")
                .setVideoUrl(playData.mPlayUrl)
                .setConnectIp(playData.mConnectIpAddr)
                .setDuration(String.valueOf(playData.mPlayedTime))
                .setDnsParser(String.valueOf(playData.mDnsParser.mCost1))
                .setConnectTime(String.valueOf(playData.mConnect.mCost1))
                .setFirstPkgRcv(String.valueOf(playData.mFirstPkgRcv.mCost1))
                .setFirstVidRcv(String.valueOf(playData.mFirstVidRcv.mCost1))
                .setFirstVidRender(String.valueOf(playData.mFirstVidRender.mCost1))
                .setBlockNum(String.valueOf(playData.mCaton.mTimes))
                .setBlockTime(String.valueOf(playData.mCaton.mCostTm))
                .setSeekNum(String.valueOf(playData.mSeek.mTimes))
                .setSeekTime(String.valueOf(playData.mSeek.mCostTm))
                .setAvchw(playData.mUsingAVCHWDec ? "1" : "0")
                .setFrom("3"), playData.mExtMap);
    }

    /**
     * Handles download-status messages for the feed ad: arg1 is the position, arg2 the progress,
     * and the bundle's "status" int picks the label. Messages for another position, with no holder
     * bound, or for a non-download ad are dropped.
     */
    private static class FeedHandler extends Handler {
        WeakReference<CpcVideoAdManager> managerRef;

        private FeedHandler(CpcVideoAdManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            // Message.getData() creates an empty bundle when none was set, so a missing status
            // reads as 0 and falls into the default case.
            int downloadStatus = -1;
            Bundle bundle = msg.getData();
            if (bundle != null) {
                downloadStatus = bundle.getInt("status");
            }
            if (AdConstants.adsEnabled) {
                Log.d("cpcDownload", "feed position = " + position + ", progress = " + progress + ", status = " + downloadStatus);
            }
            if (managerRef == null) {
                Log.d("cpcDownload", "weakRef == null ");
                return;
            }

            CpcVideoAdManager adManager = managerRef.get();
            if (adManager == null) {
                Log.d("cpcDownload", "adManager == null ");
                return;
            }

            if (position != adManager.feedPosition) return;
            if (adManager.feedHolder != null) {
                if (!adManager.feedDownloading) return;

                // Stored before the switch; the default case may overwrite it again.
                adManager.feedState = downloadStatus;
                switch (downloadStatus) {
                    case 1:
                        // Status 1 shows the progress percentage only when progress is between 0
                        // and 100.
                        if (progress >= 0 && progress <= 100) {
                            adManager.feedHolder.setDetailText("下载中" + progress + "%");
                        }
                        break;
                    case 2:
                        ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("3")
                                .setPosition(adManager.lockScreenAd ? "7" : "1"));
                        adManager.feedHolder.setDetailText("继续下载");
                        break;
                    case 4:
                        ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("1")
                                .setPosition(adManager.lockScreenAd ? "7" : "1"));
                        break;
                    case 5:
                        adManager.feedHolder.setDetailText("立即安装");
                        break;
                    case 6:
                        adManager.feedHolder.setDetailText("打开应用");
                        break;
                    default:
                        // Unlisted statuses with progress 1 to 100 are treated as in progress:
                        // status 0 with progress 40 shows 40% and sets state 1. Progress 0 sets
                        // state -1, so the next click on mobile data prompts again.
                        if (progress > 0 && progress <= 100) {
                            adManager.feedHolder.setDetailText("下载中" + progress + "%");
                            adManager.feedState = 1;
                        } else {
                            adManager.feedState = -1;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same message format for end ads. It updates the tips text view first and then the end
     * layout; plotRef, set by bindAd, supplies the report position.
     */
    private static class EndHandler extends Handler {
        WeakReference<CpcVideoAdManager> managerRef;
        WeakReference<AdConstants.AdPlot> plotRef;
        private EndHandler(CpcVideoAdManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        public void setPlot(final AdConstants.AdPlot plot) {
            plotRef = new WeakReference<>(plot);
        }

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg2;
            int position = msg.arg1;
            int downloadStatus = -1;
            Bundle bundle = msg.getData();
            if (bundle != null) {
                downloadStatus = bundle.getInt("status");
            }

            if (AdConstants.adsEnabled) {
                Log.d("cpcDownload", "end position = " + position + ", progress = " + progress + ", status = " + downloadStatus);
            }

            if (managerRef == null) {
                Log.d("cpcDownload", "weakRef == null ");
                return;
            }
            CpcVideoAdManager adManager = managerRef.get();
            if (adManager == null) {
                Log.d("cpcDownload", "adManager == null ");
                return;
            }
            // A return inside the text-view block also skips the layout block below.
            if (position != adManager.endPosition) return;
            if (adManager.endTextView != null) {
                if (!adManager.endDownloading) return;
                adManager.endState = downloadStatus;
                switch (downloadStatus) {
                    case 1:
                        if (progress >= 0 && progress <= 100) {
                            adManager.endTextView.setText("下载中" + progress + "%");
                        }
                        break;
                    case 2:
                        ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("3").setPosition(AdUtil.getPlotCode(plotRef.get())));
                        adManager.endTextView.setText("继续下载");
                        break;
                    case 4:
                        ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("1").setPosition(AdUtil.getPlotCode(plotRef.get())));
                        break;
                    case 5:
                        adManager.endTextView.setText("立即安装");
                        ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("2").setPosition(AdUtil.getPlotCode(plotRef.get())));
                        break;
                    case 6:
                        adManager.endTextView.setText("打开应用");
                        break;
                    default:
                        if (progress > 0 && progress <= 100) {
                            adManager.endTextView.setText("下载中" + progress + "%");
                            adManager.endState = 1;
                        } else {
                            adManager.endState = -1;
                        }
                        break;
                }
            }


            // The layout block repeats the status handling for the end layout's detail text,
            // reporting only for status 4.
            if (adManager.endLayout != null) {
                if (!adManager.endDownloading) return;
                adManager.endState = downloadStatus;
                switch (downloadStatus) {
                    case 1:
                        if (progress >= 0 && progress <= 100) {
                            adManager.endLayout.setDetailText("下载中" + progress + "%");
                        }
                        break;
                    case 2:
                        adManager.endLayout.setDetailText("继续下载");
                        break;
                    case 4:
                        ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("1").setPosition(AdUtil.getPlotCode(plotRef.get())));
                        break;
                    case 5:
                        adManager.endLayout.setDetailText("立即安装");
                        break;
                    case 6:
                        adManager.endLayout.setDetailText("打开应用");
                        break;
                    default:
                        if (progress > 0 && progress <= 100) {
                            adManager.endLayout.setDetailText("下载中" + progress + "%");
                            adManager.endState = 1;
                        } else {
                            adManager.endState = -1;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Detail messages are not matched by position because only one detail ad is tracked; they are
     * dropped unless a download ad is bound with a live view.
     */
    private static class DetailHandler extends Handler {
        WeakReference<CpcVideoAdManager> managerRef;


        private DetailHandler(CpcVideoAdManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg2;
            int downloadStatus = -1;
            Bundle bundle = msg.getData();
            if (bundle != null) {
                downloadStatus = bundle.getInt("status");
            }

            if (AdConstants.adsEnabled) {
                Log.d("cpcDownload", "detail progress = " + progress + ", status = " + downloadStatus);
            }

            if (managerRef == null) return;
            CpcVideoAdManager adManager = managerRef.get();
            if (adManager == null) return;
            if (!adManager.detailDownloading) return;
            if (adManager.detailView == null) return;

            adManager.detailState = downloadStatus;
            switch (downloadStatus) {
                case 1:
                    if (progress >= 0 && progress <= 100) {
                        adManager.detailView.setDetailText("下载中" + progress + "%");
                    }
                    break;
                case 2:
                    ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("3").setPosition("2"));
                    adManager.detailView.setDetailText("继续下载");
                    break;
                case 4:
                    ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("1").setPosition("2"));
                    break;
                case 5:
                    ReportUtil.reportEvent267(new ReportInfo().setFrom("1").setStatus("2").setPosition("2"));
                    adManager.detailView.setDetailText("立即安装");
                    break;
                case 6:
                    adManager.detailView.setDetailText("打开应用");
                    break;
                default:
                    if (progress > 0 && progress <= 100) {
                        adManager.detailView.setDetailText("下载中" + progress + "%");
                        adManager.detailState = 1;
                    } else {
                        adManager.detailState = -1;
                    }
                    break;
            }
        }

    }

    /**
     * Added to the feed item view in bindAd and removed in detachAd. Detaching resets the feed
     * video, which saves its progress for the next start.
     */
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!viewAttached) {
                viewAttached = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (viewAttached) {
                SLog.d(tag, "onViewDetachedFromWindow resetVideo~~");
                resetVideo();
                viewAttached = false;
            }
        }
    };

    /**
     * Download ads pass the placement's handler so the adapter can send status messages back;
     * other ads pass null. Any throwable from the adapter is ignored.
     */
    private void performClick(boolean isDownloading, MaterialAdapter materialAdapter, View view, Handler handler, Bundle extra) {
        if (isDownloading) {
            try {
                if (materialAdapter != null) {
                    materialAdapter.doClick(view, handler, extra);
                }
            } catch (Throwable throwable) {

            }
        } else {
            try {
                if (materialAdapter != null) {
                    materialAdapter.doClick(view, null, extra);
                }
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Confirming runs the callback and then dismisses the dialog; no listener is set for the
     * cancel button here.
     */
    private void showConfirmDialog(Context context, String titleText, SweetAlertDialog.OnSweetClickListener clickListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setTitleText(titleText);
        dialog.setConfirmText("继续下载");
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            if (clickListener != null) {
                clickListener.onClick(sweetAlertDialog);
            }
            dialog.dismiss();
        });
        dialog.setCancelText("取消");
        dialog.show();
    }

    @Override
    public void bindSmallVideoAd(VideoItemModel videoItemModel, SmallVideoAdViewHelper holder, String from) {

    }

    @Override
    public void bindContentAd(VideoItemModel itemModel, AdContentLayout holder, String from, OnContentAdActionListener listener) {

    }
}
