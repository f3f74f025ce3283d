/*
 * Routes share requests from a page to the social share SDK, and turns the share events that come
 * back into view callbacks, server share callbacks and statistics reports. Events are ignored
 * unless their page name equals this presenter's pageName, so several instances can listen side by
 * side. The view is held through a SoftReference and may be absent. reportShare creates the
 * shareId that later reportShareResult calls attach. Both methods write into one reused
 * ReportInfo, so pvId and webShareFrom must be set before the events arrive if they are to appear
 * in reports.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.share.model.GetNewsShareModel;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.SocialSDK;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.share.otto.SharePageEvent;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.view.IShareView;
import com.selvirel.video.qkdbase.view.ISocialShareView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.norvarel.cydarex.lib.statistic.StatisticIdGenerator;
import statistic.report.ReportUtil;

/**
 * 分享事件处理
 */
public class ShareEventPresenter extends BasePresenter implements IShareEventPresenter {

    /**
     * Matched against the page name of every incoming event, and also picks which report events
     * are sent.
     */
    private String pageName;
    private String pvId;
    /**
     * Set by reportShare and reused by reportShareResult, so a result report carries the id of the
     * latest share report; it stays null until reportShare runs with a target of 1 to 4.
     */
    private String shareId;
    private String webShareFrom;
    /**
     * One object reused for every report and recreated lazily after onDestroy clears it; fields a
     * report method does not set keep the values from earlier calls.
     */
    private ReportInfo reportInfo;
    private SoftReference<ISocialShareView> viewRef;

    public ShareEventPresenter(String pageName) {
        // Without a view, view callbacks are skipped, but reports and server callbacks still run.
        this(pageName, null);
    }

    public ShareEventPresenter(String pageName, ISocialShareView view) {
        super(view);
        this.pageName = pageName;
        viewRef = new SoftReference<>(view);
        reportInfo = new ReportInfo();
    }

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    @Override
    public void setWebShareFrom(String webShareFrom) {
        this.webShareFrom = webShareFrom;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        viewRef = null;
        reportInfo = null;
    }

    @Override
    public void share(Activity activity, String title, int type, String content,
                      String pureContent, String url, String extra,
                      BusinessBody businessBody) {
        // Delegates with null subextra and null imageList.
        share(activity, title, type, content, pureContent, url, null,
                extra, null, businessBody);
    }

    @Override
    public void share(Activity activity, String title, int type,
                      String content, String pureContent,
                      String url, String subextra, String extra, ArrayList<Integer> imageList,
                      BusinessBody businessBody) {
        // If low-level initialization has not finished, initFinal runs before the SDK is called.
        if (!AppInitializeHelper.getInstance().isLowLevelFinished()) {
            AppInitializeHelper.getInstance().initFinal();
        }
        // The int type is passed as text, so 3 becomes "3", and the share is tagged with this
        // presenter's pageName.
        SocialSDK.share(activity, pageName, title, type + "", content, pureContent,
                url, subextra, extra, imageList, businessBody);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(ShareBusEvent event) {
        ISocialShareView view = viewRef.get();
        // Events for another page are dropped before any view call or report.
        if (!TextUtils.equals(event.getPageName(), pageName)) {
            return;
        }
        // The view receives the raw status for every matching event, before the per-status
        // handling below.
        if (view != null) {
            view.onShareFailed(event.getStatus());
        }
        switch (event.getStatus()) {
            // Status 0: only targets 1 to 4 submit the server callback and report success "1".
            // A missing callback body is reported with a null style.
            case 0:
                switch (event.getShareTo()) {
                    case 1:
                        submitShareCallback(event.getCallbackBody());
                        reportShareResult(event.getBusinessBody(), "1", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                        break;
                    case 2:
                        submitShareCallback(event.getCallbackBody());
                        reportShareResult(event.getBusinessBody(), "2", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                        break;
                    case 3:
                        submitShareCallback(event.getCallbackBody());
                        reportShareResult(event.getBusinessBody(), "3", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                        break;
                    case 4:
                        submitShareCallback(event.getCallbackBody());
                        reportShareResult(event.getBusinessBody(), "4", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 2:
            case 4:
                // Statuses 1, 2 and 4 need both bodies, and nothing is reported if either is
                // missing. The success flag is "2" for status 2 and "0" for statuses 1 and 4; for
                // example, status 2 with target 3 reports type "3", the callback style and "2".
                if (event.getBusinessBody() == null || event.getCallbackBody() == null) return;
                switch (event.getShareTo()) {
                    case 1:
                        reportShareResult(event.getBusinessBody(), "1", event.getCallbackBody().getStyle(),
                                event.getStatus() == 2 ? "2" : "0");
                        break;
                    case 2:
                        reportShareResult(event.getBusinessBody(), "2", event.getCallbackBody().getStyle(),
                                event.getStatus() == 2 ? "2" : "0");
                        break;
                    case 3:
                        reportShareResult(event.getBusinessBody(), "3", event.getCallbackBody().getStyle(),
                                event.getStatus() == 2 ? "2" : "0");
                        break;
                    case 4:
                        reportShareResult(event.getBusinessBody(), "4", event.getCallbackBody().getStyle(),
                                event.getStatus() == 2 ? "2" : "0");
                        break;
                    default:
                        break;
                }
                break;
            // For status 3, targets 1 to 10 and 12 go through reportShare, which reports only
            // targets 1 to 4 and returns for the rest, and then the view is told. Target 11
            // instead queues the body's download model, if there is one, before telling the view.
            // Any other target does nothing.
            case 3:
                switch (event.getShareTo()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                        reportShare(event.getBusinessBody(), event.getShareTo(), event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null);
                        dispatchShareCallback(event.getPageName(), 3, event.getShareTo(), "", event.getBusinessBody(), event.getCallbackBody(), view);
                        break;
                    case 11:
                        BusinessBody body = event.getBusinessBody();
                        if (body != null && body.downloadModel != null) {
                            VideoDownloadManger.getInstance().addDownload(body.downloadModel);
                        }
                        dispatchShareCallback(event.getPageName(), 3, event.getShareTo(), "", event.getBusinessBody(), event.getCallbackBody(), view);
                        break;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSharePageEvent(SharePageEvent event) {
        // Only an event for this page with a live view passes its result on.
        ISocialShareView view = viewRef.get();
        if (!TextUtils.equals(event.getPageName(), pageName)) return;
        if (view == null) return;
        view.onShareSuccess(event.getResult());
    }

    /**
     * The style is null when there is no callback body.
     */
    private void dispatchShareCallback(String pageName, int type, int code, String extra, BusinessBody body, ShareCallbackBody shareCallbackBody, ISocialShareView view) {
        if (view == null) return;
        view.shareBusinessContent(pageName, type, code, extra, body, shareCallbackBody != null ? shareCallbackBody.getStyle() : null);
    }

    /**
     * A null body sends nothing; otherwise the server response is discarded, because every
     * callback of the throwaway SharePresenter's view is empty.
     */
    private void submitShareCallback(ShareCallbackBody shareCallbackBody) {
        if (shareCallbackBody == null) return;
        SharePresenter presenter = new SharePresenter(new IShareView() {
            @Override
            public void onShareResponse(Response response) {

            }

            @Override
            public void onNewsShareSuccess(GetNewsShareModel model) {

            }

            @Override
            public void onNewsShareFailed(int code, String msg) {

            }

            @Override
            public void onShareFailed(int code, String msg) {

            }
        });
        presenter.requestShareCallback(shareCallbackBody);
    }

    /**
     * Maps targets 1 to 4 to "1" to "4" and returns without reporting for any other target,
     * leaving shareId unchanged.
     */
    public void reportShare(BusinessBody body, int shareTo, String style) {
        String type = null;
        switch (shareTo) {
            case 1:
                type = "1";
                break;
            case 2:
                type = "2";
                break;
            case 3:
                type = "3";
                break;
            case 4:
                type = "4";
                break;
            default:
                return;
        }
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        // A fresh id for each share report; reportShareResult reuses it to link the result to this
        // report.
        shareId = StatisticIdGenerator.generateId();
        // With a non-null body, extra is read at indexes 0 and 1, and also at 2 and 3 on the two
        // social pages, so it needs at least that many entries there.
        reportInfo.setPvId(pvId).setVideoId(body == null ? null : body.id)
                .setFrom(body == null ? null : body.extra[1]).setType(type)
                .setStyle(style)
                .setChannel(body == null ? null : body.extra[0])
                .setAction("1")
                .setShareId(shareId)
                .setWebShareFrom(webShareFrom);
        // The two social page names send event 312 with publisher and profile ids; every other
        // page sends event 106.
        if (TextUtils.equals(pageName, "page_social_author_home9527") || TextUtils.equals(pageName, "page_social_plaza9527")) {
            reportInfo.setPublisherId(body == null ? null : body.extra[3])
                    .setProfileId(body == null ? null : body.extra[2]);
            ReportUtil.reportEvent312(reportInfo);
        } else {
            ReportUtil.reportEvent106(reportInfo);
        }
    }

    /**
     * from is the target as text, for example "2"; isSuccess is "1", "2" or "0" as chosen in
     * onShareBusEvent.
     */
    private void reportShareResult(BusinessBody body, String from, String style, String isSuccess) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setPvId(pvId).setVideoId(body == null ? null : body.id)
                .setStyle(style).setIsSuccess(isSuccess)
                .setShareId(shareId);
        // On the social pages the target goes into type and extra[1] into from, for event 313.
        // Elsewhere the target goes into from and extra[1] into place, for event 116.
        if (TextUtils.equals(pageName, "page_social_author_home9527") || TextUtils.equals(pageName, "page_social_plaza9527")) {
            reportInfo.setType(from)
                    .setFrom(body == null ? null : body.extra[1])
                    .setPublisherId(body == null ? null : body.extra[3])
                    .setProfileId(body == null ? null : body.extra[2]);
            ReportUtil.reportEvent313(reportInfo);
        } else {
            reportInfo.setFrom(from)
                    .setPlace(body == null ? null : body.extra[1]);
            ReportUtil.reportEvent116(reportInfo);
        }
    }

}
