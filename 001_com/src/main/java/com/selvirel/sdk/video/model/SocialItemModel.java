/*
 * Wraps either a VideoItemModel or an ImageItemModel as one entry of a mixed list, along with a
 * flag and a message key. The int itemType is set by callers, and nothing here ties it to which
 * model field is filled. imgToSocial builds the image variant from a list of pictures.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class SocialItemModel {

    @SerializedName("itemType")
    private int itemType;
    @SerializedName("videoModel")
    private VideoItemModel videoModel;
    @SerializedName("imageModel")
    private ImageItemModel imageModel;
    /**
     * Gson uses the key "isImgReadDestroy", while the accessors are named isImgReadDestroy and
     * setImgReadDestroy.
     */
    @SerializedName("isImgReadDestroy")
    private boolean isImgReadDestroy;
    @SerializedName("messageKey")
    private String messageKey;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public VideoItemModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoItemModel videoModel) {
        this.videoModel = videoModel;
    }

    public ImageItemModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageItemModel imageModel) {
        this.imageModel = imageModel;
    }

    public boolean isImgReadDestroy() {
        return isImgReadDestroy;
    }

    public void setImgReadDestroy(boolean isImgReadDestroy) {
        this.isImgReadDestroy = isImgReadDestroy;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /** One social item (type 1, image) per picture. */
    public static java.util.List<SocialItemModel> imgToSocial(java.util.List<ImageItemModel> images) {
        // A new list is returned even for null input, and input order is kept. Three images give
        // three items of type 1, and a null image still becomes an item with a null imageModel.
        java.util.List<SocialItemModel> list = new java.util.ArrayList<>();
        if (images != null) {
            for (ImageItemModel image : images) {
                SocialItemModel item = new SocialItemModel();
                // Only the type and the image are set; videoModel and messageKey stay null and the
                // flag stays false.
                item.setItemType(1);
                item.setImageModel(image);
                list.add(item);
            }
        }
        return list;
    }
}
