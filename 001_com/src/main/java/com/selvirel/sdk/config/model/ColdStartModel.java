/*
 * Gson model of the whole cold-start answer: one flat object whose keys each map to a nested
 * model, a list or a raw value, with a plain getter and setter per field. Nothing is derived or
 * checked here, so an absent key leaves its field null, or 0 for the int flags, and each consumer
 * must handle that. Several types come from the user and share packages, so a change to their JSON
 * shape shows up here. Getters return the stored objects themselves, so edits made through them
 * change this model.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The cold-start config (app/coldStart): A/B flags, ads, push, share, H5 addresses and screen settings.
 */
public class ColdStartModel {

    /**
     * isUseNewSpSaveModel is the raw int from the server; it is not turned into a boolean here.
     */
    @SerializedName("is_use_new_sp_save_model")
    private int isUseNewSpSaveModel;
    /**
     * member is a full UserModel parsed from the same answer, so its shape follows that class.
     */
    @SerializedName("member")
    private com.selvirel.sdk.user.model.UserModel member;
    @SerializedName("operation_notify")
    private OperationNotifyModelAndConfigInfo operationNotify;
    /**
     * share_enable is kept as an int, 0 when absent; its getter and setter carry the m prefix, as
     * in getmShareEnable.
     */
    @SerializedName("share_enable")
    private int mShareEnable;
    @SerializedName("ad_float_layer")
    private AdFloatLayer mAdFloatLayer;
    @SerializedName("top_tool_tip")
    private TopToolTip mTopToolTip;
    @SerializedName("player_hard_decode")
    private PlayerHardDecode mPlayerHardDecode;
    /**
     * pushTags is one string as sent; it is not split into separate tags here.
     */
    @SerializedName("push_tags")
    private String pushTags;
    /**
     * unlike_config and unlike_config_detail are separate lists of the same model, and each is
     * null on its own when its key is absent.
     */
    @SerializedName("unlike_config")
    private List<UnlikeConfigModel> unlikeConfigList;
    @SerializedName("unlike_config_detail")
    private List<UnlikeConfigModel> unlikeConfigDetail;
    @SerializedName("h5_url")
    private H5UrlBody h5Url;
    @SerializedName("share_invite")
    private com.selvirel.sdk.share.model.ShareInviteBody mShareInviteBody;
    @SerializedName("share_config")
    private List<com.selvirel.sdk.share.model.ShareSceneBody> shareConfig;
    @SerializedName("share_guest_info")
    private com.selvirel.sdk.share.model.ShareGuestInfoBody shareGuestInfoBody;
    @SerializedName("share_beautiful_icons")
    private List<String> shareBeautifulIcons;
    /**
     * wx_app_id and qq_app_id share ShareAppIdBody but are read from different keys.
     */
    @SerializedName("wx_app_id")
    private ShareAppIdBody wxAppId;
    @SerializedName("qq_app_id")
    private ShareAppIdBody qqAppId;
    /**
     * ad_config uses the same AdConfigModel2 as the app/getAdConfig answer, so one model class
     * parses both.
     */
    @SerializedName("ad_config")
    private AdConfigModel2 adConfig;
    /**
     * abGroup and abGroupAd are opaque strings; nothing here compares them.
     */
    @SerializedName("ab_group")
    private String abGroup;
    @SerializedName("ab_group_ad")
    private String abGroupAd;
    /**
     * registerTime stays a string; no date parsing happens in this class.
     */
    @SerializedName("register_time")
    private String registerTime;
    @SerializedName("login_popup")
    private LoginPopup loginPopup;
    @SerializedName("internal_config")
    private InternalConfig internalConfig;
    @SerializedName("home_red_config")
    private HomeRedConfig homeRedConfig;
    @SerializedName("ab_test")
    private AbTestConfig abTestConfig;
    @SerializedName("push_config")
    private PushConfig pushConfig;
    @SerializedName("music_mode")
    private MusicMode musicMode;
    @SerializedName("icon_config")
    private IconConfig iconConfig;
    /**
     * The m prefix on mPlayerConfig gives the accessors getmPlayerConfig and setmPlayerConfig,
     * while the other config fields have no prefix.
     */
    @SerializedName("player_config")
    private PlayerConfig mPlayerConfig;
    @SerializedName("hobby_config")
    private HobbyModel hobbyConfig;
    @SerializedName("float_config")
    private FloatConfigModel floatConfig;
    @SerializedName("im_notify_tips")
    private ImNotifyTips imNotifyTips;
    /**
     * volume_config is the last key read. A new key needs a field with its SerializedName, plus
     * accessors if it must be read elsewhere.
     */
    @SerializedName("volume_config")
    private VolumeConfig volumeConfig;

    /**
     * The getters below simply return the field; none falls back to a default object when its key
     * was missing.
     */
    public int getIsUseNewSpSaveModel() {
        return isUseNewSpSaveModel;
    }

    public void setIsUseNewSpSaveModel(int isUseNewSpSaveModel) {
        this.isUseNewSpSaveModel = isUseNewSpSaveModel;
    }

    public com.selvirel.sdk.user.model.UserModel getMember() {
        return member;
    }

    public void setMember(com.selvirel.sdk.user.model.UserModel member) {
        this.member = member;
    }

    public OperationNotifyModelAndConfigInfo getOperationNotify() {
        return operationNotify;
    }

    public void setOperationNotify(OperationNotifyModelAndConfigInfo operationNotify) {
        this.operationNotify = operationNotify;
    }

    /**
     * Returns the raw int; this class defines no rule for which values mean enabled.
     */
    public int getmShareEnable() {
        return mShareEnable;
    }

    public void setmShareEnable(int mShareEnable) {
        this.mShareEnable = mShareEnable;
    }

    public AdFloatLayer getmAdFloatLayer() {
        return mAdFloatLayer;
    }

    public void setmAdFloatLayer(AdFloatLayer mAdFloatLayer) {
        this.mAdFloatLayer = mAdFloatLayer;
    }

    public TopToolTip getmTopToolTip() {
        return mTopToolTip;
    }

    public void setmTopToolTip(TopToolTip mTopToolTip) {
        this.mTopToolTip = mTopToolTip;
    }

    public PlayerHardDecode getmPlayerHardDecode() {
        return mPlayerHardDecode;
    }

    public void setmPlayerHardDecode(PlayerHardDecode mPlayerHardDecode) {
        this.mPlayerHardDecode = mPlayerHardDecode;
    }

    public String getPushTags() {
        return pushTags;
    }

    public void setPushTags(String pushTags) {
        this.pushTags = pushTags;
    }

    /**
     * May return null rather than an empty list when unlike_config was absent.
     */
    public List<UnlikeConfigModel> getUnlikeConfigList() {
        return unlikeConfigList;
    }

    public void setUnlikeConfigList(List<UnlikeConfigModel> unlikeConfigList) {
        this.unlikeConfigList = unlikeConfigList;
    }

    public List<UnlikeConfigModel> getUnlikeConfigDetail() {
        return unlikeConfigDetail;
    }

    public void setUnlikeConfigDetail(List<UnlikeConfigModel> unlikeConfigDetail) {
        this.unlikeConfigDetail = unlikeConfigDetail;
    }

    public H5UrlBody getH5Url() {
        return h5Url;
    }

    public void setH5Url(H5UrlBody h5Url) {
        this.h5Url = h5Url;
    }

    public com.selvirel.sdk.share.model.ShareInviteBody getmShareInviteBody() {
        return mShareInviteBody;
    }

    public void setmShareInviteBody(com.selvirel.sdk.share.model.ShareInviteBody mShareInviteBody) {
        this.mShareInviteBody = mShareInviteBody;
    }

    /**
     * share_config is a list of ShareSceneBody, returned as stored and null when absent.
     */
    public List<com.selvirel.sdk.share.model.ShareSceneBody> getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(List<com.selvirel.sdk.share.model.ShareSceneBody> shareConfig) {
        this.shareConfig = shareConfig;
    }

    public com.selvirel.sdk.share.model.ShareGuestInfoBody getShareGuestInfoBody() {
        return shareGuestInfoBody;
    }

    public void setShareGuestInfoBody(com.selvirel.sdk.share.model.ShareGuestInfoBody shareGuestInfoBody) {
        this.shareGuestInfoBody = shareGuestInfoBody;
    }

    /**
     * shareBeautifulIcons holds the strings exactly as sent, with no check that they are valid
     * addresses.
     */
    public List<String> getShareBeautifulIcons() {
        return shareBeautifulIcons;
    }

    public void setShareBeautifulIcons(List<String> shareBeautifulIcons) {
        this.shareBeautifulIcons = shareBeautifulIcons;
    }

    public ShareAppIdBody getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(ShareAppIdBody wxAppId) {
        this.wxAppId = wxAppId;
    }

    public ShareAppIdBody getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(ShareAppIdBody qqAppId) {
        this.qqAppId = qqAppId;
    }

    /**
     * Setting a new AdConfigModel2 here replaces the whole ad config object; its slots are not
     * merged.
     */
    public AdConfigModel2 getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfigModel2 adConfig) {
        this.adConfig = adConfig;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public void setAbGroup(String abGroup) {
        this.abGroup = abGroup;
    }

    public String getAbGroupAd() {
        return abGroupAd;
    }

    public void setAbGroupAd(String abGroupAd) {
        this.abGroupAd = abGroupAd;
    }

    /**
     * Returns the string as stored, or null when the key was absent.
     */
    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public LoginPopup getLoginPopup() {
        return loginPopup;
    }

    public void setLoginPopup(LoginPopup loginPopup) {
        this.loginPopup = loginPopup;
    }

    public InternalConfig getInternalConfig() {
        return internalConfig;
    }

    public void setInternalConfig(InternalConfig internalConfig) {
        this.internalConfig = internalConfig;
    }

    public HomeRedConfig getHomeRedConfig() {
        return homeRedConfig;
    }

    public void setHomeRedConfig(HomeRedConfig homeRedConfig) {
        this.homeRedConfig = homeRedConfig;
    }

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    public void setAbTestConfig(AbTestConfig abTestConfig) {
        this.abTestConfig = abTestConfig;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public MusicMode getMusicMode() {
        return musicMode;
    }

    public void setMusicMode(MusicMode musicMode) {
        this.musicMode = musicMode;
    }

    public IconConfig getIconConfig() {
        return iconConfig;
    }

    public void setIconConfig(IconConfig iconConfig) {
        this.iconConfig = iconConfig;
    }

    /**
     * Named with the m prefix like its field, unlike getFloatConfig and getVolumeConfig.
     */
    public PlayerConfig getmPlayerConfig() {
        return mPlayerConfig;
    }

    public void setmPlayerConfig(PlayerConfig mPlayerConfig) {
        this.mPlayerConfig = mPlayerConfig;
    }

    public HobbyModel getHobbyConfig() {
        return hobbyConfig;
    }

    public void setHobbyConfig(HobbyModel hobbyConfig) {
        this.hobbyConfig = hobbyConfig;
    }

    public FloatConfigModel getFloatConfig() {
        return floatConfig;
    }

    public void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    public ImNotifyTips getImNotifyTips() {
        return imNotifyTips;
    }

    public void setImNotifyTips(ImNotifyTips imNotifyTips) {
        this.imNotifyTips = imNotifyTips;
    }

    /**
     * Null when volume_config was absent from the answer.
     */
    public VolumeConfig getVolumeConfig() {
        return volumeConfig;
    }

    /**
     * Replaces the stored reference only; no other field reacts to the change.
     */
    public void setVolumeConfig(VolumeConfig volumeConfig) {
        this.volumeConfig = volumeConfig;
    }
}
