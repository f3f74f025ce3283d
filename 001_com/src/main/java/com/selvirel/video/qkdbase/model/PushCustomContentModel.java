/*
 * Holds the content of one push notification: display-type and layout codes, ids, texts, image,
 * sound and red-packet settings, plus a list of recommended videos. Instances come from a Gson
 * parse of the push message, from JsonUtil round trips, from a Parcel, or from factories that
 * build local IM, QTT-live and operation notifications. Parsing the push message also fills
 * pushSound and pushPattern from the raw sound and layout values, so those two fields are only
 * derived when the instance is built by generateInstanceFromPushMessage. Each nested
 * PushRecommendVideo can be converted into a VideoItemModel with a placeholder Author.
 */
package com.selvirel.video.qkdbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.OperationNotifyModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Parcelable so it can be written into a Parcel; the field order in writeToParcel and
 * in the Parcel constructor must stay identical.
 */
public class PushCustomContentModel implements Parcelable {

    /**
     * 通知类型：应用内通知
     */
    public static final int PUSH_TYPE_APP_INNER_NOTIFY = 101;
    /**
     * 默认 layout
     */
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    /**
     * 自定义 layout
     */
    public static final int LAYOUT_TYPE_CUSTOM = 1;

    /**
     * 通知类型：自定义页面
     */
    public static final int PUSH_TYPE_CUSTOM_PAGE = 100;
    /**
     * 通知类型：系统通知
     */
    public static final int PUSH_TYPE_SYSTEM_NOTIFICATION = 1;
    /**
     * 通知类型：视频评论点赞
     */
    public static final int PUSH_TYPE_COMMENT_THUMB_UP = 2;
    /**
     * 通知类型：视频评论回复消息
     */
    public static final int PUSH_TYPE_COMMENT_REPLY = 3;
    /**
     * 通知类型：余额提现
     */
    public static final int PUSH_TYPE_WITHDRAW_DEPOSIT = 4;
    /**
     * 通知类型：新手任务
     */
    public static final int PUSH_TYPE_NEWBIE_TASK = 5;
    /**
     * 通知类型：后台反馈
     */
    public static final int PUSH_TYPE_BACKGROUND_FEEDBACK = 6;
    /**
     * 通知类型：邀请好友
     */
    public static final int PUSH_TYPE_INVITE_FRIEND = 7;
    /**
     * 通知类型：资讯审核
     */
    public static final int PUSH_TYPE_INFORMATION_AUDIT = 8;
    /**
     * 通知类型：资讯
     */
    public static final int PUSH_TYPE_NEWS = 9;
    /**
     * 通知类型：直播
     */
    public static final int PUSH_TYPE_LIVE = 11;
    /**
     * 通知类型：IM
     */
    public static final int PUSH_TYPE_IM = 12;
    /**
     * 通知类型：本地生成 IM 通知
     */
    public static final int PUSH_TYPE_IM_LOCAL = 13;
    /**
     * 通知类型：QTT 直播
     */
    public static final int PUSH_TYPE_QTT_LIVE = 15;
    /**
     * 运营推送 600-609：启动无播放触发
     */
    public static final int PUSH_TYPE_OPERATION_NO_VV_TRIGGER_QTT_LIVE = 600;
    /**
     * Within each operation block the last digit selects the target: 0 QTT live, 1 video, 2 small
     * video, 3 H5, 4 custom page; the 610 and 620 blocks follow the same pattern.
     */
    public static final int PUSH_TYPE_OPERATION_NO_VV_TRIGGER_VIDEO = 601;
    public static final int PUSH_TYPE_OPERATION_NO_VV_TRIGGER_SMALL_VIDEO = 602;
    public static final int PUSH_TYPE_OPERATION_NO_VV_TRIGGER_H5 = 603;
    public static final int PUSH_TYPE_OPERATION_NO_VV_TRIGGER_CUSTOM_PAGE = 604;
    /**
     * 运营推送 610-619：启动提醒触发
     */
    public static final int PUSH_TYPE_OPERATION_STARTUP_ALERT_TRIGGER_QTT_LIVE = 610;
    /**
     * Same target order as the 600 block, offset by 10.
     */
    public static final int PUSH_TYPE_OPERATION_STARTUP_ALERT_TRIGGER_VIDEO = 611;
    public static final int PUSH_TYPE_OPERATION_STARTUP_ALERT_TRIGGER_SMALL_VIDEO = 612;
    public static final int PUSH_TYPE_OPERATION_STARTUP_ALERT_TRIGGER_H5 = 613;
    public static final int PUSH_TYPE_OPERATION_STARTUP_ALERT_TRIGGER_CUSTOM_PAGE = 614;
    /**
     * 运营推送 620-629：观看后触发
     */
    public static final int PUSH_TYPE_OPERATION_AFTER_WATCH_TRIGGER_QTT_LIVE = 620;
    /**
     * Same target order as the 600 block, offset by 20.
     */
    public static final int PUSH_TYPE_OPERATION_AFTER_WATCH_TRIGGER_VIDEO = 621;
    public static final int PUSH_TYPE_OPERATION_AFTER_WATCH_TRIGGER_SMALL_VIDEO = 622;
    public static final int PUSH_TYPE_OPERATION_AFTER_WATCH_TRIGGER_H5 = 623;
    public static final int PUSH_TYPE_OPERATION_AFTER_WATCH_TRIGGER_CUSTOM_PAGE = 624;

    /**
     * 无效的通知 id
     */
    public static final int ILLEGAL_NOTIFY_ID = -1;

    /**
     * 红包：关
     */
    public static final int RED_PACKET_OFF = 0;
    /**
     * 红包：开
     */
    public static final int RED_PACKET_ON = 1;
    public static final int VIDEO_TYPE_VIDEO_DETAIL = 1;
    public static final int VIDEO_TYPE_SMALL_VIDEO_DETAIL = 3;
    /**
     * 社交图集
     */
    public static final int VIDEO_TYPE_SOCIAL_IMAGES = 99;
    public static final String NICK_NAME_PLACE_HOLDER = "!!nickName!!";

    /**
     * One of the PUSH_TYPE_* codes; the factories set PUSH_TYPE_IM_LOCAL or PUSH_TYPE_QTT_LIVE, or
     * copy the operation model's value.
     */
    private int displayType;
    /**
     * Ids and args default to the text "-1"; Gson builds through the no-arg constructor, so this
     * default remains when the key is absent from the JSON.
     */
    private String mainId = "-1";
    private String viceId = "-1";
    private String args = "-1";
    private int contentType;
    private String id = "-1";
    private String pushChannelType;
    private String bigImage;
    private String title;
    private String desc;
    /**
     * Stays ILLEGAL_NOTIFY_ID (-1) until a caller assigns an id.
     */
    private int notificationId = ILLEGAL_NOTIFY_ID;
    private int layout = LAYOUT_TYPE_DEFAULT;
    /**
     * Raw sound code from the push; generateInstanceFromPushMessage turns it into the pushSound
     * text.
     */
    private int sound;
    private String albumId = "-1";
    //默认铃声
    private String pushSound = "0";
    /**
     * Derived from layout: "1" for LAYOUT_TYPE_CUSTOM and "2" otherwise, so the default matches
     * LAYOUT_TYPE_DEFAULT.
     */
    private String pushPattern = "2";
    /**
     * Holds RED_PACKET_OFF or RED_PACKET_ON.
     */
    private int hb = RED_PACKET_OFF;
    private String hbId;
    private String hbSecret = "-1";
    private String category = "";
    /**
     * Starts as an empty list so the Parcel constructor has a list to read into;
     * setRecommendVideos can replace it.
     */
    private List<PushRecommendVideo> recommendVideos = new ArrayList<>();
    private int playIcon = 0;
    private int operateType = 1;
    private String notificationShowType = "0";
    /**
     * Integer flag, 1 by default; the IM factory sets it to 0.
     */
    private int isBigImageModelEnable = 1;//是否显示大图模式

    public String getNotificationShowType() {
        return notificationShowType;
    }

    public void setNotificationShowType(String notificationShowType) {
        this.notificationShowType = notificationShowType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read and corrupts the object.
     */
    public PushCustomContentModel(Parcel in) {
        displayType = in.readInt();
        mainId = in.readString();
        viceId = in.readString();
        args = in.readString();
        contentType = in.readInt();
        id = in.readString();
        pushChannelType = in.readString();
        bigImage = in.readString();
        title = in.readString();
        desc = in.readString();
        notificationId = in.readInt();
        layout = in.readInt();
        sound = in.readInt();
        albumId = in.readString();
        pushSound = in.readString();
        pushPattern = in.readString();
        hb = in.readInt();
        hbId = in.readString();
        hbSecret = in.readString();
        category = in.readString();
        // The field initializer has already created an empty list before this body runs, so the
        // check passes and readTypedList fills that list with PushRecommendVideo entries.
        if (recommendVideos != null) {
            in.readTypedList(recommendVideos, PushRecommendVideo.CREATOR);
        }
        playIcon = in.readInt();
        operateType = in.readInt();
        notificationShowType = in.readString();
        isBigImageModelEnable = in.readInt();
    }

    /**
     * The Parcelable contract requires this static CREATOR field, which is used to rebuild
     * instances from a Parcel.
     */
    public static final Creator<PushCustomContentModel> CREATOR = new Creator<PushCustomContentModel>() {
        @Override
        public PushCustomContentModel createFromParcel(Parcel in) {
            return new PushCustomContentModel(in);
        }

        @Override
        public PushCustomContentModel[] newArray(int size) {
            return new PushCustomContentModel[size];
        }
    };

    /**
     * Keeps every field default; Gson uses this constructor too, so keys missing from the JSON
     * keep values such as "-1" ids and LAYOUT_TYPE_DEFAULT.
     */
    public PushCustomContentModel() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayType);
        dest.writeString(mainId);
        dest.writeString(viceId);
        dest.writeString(args);
        dest.writeInt(contentType);
        dest.writeString(id);
        dest.writeString(pushChannelType);
        dest.writeString(bigImage);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(notificationId);
        dest.writeInt(layout);
        dest.writeInt(sound);
        dest.writeString(albumId);
        dest.writeString(pushSound);
        dest.writeString(pushPattern);
        dest.writeInt(hb);
        dest.writeString(hbId);
        dest.writeString(hbSecret);
        dest.writeString(category);
        dest.writeTypedList(recommendVideos);
        dest.writeInt(playIcon);
        dest.writeInt(operateType);
        dest.writeString(notificationShowType);
        dest.writeInt(isBigImageModelEnable);
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getViceId() {
        return viceId;
    }

    public void setViceId(String viceId) {
        this.viceId = viceId;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushChannelType() {
        return pushChannelType;
    }

    public void setPushChannelType(String pushChannelType) {
        this.pushChannelType = pushChannelType;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getPushSound() {
        return pushSound;
    }

    public void setPushSound(String pushSound) {
        this.pushSound = pushSound;
    }

    public String getPushPattern() {
        return pushPattern;
    }

    public void setPushPattern(String pushPattern) {
        this.pushPattern = pushPattern;
    }

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public String getHbId() {
        return hbId;
    }

    public void setHbId(String hbId) {
        this.hbId = hbId;
    }

    public String getHbSecret() {
        return hbSecret;
    }

    public void setHbSecret(String hbSecret) {
        this.hbSecret = hbSecret;
    }

    public List<PushRecommendVideo> getRecommendVideos() {
        return recommendVideos;
    }

    public void setRecommendVideos(List<PushRecommendVideo> recommendVideos) {
        this.recommendVideos = recommendVideos;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getIsBigImageModelEnable() {
        return isBigImageModelEnable;
    }

    public void setIsBigImageModelEnable(int isBigImageModelEnable) {
        this.isBigImageModelEnable = isBigImageModelEnable;
    }

    /**
     * Parses a push payload with Gson, using the Java field names as JSON keys, then derives
     * pushSound and pushPattern. It returns null for a null or empty message, for a JSON null, or
     * after any exception.
     */
    public static PushCustomContentModel generateInstanceFromPushMessage(String message) {
        PushCustomContentModel customContentModel = null;
        try {
            if (!TextUtils.isEmpty(message)) {
                customContentModel = new Gson().fromJson(message, PushCustomContentModel.class);
                if (customContentModel != null) {
                    // pushSound becomes the decimal text of sound when PushHelper accepts that
                    // value, otherwise "0"; for example, an accepted sound 3 gives "3".
                    customContentModel.setPushSound(PushHelper.getInstance().isSoundTypeValid(customContentModel.getSound())
                            ? customContentModel.getSound() + "" : "0");
                    // Layout 1 (LAYOUT_TYPE_CUSTOM) gives pattern "1"; any other layout, such as
                    // 0, gives "2".
                    customContentModel.setPushPattern(customContentModel.getLayout() == 1 ? "1" : "2");
                }
            }
        } catch (Exception e) {
            // The failure is reported to Bugly and printed instead of being thrown, so the caller
            // only receives null.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return customContentModel;
    }

    /**
     * Builds a semicolon-separated key=value string, such as "id=-1;displayType=0;...". Only the
     * fields named here appear; recommendVideos, contentType, playIcon, operateType,
     * notificationShowType and isBigImageModelEnable are not included.
     */
    @Override
    public String toString() {
        String id = "id=" + this.id + ";";
        String displayType = "displayType=" + this.displayType + ";";
        String mainId = "mainId=" + this.mainId + ";";
        String viceId = "viceId=" + this.viceId + ";";
        String pushChannelType = "pushChannelType=" + this.pushChannelType + ";";
        String bigImage = "bigImage=" + this.bigImage + ";";
        String title = "title=" + this.title + ";";
        String desc = "desc=" + this.desc + ";";
        String notificationId = "notificationId=" + this.notificationId + ";";
        String layout = "layout=" + this.layout + ";";
        String sound = "sound=" + this.sound + ";";
        String albumId = "albumId=" + this.albumId + ";";
        String pushSound = "pushSound=" + this.pushSound + ";";
        String pushPattern = "pushPattern=" + this.pushPattern + ";";
        String hb = "hb=" + this.hb + ";";
        String hbId = "hbId=" + this.hbId + ";";
        String hbSecret = "hbSecret=" + this.hbSecret + ";";
        String category = "category=" + this.category + ";";
        String args = "args=" + this.args + ";";
        return id + displayType + mainId + viceId + pushChannelType + bigImage + title + desc + notificationId + layout + sound + albumId + pushSound + pushPattern + hb + hbId + hbSecret + category + args;
    }

    /**
     * Serializes through JsonUtil and returns an empty string if serialization throws.
     */
    public String toJson() {
        String json = "";
        try {
            json = JsonUtil.toJson(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    /**
     * Counterpart of toJson; it returns null for empty input or when JsonUtil throws. Unlike
     * generateInstanceFromPushMessage, it does not recompute pushSound or pushPattern, so their
     * stored values are kept.
     */
    public static PushCustomContentModel fromJson(String json) {
        PushCustomContentModel model = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                model = JsonUtil.fromJson(json, PushCustomContentModel.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return model;
    }

    /**
     * Builds a locally generated IM notification with PUSH_TYPE_IM_LOCAL, a custom layout,
     * big-image mode off, and play icon and operateType set to 0. pushSound and pushPattern keep
     * their defaults "0" and "2" even though the layout is custom, because that derivation runs
     * only in generateInstanceFromPushMessage.
     */
    public static PushCustomContentModel generateModelForIM(String title, String bigImageUrl, String args, String desc, String mainID, String viceID) {
        PushCustomContentModel model = new PushCustomContentModel();
        model.setTitle(title);
        model.setDesc(desc);
        model.setBigImage(bigImageUrl);
        model.setMainId(mainID);
        model.setViceId(viceID);
        model.setArgs(args);
        model.setDisplayType(PUSH_TYPE_IM_LOCAL);
        model.setIsBigImageModelEnable(0);
        model.setLayout(LAYOUT_TYPE_CUSTOM);
        model.setPlayIcon(0);
        model.setOperateType(0);
        return model;
    }

    /**
     * Builds a QTT live notification; args receives the same text as desc, viceId is empty rather
     * than "-1", and isBigImageModelEnable keeps its default of 1.
     */
    public static PushCustomContentModel generateModelForQttLive(String title, String bigImageUrl, String desc, String mainID) {
        PushCustomContentModel model = new PushCustomContentModel();
        model.setTitle(title);
        model.setDesc(desc);
        model.setBigImage(bigImageUrl);
        model.setMainId(mainID);
        model.setViceId("");
        model.setArgs(desc);
        model.setDisplayType(PUSH_TYPE_QTT_LIVE);
        model.setLayout(LAYOUT_TYPE_CUSTOM);
        model.setPlayIcon(0);
        model.setOperateType(0);
        return model;
    }

    /**
     * Copies title, content, image, mainId, display type, content type and args from the operation
     * model; displayType is taken as given and not checked against the PUSH_TYPE constants. A null
     * notifyModel throws NullPointerException on the first getter.
     */
    public static PushCustomContentModel generateModelForOperationNotify(OperationNotifyModel notifyModel) {
        PushCustomContentModel model = new PushCustomContentModel();
        model.setTitle(notifyModel.getTitle());
        model.setDesc(notifyModel.getContent());
        model.setBigImage(notifyModel.getImgUrl());
        model.setMainId(notifyModel.getMainId());
        model.setViceId("");
        model.setDisplayType(notifyModel.getDisplayType());
        model.setContentType(notifyModel.getContentType());
        model.setLayout(LAYOUT_TYPE_CUSTOM);
        model.setPlayIcon(0);
        model.setOperateType(0);
        model.setArgs(notifyModel.getArgs());
        return model;
    }

    public static class PushRecommendVideo implements Parcelable {
        @SerializedName("category")
        private String mCategory;

        @SerializedName("id")
        private String mId;

        @SerializedName("cover_image")
        private String mCoverImage;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("duration")
        private String mDuration;

        @SerializedName("nickname")
        private String mNickname;

        @SerializedName("watch_num")
        private String mWatchNum;

        public PushRecommendVideo() {

        }

        /**
         * The Parcel order is id, cover image, duration, title, watch count, nickname, category,
         * which differs from the declaration order; writeToParcel uses the same sequence, and the
         * two must change together.
         */
        public PushRecommendVideo(Parcel in) {
            mId = in.readString();
            mCoverImage = in.readString();
            mDuration = in.readString();
            mTitle = in.readString();
            mWatchNum = in.readString();
            mNickname = in.readString();
            mCategory = in.readString();
        }

        public static final Creator<PushRecommendVideo> CREATOR = new Creator<PushRecommendVideo>() {
            @Override
            public PushRecommendVideo createFromParcel(Parcel in) {
                return new PushRecommendVideo(in);
            }

            @Override
            public PushRecommendVideo[] newArray(int size) {
                return new PushRecommendVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the read order in the Parcel constructor above.
            dest.writeString(mId);
            dest.writeString(mCoverImage);
            dest.writeString(mDuration);
            dest.writeString(mTitle);
            dest.writeString(mWatchNum);
            dest.writeString(mNickname);
            dest.writeString(mCategory);
        }

        public String getmId() {
            return mId;
        }

        public void setmId(String mId) {
            this.mId = mId;
        }

        public String getmCoverImage() {
            return mCoverImage;
        }

        public void setmCoverImage(String mCoverImage) {
            this.mCoverImage = mCoverImage;
        }

        public String getmDuration() {
            return mDuration;
        }

        public void setmDuration(String mDuration) {
            this.mDuration = mDuration;
        }

        public String getmTitle() {
            return mTitle;
        }

        public void setmTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getmWatchNum() {
            return mWatchNum;
        }

        public void setmWatchNum(String mWatchNum) {
            this.mWatchNum = mWatchNum;
        }

        public String getmNickname() {
            return mNickname;
        }

        public void setmNickname(String mNickname) {
            this.mNickname = mNickname;
        }

        public String getmCategory() {
            return mCategory;
        }

        public void setmCategory(String mCategory) {
            this.mCategory = mCategory;
        }

        /**
         * Converts the push entry into a VideoItemModel; category arrives as text and must be
         * parsed into an int.
         */
        public VideoItemModel generateVideoItemModelFromInstance(){
            VideoItemModel videoItemModel = new VideoItemModel();
            videoItemModel.setId(mId);
            videoItemModel.setTitle(mTitle);
            videoItemModel.setDuration(mDuration);
            try {
                // "12" becomes 12; a null or non-numeric value such as "abc" throws
                // NumberFormatException, which is caught below.
                videoItemModel.setCategory(Integer.valueOf(mCategory));
            }catch (Exception e){
                // 255 is the fallback category when parsing fails.
                videoItemModel.setCategory(255);
            }
            videoItemModel.setCoverImgUrl(mCoverImage);
            videoItemModel.setWatchNum(mWatchNum);
            // Only the nickname comes from the push, so the Author gets an empty id and an empty
            // avatar.
            Author author = new Author();
            author.setId("");
            author.setAvatar("");
            author.setNickname(mNickname);
            videoItemModel.setAuthor(author);
            return videoItemModel;
        }
    }
}
