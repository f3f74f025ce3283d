/*
 * Carries one share from the panel to the platform senders. The constructor fixes who shares, from
 * where, and the card's text, link and style; the callback body and the marks are set afterwards.
 * platform is the only constructor value with a setter, so the same scene can be pointed at
 * another platform while its content stays as built. SocialShareProxy reads getType to choose
 * between a link card and a drawn poster, and getId to name the page in the events it posts.
 */
package com.selvirel.share.model;

import com.selvirel.sdk.share.model.ShareCallbackBody;

/**
 * One share: the page that asked (id), the sharer, where it came from (the policy), the platform
 * (1 WeChat, 2 Moments, 3 QQ, 4 Qzone), the card's words and image, the link and the style (1 link
 * card, 2 poster image), with the marks a poster gets.
 */
public class SocialShareScene {

    private String id;
    private String uid;
    private String shareFrom;
    private String appName;
    private int platform;
    private String title;
    private String desc;
    private String thumbnail;
    private String url;
    private int type;
    /**
     * Returned in every ShareBusEvent that SocialShareProxy posts with this scene; null until
     * setCallbackBody is called.
     */
    private ShareCallbackBody callbackBody;
    private IconMarkModel iconMarkModel;
    /**
     * Two slots of the same ImageMarkModel shape: one for the linked image and one for the
     * sharer's avatar, each checked on its own with isValid.
     */
    private ImageMarkModel imageMarkModel;
    private ImageMarkModel avatarMarkModel;
    private WaterMarkModel waterMarkModel;

    public SocialShareScene(String id, String uid, String shareFrom, String appName, int platform,
                            String title, String desc, String thumbnail, String url, int type) {
        this.id = id;
        this.uid = uid;
        this.shareFrom = shareFrom;
        this.appName = appName;
        this.platform = platform;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
        this.type = type;
    }

    public String getId() { return id; }
    public String getUid() { return uid; }
    public String getShareFrom() { return shareFrom; }
    public String getAppName() { return appName; }
    public int getPlatform() { return platform; }
    public void setPlatform(int platform) { this.platform = platform; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getThumbnail() { return thumbnail; }
    public String getUrl() { return url; }
    public int getType() { return type; }
    public ShareCallbackBody getCallbackBody() { return callbackBody; }
    public void setCallbackBody(ShareCallbackBody callbackBody) { this.callbackBody = callbackBody; }
    public IconMarkModel getIconMarkModel() { return iconMarkModel; }
    public void setIconMarkModel(IconMarkModel iconMarkModel) { this.iconMarkModel = iconMarkModel; }
    public ImageMarkModel getImageMarkModel() { return imageMarkModel; }
    public void setImageMarkModel(ImageMarkModel imageMarkModel) { this.imageMarkModel = imageMarkModel; }
    public ImageMarkModel getAvatarMarkModel() { return avatarMarkModel; }
    public void setAvatarMarkModel(ImageMarkModel avatarMarkModel) { this.avatarMarkModel = avatarMarkModel; }
    public WaterMarkModel getWaterMarkModel() { return waterMarkModel; }
    public void setWaterMarkModel(WaterMarkModel waterMarkModel) { this.waterMarkModel = waterMarkModel; }
}
