/*
 * Shows a splash ad from the CPC network in a SplashAdLayout and reports each stage: request,
 * load, show, click and error. showSplashAd checks for a layout and a configured slot, requests
 * one ad and races it against a 4-second timeout. Whichever finishes first wins, and the shared
 * timedOut flag makes the other one do nothing. A loaded ad goes to bindSplashAd, which picks
 * video or image binding, and both start the countdown only once the cover image is set. When no
 * ad can be shown, the listener's onAdShow is called instead.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.MaterialAdapter;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.listener.CpcImgControllerListener;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.weiqi.slog.SLog;

import java.util.List;

import statistic.report.ReportUtil;

public class CpcSplashAdManager {

    /**
     * 4 * 1000 = 4000 ms; if the loader has not answered within this time, the timeout runnable in
     * showSplashAd fires.
     */
    private static final int TIMEOUT_MS = 4* 1000;
    /**
     * Instance state read by the timer and by the loader callbacks and reset at each showSplashAd
     * call, so overlapping requests on the same manager share one flag.
     */
    private boolean timedOut;
    /**
     * A click calls onAdSkip only after this 1000 ms delay, not at once.
     */
    private final int hideDelayMs = 1000;

    /**
     * Each early exit calls onAdShow instead of showing an ad, and a null listener is tolerated on
     * every path.
     */
    public void showSplashAd(String from, SplashAdLayout splashAdLayout, OnSplashAdListener listener) {
        if (splashAdLayout == null) {
            if (listener != null) {
                listener.onAdShow();
            }
            return;
        }

        // Only the image-type splash slot is looked up; an empty or null id returns here without
        // any request or report.
        String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, AdConstants.AdType.TYPE_IMAGE);

        if (TextUtils.isEmpty(slotId)) {
            if (listener != null) {
                listener.onAdShow();
            }
            return;
        }

        // The layout switches to its ad view and the skip button is wired before the request, so
        // skipping works while the load is still pending.
        splashAdLayout.showAdView(AdConstants.AdType.TYPE_IMAGE);
        splashAdLayout.getSkipView().setOnClickListener(view -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        });


        SLog.d("AdManager", "cpc bindSplashAd ");
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
        // Cleared before the timer is posted, so a flag left true by an earlier call does not make
        // the new callbacks drop their result.
        timedOut = false;

        // 请求广告超时逻辑
        WeakHandler timeoutHandler = new WeakHandler();
        // Fires after 4000 ms unless a loader callback removes it first; once it sets timedOut,
        // later onAdLoaded or onAdError calls return without doing anything.
        timeoutHandler.postDelayed(() -> {
            SLog.d("AdManager", "gdt onTimeout~timeoutHandler ");
            timedOut = true;
            if (listener != null) {
                listener.onAdShow();
            }
        }, TIMEOUT_MS);

        // Both callbacks check timedOut first, then cancel the pending timeout so that onAdShow is
        // not called a second time by the timer.
        new CpcAdLoader().requestAd(false, -999, slotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int count, CpcResponse response) {
                if (timedOut) {
                    return;
                }

                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                if (splashAdLayout == null) {
                    return;
                }

                SLog.d("AdManager", "cpc onSplashAdLoaded ");

                ReportUtil.reportAdLoaded(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
                // response.iCliBundle carries the ad material; from this point the timeout no
                // longer applies and the countdown drives the rest.
                bindSplashAd(from, slotId, splashAdLayout, response.iCliBundle, listener);
            }

            @Override
            public void onAdError(String err) {
                if (timedOut) {
                    return;
                }

                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }

                SLog.d("AdManager", "cpc onLoadSplashAdFailed reason = " + err);
                if (listener != null) {
                    listener.onAdShow();
                }

                // from is reported as the extra source unless it equals the string form of
                // FROM_NONE ("-99"), in which case null is sent.
                ReportUtil.reportAdSourceError(new ReportInfo().setFromEx(TextUtils.equals(from, AdConstants.AdFrom.FROM_NONE + "") ? null : from).setFrom("1").setSlotId(slotId).setErrorMsg(err));
                ReportUtil.reportAdError(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(null).setSlotId(slotId).setErrorMsg(err));
            }
        });
    }

    /**
     * DataContent 4 takes the video path; every other value, including unknown ones, is bound as
     * an image.
     */
    private void bindSplashAd(String from, String slotId, SplashAdLayout splashAdLayout, ICliBundle adBundle, OnSplashAdListener listener) {
        if (adBundle.DataContent == 4) {
            bindVideoAd(from, slotId, splashAdLayout, adBundle, listener);
        } else {
            bindImgAd(from, slotId, splashAdLayout, adBundle, listener);
        }
    }

    /**
     * The show is reported as soon as binding starts, before the image finishes loading. The
     * countdown starts only in the image callback, so a cover that never loads never starts it.
     */
    private void bindImgAd(String from, String slotId, SplashAdLayout layout, ICliBundle ad, OnSplashAdListener listener) {
        SLog.d("AdManager", "cpc splash bindImgAd ");
        MaterialAdapter adapter = new MaterialAdapter(ad);
        // Needs at least one URL; an empty bmpurlarr throws ArrayIndexOutOfBoundsException here.
        String imgUrl = ad.bmpurlarr[0];

        adapter.onShowedReport();
        ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.TYPE_IMAGE)).setSlotId(slotId).setFromEx(TextUtils.equals(from, AdConstants.AdFrom.FROM_NONE + "") ? null : from).setTitle(ad.title));
        layout.loadCoverImage(imgUrl, new CpcImgControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (layout == null) {
                    return;
                }
                // The countdown length comes from AdManager2; onTimeOver ends the splash through
                // onAdTimeOver, and onError reports through onAdError.
                int totalSeconds = AdManager2.getInstance().getSplashPlaySeconds();
                layout.setCountdown(totalSeconds);
                layout.setTipsVisibility(View.VISIBLE);
                layout.startCountdown(new SplashAdLayout.OnCountdownListener() {
                    @Override
                    public void onError() {
                        if (listener != null) {
                            listener.onAdError();
                        }
                    }

                    @Override
                    public void onTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
        });

        if (listener != null) {
            listener.onAdClick();
        }

        // 下载类广告的应用是否已安装
        boolean shouldHideAdAfterClick = false;
        // 是否为下载类型的广告
        boolean isDownload = false;

        // interaction_type 2 marks the ad as a download. If the package named in appInfo is
        // already installed, the download toast is suppressed on click; a missing appInfo bundle
        // leaves the toast enabled.
        if (ad.tbundle.getInt("interaction_type") == 2) {
            isDownload = true;
            Bundle bundle = ad.tbundle.getBundle("appInfo");
            if (null != bundle) {
                String pkg = bundle.getString("apppackage");
                if (CpcAdUtil.isAppInstalled(pkg)) {
                    shouldHideAdAfterClick = true;
                }
            }
        }

        // Copied into effectively final locals because the click lambda below captures them.
        boolean finalShouldHideAdAfterClick = shouldHideAdAfterClick;
        boolean finalIsDownload = isDownload;
        Bundle bundle = new Bundle();
        // The same Bundle goes to bindClickView and later to doClick, so both calls work on one
        // shared Bundle for this cover.
        CpcAdUtil.bindClickView(adapter, layout.getCpcCoverView(), bundle);
        layout.getCpcCoverView().setOnClickListener(view -> {
            // Failures in doClick are swallowed, so the toast, the delayed onAdSkip and the click
            // report still run.
            try {
                if (null != adapter) {
                    adapter.doClick(layout.getCpcCoverView(), null, bundle);
                }
            } catch (Throwable throwable) {
            }

            // Example: a download ad whose app is not installed shows the toast, while an
            // installed app or a non-download ad shows nothing.
            if (!finalShouldHideAdAfterClick && finalIsDownload) {
                ToastUtil.show("已经开始下载");
            }

            if (layout != null) {
                layout.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }, hideDelayMs);
            }

            ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.TYPE_IMAGE)).setSlotId(slotId).setTitle(ad.title));
        });
    }

    /**
     * Unlike the image path, bmpurlarr[0] is the video to play here. The cover image is the first
     * entry of the list returned by the getBmpUrlList command.
     */
    private void bindVideoAd(String from, String slotId, SplashAdLayout layout, ICliBundle ad, OnSplashAdListener listener) {
        SLog.d("AdManager", "cpc splash bindVideoAd ");
        MaterialAdapter adapter = new MaterialAdapter(ad);
        Object result = adapter.evaluateCommand("getBmpUrlList");
        String videoUrl = ad.bmpurlarr[0];

        String firstImgUrl = null;
        // A null or non-List result leaves the cover URL null, and an empty List throws
        // IndexOutOfBoundsException at get(0).
        if (null != result) {
            if (result instanceof List) {
                firstImgUrl = ((List<String>) result).get(0);
            }
        }

        adapter.onShowedReport();
        ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.TYPE_VIDEO)).setSlotId(slotId).setFromEx(TextUtils.equals(from, AdConstants.AdFrom.FROM_NONE + "") ? null : from).setTitle(ad.title));
        layout.loadCoverImage(firstImgUrl, new CpcImgControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (layout == null) {
                    return;
                }
                int totalSeconds = AdManager2.getInstance().getSplashPlaySeconds();
                layout.setCountdown(totalSeconds);
                layout.setTipsVisibility(View.VISIBLE);
                layout.startCountdown(new SplashAdLayout.OnCountdownListener() {
                    @Override
                    public void onError() {
                        if (listener != null) {
                            listener.onAdError();
                        }
                    }

                    @Override
                    public void onTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
        });

        if (listener != null) {
            listener.onAdClick();
        }

        // The player view is created from ContextUtil's context and added to the layout before the
        // player is built around it.
        QkmPlayerView qkvideoView = new QkmPlayerView(ContextUtil.getContext());
        layout.addPlayerView(qkvideoView);
        QkdPlayer qkdPlayer = new QkdPlayer(qkvideoView, true, true);
        qkdPlayer.setKeepScreenOn(true);
        qkdPlayer.setFillParent(true);
        // Only prepare and render start act here: each hides the cover image so the video shows
        // through. The other callbacks are left empty.
        qkdPlayer.setInfoListener(new IQkmPlayer.OnInfoListener() {

            @Override
            public void onPrepared() {
                if (layout == null) {
                    return;
                }
                layout.setCpcCoverImgVisibility(View.GONE);
            }

            @Override
            public void onRenderStart() {
                if (layout == null) {
                    return;
                }
                layout.setCpcCoverImgVisibility(View.GONE);
            }

            @Override
            public void onAudioFocusChanged(int focus) {

            }

            @Override
            public void onBufferingEnd(int what) {

            }

            @Override
            public void onBufferingStart(int what) {

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onCompletion(boolean completed, int position) {

            }

            @Override
            public void onInfo(int what) {

            }

            @Override
            public void onReplay(boolean replay) {

            }

            @Override
            public void onReportPlayData(QkmPlayData data) {

            }

            @Override
            public void onSeekLoadComplete(int position) {

            }

            @Override
            public void onSeekStart(int position) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int num, int den) {

            }
        });

        // On a playback error the cover image is made visible again, so the splash shows the still
        // image in place of the video.
        qkdPlayer.setErrorListener(code -> {
            if (layout == null) {
                return;
            }
            layout.setCpcCoverImgVisibility(View.VISIBLE);
        });

        MaterialAdapter materialAdapter = adapter;
        boolean isDownload;
        boolean shouldHideAdAfterClick = false;
        // The same download and installed-app check as in bindImgAd.
        if (ad.tbundle.getInt("interaction_type") == 2) {
            isDownload = true;
            Bundle bundle = ad.tbundle.getBundle("appInfo");
            if (null != bundle) {
                String pkg = bundle.getString("apppackage");
                if (CpcAdUtil.isAppInstalled(pkg)) {
                    shouldHideAdAfterClick = true;
                }
            }
        } else {
            isDownload = false;
        }

        boolean finalShouldHideAdAfterClick = shouldHideAdAfterClick;
        boolean finalIsDownload = isDownload;
        Bundle coverBundle = new Bundle();
        CpcAdUtil.bindClickView(adapter, layout.getCpcCoverView(), coverBundle);

        // Finds the first TextureRenderView child of the player view so that taps on the video
        // surface are bound to the ad as well; if there is none, only the cover is bound.
        TextureRenderView renderView = null;
        for (int i = 0; i < qkvideoView.getChildCount(); i++) {
            if (null != qkvideoView.getChildAt(i) && qkvideoView.getChildAt(i) instanceof TextureRenderView) {
                renderView = (TextureRenderView) qkvideoView.getChildAt(i);
                break;
            }
        }

        if (renderView != null) {
            CpcAdUtil.bindClickView(adapter, renderView, coverBundle);
        }

        layout.getCpcCoverView().setOnClickListener(view -> onVideoCoverClick(materialAdapter, layout, coverBundle, finalShouldHideAdAfterClick, finalIsDownload, listener, slotId, ad, view));

        // Render clicks pass the ad container, not the cover view, to doClick; apart from that
        // they follow the same steps as onVideoCoverClick.
        qkdPlayer.setRenderClickListener(() -> {
            if (null != materialAdapter) {
                try {
                    materialAdapter.doClick(layout.getAdContainer(), null, coverBundle);
                } catch (Throwable throwable) {

                }
            }

            if (!finalShouldHideAdAfterClick && finalIsDownload) {
                ToastUtil.show("已经开始下载");
            }

            if (layout != null) {
                layout.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }, hideDelayMs);
            }

            ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.TYPE_VIDEO)).setSlotId(slotId).setTitle(ad.title));
        });

        // Playback starts from position 0, and mute is set right after play is called.
        QkmPlayOption option = new QkmPlayOption();

        option.startTime = 0;

        qkdPlayer.play(videoUrl, option);

        qkdPlayer.setMuted(true);
    }

    /**
     * Click handler for the video cover, with the same steps as the image click path, but it
     * reports type 2, the value of AdType.TYPE_VIDEO.
     */
    final void onVideoCoverClick(MaterialAdapter adapter, SplashAdLayout layout, Bundle bundle, boolean shouldHideAdAfterClick, boolean isDownload, OnSplashAdListener onSplashAdListener, String slotId, ICliBundle ad, View view) {
        if (null != adapter) {
            try {
                adapter.doClick(layout.getCpcCoverView(), null, bundle);
            } catch (Throwable throwable) {
            }
        }
        if (!shouldHideAdAfterClick && isDownload) {
            ToastUtil.show("已经开始下载");
        }
        if (layout != null) {
            layout.postDelayed(() -> {
                if (onSplashAdListener != null) {
                    onSplashAdListener.onAdSkip();
                }
            }, hideDelayMs);
        }
        ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(2)).setSlotId(slotId).setTitle(ad.title));
    }
}
