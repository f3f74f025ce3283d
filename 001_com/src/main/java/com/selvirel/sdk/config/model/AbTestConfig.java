/*
 * Holds the server-sent experiment switches, each filled by Gson from the JSON key in its
 * @SerializedName annotation. Most switches are stored as ints. Accessors either return the raw
 * int or turn it into a boolean by comparing it with 1, with 1 or 2, or with zero. A few accessors
 * derive a value: comment style maps raw codes onto the class constants, related-video insertion
 * prefers the v2 key over the older key, and the IM tab text falls back to a fixed label. Field
 * initializers act as defaults for missing keys, and the setters let callers overwrite individual
 * values after parsing.
 */
package com.selvirel.sdk.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 参数测试配置
 */
public class AbTestConfig implements Serializable {

    /**
     * String keys for the two hobby kinds; hobbyConfig keeps the user_tips value as an unparsed
     * string, so any matching against these keys happens outside this class.
     */
    public static final String HOBBY_SEX = "sex";
    public static final String HOBBY_PERFER = "perfer";

    /**
     * Return values of getCommentStyle, not raw server values; the raw feed_comment_style codes 1
     * and 2 are translated into TEXT_ONLY and ICON_AND_TEXT, and every other code becomes
     * ICON_ONLY.
     */
    public static final int ICON_ONLY = 0;
    public static final int TEXT_ONLY = 1;
    public static final int ICON_AND_TEXT = 2;

    /**
     * Intended values of hideLayout; the field starts at HIDE_LAYOUT_NO_HIDE, but neither Gson nor
     * setHideLayout checks that a later value stays within 0..3.
     */
    public static final int HIDE_LAYOUT_NO_HIDE = 0;
    public static final int HIDE_LAYOUT_TAB_ONLY = 1;
    public static final int HIDE_LAYOUT_GAP_ONLY = 2;
    public static final int HIDE_LAYOUT_TAB_AND_GAP = 3;

    /**
     * A constant for comparing against the raw value of getSmallVideoRedDot, which this class
     * returns without interpreting.
     */
    public static final int SMALL_VIDEO_RED_DOT_1 = 1;

    /**
     * Gson builds this class through its implicit no-argument constructor, so initializers like
     * this 1 run first and stay in place when the key is missing, or when it holds JSON null,
     * because Gson does not write null into a primitive field.
     */
    @SerializedName("feed_only_wechat")
    private int feedOnlyWechat = 1;

    /**
     * Has no initializer, so it reads 0 when absent; isFeedContinuePlay is true only for exactly
     * 1, so values such as 2 or -1 count as off.
     */
    @SerializedName("continue_play")
    private int continuePlay;

    @SerializedName("feed_refresh_cache")
    private int feedRefreshCache;

    @SerializedName("small_video_red_dot")
    private int smallVideoRedDot;

    @SerializedName("live_guide")
    private int liveGuideValid;

    @SerializedName("live_red_dot_time_interval")
    private int liveRedDotTimeInterval;

    @SerializedName("lock_screen_feed")
    private int lockScreenFeed;

    @SerializedName("feed_comment_style")
    private int feedCommentStyle;

    /**
     * -1 marks "not sent"; the insert accessors treat any negative value as absent, which makes 0
     * a real setting rather than the off state.
     */
    @SerializedName("insert_related_video")
    private int insertRelatedVideo = -1;

    /**
     * When this key and insert_related_video are both non-negative, getInsertRelatedVideo uses
     * this one and ignores the older key.
     */
    @SerializedName("insert_related_video_v2")
    private int insertRelatedVideoV2 = -1;

    /**
     * Uses the same -1 marker for "not sent" as the two related-video insert fields.
     */
    @SerializedName("detail_feed_insert")
    private int detailFeedInsert = -1;

    /**
     * Package-private rather than private, so code in this package can read it directly as well as
     * through getAutoPlayV2; Gson fills it either way.
     */
    @SerializedName("auto_play_v2")
    int autoPlayV2 = 0;
    @SerializedName("detail_auto_play_v2")
    int detailAutoPlayV2 = 0;

    @SerializedName("small_auto_play")
    private int smallAutoPlay = 0;

    @SerializedName("social_auto_play")
    int socialVideoAutoPlay = 0;

    @SerializedName("is_speech_v2")
    private int isSpeechV2 = 0;

    /**
     * Defaults to 1 rather than 0, so getSmallAutoPlayLimit returns 1 when the server omits the
     * key.
     */
    @SerializedName("small_auto_play_limit")
    private int smallAutoPlayLimit = 1;

    @SerializedName("auto_play_after_lock")
    int autoPlayAfterLock = 0;

    /**
     * No initializer, so getHobbyConfig returns null when user_tips is missing.
     */
    @SerializedName("user_tips")
    private String hobbyConfig;

    @SerializedName("auto_scroll_play")
    private int autoScrollPlay = 0;

    /**
     * A nested object that stays null when the key is missing; getLockScreenConfig returns it as
     * is, so callers must check for null.
     */
    @SerializedName("lock_screen_time")
    private LockScreenConfig lockScreenConfig;

    @SerializedName("is_continue_skip_share")
    private int isContinueSkipShare = 1;

    @SerializedName("app_maintenance_mode")
    private int appMaintenanceMode = 0;

    @SerializedName("qapp_maintenance_mode")
    private int qappMaintenanceMode = 0;

    /**
     * Starts as a non-null string, but an explicit JSON null replaces it with null, because Gson
     * writes null into object fields.
     */
    @SerializedName("continue_permissions")
    private String continuePermissions = "";

    @SerializedName("is_lock_alert_on")
    private int isLockAlertOn = 0;

    @SerializedName("home_red_dot")
    private int homeRedDot = 0;

    /**
     * Both 1 and 2 switch isHomeRedDotV2ForDay on; getHomeRedForDay exposes the raw code for
     * callers that need to tell the two apart.
     */
    @SerializedName("home_red_day")
    private int homeRedForDay = 0;

    /**
     * Follows the same rule as homeRedForDay: 1 or 2 turns isHomeRedDotV2ForRefresh on, and any
     * other value turns it off.
     */
    @SerializedName("home_red_fresh")
    private int homeRedForRefresh = 0;

    /**
     * Serves as both switch and interval: isAutoRefresh is true for any value above 0, and
     * getAutoRefreshTimeInterval returns the same number. For example, 30 gives true and 30, while
     * 0 or a negative value gives false.
     */
    @SerializedName("auto_refresh")
    private int autoRefresh;

    /**
     * Inverted sense: the default 0 makes isAutoRefreshNewUser true, and any other value makes it
     * false.
     */
    @SerializedName("auto_refresh_type")
    private int autoRefreshType = 0;

    /**
     * The default 0 makes isAutoRefreshRemoveAd true, and any non-zero value turns it off.
     */
    @SerializedName("auto_refresh_ad")
    private int autoRefreshAd = 0;

    @SerializedName("is_gif_image_on")
    private int isGifImageOn;

    @SerializedName("is_close_notify_restart_app")
    private int isCloseNotifyRestartApp;

    @SerializedName("is_show_float_with_refresh")
    private int isShowFloatWithRefresh = 0;

    /**
     * Kept as a string with default "0" and returned unparsed by getAppIcon.
     */
    @SerializedName("app_icon")
    private String appIcon = "0";

    @SerializedName("is_use_old_app_icon_config")
    private int isUseOldAppIconConfig = 0;

    @SerializedName("app_icon_change_period")
    private int appIconChangePeriod = 1;

    @SerializedName("app_icon_change_limit")
    private int appIconChangeLimit = 1;

    @SerializedName("is_inside_increment_on")
    private int isInsideIncrementOn = 0;

    @SerializedName("is_float_notify_enable")
    private int isFloatNotifyEnable = 0;

    /**
     * Both 4G switches here default to 1, so they read as on when the server sends nothing.
     */
    @SerializedName("is_4g_preload")
    private int is4gPreload = 1;

    @SerializedName("is_4g_fake")
    private int is4gFake = 1;

    @SerializedName("play_4g_remind")
    private int play4gRemind = 0;

    @SerializedName("small_video_danmaku_v2")
    private int smallVideoDanmakuV2 = 0;

    @SerializedName("small_video_danmaku_guide")
    private int smallVideoDanmakuGuide = 0;

    @SerializedName("is_fake_comment_enable")
    private int isFakeCommentEnable = 0;

    @SerializedName("video_detail_cache_size")
    private int videoDetailCacheSize = 0;

    @SerializedName("is_push_red_dot_enable")
    private int isPushRedDotEnable = 0;

    @SerializedName("is_really_close_push")
    private int isReallyClosePush = 0;

    @SerializedName("is_category_label_on")
    private int isCategoryLabelOn = 0;

    @SerializedName("is_offline_video_scanner")
    private int isOfflineVideoScanner = 0;

    @SerializedName("junior_mode")
    private int juniorMode = 0;

    @SerializedName("junior_mode_check_everyday")
    private int juniorModeCheckEveryday = 0;

    @SerializedName("is_lock_screen_anim_on")
    private int isLockScreenAnimOn = 1;//默认开启动画效果

    @SerializedName("is_show_lock_screen_tip")
    private int isShowLockScreenTip = 1;

    @SerializedName("is_video_feed_preload")
    private int isVideoFeedPreload = 0;

    @SerializedName("screen_shot")
    private int screenShot = 0;

    @SerializedName("upload_video")
    private int uploadVideo = 0;

    @SerializedName("cpc_4g_download")
    private int cpc4gDownload = 0;
    //对话框显示延迟
    @SerializedName("dialog_show_delay_interval")
    private int dialogShowDelayInterval = 0;

    @SerializedName("is_offline_video")
    private int isOfflineVideo = 0;

    @SerializedName("add_tab_carefully_video")
    private int addTabCarefullyVideo = 0;

    @SerializedName("is_detail_type")
    private int isDetailType = 0;

    @SerializedName("music_type")
    private int musicType = 0;

    @SerializedName("auto_continue_play_4g")
    private int autoContinuePlay4g = 0;

    @SerializedName("offline_upload_4g_remind")
    private int offlineUpload4gRemind = 1;

    /**
     * A nested config that is null when the key is missing, as are the other object-typed fields
     * below.
     */
    @SerializedName("hot_insert")
    private HotInsertConfig hotInsert;

    @SerializedName("report_change_device_info")
    private int reportChangeDeviceInfo = 1;

    @SerializedName("is_refresh_tip_enable")
    private int isRefreshTipEnable = 0;

    @SerializedName("is_new_toast_enable")
    private int isNewToastEnable = 0;

    @SerializedName("is_dismiss_badge_after_home")
    private int isDismissBadgeAfterHome = 0;

    // 视频申诉开关
    @SerializedName("is_video_appeal")
    private int isVideoAppeal = 0;

    @SerializedName("hook_remote_exception_type")
    private int hookRemoteExceptionType = 0;

    @SerializedName("is_im_key_dialog")
    private int isImKeyDialog = 0;

    @SerializedName("is_im_on")
    private int isImOn = 0;

    @SerializedName("is_force_im_close")
    private int isForceImClose = 0;

    @SerializedName("is_social_bottom_anim_on")
    private int isSocialBottomAnimOn = 1;

    @SerializedName("is_social_img_guide")
    private int isSocialImgGuide = 0;

    @SerializedName("is_social_img_guide_new")
    private int isSocialImgGuideNew = 0;

    @SerializedName("is_live_guide_top")
    private int isLiveGuideTop = 0;

    @SerializedName("is_live_guide_bottom")
    private int isLiveGuideBottom = 0;

    /**
     * Defaults to 3, not 0; this field and isImAutoReply, also 3, are multi-valued codes returned
     * raw, not booleans.
     */
    @SerializedName("im_notify_slience_status")
    private int imNotifySlienceStatus = 3;

    @SerializedName("is_im_notify_all_push")
    private int isImNotifyAllPush = 1;

    @SerializedName("is_im_auto_reply")
    private int isImAutoReply = 3;

    @SerializedName("is_im_show_push_dialog")
    private int isImShowPushDialog = 1;

    @SerializedName("is_im_key_enable")
    private int isImKeyEnable = 0;

    /**
     * The object under read_destroy; readDestroyFirstCount further down is a separate top-level
     * key, not part of this object.
     */
    @SerializedName("read_destroy")
    private SocialReadDestroyConfig readDestroyConfig;

    @SerializedName("is_author_video_list")
    private int isSocialAuthorVideoList = 0;

    @SerializedName("is_social_ugc")
    private int isSocialUgc = 0;

    //评论语音开关
    @SerializedName("is_voice_comment")
    private int isVoiceComment = 0;

    // 判断是否允许发送聊天截屏
    @SerializedName("is_im_msg_screenshots")
    private int isImMsgScreenshots = 0;

    // 未登录发送消息开关
    @SerializedName("im_send_msg_without_login")
    private int imSendMsgWithoutLogin = 0;

    // 聊天是否显示距离
    @SerializedName("im_show_distance")
    private int imShowDistance = 0;

    // 是否显示im换号dialog
    @SerializedName("is_show_im_change_dialog")
    private int isShowImChangeDialog = 0;

    // 是否执行qapp保活的流程
    @SerializedName("is_do_qapp_keep_alive_work")
    private int isDoQappKeppAliveWork = 0;

    /**
     * The three notify fields share a type but come from separate keys, so each one can be null on
     * its own.
     */
    @SerializedName("notify_vv")
    private OperationNotifyConfig notifyVvConfig;

    @SerializedName("notify_open")
    private OperationNotifyConfig notifyOpenConfig;

    @SerializedName("notify_watch")
    private OperationNotifyConfig notifyWatchConfig;

    @SerializedName("checkin_v2")
    private CheckinV2 checkinV2;

    @SerializedName("is_checkin_write_calendar")
    private int isCheckinWriteCalendar = 0;

    @SerializedName("cpc_click_type")
    private int cpcClickType = 0;

    /**
     * Raw text that can be null, empty, blank or the literal "null"; read it through getImTabText
     * or isChangeImTabText.
     */
    @SerializedName("im_tab_text")
    private String imTabText;

    @SerializedName("multiple_play")
    private MultiplePlay multiplePlay;

    @SerializedName("is_tracker_use_cache")
    private int isTrackerUseCache;

    @SerializedName("video_control_model")
    private int videoControlModel = 0;

    @SerializedName("is_splendid_point_enable")
    private int isSplendidPointEnable = 0;

    @SerializedName("slide_guide_time")
    private int slideGuideTime = 0;

    @SerializedName("doubel_click_guide_time")
    private int doubleClickGuideTime = 0;

    @SerializedName("is_feed_next_last_play")
    private int isFeedNextLastPlay = 0;

    @SerializedName("is_next_last_ad")
    private int isNextLastAd = 0;

    @SerializedName("is_yq_live")
    private int isYqLive = 0;

    @SerializedName("yq_live_feed")
    private int yqLiveFeed = 0;

    @SerializedName("is_im_notify_alert_enable")
    private int isImNotifyAlertEnable = 0;

    @SerializedName("is_lock_screen_stripe_ad")
    private int isLockScreenStripeAd = 0;

    @SerializedName("qtt_live_feed_type")
    private int qttLiveFeedType = 0;

    @SerializedName("is_fullscreen_new_style")
    private int isFullscreenNewStyle = 0;

    @SerializedName("is_yq_live_small_detail")
    private int isYqLiveSmallDetail = 0;

    @SerializedName("video_feed_dislike")
    private int videoFeedDislike = 0;

    @SerializedName("tip_volume_too_small")
    private int tipVolumeTooSmall = 0;

    @SerializedName("ad_preload_cpc_once")
    private int adPreloadCpcOnce;

    @SerializedName("yq_live_online")
    private int yqLiveOnline = 1;

    /**
     * Returns the raw code with no boolean mapping; the field has no initializer, so a missing key
     * reads 0.
     */
    public int getIsGifImageOn() {
        return isGifImageOn;
    }

    public int getIsTrackerUseCache() {
        return isTrackerUseCache;
    }

    /**
     * Declared among the methods, but Gson reflects over every field, so its position makes no
     * difference to parsing.
     */
    @SerializedName("hide_layout")
    private int hideLayout = HIDE_LAYOUT_NO_HIDE;

    public int getHideLayout() {
        return hideLayout;
    }

    /**
     * Accepts any int without a range check, like the other setters, and overwrites the parsed
     * value for this instance only.
     */
    public void setHideLayout(int hideLayout) {
        this.hideLayout = hideLayout;
    }

    public int getFeedOnlyWechat() {
        return feedOnlyWechat;
    }

    public void setFeedOnlyWechat(int feedOnlyWechat) {
        this.feedOnlyWechat = feedOnlyWechat;
    }

    /**
     * True only for exactly 1; with the field default of 1, a config without feed_only_wechat
     * reports true.
     */
    public boolean isFeedOnlyWechat() {
        return feedOnlyWechat == 1;
    }

    public int getContinuePlay() {
        return continuePlay;
    }

    public void setContinuePlay(int continuePlay) {
        this.continuePlay = continuePlay;
    }

    public boolean isFeedContinuePlay() {
        return continuePlay == 1;
    }

    public int getFeedRefreshCache() {
        return feedRefreshCache;
    }

    public void setFeedRefreshCache(int feedRefreshCache) {
        this.feedRefreshCache = feedRefreshCache;
    }

    public int getSmallVideoRedDot() {
        return smallVideoRedDot;
    }

    /**
     * Shares its name with the field; true only when live_guide is exactly 1.
     */
    public boolean liveGuideValid() {
        return liveGuideValid == 1;
    }

    /**
     * True only for exactly 1; a missing key leaves the field at 0 and gives false.
     */
    public boolean adPreloadCpcOnce() {
        return adPreloadCpcOnce == 1;
    }

    public int getLiveRedDotTimeInterval() {
        return liveRedDotTimeInterval;
    }

    public int getLockScreenFeed() {
        return lockScreenFeed;
    }

    public void setLockScreenFeed(int lockScreenFeed) {
        this.lockScreenFeed = lockScreenFeed;
    }

    /**
     * Maps raw codes onto the class constants. For example, 2 gives ICON_AND_TEXT, while 0
     * (including a missing key) or 5 falls to the default and gives ICON_ONLY.
     */
    public int getCommentStyle() {
        switch (feedCommentStyle) {
            case 1:
                return TEXT_ONLY;
            case 2:
                return ICON_AND_TEXT;
            default:
                return ICON_ONLY;
        }
    }

    /**
     * Prefers v2 whenever it is non-negative. With v2 = -1 and the old key = 3 it returns 3; with
     * v2 = 0 and old = 3 it returns 0; with both at -1 it returns -1, so check isInsertUsable
     * first.
     */
    public int getInsertRelatedVideo() {
        return insertRelatedVideoV2 >= 0 ? insertRelatedVideoV2 : insertRelatedVideo;
    }

    /**
     * True when either insert key sent a non-negative value, which is exactly when
     * getInsertRelatedVideo returns something other than a negative marker.
     */
    public boolean isInsertUsable() {
        return insertRelatedVideoV2 >= 0 || insertRelatedVideo >= 0;
    }

    public boolean isDetailInsertUsable() {
        return detailFeedInsert >= 0 || detailFeedInsert >= 0;
    }

    public int getDetailFeedInsert() {
        return detailFeedInsert >= 0 ? detailFeedInsert : detailFeedInsert;
    }

    /**
     * Tells the caller which key produced getInsertRelatedVideo's result: true means the v2 value
     * is in use.
     */
    public boolean isInsertV2Type() {
        return insertRelatedVideoV2 >= 0;
    }

    public int getAutoPlayV2() {
        return autoPlayV2;
    }

    public void setAutoPlayV2(int autoPlayV2) {
        this.autoPlayV2 = autoPlayV2;
    }

    public int getDetailAutoPlayV2() {
        return detailAutoPlayV2;
    }

    /**
     * Reads the package-private socialVideoAutoPlay field; only exactly 1 counts as on.
     */
    public boolean isSocialVideoAutoPlay() {
        return socialVideoAutoPlay == 1;
    }

    public void setDetailAutoPlayV2(int detailAutoPlayV2) {
        this.detailAutoPlayV2 = detailAutoPlayV2;
    }

    public int getSmallAutoPlay() {
        return smallAutoPlay;
    }

    public void setSmallAutoPlay(int smallAutoPlay) {
        this.smallAutoPlay = smallAutoPlay;
    }

    public String getHobbyConfig() {
        return hobbyConfig;
    }

    public int getIsSpeechV2() {
        return isSpeechV2;
    }

    public LockScreenConfig getLockScreenConfig() {
        return lockScreenConfig;
    }

    /**
     * The field default is 1, so this returns true unless the server sends a different value.
     */
    public boolean isContinueSkipShare() {
        return isContinueSkipShare == 1;
    }

    public int getSmallAutoPlayLimit() {
        return smallAutoPlayLimit;
    }

    public  int getAppMaintenanceMode() {
        return appMaintenanceMode;
    }

    public String getContinuePermissions() {
        return continuePermissions;
    }

    public void setContinuePermissions(String continuePermissions) {
        this.continuePermissions = continuePermissions;
    }

    public int getIsLockAlertOn() {
        return isLockAlertOn;
    }

    /**
     * Only exactly 1 counts; the separate V2 day and refresh checks also accept 2.
     */
    public boolean isHomeRedDot() {
        return homeRedDot == 1;
    }

    public boolean isHomeRedDotV2ForDay() {
        return homeRedForDay == 1 || homeRedForDay == 2;
    }

    public boolean isHomeRedDotV2ForRefresh() {
        return homeRedForRefresh == 1 || homeRedForRefresh == 2;
    }

    public int getHomeRedForDay() {
        return homeRedForDay;
    }

    public int getHomeRedForRefresh() {
        return homeRedForRefresh;
    }

    /**
     * Returns the same field that isAutoRefresh tests, so an interval of 0 or below means auto
     * refresh is off.
     */
    public int getAutoRefreshTimeInterval() {
        return autoRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh > 0;
    }

    public int getAutoPlayAfterLock() {
        return autoPlayAfterLock;
    }

    public int getAutoScrollPlay() {
        return autoScrollPlay;
    }

    public int getIsCloseNotifyRestartApp() {
        return isCloseNotifyRestartApp;
    }

    public int getIsShowFloatWithRefresh() {
        return isShowFloatWithRefresh;
    }

    public void setIsShowFloatWithRefresh(int isShowFloatWithRefresh) {
        this.isShowFloatWithRefresh = isShowFloatWithRefresh;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getIsInsideIncrementOn() {
        return isInsideIncrementOn;
    }

    public void setIsInsideIncrementOn(int isInsideIncrementOn) {
        this.isInsideIncrementOn = isInsideIncrementOn;
    }

    public int getIsFloatNotifyEnable() {
        return isFloatNotifyEnable;
    }

    public int getIs4gPreload() {
        return is4gPreload;
    }

    public int getIs4gFake() {
        return is4gFake;
    }

    public int getPlay4gRemind() {
        return play4gRemind;
    }

    /**
     * True only when small_video_danmaku_v2 is exactly 1; the guide switch below is a separate key
     * checked the same way.
     */
    public boolean isSmallVideoDanmakuOpen() {
        return smallVideoDanmakuV2 == 1;
    }

    public boolean isSmallVideoDanmakuGuideOpen() {
        return smallVideoDanmakuGuide == 1;
    }

    public int getIsFakeCommentEnable() {
        return isFakeCommentEnable;
    }

    public int getVideoDetailCacheSize() {
        return videoDetailCacheSize;
    }

    public int getIsUseOldAppIconConfig() {
        return isUseOldAppIconConfig;
    }

    public int getAppIconChangePeriod() {
        return appIconChangePeriod;
    }

    public int getIsPushRedDotEnable() {
        return isPushRedDotEnable;
    }

    public int getIsReallyClosePush() {
        return isReallyClosePush;
    }

    public int getIsCategoryLabelOn() {
        return isCategoryLabelOn;
    }

    public int getIsOfflineVideoScanner() {
        return isOfflineVideoScanner;
    }

    public void setIsOfflineVideoScanner(int isOfflineVideoScanner) {
        this.isOfflineVideoScanner = isOfflineVideoScanner;
    }

    public int getAppIconChangeLimit() {
        return appIconChangeLimit;
    }

    public int getJuniorMode() {
        return juniorMode;
    }

    public int getIsLockScreenAnimOn() {
        return isLockScreenAnimOn;
    }

    /**
     * Because the default is 0, this returns true for configs that never set auto_refresh_type.
     */
    public boolean isAutoRefreshNewUser() {
        return autoRefreshType == 0;
    }

    /**
     * The same inverted sense as isAutoRefreshNewUser: 0 means true.
     */
    public boolean isAutoRefreshRemoveAd() {
        return autoRefreshAd == 0;
    }

    public int getIsVideoFeedPreload() {
        return isVideoFeedPreload;
    }

    public void setIsVideoFeedPreload(int isVideoFeedPreload) {
        this.isVideoFeedPreload = isVideoFeedPreload;
    }

    public int getScreenShot() {
        return screenShot;
    }

    /**
     * Only exactly 1 enables it; the default 0 and any other code give false.
     */
    public boolean isUploadVideo() {
        return uploadVideo == 1;
    }

    public int getIsShowLockScreenTip() {
        return isShowLockScreenTip;
    }

    public int getCpc4gDownload() {
        return cpc4gDownload;
    }

    public int getDialogShowDelayInterval() {
        return dialogShowDelayInterval;
    }

    public int getIsOfflineVideo() {
        return isOfflineVideo;
    }

    public int getIsDetailType() {
        return isDetailType;
    }

    public void setIsOfflineVideo(int isOfflineVideo) {
        this.isOfflineVideo = isOfflineVideo;
    }

    public int getJuniorModeCheckEveryday() {
        return juniorModeCheckEveryday;
    }

    public void setJuniorModeCheckEveryday(int juniorModeCheckEveryday) {
        this.juniorModeCheckEveryday = juniorModeCheckEveryday;
    }

    public int getAddTabCarefullyVideo() {
        return addTabCarefullyVideo;
    }

    public void setAddTabCarefullyVideo(int addTabCarefullyVideo) {
        this.addTabCarefullyVideo = addTabCarefullyVideo;
    }

    public int getMusicType() {
        return musicType;
    }

    public boolean isAutoContinuePlay4g() {
        return autoContinuePlay4g == 1;
    }

    /**
     * The field defaults to 1, so this reminder is on unless the server sends another value.
     */
    public boolean isOfflineUpload4gRemind() {
        return offlineUpload4gRemind == 1;
    }

    public HotInsertConfig getHotInsert() {
        return hotInsert;
    }

    public int getReportChangeDeviceInfo() {
        return reportChangeDeviceInfo;
    }

    public void setReportChangeDeviceInfo(int reportChangeDeviceInfo) {
        this.reportChangeDeviceInfo = reportChangeDeviceInfo;
    }

    public int getQappMaintenanceMode() {
        return qappMaintenanceMode;
    }

    public int getIsRefreshTipEnable() {
        return isRefreshTipEnable;
    }

    public int getIsNewToastEnable() {
        return isNewToastEnable;
    }

    public int getIsDismissBadgeAfterHome() {
        return isDismissBadgeAfterHome;
    }

    public int getIsVideoAppeal() {
        return isVideoAppeal;
    }

    public void setIsVideoAppeal(int isVideoAppeal) {
        this.isVideoAppeal = isVideoAppeal;
    }

    public int getHookRemoteExceptionType() {
        return hookRemoteExceptionType;
    }

    public int getIsImKeyDialog() {
        return isImKeyDialog;
    }

    public void setIsImKeyDialog(int isImKeyDialog) {
        this.isImKeyDialog = isImKeyDialog;
    }

    /**
     * Compares the field of the same name with 1; setIsImOn takes the raw int, so setting 2 makes
     * this return false.
     */
    public boolean isImOn() {
        return isImOn == 1;
    }

    public void setIsImOn(int isImOn) {
        this.isImOn = isImOn;
    }

    public int getIsSocialBottomAnimOn() {
        return isSocialBottomAnimOn;
    }

    public boolean isSocialImgGuide() {
        return isSocialImgGuide == 1;
    }

    /**
     * Accepts both 1 and 2. Code 2 also makes isSocialImgGuideMandatory true, so 1 gives an
     * optional guide and 2 gives a mandatory one.
     */
    public boolean isSocialImgGuideNew() {
        return isSocialImgGuideNew == 1 || isSocialImgGuideNew == 2;
    }

    /**
     * True only for code 2, which implies isSocialImgGuideNew is also true.
     */
    public boolean isSocialImgGuideMandatory() {
        return isSocialImgGuideNew == 2;
    }

    public int getImNotifySlienceStatus() {
        return imNotifySlienceStatus;
    }

    public int getIsImNotifyAllPush() {
        return isImNotifyAllPush;
    }

    public void setIsImNotifyAllPush(int isImNotifyAllPush) {
        this.isImNotifyAllPush = isImNotifyAllPush;
    }

    public int getIsImAutoReply() {
        return isImAutoReply;
    }

    public void setIsImAutoReply(int isImAutoReply) {
        this.isImAutoReply = isImAutoReply;
    }

    public int getIsImShowPushDialog() {
        return isImShowPushDialog;
    }

    public void setIsImShowPushDialog(int isImShowPushDialog) {
        this.isImShowPushDialog = isImShowPushDialog;
    }

    public int getIsForceImClose() {
        return isForceImClose;
    }

    public void setIsForceImClose(int isForceImClose) {
        this.isForceImClose = isForceImClose;
    }

    public SocialReadDestroyConfig getReadDestroyConfig() {
        return readDestroyConfig;
    }

    public int getIsImKeyEnable() {
        return isImKeyEnable;
    }

    public void setIsImKeyEnable(int isImKeyEnable) {
        this.isImKeyEnable = isImKeyEnable;
    }

    public OperationNotifyConfig getNotifyVvConfig() {
        return notifyVvConfig;
    }

    public OperationNotifyConfig getNotifyOpenConfig() {
        return notifyOpenConfig;
    }

    public OperationNotifyConfig getNotifyWatchConfig() {
        return notifyWatchConfig;
    }

    public int getIsSocialAuthorVideoList() {
        return isSocialAuthorVideoList;
    }

    public boolean isSocialUgc() {
        return isSocialUgc == 1;
    }

    public boolean isVoiceComment() {
        return isVoiceComment == 1;
    }

    public boolean isImMsgScreenshots() {
        return isImMsgScreenshots == 1;
    }

    public int getImSendMsgWithoutLogin() {
        return imSendMsgWithoutLogin;
    }

    public void setImSendMsgWithoutLogin(int imSendMsgWithoutLogin) {
        this.imSendMsgWithoutLogin = imSendMsgWithoutLogin;
    }

    public int getImShowDistance() {
        return imShowDistance;
    }

    public void setImShowDistance(int imShowDistance) {
        this.imShowDistance = imShowDistance;
    }

    public int getIsShowImChangeDialog() {
        return isShowImChangeDialog;
    }

    public int getIsDoQappKeppAliveWork() {
        return isDoQappKeppAliveWork;
    }

    public CheckinV2 getCheckinV2() {
        return checkinV2;
    }

    public int getIsCheckinWriteCalendar() {
        return isCheckinWriteCalendar;
    }

    /**
     * Only code 1 selects the detail-only behaviour; 0 and all other codes return false.
     */
    public boolean isCpcClickDetailOnly() {
        return cpcClickType == 1;
    }

    /**
     * True when the text is non-null, non-empty and not the literal string "null"; whitespace-only
     * text is not excluded by this test.
     */
    public boolean isChangeImTabText() {
        return !TextUtils.isEmpty(imTabText) && !TextUtils.equals(imTabText, "null");
    }

    public String getImTabText() {
        // isEmpty is checked before trim so a null value returns the default instead of throwing.
        // The literal "null" and whitespace-only text also fall back; for example, "   " trims to
        // empty and yields the default.
        if (TextUtils.isEmpty(imTabText) || TextUtils.equals(imTabText, "null") || TextUtils.isEmpty(imTabText.trim())) {
            return "聊天";
        }
        // Returned untrimmed, so " Chat " comes back with its spaces.
        return imTabText;
    }

    public MultiplePlay getMultiplePlay() {
        return multiplePlay;
    }

    /**
     * Replaces the parsed nested object for this instance; passing null makes getMultiplePlay
     * return null.
     */
    public void setMultiplePlay(MultiplePlay multiplePlay) {
        this.multiplePlay = multiplePlay;
    }

    public int getVideoControlModel() {
        return videoControlModel;
    }

    public int getIsSplendidPointEnable() {
        return isSplendidPointEnable;
    }

    public int getSlideGuideTime() {
        return slideGuideTime;
    }

    public int getDoubleClickGuideTime() {
        return doubleClickGuideTime;
    }

    public boolean isFeedNextLastPlay() {
        return isFeedNextLastPlay == 1;
    }

    public boolean isNextLastAd() {
        return isNextLastAd == 1;
    }

    public int getIsYqLive() {
        return isYqLive;
    }

    public int getYqLiveFeed() {
        return yqLiveFeed;
    }

    public int getIsImNotifyAlertEnable() {
        return isImNotifyAlertEnable;
    }

    /**
     * Only exactly 1 enables the stripe ad; the field default is 0.
     */
    public boolean isLockScreenStripeAd() {
        return isLockScreenStripeAd == 1;
    }

    public int getIsLiveGuideTop() {
        return isLiveGuideTop;
    }

    public int getIsLiveGuideBottom() {
        return isLiveGuideBottom;
    }

    public int getQttLiveFeedType() {
        return qttLiveFeedType;
    }

    /**
     * Only exactly 1 selects the new fullscreen style.
     */
    public boolean isFullscreenNewStyle() {
        return isFullscreenNewStyle == 1;
    }

    public int getIsYqLiveSmallDetail() {
        return isYqLiveSmallDetail;
    }

    public int getVideoFeedDislike() {
        return videoFeedDislike;
    }

    public int getTipVolumeTooSmall() {
        return tipVolumeTooSmall;
    }

    /**
     * Defaults to 1, unlike most codes here, so a missing key still reports 1.
     */
    public int getYqLiveOnline() {
        return yqLiveOnline;
    }

    // Switches read by AbTestManager that the first config model had no field for.
    @SerializedName("start_report_percent")
    private int startReportPercent;
    /**
     * Like startReportPercent, these ints have no initializer, so a missing key and an explicit 0
     * both read 0 and cannot be told apart.
     */
    @SerializedName("third_report_percent")
    private int thirdReportPercent;
    @SerializedName("complete_report_percent")
    private int completeReportPercent;
    @SerializedName("speed_report_type")
    private int speedReportType;
    @SerializedName("traffic_mode")
    private int trafficMode;
    @SerializedName("video_list_cache_time")
    private int videoListCacheTime;
    @SerializedName("is_tuid_recommend")
    private int isTuidRecommend;
    @SerializedName("is_recommend_gap")
    private int isRecommendGap;
    @SerializedName("high_light_skip")
    private int highLightSkip;
    @SerializedName("is_end_ad_auto_next")
    private int isEndAdAutoNext;
    @SerializedName("is_end_ad_auto_play")
    private int isEndAdAutoPlay;
    @SerializedName("is_key_task_timer")
    private int isKeyTaskTimer;
    @SerializedName("is_red_comment_style")
    private int isRedCommentStyle;
    /**
     * A plain top-level count, separate from the read_destroy object behind getReadDestroyConfig.
     */
    @SerializedName("read_destroy_first_count")
    private int readDestroyFirstCount;

    /**
     * Returns the stored number unchanged; nothing checks that it lies between 0 and 100.
     */
    public int getStartReportPercent() {
        return startReportPercent;
    }

    public int getThirdReportPercent() {
        return thirdReportPercent;
    }

    public int getCompleteReportPercent() {
        return completeReportPercent;
    }

    public int getSpeedReportType() {
        return speedReportType;
    }

    public int getTrafficMode() {
        return trafficMode;
    }

    public int getVideoListCacheTime() {
        return videoListCacheTime;
    }

    public int getIsTuidRecommend() {
        return isTuidRecommend;
    }

    public int getIsRecommendGap() {
        return isRecommendGap;
    }

    public int getHighLightSkip() {
        return highLightSkip;
    }

    public int getIsEndAdAutoNext() {
        return isEndAdAutoNext;
    }

    public int getIsEndAdAutoPlay() {
        return isEndAdAutoPlay;
    }

    public int getIsKeyTaskTimer() {
        return isKeyTaskTimer;
    }

    public int getIsRedCommentStyle() {
        return isRedCommentStyle;
    }

    /**
     * Returns 0 when read_destroy_first_count is absent; the value does not depend on whether
     * readDestroyConfig is present.
     */
    public int getReadDestroyFirstCount() {
        return readDestroyFirstCount;
    }
}
