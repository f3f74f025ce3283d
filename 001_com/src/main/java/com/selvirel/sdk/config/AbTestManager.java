/*
 * Holds one remote A/B switch object for the app process and turns its raw integer and boolean
 * fields into yes/no answers and numbers, each with a fixed fallback. On first use the single
 * instance is built from the object last saved in SimpleCache, else from a built-in JSON string,
 * else from an empty AbTestConfig. setConfig later replaces that object and saves it under the
 * same cache key, so the next start reads it. A separate IM flag kept in SpUtil stays on once any
 * accepted config enables IM, and canShowIm combines it with the live config. Most accessors check
 * for a null config and return a per-switch default, and the later ones forward to earlier
 * accessors so both names give the same answer.
 */
package com.selvirel.sdk.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvirel.cache.SimpleCache;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.HotInsertConfig;
import com.selvirel.sdk.config.model.MultiplePlay;
import com.selvirel.sdk.config.model.OperationNotifyConfig;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

public class AbTestManager {

    /**
     * Set once by getInstance; calling the public constructor directly builds a separate object
     * that reads the cache and SpUtil again.
     */
    private static AbTestManager instance;

    /**
     * Declared volatile so a config swapped in by setConfig on one thread is seen by readers on
     * other threads; loadConfig leaves it non-null, and setConfig ignores null arguments.
     */
    private volatile AbTestConfig config;



    /**
     * Sticky IM flag, restored from SpUtil key key_last_im_on_status and raised by enableImStatus;
     * nothing in this class sets it back to false, so IM stays available after a later config
     * turns imOn off, unless force-close is set (see canShowIm).
     */
    private boolean imOnStatus = false;

    /**
     * The first call runs the constructor, which performs the cache and preference reads, so the
     * first caller pays for that work.
     */
    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }


    public AbTestManager() {
        // A cached entry that cannot be read or cast throws, the exception is printed, and config
        // stays null so that loadConfig supplies a value.
        SimpleCache cache = SimpleCache.get(ContextUtil.getContext());
        try {
            config = (AbTestConfig) cache.getAsObject("key_config_ab_test_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after the cache read, because it only fills config when the cache gave nothing.
        loadConfig();
        // Restores the sticky IM flag from the previous run, reading false when nothing was
        // stored.
        imOnStatus = SpUtil.getData("key_last_im_on_status", false);
        Log.e("--showme", "AbTestManager init");
    }

    /**
     * Fallback chain: keep a cached config, else parse the built-in JSON, else create an empty
     * AbTestConfig; a parse exception is printed and falls through to the empty object, so config
     * is non-null on return.
     */
    private void loadConfig() {
        try {
            if (config == null) {
                config = JsonUtil.fromJson(getDefaultConfigJson(), AbTestConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null) {
            config = new AbTestConfig();
        }
    }

    /**
     * Order matters: store the new config for readers, raise the sticky IM flag if it has IM on,
     * then persist it so the next constructor run starts from it. A null argument leaves both the
     * current and the cached config untouched.
     */
    public void setConfig(AbTestConfig config) {
        if (config != null) {
            this.config = config;
            if (config.isImOn()) {
                enableImStatus();
            }
            SimpleCache.get(ContextUtil.getContext()).put("key_config_ab_test_config", config);
        }
    }

    /**
     * Public so callers can turn IM on outside a config update; it writes through to SpUtil so the
     * flag survives restarts.
     */
    public void enableImStatus() {
        imOnStatus = true;
        SpUtil.putData("key_last_im_on_status", true);
    }

    /**
     * Returns the shared object itself, not a copy, so mutating it changes what every accessor
     * below reports.
     */
    public AbTestConfig getConfig() {
        return config;
    }

    public int getLockScreenFeed() {
        if (config == null) {
            return 0;
        }
        return config.getLockScreenFeed();
    }

    public int getFeedRefreshCache() {
        if (config == null) {
            return 0;
        }
        return config.getFeedRefreshCache();
    }

    /**
     * Enabled only for a positive count; 0 and negative values both mean off. Example:
     * feedRefreshCache 3 gives count 3 and true.
     */
    public boolean isFeedRefreshCacheEnabled() {
        return getFeedRefreshCacheCount() > 0;
    }

    /**
     * Same value as getFeedRefreshCache, so it is also 0 without a config.
     */
    public int getFeedRefreshCacheCount() {
        return getFeedRefreshCache();
    }

    public boolean isLiveGuideValid() {
        if (config == null) {
            return false;
        }
        return config.liveGuideValid();
    }

    /**
     * Falls back to -1 without a config; otherwise the configured interval is passed through
     * unchanged.
     */
    public int getLiveRedDotTimeInterval() {
        if (config == null) {
            return -1;
        }
        return config.getLiveRedDotTimeInterval();
    }

    /**
     * autoPlayV2 is a level: values below 1 are off and any value of at least 1 counts as enabled,
     * so 2 passes here too.
     */
    public boolean isAutoPlayV2Enabled() {
        if (config == null) {
            return false;
        }
        return config.getAutoPlayV2() >= 1;
    }

    /**
     * Only exactly 2 is full. With 1 this is false while isAutoPlayV2Enabled is true; 3 would be
     * enabled but not full.
     */
    public boolean isAutoPlayV2Full() {
        if (config == null) {
            return false;
        }
        return config.getAutoPlayV2() == 2;
    }

    /**
     * Same level scheme as autoPlayV2, read from the detail-page field.
     */
    public boolean isDetailAutoPlayV2Enabled() {
        if (config == null) {
            return false;
        }
        return config.getDetailAutoPlayV2() >= 1;
    }

    public boolean isDetailAutoPlayV2Full() {
        if (config == null) {
            return false;
        }
        return config.getDetailAutoPlayV2() == 2;
    }

    public boolean isSocialVideoAutoPlay() {
        if (config == null) {
            return false;
        }
        return config.isSocialVideoAutoPlay();
    }

    public boolean isInsertUsable() {
        if (config == null) {
            return false;
        }
        return config.isInsertUsable();
    }

    /**
     * Falls back to -1 without a config, like getDetailFeedInsert below.
     */
    public int getInsertRelatedVideo() {
        if (config == null) {
            return -1;
        }
        return config.getInsertRelatedVideo();
    }

    public boolean isDetailInsertUsable() {
        if (config == null) {
            return false;
        }
        return config.isDetailInsertUsable();
    }

    public int getDetailFeedInsert() {
        if (config == null) {
            return -1;
        }
        return config.getDetailFeedInsert();
    }

    /**
     * Only exactly 1 turns it on; any other value, including 2, is off.
     */
    public boolean isSmallAutoPlay() {
        if (config == null) {
            return false;
        }
        return config.getSmallAutoPlay() == 1;
    }

    /**
     * Falls back to a limit of 1 without a config, unlike most int accessors here, which fall back
     * to 0 or -1.
     */
    public int getSmallAutoPlayLimit() {
        if (config == null) {
            return 1;
        }
        return config.getSmallAutoPlayLimit();
    }

    /**
     * hideLayout packs two switches: 1 hides the layout, 2 hides the gap, and 3 does both.
     * Example: 3 makes this check and isVideoGapShouldHide true, while 2 makes only the gap check
     * true.
     */
    public boolean isHideLayoutEnabled() {
        if (config == null) {
            return false;
        }
        return getHideLayout() == 1 || getHideLayout() == 3;
    }
    /**
     * Raw value, 0 without a config, which satisfies neither hideLayout check.
     */
    public int getHideLayout() {
        if (config == null) {
            return 0;
        }
        return config.getHideLayout();
    }

    /**
     * Second half of the hideLayout encoding; the log line marks the null-config case in logcat.
     */
    public boolean isVideoGapShouldHide() {
        if (config == null) {
            Log.e("--showme", "isVideoGapShouleHide mAbTestConfig == null");
            return false;
        }
        return getHideLayout() == 2 || getHideLayout() == 3;
    }

    /**
     * A null or empty hobbyConfig returns false before any comparison. Otherwise the value must
     * equal one of the two literals exactly, with case taken into account.
     */
    public boolean isHobbySexOrPrefer() {
        if (config == null) {
            return false;
        }
        String hobbyConfig = config.getHobbyConfig();
        if (TextUtils.isEmpty(hobbyConfig)) {
            return false;
        }
        return TextUtils.equals(hobbyConfig, "sex")
                || TextUtils.equals(hobbyConfig, "perfer");
    }

    public String getHobbyConfig() {
        if (config == null) {
            return null;
        }
        return config.getHobbyConfig();
    }

    public int getIsTrackerUseCache() {
        if (config == null) {
            return 0;
        }
        return config.getIsTrackerUseCache();
    }

    public boolean isSpeechV2Enabled() {
        if (config == null) {
            return false;
        }
        return this.config.getIsSpeechV2() == 1;
    }

    public boolean isAdPreloadCpcOnce() {
        if (config == null) {
            return false;
        }
        return config.adPreloadCpcOnce();
    }

    /**
     * Defaults to true without a config, the opposite of most boolean switches here.
     */
    public boolean isContinueSkipShare() {
        if (config == null) {
            return true;
        }
        return config.isContinueSkipShare();
    }

    /**
     * Raw mode value, 0 without a config; getQappMaintenanceMode below follows the same pattern
     * for its own field.
     */
    public int getAppMaintenanceMode() {
        if (config == null) {
            return 0;
        }
        return config.getAppMaintenanceMode();
    }

    public String getContinuePermissions() {
        if (config == null) {
            return null;
        }
        return config.getContinuePermissions();
    }

    /**
     * isLockAlertOn and isLockAlertOff are not negations of each other. Value 1 gives on, 0 gives
     * off, and any other value, say 2, makes both false; a null config also makes both false.
     */
    public boolean isLockAlertOn() {
        if (config == null) {
            return false;
        }
        return config.getIsLockAlertOn() == 1;
    }

    public boolean isLockAlertOff() {
        if (config == null) {
            return false;
        }
        return config.getIsLockAlertOn() == 0;
    }

    public boolean isHomeRedDot() {
        if (config == null) {
            return false;
        }
        return config.isHomeRedDot();
    }

    public boolean isHomeRedDotV2ForDay() {
        if (config == null) {
            return false;
        }
        return config.isHomeRedDotV2ForDay();
    }

    public boolean isHomeRedDotV2ForRefresh() {
        if (config == null) {
            return false;
        }
        return config.isHomeRedDotV2ForRefresh();
    }

    public int getHomeRedForDay() {
        if (config == null) {
            return -1;
        }
        return config.getHomeRedForDay();
    }

    public int getHomeRedForRefresh() {
        if (config == null) {
            return -1;
        }
        return config.getHomeRedForRefresh();
    }

    public boolean isAutoRefresh() {
        if (config == null) {
            return false;
        }
        return config.isAutoRefresh();
    }

    /**
     * Defaults to true without a config, as does isAutoRefreshRemoveAd below.
     */
    public boolean isAutoRefreshNewUser() {
        if (config == null) {
            return true;
        }
        return config.isAutoRefreshNewUser();
    }

    public boolean isAutoRefreshRemoveAd() {
        if (config == null) {
            return true;
        }
        return config.isAutoRefreshRemoveAd();
    }

    /**
     * Falls back to 3 without a config; a present config's value is passed through unchanged.
     */
    public int getAutoRefreshTimeInterval() {
        if (config == null) {
            return 3;
        }
        return config.getAutoRefreshTimeInterval();
    }

    public int getAutoPlayAfterLock() {
        if (config == null) {
            return 0;
        }
        return config.getAutoPlayAfterLock();
    }

    public boolean isGifImageOn() {
        if (config == null) {
            return false;
        }
        return this.config.getIsGifImageOn() == 1;
    }

    public int getAutoScrollPlay() {
        if (config == null) {
            return 0;
        }
        return config.getAutoScrollPlay();
    }

    public boolean isCloseNotifyRestartApp() {
        if (config == null) {
            return false;
        }
        return this.config.getIsCloseNotifyRestartApp() == 1;
    }

    public int getShowFloatWithRefresh() {
        if (config == null) {
            return 0;
        }
        return this.config.getIsShowFloatWithRefresh();
    }

    /**
     * Returns the string 0, not null, when no config is present; a present config's value is
     * returned as is.
     */
    public String getAppIcon() {
        if (config == null) {
            return "0";
        }
        return this.config.getAppIcon();
    }

    public boolean isInsideIncrementOn() {
        if (config == null) {
            return false;
        }
        return this.config.getIsInsideIncrementOn() == 1;
    }

    public boolean isFloatNotifyEnable() {
        if (config == null) {
            return false;
        }
        return this.config.getIsFloatNotifyEnable() == 1;
    }

    /**
     * Both 4g switches default to true without a config, but once a config exists they need
     * exactly 1.
     */
    public boolean is4gPreload() {
        if (config == null) {
            return true;
        }
        return this.config.getIs4gPreload() == 1;
    }

    public boolean is4gFake() {
        if (config == null) {
            return true;
        }
        return this.config.getIs4gFake() == 1;
    }

    public int getPlay4gRemind() {
        if (config == null) {
            return 0;
        }
        return this.config.getPlay4gRemind();
    }

    public boolean isSmallVideoDanmakuOpen() {
        if (config == null) {
            return false;
        }
        return this.config.isSmallVideoDanmakuOpen();
    }

    public boolean isSmallVideoDanmakuGuideOpen() {
        if (config == null) {
            return false;
        }
        return this.config.isSmallVideoDanmakuGuideOpen();
    }

    public boolean isFakeCommentEnable() {
        if (config == null) {
            return false;
        }
        return this.config.getIsFakeCommentEnable() == 1;
    }

    /**
     * True only for a positive cache size; getVideoDetailCacheSize returns the raw value, so 0 and
     * negative values mean no cache here.
     */
    public boolean hasVideoDetailCache() {
        if (config == null) {
            return false;
        }
        return this.config.getVideoDetailCacheSize() > 0;
    }

    public int getVideoDetailCacheSize() {
        if (config == null) {
            return 0;
        }
        return this.config.getVideoDetailCacheSize();
    }

    /**
     * Inverted flag: isUseOldAppIconConfig 0 means the old icon is used and any other value means
     * it is not; without a config the old icon is used.
     */
    public boolean isUseOldAppIcon() {
        if (config == null) {
            return true;
        }
        return this.config.getIsUseOldAppIconConfig() == 0;
    }

    /**
     * Period and limit (getAppIconChangeLimit) both fall back to 1 without a config.
     */
    public int getAppIconChangePeriod() {
        if (config == null) {
            return 1;
        }
        return this.config.getAppIconChangePeriod();
    }

    public boolean isPushRedDotEnable() {
        if (config == null) {
            return false;
        }
        return this.config.getIsPushRedDotEnable() == 1;
    }

    public boolean isReallyClosePush() {
        if (config == null) {
            return false;
        }
        return this.config.getIsReallyClosePush() == 1;
    }

    public boolean isCategoryLabelOn() {
        if (config == null) {
            return false;
        }
        return this.config.getIsCategoryLabelOn() == 1;
    }

    public boolean isOfflineVideoScanner() {
        if (config == null) {
            return false;
        }
        return this.config.getIsOfflineVideoScanner() == 1;
    }

    public int getAppIconChangeLimit() {
        if (config == null) {
            return 1;
        }
        return this.config.getAppIconChangeLimit();
    }

    public boolean isJuniorMode() {
        if (config == null) {
            return false;
        }
        return this.config.getJuniorMode() == 1;
    }

    /**
     * Defaults to true without a config, yet a present config needs exactly 1.
     */
    public boolean isLockScreenAnimOn() {
        if (config == null) {
            return true;
        }
        return this.config.getIsLockScreenAnimOn() == 1;
    }

    public boolean isVideoFeedPreload() {
        if (config == null) {
            return false;
        }
        return this.config.getIsVideoFeedPreload() == 1;
    }

    public int getScreenShot() {
        if (config == null) {
            return 0;
        }
        return this.config.getScreenShot();
    }

    public boolean isUploadVideo() {
        if (config == null) {
            return false;
        }
        return this.config.isUploadVideo();
    }

    /**
     * Defaults to true without a config, yet a present config needs exactly 1.
     */
    public boolean isShowLockScreenTip() {
        if (config == null) {
            return true;
        }
        return this.config.getIsShowLockScreenTip() == 1;
    }

    public int getCpc4gDownload() {
        if (config == null) {
            return 0;
        }
        return this.config.getCpc4gDownload();
    }

    public int getDialogShowDelayInterval() {
        if (config == null) {
            return 0;
        }
        return this.config.getDialogShowDelayInterval();
    }

    public boolean isOfflineVideo() {
        if (config == null) {
            return false;
        }
        return this.config.getIsOfflineVideo() == 1;
    }

    public int getJuniorModeCheckEveryday() {
        if (config == null) {
            return 0;
        }
        return this.config.getJuniorModeCheckEveryday();
    }

    public boolean isDetailType() {
        if (config == null) {
            return false;
        }
        return this.config.getIsDetailType() == 1;
    }

    public boolean isAddTabCarefullyVideo() {
        if (config == null) {
            return false;
        }
        return this.config.getAddTabCarefullyVideo() == 1;
    }

    /**
     * May return null, either without a config or when the config has no hot-insert block; the
     * four helpers below handle both cases.
     */
    public HotInsertConfig getHotInsert() {
        if (config == null) {
            return null;
        }
        return config.getHotInsert();
    }

    public boolean isHotInsertOpen() {
        HotInsertConfig hotInsertConfig = getHotInsert();
        if (hotInsertConfig == null) {
            return false;
        }
        return hotInsertConfig.isInsertOpen();
    }

    /**
     * Without a hot-insert block the size and the percent fall back to 3 and the loop count falls
     * back to 0, while isHotInsertOpen is false.
     */
    public int getHotInsertSize() {
        HotInsertConfig hotInsertConfig = getHotInsert();
        if (hotInsertConfig == null) {
            return 3;
        }
        return hotInsertConfig.getInsertSize();
    }

    public int getHotInsertLoopNum() {
        HotInsertConfig hotInsertConfig = getHotInsert();
        if (hotInsertConfig == null) {
            return 0;
        }
        return hotInsertConfig.getInsertLoopNum();
    }

    public int getHotInsertPercent() {
        HotInsertConfig hotInsertConfig = getHotInsert();
        if (hotInsertConfig == null) {
            return 3;
        }
        return hotInsertConfig.getInsertPercent();
    }

    public int getMusicType() {
        if (config == null) {
            return 0;
        }
        return this.config.getMusicType();
    }

    /**
     * Defaults to true without a config; a present config needs exactly 1.
     */
    public boolean isReportChangeDeviceInfo() {
        if (config == null) {
            return true;
        }
        return this.config.getReportChangeDeviceInfo() == 1;
    }

    public boolean isAutoContinuePlay4g() {
        if (config == null) {
            return false;
        }
        return config.isAutoContinuePlay4g();
    }

    /**
     * Defaults to true without a config; otherwise the config's boolean is returned.
     */
    public boolean isOfflineUpload4gRemind() {
        if (config == null) {
            return true;
        }
        return config.isOfflineUpload4gRemind();
    }

    public int getQappMaintenanceMode() {
        if (config == null) {
            return 0;
        }
        return config.getQappMaintenanceMode();
    }

    public boolean isRefreshTipEnable() {
        if (config == null) {
            return false;
        }
        return config.getIsRefreshTipEnable() == 1;
    }

    public boolean isNewToastEnable() {
        if (config == null) {
            return false;
        }
        return config.getIsNewToastEnable() == 1;
    }

    public boolean isDismissBadgeAfterHome() {
        if (config == null) {
            return false;
        }
        return config.getIsDismissBadgeAfterHome() == 1;
    }

    public boolean isVideoAppeal() {
        if (config == null) {
            return false;
        }
        return this.config.getIsVideoAppeal() == 1;
    }

    public int getHookRemoteExceptionType() {
        if (config == null) {
            return 0;
        }
        return config.getHookRemoteExceptionType();
    }

    public boolean isImKeyDialog() {
        if (config == null) {
            return false;
        }
        return config.getIsImKeyDialog() == 1;
    }

    /**
     * IM shows only when force-close is not 1 and either this config has imOn or the sticky flag
     * is set. Example: force-close 0, imOn false and sticky true gives true, while force-close 1
     * gives false whatever the other two are.
     */
    public boolean canShowIm() {
        if (config == null) {
            return false;
        }
        if (config.getIsForceImClose() == 1) {
            return false;
        }
        return config.isImOn() || imOnStatus;
    }

    /**
     * Defaults to true without a config, yet a present config needs exactly 1.
     */
    public boolean isSocialBottomAnimOn() {
        if (config == null) {
            return true;
        }
        return config.getIsSocialBottomAnimOn() == 1;
    }

    public boolean isSocialImgGuide() {
        if (config == null) {
            return false;
        }
        return config.isSocialImgGuide();
    }

    public boolean isSocialImgGuideNew() {
        if (config == null) {
            return false;
        }
        return config.isSocialImgGuideNew();
    }

    public boolean isSocialImgGuideMandatory() {
        if (config == null) {
            return false;
        }
        return config.isSocialImgGuideMandatory();
    }

    /**
     * Falls back to 3 without a config.
     */
    public int getImNotifySilenceStatus() {
        if (config == null) {
            return 3;
        }
        return config.getImNotifySlienceStatus();
    }

    /**
     * Defaults to true without a config, yet a present config needs exactly 1.
     */
    public boolean isImNotifyAllPush() {
        if (config == null) {
            return true;
        }
        return this.config.getIsImNotifyAllPush() == 1;
    }

    /**
     * isImAutoReply is a mode: 1 and 3 pass this check, 2 and above pass the 2-plus check, and any
     * positive value is active. Example: 2 is active and 2-plus but not enabled, 3 makes all three
     * true, and 0 makes none true. All three default to true without a config.
     */
    public boolean isImAutoReplyEnabled() {
        if (config == null) {
            return true;
        }
        return this.config.getIsImAutoReply() == 1 || this.config.getIsImAutoReply() == 3;
    }
    public boolean isImAutoReplyMode2Plus() {
        if (config == null) {
            return true;
        }
        return this.config.getIsImAutoReply() >= 2;
    }
    public boolean isImAutoReplyActive() {
        if (config == null) {
            return true;
        }
        return this.config.getIsImAutoReply() > 0;
    }

    /**
     * Defaults to true without a config, yet a present config needs exactly 1.
     */
    public boolean isImShowPushDialog() {
        if (config == null) {
            return true;
        }
        return this.config.getIsImShowPushDialog() == 1;
    }

    /**
     * Read-destroy values sit in a nested block; a null config or a null block gives defaults of
     * 1, 1 and 5 for key use, video key use and key show time.
     */
    public int getReadDestroyKeyUse() {
        if (config == null || config.getReadDestroyConfig() == null) {
            return 1;
        }
        return config.getReadDestroyConfig().getKeyUse();
    }

    public int getReadDestroyVideoKeyUse() {
        if (config == null || config.getReadDestroyConfig() == null) {
            return 1;
        }
        return config.getReadDestroyConfig().getVideoKeyUse();
    }

    public int getReadDestroyKeyShowTime() {
        if (config == null || config.getReadDestroyConfig() == null) {
            return 5;
        }
        return config.getReadDestroyConfig().getKeyShowTime();
    }

    /**
     * Inverted: raw isImKeyEnable 0 means the key feature is on. getImKeyEnable returns the raw
     * value for callers that need the other codes.
     */
    public boolean isImKeyEnable() {
        if (config == null) {
            return true;
        }
        return this.config.getIsImKeyEnable() == 0;
    }

    public int getImKeyEnable() {
        if (config == null) {
            return 0;
        }
        return this.config.getIsImKeyEnable();
    }

    public OperationNotifyConfig getNotifyVvConfig() {
        if (config == null) {
            return null;
        }
        return config.getNotifyVvConfig();
    }

    public int getSocialAuthorVideoList() {
        if (config == null) {
            return 0;
        }
        return this.config.getIsSocialAuthorVideoList();
    }

    public boolean isSocialUgc() {
        if (config == null) {
            return false;
        }
        return this.config.isSocialUgc();
    }

    public boolean isVoiceComment() {
        if (config == null) {
            return false;
        }
        return this.config.isVoiceComment();
    }

    public boolean isImMsgScreenshots() {
        if (config == null) {
            return false;
        }
        return this.config.isImMsgScreenshots();
    }

    public OperationNotifyConfig getNotifyOpenConfig() {
        if (config == null) {
            return null;
        }
        return config.getNotifyOpenConfig();
    }

    public OperationNotifyConfig getNotifyWatchConfig() {
        if (config == null) {
            return null;
        }
        return config.getNotifyWatchConfig();
    }

    /**
     * Inverted like isImKeyEnable: raw 0 means sending without login is allowed. This defaults to
     * true without a config, while the int getter below defaults to 0, which reads the same way.
     */
    public boolean isImSendMsgWithoutLogin() {
        if (config == null) {
            return true;
        }
        return config.getImSendMsgWithoutLogin() == 0;
    }

    public int getImSendMsgWithoutLogin() {
        if (config == null) {
            return 0;
        }
        return config.getImSendMsgWithoutLogin();
    }

    public boolean isImShowDistance() {
        if (config == null) {
            return false;
        }
        return config.getImShowDistance() == 1;
    }

    public boolean isShowImChangeDialog() {
        if (config == null) {
            return false;
        }
        return config.getIsShowImChangeDialog() == 1;
    }

    public boolean isDoQappKeepAliveWork() {
        if (config == null) {
            return false;
        }
        return config.getIsDoQappKeppAliveWork() == 1;
    }

    /**
     * Needs both the config and its checkinV2 block; if either is missing the check-in reads as
     * closed.
     */
    public boolean isCheckinOpen() {
        if (config == null || config.getCheckinV2() == null) {
            return false;
        }
        return config.getCheckinV2().getIsCheckinOpen() == 1;
    }

    public boolean isCheckinWriteCalendar() {
        if (config == null) {
            return false;
        }
        return config.getIsCheckinWriteCalendar() == 1;
    }

    public boolean isCpcClickDetailOnly() {
        if (config == null) {
            return false;
        }
        return config.isCpcClickDetailOnly();
    }

    public boolean isChangeImTabText() {
        if (config == null) {
            return false;
        }
        return config.isChangeImTabText();
    }

    /**
     * Without a config this returns a fixed default label; with one it returns the config's text
     * as is, even when isChangeImTabText is false.
     */
    public String getImTabText() {
        if (config == null) {
            return "聊天";
        }
        return config.getImTabText();
    }

    public MultiplePlay getMultiplePlay() {
        if (config == null) {
            return null;
        }
        return config.getMultiplePlay();
    }

    public int getVideoControlModel() {
        if (config == null) {
            return 0;
        }
        return config.getVideoControlModel();
    }

    public boolean isSplendidPointEnable() {
        if (config == null) {
            return false;
        }
        return this.config.getIsSplendidPointEnable() == 1;
    }

    public int getSlideGuideTime() {
        if (config == null) {
            return 0;
        }
        return this.config.getSlideGuideTime();
    }

    public int getDoubleClickGuideTime() {
        if (config == null) {
            return 0;
        }
        return this.config.getDoubleClickGuideTime();
    }

    public boolean isFeedNextLastPlay() {
        if (config == null) {
            return false;
        }
        return this.config.isFeedNextLastPlay();
    }

    public boolean isNextLastAd() {
        if (config == null) {
            return false;
        }
        return this.config.isNextLastAd();
    }

    public int getImShowDistance() {
        if (config == null) {
            return 0;
        }
        return this.config.getImShowDistance();
    }

    /**
     * A null config or a missing multiple-play block gives type 0, whereas getMultiplePlay above
     * returns the block itself and may return null.
     */
    public int getMultiplePlayType() {
        if (config == null || config.getMultiplePlay() == null) {
            return 0;
        }
        return this.config.getMultiplePlay().getType();
    }

    /**
     * Needs both the switch set to 1 and a device running API 21 (LOLLIPOP) or newer; older
     * devices get false whatever the config says.
     */
    public boolean isYqLiveEnabled() {
        if (config == null) {
            return false;
        }
        return config.getIsYqLive() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * yqLiveFeed modes: 1 and 3 pass this check and 2 and above pass the next one, so 3 passes
     * both.
     */
    public boolean isYqLiveFeedMode1Or3() {
        if (config == null) {
            return false;
        }
        return config.getYqLiveFeed() == 1 || config.getYqLiveFeed() == 3;
    }

    public boolean isYqLiveFeedAtLeast2() {
        if (config == null) {
            return false;
        }
        return config.getYqLiveFeed() >= 2;
    }

    public boolean isImNotifyAlertEnable() {
        if (config == null) {
            return false;
        }
        return config.getIsImNotifyAlertEnable() == 1;
    }

    /**
     * isLiveGuideBottom 1 or 2 enables the guide and only 2 is full; the top guide below uses the
     * same scheme.
     */
    public boolean isLiveGuideBottomEnabled() {
        if (config == null) {
            return false;
        }
        return config.getIsLiveGuideBottom() == 1 || config.getIsLiveGuideBottom() == 2;
    }

    public boolean isLiveGuideBottomFull() {
        if (config == null) {
            return false;
        }
        return config.getIsLiveGuideBottom() == 2;
    }

    public boolean isLiveGuideTopEnabled() {
        if (config == null) {
            return false;
        }
        return config.getIsLiveGuideTop() == 1 || config.getIsLiveGuideTop() == 2;
    }

    public boolean isLiveGuideTopFull() {
        if (config == null) {
            return false;
        }
        return config.getIsLiveGuideTop() == 2;
    }

    public int getQttLiveFeedType() {
        if (config == null) {
            return 0;
        }
        return config.getQttLiveFeedType();
    }

    public boolean isFullscreenNewStyle() {
        if (config == null) {
            return false;
        }
        return config.isFullscreenNewStyle();
    }

    /**
     * isYqLiveSmallDetail uses the 1/2/3 encoding, so 3 satisfies both this check and the 2-or-3
     * check.
     */
    public boolean isYqLiveSmallDetailMode1Or3() {
        if (config == null) {
            return false;
        }
        return config.getIsYqLiveSmallDetail() == 1 || config.getIsYqLiveSmallDetail() == 3;
    }

    public boolean isYqLiveSmallDetailMode2Or3() {
        if (config == null) {
            return false;
        }
        return config.getIsYqLiveSmallDetail() == 2 || config.getIsYqLiveSmallDetail() == 3;
    }
    public boolean isLockScreenStripeAd() {
        if (config == null) {
            return false;
        }
        return config.isLockScreenStripeAd();
    }


    public boolean isVideoFeedDislike() {
        if (config == null) {
            return false;
        }
        return config.getVideoFeedDislike() == 1;
    }

    public boolean isTipVolumeTooSmall() {
        if (config == null) {
            return false;
        }
        return config.getTipVolumeTooSmall() == 1;
    }

    /**
     * Defaults to true without a config but needs exactly 1 once a config exists.
     */
    public boolean isYqLiveOnline() {
        if (config == null) {
            return true;
        }
        return config.getYqLiveOnline() == 1;
    }

    /**
     * Parsed by loadConfig only when nothing came from the cache; a parse failure leads to an
     * empty AbTestConfig instead.
     */
    private String getDefaultConfigJson() {
        return "{\"feed_only_wechat\": 1}";
    }

    /**
     * Pure helper that looks only at the argument, not the config; 0 is not positive.
     */
    public boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Multiplies by 60 in int arithmetic, so 5 gives 300; inputs above 35791394 overflow and wrap
     * around.
     */
    public int minutesToSeconds(int minutes) {
        return minutes * 60;
    }

    /**
     * The same 1-or-3 and 2-or-3 tests used by the hideLayout, auto-reply and live checks, applied
     * here to a caller-supplied value. Example: 3 passes both.
     */
    public boolean isMode1Or3(int mode) {
        return mode == 1 || mode == 3;
    }
    public boolean isMode2Or3(int mode) {
        return mode == 2 || mode == 3;
    }

    // Names the screens use for the switches above; the ones without an older accessor read the config directly.
    public int getAutoCenterPlayMode() {
        // Forwards to getAutoScrollPlay and keeps its fallback of 0, so the two names always
        // agree.
        return getAutoScrollPlay();
    }

    /**
     * Keeps is4gFake's default of true without a config.
     */
    public boolean isFakeFlowMode() {
        return is4gFake();
    }

    /**
     * True only for a positive detail cache size.
     */
    public boolean isFullScreenCacheKept() {
        return hasVideoDetailCache();
    }

    /**
     * Same answer as isFeedRefreshCacheEnabled, so it requires a positive feed refresh cache
     * count.
     */
    public boolean isKeepScreenCache() {
        return isFeedRefreshCacheEnabled();
    }

    public boolean isFeedNextEnabled() {
        return isFeedNextLastPlay();
    }

    public boolean isDetailTransitionEnabled() {
        return isDetailType();
    }

    public boolean isAutoPlayNextEnabled() {
        return isAutoPlayV2Enabled();
    }

    public boolean isFullScreenInteractionEnabled() {
        return isFullscreenNewStyle();
    }

    public boolean isVolumeCheckEnabled() {
        return isTipVolumeTooSmall();
    }

    /**
     * Carries over the inverted reading: raw isImKeyEnable 0 means enabled, and a missing config
     * reads as enabled.
     */
    public boolean isSocialKeyEnabled() {
        return isImKeyEnable();
    }

    public boolean isPresupposeCommentEnabled() {
        return isFakeCommentEnable();
    }

    public boolean isLockScreenCollapseEnabled() {
        return isLockScreenAnimOn();
    }

    public boolean isShowImNotifyPermission() {
        return isImNotifyAlertEnable();
    }

    public boolean isLiveGuideSwitchOn() {
        return isLiveGuideValid();
    }

    public boolean isLiveEntryEnabled() {
        return isYqLiveEnabled();
    }

    /**
     * Reads the yqLiveOnline switch, so it defaults to true without a config.
     */
    public boolean isAnchorChatEnabled() {
        return isYqLiveOnline();
    }

    /**
     * Gives canShowIm's result, including the sticky IM flag and the force-close rule; isImEnable
     * below is identical.
     */
    public boolean isChatEnabled() {
        return canShowIm();
    }

    public boolean isImEnable() {
        return canShowIm();
    }

    /**
     * Raw value, where 0 means allowed (see isImSendMsgWithoutLogin).
     */
    public int getImWithoutLogin() {
        return getImSendMsgWithoutLogin();
    }

    public int getReadDestroyImageKeyCount() {
        return getReadDestroyKeyUse();
    }

    public int getReadDestroyVideoKeyCount() {
        return getReadDestroyVideoKeyUse();
    }

    public boolean isImTabTextChange() {
        return isChangeImTabText();
    }

    public boolean isWonderfulPointEnabled() {
        return isSplendidPointEnable();
    }

    public boolean isYqLive() {
        return isYqLiveEnabled();
    }

    public boolean isCarefullyTabEnable() {
        return isAddTabCarefullyVideo();
    }

    public boolean isHotInsertEnabled() {
        return isHotInsertOpen();
    }

    /**
     * Same check as isHotInsertEnabled, so the two names cannot be switched separately.
     */
    public boolean isHotInsertLoadMoreEnabled() {
        return isHotInsertOpen();
    }

    public boolean isFeedInsertEnabled() {
        return isInsertUsable();
    }

    public boolean isDetailInsertEnabled() {
        return isDetailInsertUsable();
    }

    public boolean isOfflineEnabled() {
        return isOfflineVideo();
    }

    /**
     * Same check as isOfflineEnabled; both read the single offline-video switch.
     */
    public boolean isOfflineDownloadEnabled() {
        return isOfflineVideo();
    }

    public boolean isLockScreenTipEnabled() {
        return isShowLockScreenTip();
    }

    public boolean isRefreshTipEnabled() {
        return isRefreshTipEnable();
    }

    public boolean isShowPushRedDot() {
        return isPushRedDotEnable();
    }

    public boolean isSmallVideoDanmakuEnabled() {
        return isSmallVideoDanmakuOpen();
    }

    public boolean isSmallVideoDanmakuGuideEnabled() {
        return isSmallVideoDanmakuGuideOpen();
    }

    public boolean isSocialGuideEnabled() {
        return isSocialImgGuide();
    }

    /**
     * Reads the mandatory guide flag, not isSocialImgGuideNew.
     */
    public boolean isSocialGuideKeepShowing() {
        return isSocialImgGuideMandatory();
    }

    public boolean isLiveTopGuideEnabled() {
        return isLiveGuideTopEnabled();
    }

    /**
     * Full means exactly 2, as in isLiveGuideTopFull.
     */
    public boolean isLiveTopGuideKeepShowing() {
        return isLiveGuideTopFull();
    }

    public boolean isLiveBottomGuideEnabled() {
        return isLiveGuideBottomEnabled();
    }

    /**
     * Full means exactly 2 for the bottom guide as well.
     */
    public boolean isLiveBottomGuideKeepShowing() {
        return isLiveGuideBottomFull();
    }

    public boolean isSpeechCommentEnabled() {
        return isSpeechV2Enabled();
    }

    public boolean isVoiceCommentEnabled() {
        return isVoiceComment();
    }

    public boolean isVideoGapHidden() {
        return isVideoGapShouldHide();
    }

    /**
     * Returns the config's musicType value under this name, so it is 0 without a config.
     */
    public int getColdStartMode() {
        return getMusicType();
    }

    /**
     * Percent values are passed through unchecked; the report-enabled methods below treat any
     * positive value as on.
     */
    public int getStartReportPercent() {
        return config == null ? 0 : config.getStartReportPercent();
    }

    public int getThirdReportPercent() {
        return config == null ? 0 : config.getThirdReportPercent();
    }

    public int getCompleteReportPercent() {
        return config == null ? 0 : config.getCompleteReportPercent();
    }

    public int getSpeedReportType() {
        return config == null ? 0 : config.getSpeedReportType();
    }

    public int getTrafficMode() {
        return config == null ? 0 : config.getTrafficMode();
    }

    public int getVideoListCacheTime() {
        return config == null ? 0 : config.getVideoListCacheTime();
    }

    public int getHighLightSkip() {
        return config == null ? 0 : config.getHighLightSkip();
    }

    public int getReadDestroyFirstCount() {
        return config == null ? 0 : config.getReadDestroyFirstCount();
    }

    /**
     * Each of these requires a config and exactly 1; the short-circuit && stops the getter from
     * running on a null config.
     */
    public boolean isTuidRecommendEnabled() {
        return config != null && config.getIsTuidRecommend() == 1;
    }

    public boolean isRecommendGapEnabled() {
        return config != null && config.getIsRecommendGap() == 1;
    }

    public boolean isEndAdAutoNext() {
        return config != null && config.getIsEndAdAutoNext() == 1;
    }

    public boolean isEndAdAutoPlay() {
        return config != null && config.getIsEndAdAutoPlay() == 1;
    }

    public boolean isKeyTaskTimerEnable() {
        return config != null && config.getIsKeyTaskTimer() == 1;
    }

    public boolean isRedCommentStyle() {
        return config != null && config.getIsRedCommentStyle() == 1;
    }

    /**
     * Reads the start percent, where 0 or a negative value means off, so a null config also gives
     * false.
     */
    public boolean isStartPercentReportEnabled() {
        return config != null && config.getStartReportPercent() > 0;
    }

    /**
     * Reads the third-report percent field and is on for any positive value.
     */
    public boolean isSecondPercentReportEnabled() {
        return config != null && config.getThirdReportPercent() > 0;
    }

    public boolean isEndPercentReportEnabled() {
        return config != null && config.getCompleteReportPercent() > 0;
    }

    /**
     * A positive cache time turns it on.
     */
    public boolean isVideoListCacheEnabled() {
        return config != null && config.getVideoListCacheTime() > 0;
    }

    /** hideLayout 2 or 3 hides the gap between videos (see isVideoGapShouldHide). */
    public boolean shouldHideVideoGap(int hideLayout) {
        // Works on a passed value rather than the config, so it agrees with isVideoGapShouldHide
        // only when it is given getHideLayout().
        return hideLayout == 2 || hideLayout == 3;
    }
}
