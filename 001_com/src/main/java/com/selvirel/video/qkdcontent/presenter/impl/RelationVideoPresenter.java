/*
 * Loads the videos related to a given video, shows them on a view with ads removed, and reports
 * list shows, exposures and clicks. A static cache shared across the class holds one video id and
 * its converted list. loadRelationVideos serves that list directly when the id matches and the
 * view is still present; otherwise it requests the list and lets onVideoEvent handle the matching
 * response. The cache is filled only while empty, so it keeps the first successful list for all
 * instances.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdcontent.model.CacheRelationVideoList;
import com.selvirel.video.qkdcontent.presenter.IRelationVideoPresenter;
import com.selvirel.video.qkdcontent.view.IRelationVideoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class RelationVideoPresenter extends BasePagePresenter<IRelationVideoView> implements IRelationVideoPresenter {

    private SoftReference<IRelationVideoView> viewReference;
    private EMRequest request;
    private String videoId;
    /**
     * Because it is static, it is shared by every instance and outlives any one presenter; nothing
     * shown clears or replaces it once it is set.
     */
    private static CacheRelationVideoList cacheRelationVideoList;

    public RelationVideoPresenter(IRelationVideoView view) {
        super(view);
        viewReference = new SoftReference<>(view);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadRelationVideos(String videoId) {
        // videoId is stored before the cache check, so a later successful response is cached under
        // this id.
        this.videoId = videoId;
        // On a cache hit with no live view, the code falls through and issues a network request
        // instead of returning.
        if (cacheRelationVideoList != null && TextUtils.equals(videoId, cacheRelationVideoList.getCacheVideoId())) {
            IRelationVideoView view = viewReference.get();
            if (view != null) {
                view.showRelationVideos(convertVideoList(cacheRelationVideoList.getCacheList()));
                return;
            }
        }
        // Keeps the returned EMRequest so onVideoEvent can match its requestId. A cache hit that
        // reaches the view returns before this line and leaves request unchanged.
        request = QkdApi.getVideoApi().requestVideoList("", videoId, 13, "", "", "", -1);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        IRelationVideoView view = viewReference.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        // Only type 6 is handled. A failed event, or one with null data, goes to showError with
        // the event's code and message.
        switch (event.type) {
            case 6:
                if (!event.success || event.data == null) {
                    view.showError(event.code, event.msg);
                } else {
                    VideoListResponse videoListResponse = (VideoListResponse) event.data;
                    List<VideoItemModel> videoItemModels = convertVideoList(videoListResponse.getData().getItems());
                    view.showRelationVideos(videoItemModels);
                    // Caching happens only when no cache exists yet, so later successful loads for
                    // other ids are shown but never cached.
                    if (cacheRelationVideoList == null) {
                        cacheRelationVideoList = new CacheRelationVideoList();
                        cacheRelationVideoList.setCacheVideoId(videoId);
                        cacheRelationVideoList.setCacheList(videoItemModels);
                    }
                }
                break;
        }
    }

    /**
     * Builds a new list but changes the input models in place: ads are dropped, every other item
     * is retyped to TYPE_RELATION_VIDEO, and a show report is attempted for each. Cache hits run
     * through here again, so the cached models are retyped and reported on every hit.
     */
    private List<VideoItemModel> convertVideoList(List<VideoItemModel> videoItemModels) {
        List<VideoItemModel> list = new ArrayList<>();
        if (!ListUtils.isEmpty(videoItemModels)) {
            for (VideoItemModel model : videoItemModels) {
                if (model.getItemType() == VideoItemModel.TYPE_AD) {
                    continue;
                }
                model.setItemType(VideoItemModel.TYPE_RELATION_VIDEO);
                list.add(model);
                // reportVideoShow sees the item after retyping, so its item-type check is made
                // against TYPE_RELATION_VIDEO.
                reportVideoShow(model);
            }
        }
        return list;
    }

    @Override
    public void reportVideoExposure(VideoItemModel videoItemModel, boolean isClick) {
        if (videoItemModel == null) {
            return;
        }
        String id = videoItemModel.getId();
        int category = videoItemModel.getCategory();
        // Skips ids that CacheVideoListUtil already reports as visited for this isClick value
        // under the videoListfalse key, and marks a new id before reporting it.
        if (CacheVideoListUtil.isKeyVisited(isClick, "videoListfalse", id)) {
            return;
        }
        CacheVideoListUtil.markKeyVisited(isClick, "videoListfalse", id);
        // pvId is the current time in milliseconds as a string, so each report gets its own value
        // rather than one tied to the list load.
        String pvId = String.valueOf(System.currentTimeMillis());
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setVideoId(id)
                .setPvId(pvId)
                .setFrom("17")
                .setCategoryId(String.valueOf(category));
        reportInfo.setStatus("0");
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        // Clicks set action 1 and go to reportEvent137Default; exposures go to reportEvent102.
        if (isClick) {
            reportInfo.setAction("1");
            ReportUtil.reportEvent137Default(reportInfo);
        } else {
            ReportUtil.reportEvent102(reportInfo);
        }
    }

    private void reportVideoShow(VideoItemModel videoItemModel) {
        // Only items whose type equals TYPE_VIDEO_DATA produce a show event. There is no
        // visited-cache check here, so the same item can be reported on every conversion.
        if (videoItemModel.getItemType() != VideoItemModel.TYPE_VIDEO_DATA) {
            return;
        }
        String id = videoItemModel.getId();
        int category = videoItemModel.getCategory();
        String pvId = String.valueOf(System.currentTimeMillis());
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setVideoId(id)
                .setPvId(pvId)
                .setCategoryId(String.valueOf(category))
                .setFrom("17");
        if (SocialKeyManager.getInstance().getTaskModel() != null) {
            reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
        }
        ReportUtil.reportEvent240(reportInfo);
    }

}
