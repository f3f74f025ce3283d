/*
 * Fetches the server cold-start configuration and spreads it into in-memory caches, SpUtil storage
 * and other managers. startColdStart applies a bundled asset once on a first run, then asks the
 * ConfigPresenter, which answers through the IConfigView callbacks on this singleton. On success
 * the model is applied, the heart service and permanent notification are started, and
 * ColdStartEvent code 0 is posted. On failure the stored push settings are reused and code -2 is
 * posted. The status counter moves from IDLE to LOADING to SUCCESS or FAILED, and it decides
 * whether another start may run.
 */
package com.selvirel.video.qkdbase.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.cache.SimpleCache;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.FloatConfigModel;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.config.model.HomeRedConfig;
import com.selvirel.sdk.config.model.IconConfig;
import com.selvirel.sdk.config.model.ImNotifyTips;
import com.selvirel.sdk.config.model.InternalConfig;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.config.model.MusicMode;
import com.selvirel.sdk.config.model.OperationNotifyConfigInfo;
import com.selvirel.sdk.config.model.OperationNotifyModelAndConfigInfo;
import com.selvirel.sdk.config.model.PlayerConfig;
import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.config.model.ShareAppIdBody;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.config.model.VolumeConfig;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.ShareConfigManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.presenter.IConfigPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ConfigPresenter;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.selvirel.video.qkdbase.service.HeartService;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;
import com.selvirel.video.qkdbase.view.IConfigView;
import com.weiqi.slog.SLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class ColdStartManager implements IConfigView {

    public static final int STATE_IDLE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILED = 4;

    private static final String LOG_TAG = "ColdStar";
    private static final int DEFAULT_DATA_VERSION = 1;

    /**
     * Static, but assigned in the private constructor with this instance as its view; the holder
     * creates only one instance, so it is set once.
     */
    private static IConfigPresenter presenter;
    /**
     * shouldStart lets IDLE and FAILED through and blocks LOADING and SUCCESS; the callbacks below
     * move it to SUCCESS or FAILED.
     */
    private AtomicInteger status;
    private int dataVersion;

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    public static class ColdStartManagerHolder {
        private static final ColdStartManager INSTANCE = new ColdStartManager();
    }

    private ColdStartManager() {
        status = new AtomicInteger(STATE_IDLE);
        presenter = new ConfigPresenter(this);
    }

    public static ColdStartManager getInstance() {
        return ColdStartManagerHolder.INSTANCE;
    }

    /** The cold-start config has already arrived (its event may have gone before a screen listened). */
    public boolean isColdStart() {
        return isSuccess();
    }

    /** A feed refresh or load: retries the cold start when it has not succeeded yet. */
    public void markRefresh(String lack) {
        // Delegates straight to startColdStart. A non-empty lack forces a new request even while
        // one is loading or after success; an empty or null lack only retries from IDLE or FAILED.
        startColdStart(lack);
    }

    /**
     * Same path as markRefresh.
     */
    public void onLoadFeed(String lack) {
        startColdStart(lack);
    }

    public boolean isSuccess() {
        return status.get() == STATE_SUCCESS;
    }

    private boolean shouldStart() {
        return !(status.get() == STATE_LOADING || status.get() == STATE_SUCCESS);
    }

    /** 重置状态，对外依赖此方法实现重试功能 */
    public void resetStatus() {
        status.set(STATE_IDLE);
    }

    /** 开始冷启动配置获取流程 */
    public void startColdStart(String lack) {
        // Example: status SUCCESS with lack "" returns here, while status SUCCESS with lack "feed"
        // goes on and sends a fresh request.
        if (!shouldStart() && TextUtils.isEmpty(lack)) {
            return;
        }
        // Version gate for the bundled defaults. A fresh install reads 0, which is below 1, so the
        // asset model is applied and 1 is stored; later starts read 1 and skip the asset. Raising
        // DEFAULT_DATA_VERSION would make every install apply the asset once more.
        dataVersion = SpUtil.getData("key_cold_start_data_version", 0);
        if (dataVersion < DEFAULT_DATA_VERSION) {
            dataVersion = DEFAULT_DATA_VERSION;
            SpUtil.putData("key_cold_start_data_version", DEFAULT_DATA_VERSION);
            ColdStartModel modelInAssets = loadDefaultModel();
            // loadDefaultModel yields null on any read or parse error, and startup then goes on
            // without defaults.
            if (modelInAssets != null) {
                applyConfigModel(modelInAssets);
            }
        }
        /* init receivers */
        initReceivers();
        presenter.requestColdStart(OS.getVersionCode() + "", DeviceUtil.getDeviceCode(ContextUtil.getContext()), DeviceUtil.getSystemVersion(), lack);
        VideoPlayerUtils.reset();
        status.set(STATE_LOADING);
    }

    private void initReceivers() {
        PushReceiver.clearDailyLimitCache();
        LockScreenManager.getInstance().init(ContextUtil.getContext());
    }

    /**
     * Each section goes to ColdStartCacheManager for in-memory reads and, for most, into SpUtil as
     * JSON. Most sections are written only when present, so a missing one keeps the earlier stored
     * value. The exceptions: operation notify is reset, hobby and ab test configs are passed on
     * even when null, the startup image is cleared to "", and IM tips and volume are replaced by
     * default objects.
     */
    private void applyConfigModel(ColdStartModel model) {
        // 是否使用新模式
        SpUtil.syncPutData("key_sp_save_model", model.getIsUseNewSpSaveModel());
        // 保存Member
        if (model.getMember() != null) {
            AccountUtil.getInstance().updateMember(model.getMember());
        }

        // 保存消息提醒开关开关
        if (model.getOperationNotify() != null) {
            OperationNotifyModelAndConfigInfo.saveModelToSp(model.getOperationNotify());
        } else {
            OperationNotifyModelAndConfigInfo.resetModelToSp();
        }
        // 分享开关
        SpUtil.putData("key_share_enable_config", model.getmShareEnable());
        //广告悬浮控件
        if (model.getmAdFloatLayer() != null) {
            AdFloatManager.getInstance().setConfig(model.getmAdFloatLayer());
        }
        // 置顶气泡
        if (model.getmTopToolTip() != null) {
            ColdStartCacheManager.getInstance().setTopToolTip(model.getmTopToolTip());
            SpUtil.putData("key_top_tool_tip", JSONUtils.toJSON(model.getmTopToolTip()));
        }

        // 播放器硬解开关
        PlayerHardDecode hardCodeConfig = model.getmPlayerHardDecode();
        if (hardCodeConfig != null) {
            ColdStartCacheManager.getInstance().setPlayerHardDecode(hardCodeConfig);
            SpUtil.putData("key_player_hard_decode", JSONUtils.toJSON(hardCodeConfig));
        }

        // 推送标签
        String pushTags = model.getPushTags();
        if (!TextUtils.isEmpty(pushTags)) {
            SpUtil.putData("key_push_tags", pushTags);
        }

        // 不喜欢
        List<UnlikeConfigModel> unlikeConfigModelList = model.getUnlikeConfigList();
        if (unlikeConfigModelList != null) {
            ColdStartCacheManager.getInstance().setUnlikeConfigList(unlikeConfigModelList);
            SpUtil.putData("key_dislike_config_list", JSONUtils.toJSON(unlikeConfigModelList));
        }
        // 不喜欢详情
        List<UnlikeConfigModel> unlikeConfigDetails = model.getUnlikeConfigDetail();
        if (unlikeConfigDetails != null) {
            ColdStartCacheManager.getInstance().setUnlikeConfigDetail(unlikeConfigDetails);
            SpUtil.putData("key_dislike_config_detail", JSONUtils.toJSON(unlikeConfigDetails));
        }
        // H5
        H5UrlBody h5UrlBody = model.getH5Url();
        if (h5UrlBody != null) {
            ColdStartCacheManager.getInstance().setH5UrlBody(h5UrlBody);
            SpUtil.putData("key_config_h5_url", JSONUtils.toJSON(h5UrlBody));
        }
        // 分享邀请图
        ShareInviteBody shareInviteBody = model.getmShareInviteBody();
        if (shareInviteBody != null) {
            ColdStartCacheManager.getInstance().setShareInviteBody(shareInviteBody);
            SpUtil.putData("key_config_share_invite_img", JSONUtils.toJSON(shareInviteBody));
        }
        // 分享信息配置
        ShareConfigManager.getInstance().updateConfig(model.getShareConfig(), model.getShareGuestInfoBody(), model.getShareBeautifulIcons());
        // wx/qq app id
        registerShareAppIds(model.getWxAppId(), model.getQqAppId());
        // 广告配置
        AdConfigModel2 adConfigModel = model.getAdConfig();
        if (adConfigModel != null) {
            AdManager2.getInstance().updateAdConfig(adConfigModel);
        }
        // ab test
        String abGroup = model.getAbGroup();
        if (!TextUtils.isEmpty(abGroup)) {
            ColdStartCacheManager.getInstance().setAbGroup(abGroup);
            SpUtil.putData("key_ab_group", abGroup);
        }
        // ab 广告
        String abGroupAd = model.getAbGroupAd();
        if (!TextUtils.isEmpty(abGroupAd)) {
            ColdStartCacheManager.getInstance().setAbGroupAd(abGroupAd);
            SpUtil.putData("key_ab_group_ad", abGroupAd);
        }
        // 注册时间
        String registerTime = model.getRegisterTime();
        if (!TextUtils.isEmpty(registerTime)) {
            ColdStartCacheManager.getInstance().setRegisterTime(registerTime);
            SpUtil.putData("key_register_time", registerTime);
        }
        // 登录框
        LoginPopup loginPopup = model.getLoginPopup();
        if (loginPopup != null) {
            ColdStartCacheManager.getInstance().setLoginPopup(loginPopup);
            LoginPopupManager.getInstance().register();
            SpUtil.putData("key_login_popup", JSONUtils.toJSON(loginPopup));
        }
        // 内部配置
        InternalConfig internalConfig = model.getInternalConfig();
        if (internalConfig != null) {
            ColdStartCacheManager.getInstance().setInternalConfig(internalConfig);
            SpUtil.putData("key_internal_popup", JSONUtils.toJSON(internalConfig));
        }
        // 首页红包配置
        HomeRedConfig homeRedConfig = model.getHomeRedConfig();
        if (homeRedConfig != null) {
            ColdStartCacheManager.getInstance().setHomeRedConfig(homeRedConfig);
        }
        // When the section is present, the small auto play daily limit is changed by
        // read-modify-write of the stored DailyLimitModel, so its other fields survive.
        AbTestConfig abTestConfig = model.getAbTestConfig();
        if (abTestConfig != null) {
            ReportUtil.reportMaintenanceMode(new ReportInfo().setAction(abTestConfig.getAppMaintenanceMode() + "").setStatus(abTestConfig.getQappMaintenanceMode() + ""));
            SpUtil.putData("key_is_use_tracker_cache", abTestConfig.getIsTrackerUseCache());
            DailyLimitModel limitModel = DailyLimitModel.getModelFromSp("key_small_auto_play_limit");
            limitModel.setDailyLimit(abTestConfig.getSmallAutoPlayLimit());
            limitModel.saveModelToSp("key_small_auto_play_limit");
        }
        // Must run before the AbTestManager getters below: the notify configs, app icon and lock
        // screen values read afterwards come from the config set here, or from whatever
        // AbTestManager holds after a null config.
        AbTestManager.getInstance().setConfig(abTestConfig);

        OperationNotifyConfigInfo operationNotifyConfigInfo = new OperationNotifyConfigInfo();

        operationNotifyConfigInfo.setNotifyVvConfig(AbTestManager.getInstance().getNotifyVvConfig());
        operationNotifyConfigInfo.setNotifyOpenConfig(AbTestManager.getInstance().getNotifyOpenConfig());
        operationNotifyConfigInfo.setNotifyWatchConfig(AbTestManager.getInstance().getNotifyWatchConfig());

        // 将ab_test中的消息通知配置同步
        OperationNotifyModelAndConfigInfo.syncConfigModel(operationNotifyConfigInfo);
        PushConfig pushConfig = model.getPushConfig();
        if (pushConfig != null) {
            ColdStartCacheManager.getInstance().setPushConfig(pushConfig);
            SpUtil.putData("key_push_config", JSONUtils.toJSON(model.getPushConfig()));
            // Same read-modify-write as the small auto play limit, under key_push_limit.
            DailyLimitModel limitModel = DailyLimitModel.getModelFromSp("key_push_limit");
            limitModel.setDailyLimit(pushConfig.getDailyLimit());
            limitModel.saveModelToSp("key_push_limit");
        }
        // 音乐模式;
        MusicMode musicMode = model.getMusicMode();
        if (musicMode != null) {
            ColdStartCacheManager.getInstance().setMusicMode(musicMode);
        }
        IconConfig iconConfig = model.getIconConfig();
        // Loaded from storage so fields not set here are kept. The server icon and change limit
        // always come from AbTestManager, and the startup image is cleared when the response has
        // no icon config.
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        iconConfigModel.setServerIcon(AbTestManager.getInstance().getAppIcon());
        iconConfigModel.setChangeIconLimit(AbTestManager.getInstance().getAppIconChangeLimit());
        if (iconConfig != null) {
            iconConfigModel.setStartupImg(iconConfig.getStartupPic());
        } else {
            iconConfigModel.setStartupImg("");
        }
        iconConfigModel.saveModelToSp("key_icon_config");
        //锁屏页配置
        DailyLimitModel limitModel = DailyLimitModel.getModelFromSp("key_lock_screen_limit");
        limitModel.setDailyLimit(AbTestManager.getInstance().getLockScreenFeed());
        limitModel.saveModelToSp("key_lock_screen_limit");

        //Player Config，资源目录，滤镜配置，扩展目录
        PlayerConfig playerConfig = model.getmPlayerConfig();
        if (playerConfig != null) {
            // Raw Map of the three player fields, handed to the player view as its global setting;
            // built only when the section exists.
            Map config = new HashMap<>();
            config.put("resource_directory", playerConfig.getResDirectory());
            config.put("filter_config", playerConfig.getFilterConfig());
            config.put("player_config_extras", playerConfig.getPlayerConfigExtras());
            QkmPlayerView.GlobalSetPlayerConfig(config);
        }

        HobbyModel hobbyModel = model.getHobbyConfig();
        ColdStartCacheManager.getInstance().setHobbyConfig(hobbyModel);
        // 浮窗配置
        FloatConfigModel floatConfig = model.getFloatConfig();
        if (floatConfig != null) {
            ColdStartCacheManager.getInstance().setFloatConfig(floatConfig);
            SpUtil.putData("key_float_config", JSONUtils.toJSON(floatConfig));
        }
        //Im 消息提醒
        ImNotifyTips imNotifyTips = model.getImNotifyTips();
        // A missing section is stored as a default ImNotifyTips, so key_im_notify_tips is
        // rewritten on every apply instead of keeping an older value.
        if (imNotifyTips == null) {
            imNotifyTips = new ImNotifyTips();
        }
        SpUtil.putData("key_im_notify_tips", JSONUtils.toJSON(imNotifyTips));
        //视频声音
        VolumeConfig volumeConfig = model.getVolumeConfig();
        if (volumeConfig == null) {
            volumeConfig = new VolumeConfig();
        }
        SpUtil.putData("key_volume_config", JSONUtils.toJSON(volumeConfig));
    }

    private void registerShareAppIds(ShareAppIdBody wxAppIdBody, ShareAppIdBody qqAppIdBody) {
        if (wxAppIdBody != null && !TextUtils.isEmpty(wxAppIdBody.getAppId())) {
            ThirdKeyUtil.setWxAppId(wxAppIdBody.getAppId());
        }
        if (qqAppIdBody != null && !TextUtils.isEmpty(qqAppIdBody.getAppId())) {
            ThirdKeyUtil.setQqAppId(qqAppIdBody.getAppId());
        }
    }

    @Override
    public void onColdStartSuccess(ColdStartModel model) {
        SLog.e(LOG_TAG, "ColdStart success");
        if (model == null) {
            status.set(STATE_FAILED);
            EventBus.getDefault().post(ColdStartEvent.create(-2));
            return;
        }
        if (!TextUtils.isEmpty(model.getPushTags())) {
            PushHelper.getInstance().setPushTags(model.getPushTags());
        }
        AbTestConfig abTestConfig = model.getAbTestConfig();
        if (abTestConfig != null) {
            // This comparison runs before applyConfigModel, so AbTestManager still holds the
            // previous config. Example: old count 30, new 60, and the cached feed is stored again
            // with the expiry from minutesToSeconds(60). A new value of 0 drops the cache, and
            // equal counts leave it alone.
            if (abTestConfig.getFeedRefreshCache() == 0) {
                SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
            } else if(abTestConfig.getFeedRefreshCache() != AbTestManager.getInstance().getFeedRefreshCacheCount()) {
                String feedRefreshCache = SimpleCache.get(ContextUtil.getContext()).getAsString("key_cache_video_list_content");
                if (!TextUtils.isEmpty(feedRefreshCache)) {
                    SimpleCache.get(ContextUtil.getContext()).put("key_cache_video_list_content", feedRefreshCache, AbTestManager.getInstance().minutesToSeconds(abTestConfig.getFeedRefreshCache()));
                }
            }
        } else {
            SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        }
        applyConfigModel(model);
        HeartService.start();
        // The permanent notification is shown when there is no push config or its
        // enableResidentBar is 1, with loop pictures passed as JSON when set. Any other value
        // skips it.
        if (model.getPushConfig() == null || model.getPushConfig().getEnableResidentBar() == 1) {
            if(model.getPushConfig() != null && model.getPushConfig().getmResidentBarLoopPic() != null) {
                PushHelper.getInstance().createPermanentNotificationWithConfig(5, JsonUtil.toJson(model.getPushConfig().getmResidentBarLoopPic()));
            } else {
                PushHelper.getInstance().createPermanentNotification(5);
            }
            PushHelper.getInstance().onPermanentNotificationReport("1");
        }
        // Set before the event is posted, so a subscriber that calls isSuccess or isColdStart sees
        // true.
        status.set(STATE_SUCCESS);
        EventBus.getDefault().post(ColdStartEvent.create(0));
        KeepAppLiveStrategyManager.getInstance().start();
        PushHelper.getInstance().setPushAlias();
    }

    @Override
    public void onColdStartFailed(int errorCode, String msg) {
        SLog.e(LOG_TAG, "ColdStart onFailed");
        OperationNotifyModelAndConfigInfo.resetModelToSp();
        OperationNotifyModelAndConfigInfo.resetModelToSp();
        // Uses the tags saved by the last successful applyConfigModel, since no fresh model
        // arrived.
        String cachePushTags = SpUtil.getData("key_push_tags", "");
        if (!TextUtils.isEmpty(cachePushTags)) {
            PushHelper.getInstance().setPushTags(cachePushTags);
        }
        String pushConfig = SpUtil.getData("key_push_config", "");
        if (!TextUtils.isEmpty(pushConfig)) {
            PushConfig config = JSONUtils.toObj(pushConfig, PushConfig.class);
            if (config != null && config.getEnableResidentBar() == 0) {
                // This early return skips the resident bar but still marks the failure.
                status.set(STATE_FAILED);
                EventBus.getDefault().post(ColdStartEvent.create(-2));
                PushHelper.getInstance().setPushAlias();
                return;
            }
        }
        PushHelper.getInstance().createPermanentNotification(5);
        PushHelper.getInstance().onPermanentNotificationReport("1");
        status.set(STATE_FAILED);
        EventBus.getDefault().post(ColdStartEvent.create(-2));
        PushHelper.getInstance().setPushAlias();
    }

    private ColdStartModel loadDefaultModel() {
        // Joins lines with no separator. That keeps valid JSON valid, since line breaks between
        // tokens are only whitespace.
        try {
            StringBuilder out = new StringBuilder();
            AssetManager assetManager = ContextUtil.getContext().getAssets();
            InputStream inputStream = assetManager.open("default_cold_start.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            ColdStartResponse response = JsonUtil.fromJson(out.toString(), ColdStartResponse.class);
            // Any Throwable, including a missing asset, bad JSON or a null response, ends in the
            // null return below.
            return response.getData();
        } catch (Throwable error) {
            // ignore
        }
        return null;
    }

    @Override
    public void onHeartSuccess(HeartModel model) {
    }

    @Override
    public void onHeartFailed(int code, String msg) {
    }
}
