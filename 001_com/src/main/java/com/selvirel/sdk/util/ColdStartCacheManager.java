/*
 * Holds the configuration objects that arrive during cold start in one process-wide instance.
 * Setters store values in memory; setMusicMode and setHomeRedConfig also write them as JSON to
 * SpUtil. Getters return the in-memory value and, when it is null or empty, read it from SpUtil
 * under a fixed key, parse it and keep it. A missing or unparsable stored value yields null, and
 * the read is tried again on the next call. clear() drops part of the memory cache so that those
 * getters read from storage again.
 */
package com.selvirel.sdk.util;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.config.model.FloatConfigModel;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.config.model.HomeRedConfig;
import com.selvirel.sdk.config.model.InternalConfig;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.config.model.MusicMode;
import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.config.model.VolumeConfig;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.util.SpUtil;

import java.util.List;

public class ColdStartCacheManager {

    /**
     * Shared by setHomeRedConfig, which writes it, and getHomeRedConfig, which reads it back.
     */
    private static final String HOME_RED_CONFIG_KEY = "key_home_red_config";

    private PushConfig pushConfig;
    private TopToolTip topToolTip;
    private PlayerHardDecode playerHardDecode;

    private List<UnlikeConfigModel> unlikeConfigList;
    private List<UnlikeConfigModel> unlikeConfigDetailList;

    private H5UrlBody h5UrlBody;
    private ShareInviteBody shareInviteBody;
    private String abGroup;
    private String abGroupAd;
    private String registerTime;
    private LoginPopup loginPopup;
    private HobbyModel hobbyModel;
    private FloatConfigModel floatConfig;
    private InternalConfig internalConfig;

    private HomeRedConfig homeRedConfig;

    /**
     * Shared by setMusicMode, which writes it, and getMusicMode, which reads it back.
     */
    private static final String MUSIC_MODE_KEY = "key_music_mode";
    private MusicMode musicMode;
    private VolumeConfig volumeConfig;

    /**
     * Plain flags with no logic here; they hold whatever callers set and clear() does not reset
     * them.
     */
    private int cacheStatus = 0;
    private boolean cacheReady = false;

    /**
     * Holder class gives lazy, class-loader-guarded creation of the single instance.
     */
    private static class Holder {
        private static final ColdStartCacheManager instance = new ColdStartCacheManager();
    }

    public static ColdStartCacheManager getInstance() {
        return ColdStartCacheManager.Holder.instance;
    }

    public void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setTopToolTip(TopToolTip toolTip) {
        this.topToolTip = toolTip;
    }

    public void setPlayerHardDecode(PlayerHardDecode playerHardDecode) {
        this.playerHardDecode = playerHardDecode;
    }

    public void setUnlikeConfigList(List<UnlikeConfigModel> unlikeConfigList) {
        this.unlikeConfigList = unlikeConfigList;
    }

    public void setUnlikeConfigDetailList(List<UnlikeConfigModel> unlikeConfigDetailList) {
        this.unlikeConfigDetailList = unlikeConfigDetailList;
    }

    public void setH5UrlBody(H5UrlBody h5UrlBody) {
        this.h5UrlBody = h5UrlBody;
    }

    public void setShareInviteBody(ShareInviteBody shareInviteBody) {
        this.shareInviteBody = shareInviteBody;
    }

    public void setAbGroup(String abGroup) {
        this.abGroup = abGroup;
    }

    public void setAbGroupAd(String abGroupAd) {
        this.abGroupAd = abGroupAd;
    }

    /**
     * The JSON is written as well, so getMusicMode can restore the value after the process
     * restarts.
     */
    public void setMusicMode(MusicMode musicMode) {
        this.musicMode = musicMode;
        SpUtil.putData(MUSIC_MODE_KEY , JSONUtils.toJSON(musicMode));
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setLoginPopup(LoginPopup loginPopup) {
        this.loginPopup = loginPopup;
    }

    public void setInternalConfig(InternalConfig internalConfig) {
        this.internalConfig = internalConfig;
    }

    public void setHobbyModel(HobbyModel hobbyModel) {
        this.hobbyModel = hobbyModel;
    }

    public void setHomeRedConfig(HomeRedConfig homeRedConfig) {
        this.homeRedConfig = homeRedConfig;
        SpUtil.putData(HOME_RED_CONFIG_KEY, JSONUtils.toJSON(homeRedConfig));
    }

    /**
     * Reads key_push_config only while the field is null; a null result leaves the field null, so
     * the next call reads storage again.
     */
    public PushConfig getPushConfig() {
        if (pushConfig == null) {
            pushConfig = readConfig("key_push_config", PushConfig.class);
        }
        return pushConfig;
    }

    public TopToolTip getTopToolTip() {
        if (topToolTip == null) {
            topToolTip = readConfig("key_top_tool_tip", TopToolTip.class);
        }
        return topToolTip;
    }

    public PlayerHardDecode getPlayerHardDecode() {
        if (playerHardDecode == null) {
            playerHardDecode = readConfig("key_player_hard_decode", PlayerHardDecode.class);
        }
        return playerHardDecode;
    }

    public List<UnlikeConfigModel> getUnlikeConfigList() {
        if (unlikeConfigList == null) {
            unlikeConfigList = readConfigList("key_dislike_config_list", UnlikeConfigModel.class);
        }
        return unlikeConfigList;
    }

    public List<UnlikeConfigModel> getUnlikeConfigDetailList() {
        if (unlikeConfigDetailList == null) {
            unlikeConfigDetailList = readConfigList("key_dislike_config_detail", UnlikeConfigModel.class);
        }
        return unlikeConfigDetailList;
    }

    public H5UrlBody getH5UrlBody() {
        if (h5UrlBody == null) {
            h5UrlBody = readConfig("key_config_h5_url", H5UrlBody.class);
        }
        return h5UrlBody;
    }

    public ShareInviteBody getShareInviteBody() {
        if (shareInviteBody == null) {
            shareInviteBody = readConfig("key_config_share_invite_img", ShareInviteBody.class);
        }
        return shareInviteBody;
    }

    /**
     * TextUtils.isEmpty means an empty string also triggers a reread; with nothing stored the
     * result is "" rather than null.
     */
    public String getAbGroup() {
        if (TextUtils.isEmpty(abGroup)) {
            abGroup = SpUtil.getData("key_ab_group", "");
        }
        return abGroup;
    }

    public String getAbGroupAd() {
        if (TextUtils.isEmpty(abGroupAd)) {
            abGroupAd = SpUtil.getData("key_ab_group_ad", "");
        }
        return abGroupAd;
    }

    /**
     * 判断category是否是音乐频道
     *
     * @param category 频道ID
     * @return true:是 false:不是
     */
    public boolean isInMusicCategory(String category) {
        // An empty category or "0" is treated as not a channel and returns false without loading
        // the music config.
        if (TextUtils.isEmpty(category) || TextUtils.equals(category, "0"))
            return false;

        MusicMode musicMode = getMusicMode();
        if (musicMode == null)
            return false;

        List<String> musicCategoryList = musicMode.getMusicCategory();
        if (musicCategoryList == null || musicCategoryList.size() == 0)
            return false;

        // Exact string match against each configured id; for example, "12" against ["5", "12"]
        // returns true and "1" returns false.
        for (String musicCategory : musicCategoryList) {
            if (TextUtils.equals(category, musicCategory)) {
                return true;
            }
        }
        return false;
    }

    public MusicMode getMusicMode() {
        if (musicMode == null) {
            musicMode = readConfig(MUSIC_MODE_KEY, MusicMode.class);
        }
        return musicMode;
    }

    public String getRegisterTime() {
        if (TextUtils.isEmpty(registerTime)) {
            registerTime = SpUtil.getData("key_register_time", "");
        }
        return registerTime;
    }

    public LoginPopup getLoginPopup() {
        if (loginPopup == null) {
            loginPopup = readConfig("key_login_popup", LoginPopup.class);
        }
        return loginPopup;
    }

    /**
     * Loads from key_internal_popup when nothing is set in memory.
     */
    public InternalConfig getInternalConfig() {
        if (internalConfig==null){
            internalConfig=readConfig("key_internal_popup", InternalConfig.class);
        }
        return internalConfig;
    }

    /**
     * No storage fallback: this returns only what setHobbyModel or setHobbyConfig stored during
     * this process, or null.
     */
    public HobbyModel getHobbyModel() {
        return hobbyModel;
    }

    public void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    public HomeRedConfig getHomeRedConfig() {
        if (homeRedConfig == null) {
            homeRedConfig = readConfig(HOME_RED_CONFIG_KEY, HomeRedConfig.class);
        }
        return homeRedConfig;
    }

    public FloatConfigModel getFloatConfig() {
        if (floatConfig == null) {
            floatConfig = readConfig("key_float_config", FloatConfigModel.class);
        }
        return floatConfig;
    }

    /**
     * No setter exists here, so this value only ever comes from key_volume_config.
     */
    public VolumeConfig getVolumeConfig(){
        if (volumeConfig == null) {
            volumeConfig = readConfig("key_volume_config", VolumeConfig.class);
        }
        return volumeConfig;
    }

    public int getCacheStatus() {
        return cacheStatus;
    }

    public boolean isCacheReady() {
        return cacheReady;
    }

    public void setCacheReady(boolean cacheReady) {
        this.cacheReady = cacheReady;
    }

    public void setCacheStatus(int status) {
        this.cacheStatus = status;
    }

    /**
     * An empty stored string returns null; any Throwable from reading or parsing is caught and
     * also returns null.
     */
    private <T extends Object> T readConfig(String key, Class<T> cls) {
        try {
            String json = SpUtil.getData(key, "");
            if (!TextUtils.isEmpty(json)) {
                return JSONUtils.toObj(json, cls);
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Same contract as readConfig, but parses a JSON array into a list of cls.
     */
    private <T extends Object> List<T> readConfigList(String key, Class<T> cls) {
        try {
            String json = SpUtil.getData(key, "");
            if (!TextUtils.isEmpty(json)) {
                return JSONUtils.toListObj(json, cls);
            }
        } catch (Throwable throwable) {

        }
        return null;
    }

    /**
     * Resets only part of the cache: abGroupAd, musicMode, internalConfig, hobbyModel,
     * homeRedConfig, volumeConfig and the two cache flags keep their values. Stored JSON is
     * untouched, so the cleared getters reload from SpUtil.
     */
    public void clear() {
        pushConfig = null;
        topToolTip = null;
        playerHardDecode = null;
        unlikeConfigList = null;
        unlikeConfigDetailList = null;
        h5UrlBody = null;
        shareInviteBody = null;
        abGroup = null;
        registerTime = null;
        loginPopup = null;
        floatConfig = null;
    }

    /**
     * Alias for setUnlikeConfigDetailList.
     */
    public void setUnlikeConfigDetail(List<UnlikeConfigModel> list) {
        setUnlikeConfigDetailList(list);
    }

    public void setHobbyConfig(HobbyModel hobbyModel) {
        setHobbyModel(hobbyModel);
    }

    /**
     * Aliases: feed maps to the key_dislike_config_list list, detail to key_dislike_config_detail.
     */
    public List<UnlikeConfigModel> getFeedUnlikeConfigs() {
        return getUnlikeConfigList();
    }

    public List<UnlikeConfigModel> getDetailUnlikeConfigs() {
        return getUnlikeConfigDetailList();
    }
}
