/*
 * Carries the extra payload of a push message: ids, texts, jump and scheme data, images, video
 * fields and arrival and click timestamps. Gson maps it from JSON through the SerializedName keys.
 * It is Parcelable, so it can travel inside a PushMessageModel between Android components.
 * Equality and hash code depend on id alone, so two payloads with the same id count as the same
 * message even when every other field differs.
 */
package com.norvarel.framework.push.support.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushExtraModel implements Parcelable {

    /**
     * Values compared with jpushType. PushMessageModel.isShowable hides a message whose jpushType
     * equals TYPE_REMOVE_PUSH (99); the other three constants are not read in this class.
     */
    public static final int TYPE_REMOVE_PUSH = 99;
    public static final int TYPE_CONTENT = 100;
    public static final int TYPE_RED = 200;
    public static final int TYPE_COIN = 201;

    @SerializedName("id")
    private String id;
    @SerializedName("desc")
    private String desc;
    @SerializedName("jpush_type")
    private int jpushType;
    @SerializedName("jpush_jump")
    private int jpushJump;
    @SerializedName("title")
    private String title;
    @SerializedName("source_type")
    private String sourceType;
    @SerializedName("schemes")
    private String schemes;
    @SerializedName("jump_tag")
    private String jumpTag;
    @SerializedName("show_image")
    private List<String> show_image;//图片列表
    /**
     * contentType, url, videoType, videoValue and isWemedia are public as well as having getters
     * and setters, so other code can change them directly.
     */
    @SerializedName("content_type")
    public int contentType;//内容的view type定义
    @SerializedName("url")
    public String url;
    @SerializedName("vt")
    public String videoType;
    @SerializedName("vv")
    public String videoValue;
    @SerializedName("ans")
    private int ans;
    @SerializedName("is_wemedia")
    public int isWemedia;
    @SerializedName("personal_extend")
    private String personalExtend;//业务埋点扩展字段
    @SerializedName("platform")
    private int platform;
    @SerializedName("arriveTime")
    private long arriveTime;
    @SerializedName("clickTime")
    private long clickTime;

    public String getPersonalExtend() {
        return personalExtend;
    }

    /**
     * Leaves every other field at its default (null, 0 or 0L). Such an instance still equals any
     * model with the same id, because equals compares only id.
     */
    public PushExtraModel(String id) {
        this.id = id;
    }

    public PushExtraModel(String id, String desc, int jpushType) {
        this.desc = desc;
        this.id = id;
        this.jpushType = jpushType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getJpushType() {
        return jpushType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getJpushJump() {
        return jpushJump;
    }

    public void setJpushJump(int jpushJump) {
        this.jpushJump = jpushJump;
    }

    public String getSchemes() {
        return schemes;
    }

    /**
     * True unless url is null or empty. A url made only of spaces counts as present, because
     * TextUtils.isEmpty does not trim.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Compares only id and treats two null ids as equal. Because getClass is compared, an instance
     * of a subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushExtraModel that = (PushExtraModel) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    /**
     * Parcel.readParcelable, as called by PushMessageModel, uses this to rebuild instances through
     * the Parcel constructor.
     */
    public static final Creator<PushExtraModel> CREATOR = new Creator<PushExtraModel>() {
        @Override
        public PushExtraModel createFromParcel(Parcel in) {
            return new PushExtraModel(in);
        }

        @Override
        public PushExtraModel[] newArray(int size) {
            return new PushExtraModel[size];
        }
    };

    /**
     * Matches equals by hashing id alone, with 0 for a null id, so models that are equal always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getJumpTag() {
        return jumpTag;
    }

    public void setJumpTag(String jumpTag) {
        this.jumpTag = jumpTag;
    }

    public List<String> getShowImage() {
        return show_image;
    }

    public void setShowImage(List<String> show_image) {
        this.show_image = show_image;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public int getAns() {
        return ans;
    }

    public void setAns(int ans) {
        this.ans = ans;
    }

    public void setJpushType(int jpushType) {
        this.jpushType = jpushType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSchemes(String schemes) {
        this.schemes = schemes;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoValue() {
        return videoValue;
    }

    public void setVideoValue(String videoValue) {
        this.videoValue = videoValue;
    }

    public int getIsWemedia() {
        return isWemedia;
    }

    public void setIsWemedia(int isWemedia) {
        this.isWemedia = isWemedia;
    }

    public void setPersonalExtend(String personalExtend) {
        this.personalExtend = personalExtend;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one to one. Here
     * jpushType, an int, comes first and id, a string, comes second, so the constructor must read
     * an int before the string. Adding, removing or reordering a field here must be mirrored
     * there, or every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jpushType);
        dest.writeString(id);
        dest.writeInt(jpushJump);
        dest.writeString(desc);
        dest.writeString(title);
        dest.writeString(sourceType);
        dest.writeString(schemes);
        dest.writeString(jumpTag);
        // writeStringList accepts null, and createStringArrayList then returns null, so a missing
        // image list comes back as null.
        dest.writeStringList(show_image);
        dest.writeInt(contentType);
        dest.writeString(url);
        dest.writeString(videoType);
        dest.writeString(videoValue);
        dest.writeInt(ans);
        dest.writeInt(isWemedia);
        dest.writeString(personalExtend);
        dest.writeInt(platform);
        dest.writeLong(arriveTime);
        dest.writeLong(clickTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes. The field sequence is the only contract
     * between the two, since no version marker is written.
     */
    protected PushExtraModel(Parcel in) {
        jpushType = in.readInt();
        id = in.readString();
        jpushJump = in.readInt();
        desc = in.readString();
        title = in.readString();
        sourceType = in.readString();
        schemes = in.readString();
        jumpTag = in.readString();
        show_image = in.createStringArrayList();
        contentType = in.readInt();
        url = in.readString();
        videoType = in.readString();
        videoValue = in.readString();
        ans = in.readInt();
        isWemedia = in.readInt();
        personalExtend = in.readString();
        platform = in.readInt();
        arriveTime = in.readLong();
        clickTime = in.readLong();
    }
}
