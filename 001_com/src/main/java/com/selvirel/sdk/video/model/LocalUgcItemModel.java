/*
 * Describes a local media file for a multi-type list: its path, date, size, a time value and a
 * preformatted time string. The view type is stored per item rather than fixed.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class LocalUgcItemModel implements MultiItemEntity {

    @SerializedName("filePath")
    private String filePath;
    @SerializedName("fileTimeFormat")
    private String fileTimeFormat;
    /**
     * Unlike ImageItemModel's constant, getItemType returns whatever was set, which is 0 by
     * default.
     */
    @SerializedName("itemType")
    private int itemType;
    /**
     * The long values carry no unit in this class and are stored exactly as given.
     */
    @SerializedName("fileDate")
    private long fileDate;
    @SerializedName("fileSize")
    private long fileSize;
    @SerializedName("fileTime")
    private long fileTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Kept separately from fileTime and never computed from it; setting one does not update the
     * other.
     */
    public String getFileTimeFormat() {
        return fileTimeFormat;
    }

    public void setFileTimeFormat(String fileTimeFormat) {
        this.fileTimeFormat = fileTimeFormat;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }
}
