/*
 * Carries one entry of a watch-history or collection list, filled from JSON through Gson keys, and
 * also represents header rows built in code. itemType selects the row kind, either TYPE_HEADER or
 * one of the history and collect video or album types, and pinnedHeaderName holds a header's
 * label. Neither field has a @SerializedName, and the no-argument constructor leaves itemType at 0
 * until setItemType runs. Counts, sizes, durations and dates are kept as the strings received,
 * while watchAtType is an int bucketed by the ITEM_WATCH_AT_TYPE_ constants. equals depends on
 * toString text, and hashCode on five of its fields.
 */
package com.selvirel.sdk.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.video.model.VideoModel;

public class HistoryVideoModel implements MultiItemEntity {

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category")
    private String category;

    /**
     * Progress, episode and id values below are held as raw text; nothing in this class parses
     * them into numbers.
     */
    @SerializedName("last_video_progress")
    private String lastVideoProgress;

    @SerializedName("last_episode")
    private String lastEpisode;

    @SerializedName("id")
    private String id;

    /**
     * This is kept apart from formattedWatchNum. Each is filled only from its own JSON key,
     * format_watch_num or formatted_watch_num.
     */
    @SerializedName("format_watch_num")
    private String formatWatchNum;

    @SerializedName("formatted_watch_num")
    private String formattedWatchNum;

    @SerializedName("title")
    private String title;

    /**
     * Duration, size, width and height are strings too, so any arithmetic on them needs parsing
     * and a null check outside this class.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("size")
    private String size;

    @SerializedName("watch_at")
    private String watchAt;

    @SerializedName("watch_num")
    private String watchNum;

    @SerializedName("width")
    private String width;

    @SerializedName("create_at")
    private String createAt;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * The nested object is deserialized with its own mapping and stays null when the JSON has no
     * addresses key.
     */
    @SerializedName("addresses")
    private VideoModel addresses;

    @SerializedName("mark")
    private String mark;

    @SerializedName("status")
    private String status;

    @SerializedName("height")
    private String height;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("status_desc")
    private String statusDesc;

    @SerializedName("create_time")
    private String createTime;

    /**
     * The nested Author is built by the same Gson mapping, so it starts as ITEM_TYPE_LIST_AUTHOR,
     * and its Room-ignored fields such as id are still read from JSON.
     */
    @SerializedName("author")
    private Author author;

    @SerializedName("first_cover_image")
    private String firstCoverImage;

    /**
     * When the watch_at_type key is absent this stays 0, which is ITEM_WATCH_AT_TYPE_UNKNOW.
     */
    @SerializedName("watch_at_type")
    private int watchAtType;

    @SerializedName("watch_time")
    private String watchTime;

    @SerializedName("file_id")
    private String fileId;

    @SerializedName("formatted_date")
    private String formattedDate;


    @SerializedName("total_collect_num")
    private String totalCollectNum;

    @SerializedName("collect_num")
    private String collectNum;

    @SerializedName("comment_num")
    private String commentNum;

    @SerializedName("total_comment_num")
    private String totalCommentNum;

    @SerializedName("formatted_comment_num")
    private String formattedCommentNum;

    /**
     * These are the values for watchAtType, from 0 for unknown up to 4 for earlier. setWatchAtType
     * stores any int without checking it against this range.
     */
    public static final int ITEM_WATCH_AT_TYPE_UNKNOW = 0;

    public static final int ITEM_WATCH_AT_TYPE_TODAY = 1;

    public static final int ITEM_WATCH_AT_TYPE_YESTERDAY = 2;

    public static final int ITEM_WATCH_AT_TYPE_A_WEEK_AGO = 3;

    public static final int ITEM_WATCH_AT_TYPE_EARLIER = 4;

    @SerializedName("last_video_id")
    private String lastVideoId;

    @SerializedName("episode")
    private String episode;

    @SerializedName("play_video_id")
    private String playVideoId;

    @SerializedName("intro")
    private String intro;

    /**
     * Episode totals and update info are stored as received; nothing here compares totalEp with
     * updateEp.
     */
    @SerializedName("total_ep")
    private String totalEp;

    @SerializedName("update_ep")
    private String updateEp;

    @SerializedName("update_time")
    private String updateTime;

    @SerializedName("album_favorite_num")
    private String albumFavoriteNum;

    @SerializedName("format_album_favorite_num")
    private String formatAlbumFavoriteNum;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("grade")
    private String grade;

    /**
     * Returns the row kind set by a type constructor or setItemType. An instance from the
     * no-argument constructor that was never updated returns 0, which matches none of the TYPE_
     * constants.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;

    /**
     * 1 marks a header. The other values pair a list with a content kind: 10 and 11 are history
     * video and album, and 20 and 21 are collected video and album.
     */
    public static final int TYPE_HEADER = 1;

    public static final int TYPE_COLLECT_VIDEO = 20;

    public static final int TYPE_HISTORY_VIDEO = 10;

    public static final int TYPE_HISTORY_ALBUM = 11;

    public static final int TYPE_COLLECT_ALBUM = 21;

    /**
     * This is the label of a header row. It is public with no accessor and takes part in equals,
     * so two headers of the same type with different labels are unequal.
     */
    public String pinnedHeaderName;

    /**
     * Builds a header row by delegating to the int constructor for itemType and then storing the
     * label. Every data field stays null.
     */
    public HistoryVideoModel(int type, String pinnedHeaderName) {
        this(type);
        this.pinnedHeaderName = pinnedHeaderName;
    }

    /**
     * Builds a row of the given kind with every data field and pinnedHeaderName left null.
     */
    public HistoryVideoModel(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Leaves itemType at 0 and pinnedHeaderName null.
     */
    public HistoryVideoModel() {

    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setAddresses(VideoModel addresses) {
        this.addresses = addresses;
    }

    public VideoModel getAddresses() {
        return addresses;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setFormatWatchNum(String formatWatchNum) {
        this.formatWatchNum = formatWatchNum;
    }

    public String getFormatWatchNum() {
        return formatWatchNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setFormattedWatchNum(String formattedWatchNum) {
        this.formattedWatchNum = formattedWatchNum;
    }

    public String getFormattedWatchNum() {
        return formattedWatchNum;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setWatchNum(String watchNum) {
        this.watchNum = watchNum;
    }

    public String getWatchNum() {
        return watchNum;
    }

    public void setFormattedCommentNum(String formattedCommentNum) {
        this.formattedCommentNum = formattedCommentNum;
    }

    public String getFormattedCommentNum() {
        return formattedCommentNum;
    }

    public void setWatchAt(String watchAt) {
        this.watchAt = watchAt;
    }

    public String getWatchAt() {
        return watchAt;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Author getAuthor() {
        return author;
    }

    public void setFirstCoverImage(String firstCoverImage) {
        this.firstCoverImage = firstCoverImage;
    }

    public String getFirstCoverImage() {
        return firstCoverImage;
    }

    public void setTotalCollectNum(String totalCollectNum) {
        this.totalCollectNum = totalCollectNum;
    }

    public String getTotalCollectNum() {
        return totalCollectNum;
    }

    public void setWatchAtType(int watchAtType) {
        this.watchAtType = watchAtType;
    }

    public int getWatchAtType() {
        return watchAtType;
    }

    public void setTotalCommentNum(String totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }

    public String getTotalCommentNum() {
        return totalCommentNum;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getWidth() {
        return width;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getTotalEp() {
        return totalEp;
    }

    public void setTotalEp(String totalEp) {
        this.totalEp = totalEp;
    }

    public String getUpdateEp() {
        return updateEp;
    }

    public void setUpdateEp(String updateEp) {
        this.updateEp = updateEp;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLastVideoId() {
        return lastVideoId;
    }

    public void setLastVideoId(String lastVideoId) {
        this.lastVideoId = lastVideoId;
    }

    /**
     * The last episode and last progress getters return exactly what was received, possibly null,
     * with no parsing or default.
     */
    public String getLastEpisode() {
        return lastEpisode;
    }
    public void setLastEpisode(String lastEpisode) {
        this.lastEpisode = lastEpisode;
    }

    public String getLastVideoProgress() {
        return lastVideoProgress;
    }
    public void setLastVideoProgress(String lastVideoProgress) {
        this.lastVideoProgress = lastVideoProgress;
    }

    public String getPlayVideoId() {
        return playVideoId;
    }

    public void setPlayVideoId(String playVideoId) {
        this.playVideoId = playVideoId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getAlbumFavoriteNum() {
        return albumFavoriteNum;
    }

    public void setAlbumFavoriteNum(String albumFavoriteNum) {
        this.albumFavoriteNum = albumFavoriteNum;
    }

    public String getFormatAlbumFavoriteNum() {
        return formatAlbumFavoriteNum;
    }

    public void setFormatAlbumFavoriteNum(String formatAlbumFavoriteNum) {
        this.formatAlbumFavoriteNum = formatAlbumFavoriteNum;
    }

    @Override
    public String toString() {
        // equals compares this text, so adding or removing a field here changes which items
        // compare equal. Only the fields listed here count.
        return "HistoryVideoModel{" +
                ",category_name = '" + categoryName + '\'' +
                ",title = '" + title + '\'' +
                ",duration = '" + duration + '\'' +
                ",content_type = '" + contentType + '\'' +
                ",id = '" + id + '\'' +
                ",cover_image = '" + coverImage + '\'' +
                ",height = '" + height + '\'' +
                ",member_id = '" + memberId + '\'' +
                ",status_desc = '" + statusDesc + '\'' +
                ",first_cover_image = '" + firstCoverImage + '\'' +
                ",watch_at_type = '" + watchAtType + '\'' +
                ",size = '" + size + '\'' +
                ",watch_time = '" + watchTime + '\'' +
                ",file_id = '" + fileId + '\'' +
                ",width = '" + width + '\'' +
                ",formatted_date = '" + formattedDate + '\'' +
                ",mark = '" + mark + '\'' +
                ",status = '" + status +
                '\'' +
                '}';
    }

    /**
     * A null id, title, duration, coverImage or firstCoverImage hashes as 0, as on header rows
     * built from the type constructors.
     */
    @Override
    public int hashCode() {
        // When every hashed field is null, as on a header row, the result is 17 x 31^5 =
        // 486,695,567. All header rows therefore share one hash, whatever their type or label.
        int result = 17;
        result = 31 * result + (id == null ? 0 : id.hashCode());
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (duration == null ? 0 : duration.hashCode());
        result = 31 * result + (coverImage == null ? 0 : coverImage.hashCode());
        result = 31 * result + (firstCoverImage == null ? 0 : firstCoverImage.hashCode());
        return result;
    }

    /**
     * Compares itemType, pinnedHeaderName and toString text, so two items are equal when these
     * match and all listed fields print the same. Throws
     * ClassCastException for a non-HistoryVideoModel argument and NullPointerException for null.
     */
    @Override
    public boolean equals(Object obj) {
        // Fields that toString leaves out do not affect the result, such as lastVideoProgress,
        // episode, albumId, author and the comment and collect counts. Items that differ only in
        // those fields compare equal.
        HistoryVideoModel other = (HistoryVideoModel) obj;
        return itemType == other.itemType
                && (pinnedHeaderName == null ? other.pinnedHeaderName == null
                        : pinnedHeaderName.equals(other.pinnedHeaderName))
                && toString().equals(other.toString());
    }

    /**
     * category has no setter, so within this class only the category JSON key fills it.
     */
    public String getCategory() {
        return category;
    }
}
