/*
 * Push message with an id, title, description, image and an optional PushExtraModel. Gson maps it
 * from JSON, and it is Parcelable so it can pass between components. Title and description fall
 * back on each other when read, and the extra payload decides whether the message is shown.
 */
package com.norvarel.framework.push.support.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PushMessageModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("desc")
    private String desc;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image ;
    @SerializedName("extra")
    private PushExtraModel extra;

    /**
     * If title is null or empty, copies desc into it and keeps that value, so this getter changes
     * state. When both are empty it returns whatever desc holds, null or empty.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = desc;
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Mirrors getTitle by filling desc from title when desc is empty. After either getter runs on
     * a message that has only one of the two, both fields hold the same text.
     */
    public String getDesc() {
        if (TextUtils.isEmpty(desc)) {
            desc = title;
        }
        return desc;
    }

    /**
     * A message without extra is always showable. Otherwise it is hidden only when jpushType is
     * TYPE_REMOVE_PUSH (99).
     */
    public boolean isShowable() {
        if (null == extra) {
            return true;
        } else {
            return extra.getJpushType() != PushExtraModel.TYPE_REMOVE_PUSH;
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PushExtraModel getExtra() {
        return extra;
    }

    public void setExtra(PushExtraModel extra) {
        this.extra = extra;
    }


    /**
     * Reads the fields directly rather than through the fallback getters. An id plus either a
     * title or a desc is enough: id "a", title null and desc "x" is not empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            return true;
        }
        return false;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these five values in the same order. extra goes last and is
     * rebuilt with PushExtraModel's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeParcelable(this.extra, flags);
    }

    public PushMessageModel() {
    }

    protected PushMessageModel(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.id = in.readString();
        this.image = in.readString();
        this.extra = in.readParcelable(PushExtraModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushMessageModel> CREATOR = new Parcelable.Creator<PushMessageModel>() {
        @Override
        public PushMessageModel createFromParcel(Parcel source) {
            return new PushMessageModel(source);
        }

        @Override
        public PushMessageModel[] newArray(int size) {
            return new PushMessageModel[size];
        }
    };
}
