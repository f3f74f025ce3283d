/*
 * Gates one read-limited image or video behind a server check and optional key cost, moving its
 * page through destroyed, need-key, first-view, watch, video and delete states. bindItem loads the
 * limits from AbTestManager and, if the network is up, sends a limit-info request. Its EventBus
 * answer goes to handleLimitModel, whose first-view click sends the load request through
 * reloadRequest. That answer goes to handleLoadSuccess or handleLoadError. The request field ties
 * each answer to the latest call, and the constructor joins the EventBus, so release must be
 * called to leave it.
 */
package com.selvirel.video.social.manager;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SocialLimitImgModel;
import com.selvirel.sdk.social.model.SocialLimitImgResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.event.SocialKeyEvent;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeView;
import com.selvirel.video.social.commom.ImgControllerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class ImgReadDestroyManager {

    private PhotoDraweeLayout photoLayout;
    private int firstLimitCount;
    /**
     * Set by the first final image only and never reset here, so the watch panel is wired at most
     * once per manager.
     */
    private boolean imageLoaded;
    private String messageKey;
    private SocialItemModel item;
    /**
     * Latest request sent; onSocialEvent drops any event whose requestId differs, so after
     * reloadRequest replaces it, late answers to the limit-info request are ignored.
     */
    private EMRequest request;
    /**
     * Key costs for image and video loads; both are forced to 0 when the social key feature is
     * off.
     */
    private int imageKeyCount;
    private int videoKeyCount;
    private String typeName;
    private OnReadDestroyListener listener;

    /**
     * The isRegistered check keeps a second register call from being made for the same instance.
     */
    public ImgReadDestroyManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Leaves the EventBus; the gallery calls it when it drops the page this manager drives.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the page state for a new item. With no network it shows a toast and returns before
     * the white background or any request, so no new event can match.
     */
    public void bindItem(PhotoDraweeLayout photoLayout, SocialItemModel item) {
        this.photoLayout = photoLayout;
        this.messageKey = item.getMessageKey();
        this.item = item;
        // Only item type 2 is labelled as video; every other type uses the photo label in the
        // messages.
        this.typeName = item.getItemType() == 2 ? "视频" : "照片";
        this.firstLimitCount = AbTestManager.getInstance().getReadDestroyFirstCount();
        this.imageKeyCount = AbTestManager.getInstance().getReadDestroyImageKeyCount();
        this.videoKeyCount = AbTestManager.getInstance().getReadDestroyVideoKeyCount();
        // With keys disabled both costs drop to 0, so the key-shortage check in handleLimitModel
        // does not trip for a normal count.
        if (!AbTestManager.getInstance().isSocialKeyEnabled()) {
            imageKeyCount = 0;
            videoKeyCount = 0;
        }
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            ToastUtil.showToast("当前无网络，请检查网络！");
            return;
        }
        this.photoLayout.setWhiteBgVisibility(true);
        loadLimitInfo();
    }

    /**
     * An empty message key sends nothing and leaves request unchanged.
     */
    private void loadLimitInfo() {
        if (TextUtils.isEmpty(messageKey)) {
            return;
        }
        request = QkdApi.getSocialApi().getLimitImgInfo(messageKey);
    }

    /**
     * Picks the cost by item type: type 1 uses imageKeyCount, anything else videoKeyCount. For
     * example, a type 2 item with videoKeyCount 3 asks the server to load it for 3 keys.
     */
    private void reloadRequest() {
        if (TextUtils.isEmpty(messageKey)) {
            return;
        }
        int limitCount = item.getItemType() == 1 ? imageKeyCount : videoKeyCount;
        request = QkdApi.getSocialApi().loadLimitImg(messageKey, limitCount);
    }

    /**
     * POSTING runs the handler on the thread that posted the event, before post returns.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // Events for other requests, or arriving before any request, are skipped.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // A failed or empty type 212 answer is ignored, leaving the page in its current state.
            case 212:
                if (!event.success) {
                    break;
                }
                SocialLimitImgResponse response = (SocialLimitImgResponse) event.data;
                if (response == null) {
                    break;
                }
                SocialLimitImgModel model = response.getData();
                if (model == null) {
                    break;
                }
                handleLimitModel(model);
                break;
            // Every failure of type 213 ends in handleLoadError, with code -1 and a typed retry
            // message when the payload is missing.
            case 213:
                if (!event.success) {
                    handleLoadError(event.code, event.msg);
                    break;
                }
                response = (SocialLimitImgResponse) event.data;
                if (response == null) {
                    handleLoadError(-1, String.format("%s加载失败，重试一下呢", typeName));
                    break;
                }
                model = response.getData();
                if (model == null) {
                    handleLoadError(-1, String.format("%s加载失败，重试一下呢!", typeName));
                    break;
                }
                handleLoadSuccess(model);
                break;
        }
    }

    /**
     * Checks run in order: an unavailable item ends in the destroyed state, too few keys ends in
     * the need-key panel, otherwise the first-view panel. Each shown state sends one report.
     */
    private void handleLimitModel(SocialLimitImgModel model) {
        if (photoLayout == null) {
            return;
        }
        if (!model.isAvailable()) {
            photoLayout.showLimitDestroy();
            if (item != null) {
                ReportUtil.reportEvent332(new ReportInfo()
                        .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                        .setFrom("3")
                        .setStyle(item.getItemType() == 1 ? "1" : "2")
                        .setAction("1"));
            }
            return;
        }
        // Compares the user's keys with imageKeyCount for every item type. For example, a cost of
        // 2 with 1 key held shows the need-key panel.
        if (SocialKeyManager.getInstance().getKeyCount() < imageKeyCount) {
            // First callback closes the page. Second opens the task center and closes 200 ms
            // later. Both send a report that differs only in type.
            photoLayout.showLimitNedKey(v -> {
                if (listener != null) {
                    listener.onCloseImg();
                }
                if (item != null) {
                    ReportUtil.reportEvent332(new ReportInfo()
                            .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                            .setFrom("2")
                            .setAction("2")
                            .setStyle(item.getItemType() == 1 ? "1" : "2")
                            .setType("2"));
                }
            }, v -> {
                if (item != null) {
                    ReportUtil.reportEvent332(new ReportInfo()
                            .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                            .setFrom("2")
                            .setAction("2")
                            .setStyle(item.getItemType() == 1 ? "1" : "2")
                            .setType("1"));
                }
                SocialKeyManager.getInstance().openTaskCenterWithParam("1", "?finishSelf=false");
                // new Handler() binds to the calling thread's Looper; click callbacks run on the
                // main thread, which has one.
                new Handler().postDelayed(() -> {
                    if (listener != null) {
                        listener.onCloseImg();
                    }
                }, 200);
            });
            if (item != null) {
                ReportUtil.reportEvent332(new ReportInfo()
                        .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                        .setFrom("2")
                        .setStyle(item.getItemType() == 1 ? "1" : "2")
                        .setAction("1"));
            }
            return;
        }
        if (item != null) {
            ReportUtil.reportEvent332(new ReportInfo()
                    .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                    .setFrom("1")
                    .setStyle(item.getItemType() == 1 ? "1" : "2")
                    .setAction("1"));
        }
        // The click rechecks the network, which may have changed since binding, before reporting
        // and sending the load request.
        photoLayout.showLimitFirst(firstLimitCount, imageKeyCount, v -> {
            if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                ToastUtil.showToast(String.format("当前无网络，无法加载%s，请检查网络！", typeName));
                return;
            }
            if (item != null) {
                ReportUtil.reportEvent332(new ReportInfo()
                        .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                        .setFrom("1")
                        .setStyle(item.getItemType() == 1 ? "1" : "2")
                        .setAction("2"));
            }
            reloadRequest();
        });
    }

    /**
     * Keys are consumed and SocialKeyEvent posted before the view and item checks, so the cost is
     * charged even if either is gone.
     */
    private void handleLoadSuccess(SocialLimitImgModel model) {
        if (AbTestManager.getInstance().isSocialKeyEnabled()) {
            SocialKeyManager.getInstance().consumeKeys(item.getItemType() == 1 ? imageKeyCount : videoKeyCount);
            EventBus.getDefault().post(new SocialKeyEvent());
        }
        PhotoDraweeView photoView = photoLayout.getPhotoDraweeView();
        if (photoView == null) {
            return;
        }
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case 1:
                // Type 1 loads the server-given URL. Once it is set, the watch panel is shown, and
                // its action reloads the item's own image URL into the same view.
                LoadImageUtil.loadImageCheckingTagWithListener(photoView, LoadImageUtil.buildLargeAdaptiveUrl(model.getUrl()),
                        ScreenUtil.dp2px(0), false, new ImgControllerListener() {

                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                // Later final-image callbacks return here, so the panel and flag
                                // are set only once.
                                if (imageLoaded) {
                                    return;
                                }
                                if (item == null) {
                                    return;
                                }
                                if (photoLayout == null) {
                                    return;
                                }
                                imageLoaded = true;
                                photoLayout.showLimitWatch(() -> LoadImageUtil.loadImageCheckingTagWithListener(photoView,
                                        LoadImageUtil.buildLargeAdaptiveUrl(item.getImageModel().getUrl()),
                                        ScreenUtil.dp2px(0), false, photoView));
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                                // A failed image load takes the generic error path, showing the
                                // message as a toast and offering the retry panel.
                                handleLoadError(-1, String.format("%s加载失败，重试一下呢~", typeName));
                            }
                        });
                break;
            // Type 2 switches the page to video and passes the id to the listener; an empty id is
            // not passed.
            case 2:
                if (photoLayout != null) {
                    photoLayout.showVideo();
                }
                if (listener != null && !TextUtils.isEmpty(model.getVideoId())) {
                    listener.onPlayVideo(model.getVideoId());
                }
                break;
        }
    }

    /**
     * Branches: code -8000 or a message equal to the fixed text shows the delete state, code -8001
     * shows the need-key panel, any other error shows a toast and the first-view panel, whose
     * click resends the load request.
     */
    private void handleLoadError(int code, String msg) {
        if (photoLayout == null) {
            return;
        }
        if (code != -8000 && !TextUtils.equals(msg, "资源不存在")) {
            if (code == -8001) {
                photoLayout.showLimitNedKey(v -> {
                    if (listener != null) {
                        listener.onCloseImg();
                    }
                    if (item != null) {

                        ReportUtil.reportEvent332(new ReportInfo()
                                .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                                .setFrom("2")
                                .setAction("2")
                                .setStyle(item.getItemType() == 1 ? "1" : "2")
                                .setType("2"));
                    }
                },  v -> {
                    if (item != null) {
                        ReportUtil.reportEvent332(new ReportInfo()
                                .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                                .setFrom("2")
                                .setAction("2")
                                .setStyle(item.getItemType() == 1 ? "1" : "2")
                                .setType("1"));
                    }
                    SocialKeyManager.getInstance().openTaskCenterWithParam("1", "?finishSelf=false");
                    new Handler().postDelayed(() -> {
                        if (listener != null) {
                            listener.onCloseImg();
                        }
                    }, 200);
                });
                return;
            }
            ToastUtil.showToast(msg);
            photoLayout.showLimitFirst(firstLimitCount, imageKeyCount,v -> {
                if (item != null) {
                    ReportUtil.reportEvent332(new ReportInfo()
                            .setUrl(item.getItemType() == 1 ? item.getImageModel().getUrl() : item.getVideoModel().getCoverImgUrl())
                            .setFrom("1")
                            .setStyle(item.getItemType() == 1 ? "1" : "2")
                            .setAction("2"));
                }
                reloadRequest();
            });
        } else {
            // The flag is true only for image items; the close callback is the only action.
            photoLayout.showDelete(item != null && item.getItemType() == 1, v -> {
                if (listener != null) {
                    listener.onCloseImg();
                }
            });
        }
    }

    /**
     * Every listener use is null-checked, so without a listener the close and play actions do
     * nothing beyond the view changes.
     */
    public void setListener(OnReadDestroyListener listener) {
        this.listener = listener;
    }

    public interface OnReadDestroyListener {

        void onPlayVideo(String videoId);

        void onCloseImg();
    }

}
