/*
 * Decides when to show a promotional card dialog for a page and caches cards that could not be
 * shown yet. A caller registers an activity under a page id and asks for a card. The presenter
 * fetches it and answers through onCardSuccess or onCardFailed. The card's first image is then
 * fetched through the image pipeline, and 500 ms after it loads it is shown in a PostCardDialog.
 * If no activity can take it, the card is kept in pageCards for a later showPostCard. A separate
 * recommend card, delivered through setRecommendCard, is shown by showRecommendCard with its own
 * five-minute gate.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.presenter.IPostCardPresenter;
import com.selvirel.video.qkdbase.presenter.impl.PostCardPresenter;
import com.selvirel.video.qkdbase.view.IPostCardView;
import com.selvirel.video.qkdbase.widget.dialog.VideoListCardDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.PostCardDialog;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import statistic.report.ReportUtil;

public class PostCardManager implements IPostCardView {

    private static final String TAG = "PostCardManager";

    public static final String VIDEO_SIMPLE_MENU_PAGE_ID = "VideoSimpleMenuFragment";
    public static final String PERSON_PAGE_ID = "PersonFragment";
    public static final String MAIN_BACK_PAGE_ID = "main_back";

    /**
     * Only requestCard checks this flag; prepareCard, showPostCard and showRecommendCard run
     * whether or not it is set.
     */
    public static boolean enabled = false;
    /** Set by VersionCheckPresenter once the start-up version check has answered. */
    public static volatile boolean versionCheckFinished;

    /**
     * An entry here means the page still wants its card displayed. It is dropped after every
     * display attempt, on image or request failure, and by dismissCard, so each registration
     * yields at most one dialog.
     */
    private HashMap<String, SoftReference<Activity>> pageActivities = new HashMap<>();
    /**
     * Cards whose image loaded while no activity could show them. An entry is removed once shown,
     * or when a later prepareCard or requestCard finds it expired.
     */
    private HashMap<String, CardResponseBody> pageCards = new HashMap<>();
    private Handler mainHandler;
    private ResizeOptions resizeOptions;

    /**
     * The holder idiom creates the singleton on the first getInstance call, and class
     * initialisation makes that creation happen once across threads.
     */
    public static class PostCardManagerHolder {
        private static final PostCardManager instance = new PostCardManager();
    }

    /**
     * The field is volatile so that a card stored by setRecommendCard is seen by showRecommendCard
     * callers on other threads.
     */
    private volatile CardResponseBody recommendCard;

    private IPostCardPresenter presenter;

    public static PostCardManager getInstance() {
        return PostCardManagerHolder.instance;
    }

    private PostCardManager() {
        presenter = new PostCardPresenter(this);
        // The image is resized to the screen width less 76 dp, with a 4:3 height. For example, if
        // 76 dp and 72 dp are 228 px and 216 px, a 1080x1920 screen gives 852 by 1136, and 1136 +
        // 216 fits. On a 1200 px tall screen, the height is capped to 1200 - 216 = 984.
        int width = DensityUtil.getScreenWidth(ContextUtil.getContext()) - DensityUtil.dip2px(76.0F);
        int height = DensityUtil.getScreenHeight(ContextUtil.getContext());
        int resizeHeight = width * 4 / 3;
        if (height < resizeHeight + DensityUtil.dip2px(72.0F)) {
            resizeHeight = height - DensityUtil.dip2px(72.0F);
        }
        resizeOptions = new ResizeOptions(width, resizeHeight);
    }

    void prefetchCard() {
        presenter.requestRecommendCard();
    }

    /**
     * A dialog is shown only if the card has items and at least 300000 ms (5 minutes) have passed
     * since the stored timestamp. When nothing is stored the default of 0 lets it through. This
     * method does not write that timestamp itself.
     */
    public boolean showRecommendCard(Activity activity) {
        if (recommendCard != null && !ListUtils.isEmpty(recommendCard.getItems())
                && LocaleTimeTask.getInstance().getCurrentTime() >= SpUtil.getData("key_app_back_video_recom_timestamp", 0L) + 5 * 60 * 1000) {
            VideoListCardDialog dialog = new VideoListCardDialog(activity);
            dialog.setData(recommendCard);
            DialogManager.showDialog(activity, dialog);
            return true;
        }
        return false;
    }

    /**
     * Fetches ahead of time without an activity. Because the page's activity entry is cleared
     * first, showCardDialog later finds no registration and the success path caches the card for
     * showPostCard instead of showing it.
     */
    public synchronized void prepareCard(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        SLog.d(TAG, "getPreperCard pageId:" + pageId);
        CardResponseBody data = pageCards.get(pageId);
        if (data == null || !data.isTimesTampValid(LocaleTimeTask.getInstance().getCurrentTime())) {
            removePageCard(pageId);
            removePageActivity(pageId);
            presenter.requestCard(pageId);
        }
    }

    /**
     * Returns true once the cached card's image fetch has started, not when the dialog actually
     * appears. A missing or expired card gives false without triggering a new request.
     */
    public synchronized boolean showPostCard(Activity activity, String pageId) {
        SLog.d(TAG, "showPostCard pageId:" + pageId);
        CardResponseBody data = pageCards.get(pageId);
        if (data != null && data.isTimesTampValid(LocaleTimeTask.getInstance().getCurrentTime())) {
            pageActivities.put(pageId, new SoftReference<>(activity));
            return showCachedCard(pageId);
        } else {
            return false;
        }
    }

    /**
     * The activity is registered before presenter.requestCard, so that the delayed display after
     * onCardSuccess finds it. A fresh cached card skips the network request and only reloads its
     * image.
     */
    public synchronized void requestCard(Activity activity, String pageId) {
        if (!enabled) {
            return;
        }
        if (activity == null || TextUtils.isEmpty(pageId)) {
            return;
        }
        SLog.d(TAG, "getCard pageId:" + pageId);
        CardResponseBody data = pageCards.get(pageId);
        if (data != null && data.isTimesTampValid(LocaleTimeTask.getInstance().getCurrentTime())) {
            pageActivities.put(pageId, new SoftReference<>(activity));
            showCachedCard(pageId);
        } else {
            removePageCard(pageId);
            pageActivities.put(pageId, new SoftReference<>(activity));
            presenter.requestCard(pageId);
        }
    }

    /**
     * Only forgets the activity. A card arriving afterwards is cached rather than shown, because
     * showCardDialog needs the page to be registered.
     */
    public synchronized void dismissCard(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        SLog.d(TAG, "dismissonCard pageId:" + pageId);
        removePageActivity(pageId);
    }

    @Override
    public synchronized void onCardSuccess(CardResponseBody result, String pageId) {
        if (TextUtils.isEmpty(pageId) || result == null) {
            return;
        }
        // Stamps the card with the current time; this is the stored time that later
        // isTimesTampValid checks are made against.
        result.setCardTime(LocaleTimeTask.getInstance().getCurrentTime());
        SLog.d(TAG, "getCardSuccess pageId:" + pageId + " pageMapSize:" + pageActivities.size());
        if (!TextUtils.isEmpty(result.getFirstPageImgUrl())) {
            String place = getPlaceCode(pageId);
            // Event code 1 marks a received card that has an image. loadCardImage reports code 4
            // right after it.
            reportCardEvent(place, result.getId(), "1");
        }
        loadCardImage(result, pageId);
    }

    @Override
    public synchronized void onCardFailed(int code, String error, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        SLog.d(TAG, "getCardFailed pageId:" + pageId + " pageMapSize:" + pageActivities.size());
        // A failed request clears only the registration; any card already cached for the page
        // stays.
        removePageActivity(pageId);
    }

    @Override
    public void setRecommendCard(CardResponseBody data) {
        recommendCard = data;
    }

    /**
     * Reloads the cached card's image through loadCardImage, which decides again whether to show
     * it or keep it.
     */
    private boolean showCachedCard(@NonNull String pageId) {
        if (pageCards.size() == 0 || !pageCards.containsKey(pageId)) {
            return false;
        }
        SLog.d(TAG, "onAddCardDialogFromData pageId:" + pageId + " dataMapSize:" + pageCards.size());
        CardResponseBody data = pageCards.get(pageId);
        return loadCardImage(data, pageId);
    }

    private void removePageActivity(@NonNull String pageId) {
        if (pageActivities.size() == 0) {
            return;
        }
        pageActivities.remove(pageId);
    }

    private void removePageCard(@NonNull String pageId) {
        if (pageCards.size() == 0) {
            return;
        }
        pageCards.remove(pageId);
    }

    /**
     * Returns true as soon as the fetch starts, and false for a null card or an empty image url.
     * Display happens later, inside the callback.
     */
    private boolean loadCardImage(CardResponseBody data, String pageId) {
        SLog.d(TAG, "onStartFetchImage pageId:" + pageId + " dataMapSize:" + pageCards.size());
        if (data == null) {
            return false;
        }
        String url = data.getFirstPageImgUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String place = getPlaceCode(pageId);
        reportCardEvent(place, data.getId(), "4");
        LoadImageUtil.fetchImageWithCallback(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(resizeOptions)
                .build(), new LoadImageUtil.ImageDownloadStatusListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                reportCardEvent(place, data.getId(), "2");
                // The handler is created on the first successful load and bound to the main
                // looper, because the dialog is built and shown from there.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SLog.d(TAG, "onNewResultImpl url:" + url + " pageId:" + pageId + " pageMapSize:" + pageActivities.size() + " place:" + place);
                        // If the dialog cannot be shown, the card is kept for a later
                        // showPostCard. The registration is cleared either way.
                        if (!showCardDialog(data, pageId, place)) {
                            pageCards.put(pageId, data);
                        }
                        removePageActivity(pageId);
                    }
                }, 500L);
            }

            @Override
            public void onFailure() {
                SLog.d(TAG, "onFailureImpl url:" + url + " pageId:" + pageId);
                // On an image failure the card is neither shown nor cached.
                removePageActivity(pageId);
            }
        });
        return true;
    }

    /**
     * Prefers the activity that asked for the card and falls back to the top activity if it was
     * collected; with no registered activity nothing is shown.
     */
    private boolean showCardDialog(CardResponseBody data, String pageId, String place) {
        if (data == null) {
            return false;
        }
        Activity activity = null;
        if (pageActivities.size() != 0 && pageActivities.containsKey(pageId)) {
            SoftReference<Activity> ref = pageActivities.get(pageId);
            if (ref != null) {
                activity = ref.get();
            }
        }
        // The top activity is used only while the page is still registered. A page cleared by
        // dismissCard or prepareCard gets no dialog.
        if (activity == null && pageActivities.containsKey(pageId)) {
            activity = ActivityTaskManager.getTopActivity();
        }
        if (activity == null) {
            return false;
        }
        SLog.d(TAG, "onAddCardDialog pageId:" + pageId);
        reportCardEvent(place, data.getId(), "3");
        PostCardDialog dialog = new PostCardDialog(activity);
        dialog.setData(data, resizeOptions, place);
        DialogManager.showDialog(activity, dialog);
        // Clears the cached copy so the same card is not displayed twice.
        removePageCard(pageId);
        return true;
    }

    /**
     * Maps the three known page ids to the codes 1, 2 and 3. Any other id is reported as it is,
     * and an empty id becomes an empty string.
     */
    private String getPlaceCode(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return "";
        }
        switch (pageId) {
            case VIDEO_SIMPLE_MENU_PAGE_ID:
                return "1";
            case PERSON_PAGE_ID:
                return "2";
            case MAIN_BACK_PAGE_ID:
                return "3";
            default:
                return pageId;
        }
    }

    /**
     * Sends event 141 with the place, the card id and a stage code: 1 card received, 4 image fetch
     * started, 2 image loaded, 3 dialog shown.
     */
    private void reportCardEvent(String place, String cardId, String code) {
        ReportUtil.reportEvent141(new ReportInfo().setPlace(place).setCardId(cardId).setCode(code));
    }

}
