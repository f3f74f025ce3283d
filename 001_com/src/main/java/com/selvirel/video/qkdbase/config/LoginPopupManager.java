/*
 * Decides when a logged-out user sees a login popup, and shows it. It counts three kinds of
 * activity (days of use, video plays and likes), saving each count through SpUtil. Those counts
 * are checked against limits in the LoginPopup config taken from ColdStartCacheManager, but only
 * while the popup is enabled and enough hours have passed since it was last shown. The dialog
 * callbacks record or clear the show time. When a login started from the popup completes, EventBus
 * events lead to a channel list request, and its matching VideoEvent posts a ChannelEvent.
 * register loads the config and subscribes to events, and reset undoes that.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.widget.dialog.LoginPopupDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.weiqi.slog.SLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * There is one shared instance, reached through getInstance. Counters are kept in fields and
 * mirrored to SpUtil under the key constants below.
 */
public class LoginPopupManager {

    private final String tag = getClass().getSimpleName();

    /**
     * Null until the cold-start cache holds a LoginPopup; most methods call loadConfig again while
     * it is null.
     */
    private LoginPopup popupConfig;

    /**
     * The channel list request in flight; onVideoEvent reacts only to events carrying this
     * request's requestId.
     */
    private EMRequest request;

    /**
     * These counts are read back from SpUtil on every loadConfig. They also advance while the user
     * is logged in, so reachedLimit can judge them after login.
     */
    private int useDaysCount;
    private int playCount;
    private int likeCount;

    /**
     * SpUtil keys; the stored values survive restarts and tie the counters, rotation index and
     * show times together.
     */
    private final String keyLastOpenHour = "key_login_popup_last_open_hour";
    private final String keyBgPosition = "key_login_popup_bg_position";
    private final String keyLastOpenTime = "key_login_popup_last_open_time";
    private final String keyPlayTimes = "key_login_popup_play_times";
    private final String keyLikeTimes = "key_login_popup_like_times";
    private final String keyUseDays = "key_login_popup_use_days";

    private boolean skipShow;// 是否下一次展示弹框跳过

    private LoginPopupDialog dialog;

    private final String defaultTitle = "登录看更多福利视频";
    private final String channelAddedText = "已为你添加福利频道，推荐更多精彩视频";

    private boolean rewardPending; // 是否待添加福利频道
    private boolean waitingLogin; // 是否在等待登录呼起
    private long lastOpenHour; // 上一次展示时间，小时为单位
    private boolean dailyUsePending; // the start's daily check came before the config had loaded

    /**
     * Picture picked by preloadImage when the config loads; show prefers it to reading the stored
     * index again.
     */
    private LoginPopup.LoginPopupPics currentPics;

    /**
     * from is the source value sent both to the dialog and to report event 225.
     */
    public enum Type {
        // from 为埋点来源
        USE_DAYS(1), PLAY(2), LIKE(3);

        int from;

        Type(int from) {
            this.from = from;
        }
    }

    /**
     * The class is initialized on the first getInstance call, and that creates the single
     * instance.
     */
    private static class Holder {
        static LoginPopupManager instance = new LoginPopupManager();
    }

    public static LoginPopupManager getInstance() {
        return LoginPopupManager.Holder.instance;
    }

    public void register() {
        loadConfig();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Set only when checkDailyUse ran before the config existed; the deferred daily check runs
        // now and may show the USE_DAYS popup.
        if (dailyUsePending && popupConfig != null) {
            dailyUsePending = false;
            if (checkDailyUse(ContextUtil.getContext())) {
                show(Type.USE_DAYS);
            }
        }
    }

    // 检查计数
    public boolean shouldShow(Type type) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return false;
        }
        // While logged in, the counter still advances and is saved, but this never returns true.
        if (AccountUtil.getInstance().isLogin()) {
            switch (type) {
                case USE_DAYS:
                    SpUtil.putData(keyUseDays, ++useDaysCount);
                    break;
                case PLAY:
                    SpUtil.putData(keyPlayTimes, ++playCount);
                    break;
                case LIKE:
                    SpUtil.putData(keyLikeTimes, ++likeCount);
                    break;
                default:
                    return false;
            }
            return false;
        }
        if (popupConfig == null) {
            loadConfig();
        }
        if (popupConfig == null) {
            return false;
        }
        int popupLimit = 0;
        int currentCount = 0;
        // The counter advances only after the enabled and interval checks pass, so calls rejected
        // there leave it unchanged.
        if (!isPopupEnabled()) {
            return false;
        }
        if (isInShowInterval()) {
            return false;
        }
        // Example: getPlayVideoTimes 3 and a stored playCount of 1 give 2 (false), then 3 (true).
        // Later calls stay true because nothing here resets the count.
        switch (type) {
            case USE_DAYS:
                popupLimit = popupConfig.getUseDays();
                currentCount = ++useDaysCount;
                SpUtil.putData(keyUseDays, useDaysCount);
                break;
            case PLAY:
                popupLimit = popupConfig.getPlayVideoTimes();
                currentCount = ++playCount;
                SpUtil.putData(keyPlayTimes, playCount);
                break;
            case LIKE:
                popupLimit = popupConfig.getLikeTimes();
                currentCount = ++likeCount;
                SpUtil.putData(keyLikeTimes, likeCount);
                break;
            default:
                return false;
        }
        // A limit of zero or less switches that trigger off.
        return popupLimit > 0 && currentCount >= popupLimit;
    }

    /** Shows the popup over the screen on top. */
    public void show(Type type) {
        // No dialog is attached when there is no top activity or it is finishing.
        Activity activity = ActivityTaskManager.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            show(activity, type);
        }
    }

    /**
     * 展示登录弹框
     */
    public void show(Context context, Type type) {
        // skipShow suppresses exactly one show and then clears itself.
        if (skipShow) {
            skipShow = false;
            return;
        }
        // The dialog is reused across shows, keeping the context of its first show until reset
        // drops it.
        if (dialog == null) {
            dialog = new LoginPopupDialog(context);
        }
        dialog.setOnLoginPopupHandleCallback(callback);
        // The rotation index moves forward whenever a picture exists, so a later getCurrentPics
        // call returns the next one.
        LoginPopup.LoginPopupPics pics = currentPics != null ? currentPics : getCurrentPics();
        if (pics != null) {
            advancePicPosition();
        }
        // Without a URL, the dialog's background, picid and from stay unset for this show.
        if (pics != null && !TextUtils.isEmpty(pics.getUrl())) {
            dialog.setBgImg(pics.getUrl());
            dialog.setPicid(pics.getId());
            dialog.setFrom(String.valueOf(type.from));
        }
        dialog.setTitle(getDialogTitle());
        DialogManager.showDialog(context, dialog);
        // from 表示使用天数 1，播放视频 2，点赞 3
        ReportUtil.reportEvent225(new ReportInfo().setFrom(String.valueOf(type.from)));
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    // 下一次直接展示时需要跳过
    public void setSkipShow(boolean skipShow) {
        this.skipShow = skipShow;
    }

    /**
     * Success and wait both start the interval. Failure clears the stored hour and last-open time,
     * so the interval check and the next daily check can pass again.
     */
    private LoginPopupDialog.OnLoginPopupHandleCallback callback = new LoginPopupDialog.OnLoginPopupHandleCallback() {

        @Override
        public void onShowSuccess() {
            SLog.d(tag, "onShowSuccess setDialogShowTag");
            recordShowTime();
        }

        @Override
        public void onShowWait() {
            SLog.d(tag, "onShowWait setDialogShowTag");
            recordShowTime();
        }

        @Override
        public void onShowFailed() {
            SLog.d(tag, "onShowWait onShowFailed");
            resetShowState();
        }

        @Override
        public void onPhoneClick(View view) {
            // Marks the login as started from the popup. LoginClosedEvent clears the mark, and
            // onLoginOrLogoutEvent uses it to grant the channel reward.
            waitingLogin = true;
            Router.build("qkan://app/account_login")
                    .with("from", "24")
                    .go(view.getContext());
        }

        @Override
        public void onWechatClick(View view) {
            waitingLogin = true;
            Router.build("qkan://app/bind_wechat").with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", "24")
                    .go(view.getContext()
                    );
        }
    };

    /**
     * The config may still come back null. The counters are reloaded from SpUtil either way.
     */
    private void loadConfig() {
        if (ContextUtil.getContext() == null) {
            return;
        }
        popupConfig = ColdStartCacheManager.getInstance().getLoginPopup();
        if (popupConfig != null) {
            preloadImage();
        }
        playCount = SpUtil.getData(keyPlayTimes, 0);
        likeCount = SpUtil.getData(keyLikeTimes, 0);
        useDaysCount = SpUtil.getData(keyUseDays, 0);
    }

    /**
     * 预加载图片
     */
    private void preloadImage() {
        currentPics = getCurrentPics();
        if (currentPics == null) {
            return;
        }
        String imageUrl = currentPics.getUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Uri uri = Uri.parse(imageUrl);
        // Fetches the picture with a 280×370 dp resize and no callback, so it is cached before the
        // dialog needs it.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new ResizeOptions(ScreenUtil.dp2px(280.0F), ScreenUtil.dp2px(370.0F))).build();
        LoadImageUtil.fetchImageWithCallback(request, null);
    }

    /**
     * 获取loginPopup.isOpen
     */
    public boolean isPopupEnabled() {
        if (popupConfig == null) {
            loadConfig();
        }
        // A missing config counts as disabled.
        return popupConfig != null && popupConfig.isLoginPopupOpen();
    }

    /**
     * 检查是否符合日使用次数
     *
     * @return 符合使用次数要求返回true, 否则为false
     */
    public boolean checkDailyUse(Context context) {
        if (context == null) {
            return false;
        }
        // Without the config the day would be used up with no popup: wait for it (register).
        if (popupConfig == null) {
            loadConfig();
        }
        if (popupConfig == null) {
            dailyUsePending = true;
            return false;
        }
        // Formatting both times as yyyyMMdd turns them into comparable longs. Any later calendar
        // day gives a larger number; a later hour on the same day gives an equal one. A stored
        // time of 0 formats to an earlier day, so the first check passes this test.
        try {
            long lastOpenTime = SpUtil.getData(keyLastOpenTime, 0L);
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            long currentDate = Long.parseLong(dateFormat.format(new Date(currentTime)));
            long lastOpenDate = Long.parseLong(dateFormat.format(new Date(lastOpenTime)));
            SLog.d(tag, String.format("currentDate = %s, lastOpenDate = %s", currentDate, lastOpenDate));
            if (currentDate > lastOpenDate) {
                // The day is recorded before shouldShow runs, so each calendar day counts at most
                // once, even when the popup is then blocked.
                SpUtil.putData(keyLastOpenTime, currentTime);
                boolean shouldShow = shouldShow(Type.USE_DAYS);
                if (shouldShow) {
                    return true;
                }
            }
        } catch (Throwable e){
        }
        return false;
    }

    /**
     * 获取loginPopup.interval字段
     *
     * @return true表示落在两次弹框的小时间隔内而不展示, 否则为false
     */
    private boolean isInShowInterval() {
        if (popupConfig == null) {
            loadConfig();
        }
        if (popupConfig == null) {
            // Treating a missing config as inside the interval blocks the popup.
            return true;
        }
        int interval = popupConfig.getShowTimeInterval();
        // 0 means unknown or cleared, so the saved hour is read again.
        if (lastOpenHour <= 0) {
            lastOpenHour = SpUtil.getData(keyLastOpenHour, 0L);
        }
        // Works in whole hours since the epoch. Example: interval 24 and last hour H. At H+23 the
        // difference is 23 < 24, so the popup is blocked; at H+24 it is allowed. A last hour of 0
        // gives a huge difference, which allows it.
        return System.currentTimeMillis() / 3600000 - lastOpenHour < interval;
    }

    private void recordShowTime() {
        lastOpenHour = System.currentTimeMillis() / 3600000;
        SpUtil.putData(keyLastOpenHour, lastOpenHour);
    }

    private void resetShowState() {
        lastOpenHour = 0;
        SpUtil.putData(keyLastOpenHour, 0L);
        SpUtil.putData(keyLastOpenTime, 0L);
    }

    /**
     * 获取弹框标题
     */
    private String getDialogTitle() {
        if (popupConfig == null) {
            loadConfig();
        }
        if (popupConfig == null) {
            return defaultTitle;
        }
        String title = popupConfig.getLoginDialogTitle();
        return TextUtils.isEmpty(title) ? defaultTitle : title;
    }

    /**
     * 获取弹框背景图片
     *
     * @return 不需要背景时为空，否则持续进行轮播
     */
    private LoginPopup.LoginPopupPics getCurrentPics() {
        if (popupConfig == null) {
            loadConfig();
        }
        if (popupConfig == null) {
            return null;
        }
        List<LoginPopup.LoginPopupPics> pics = popupConfig.getPictures();
        // An empty picture list means the dialog gets no background.
        if (pics == null || pics.size() == 0) {
            return null;
        }
        int position = SpUtil.getData(keyBgPosition, 0);
        if (!ListUtils.isValidIndex(position, pics)) {
            // An out-of-range stored index, for example after the config shrank the list, falls
            // back to the first picture.
            SpUtil.putData(keyBgPosition, 0);// 修正非法数据
            return pics.get(0);
        }
        if (!ListUtils.isValidIndex(position, pics)) {
            return null;
        }
        return pics.get(position);
    }

    /**
     * Example with 3 pictures: the index moves 0→1→2→0. A stale stored 5 saves 0, then becomes 6,
     * wraps to 0 and is saved.
     */
    private void advancePicPosition() {
        if (popupConfig == null) {
            return;
        }
        List<LoginPopup.LoginPopupPics> pics = popupConfig.getPictures();
        if (pics == null || pics.size() == 0) {
            return;
        }
        int position = SpUtil.getData(keyBgPosition, 0);
        if (!ListUtils.isValidIndex(position, pics)) {
            SpUtil.putData(keyBgPosition, 0);// 修正非法数据
        }
        // 下一张图片
        position++;
        if (position >= pics.size()) {
            position = 0;
        }
        SpUtil.putData(keyBgPosition, position);
    }

    /**
     * 检查是否达到各项限制
     *
     * @return true表示使用次数、天数已经达到弹框限制
     */
    public boolean reachedLimit() {
        if (ContextUtil.getContext() == null) {
            return false;
        }
        if (popupConfig == null) {
            return false;
        }
        // Counts are re-read from SpUtil so they match what shouldShow saved. Any single trigger
        // at or past its positive limit returns true.
        playCount = SpUtil.getData(keyPlayTimes, 0);
        likeCount = SpUtil.getData(keyLikeTimes, 0);
        useDaysCount = SpUtil.getData(keyUseDays, 0);
        int playLimit = popupConfig.getPlayVideoTimes();
        int likeLimit = popupConfig.getLikeTimes();
        int dayLimit = popupConfig.getUseDays();
        if (playLimit > 0 && playCount >= playLimit) {
            return true;
        } else if (likeLimit > 0 && likeCount >= likeLimit) {
            return true;
        } else if (dayLimit > 0 && useDaysCount >= dayLimit){
            return true;
        }
        return false;
    }

    /**
     * Unsubscribes and drops the config, dialog, request and cached picture. The next loadConfig
     * reloads the counters from SpUtil.
     */
    public void reset() {
        skipShow = false;
        dailyUsePending = false;
        dialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        likeCount = 0;
        playCount = 0;
        currentPics = null;
        popupConfig = null;
        request = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        waitingLogin = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only event type 0 is handled. The toast and reward flag apply only when the login was
        // started from the popup.
        if (event.type == 0) {
            if (waitingLogin) {
                waitingLogin = false;
                rewardPending = true;
                MsgUtilsWrapper.showToast(ContextUtil.getContext(), channelAddedText);
            }
            // The channel list is requested only if some popup limit was reached.
            if (reachedLimit()) {
                request = QkdApi.getVideoApi().requestChannelList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        // Runs on the posting thread and ignores responses to any other request.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // Only type 15 with success posts a ChannelEvent. Type 1 marks it as adding the reward
            // channel, and the reward flag is consumed once.
            case 15:
                if (event.success) {
                    ChannelEvent channelEvent = new ChannelEvent();
                    if (rewardPending) {
                        rewardPending = false;
                        channelEvent.type(1);// 如果待收取奖励，发送添加福利频道信息
                    }
                    EventBus.getDefault().post(channelEvent);
                }
                break;
        }
    }

    /**
     * 清除缓存的弹框配置
     */
    public void clearConfig() {
        // The next method that needs the config loads it again.
        popupConfig = null;
    }

    public LoginPopupManager(){}
}
