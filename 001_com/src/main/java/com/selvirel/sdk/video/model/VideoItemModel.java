/*
 * Holds one entry of a video feed as Gson maps it from server JSON, and serves a multi-type list
 * adapter. The entry can be a video, an ad, an image set, an album episode or a hobby-tag group.
 * Fields with @SerializedName come from the response. The others carry local list and UI state,
 * such as insert positions, selection, download flags and the offline path. Several getters derive
 * their result instead of returning a field: the id, the play addresses, the share link and the
 * item type. Three copy helpers rebuild an item: a full JSON round trip, a field-by-field subset
 * for a detail feed, and a bare ad placeholder.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * MultiItemEntity lets the adapter choose a layout from getItemType. The nested classes also
 * implement Serializable, so Java serialization can reach them from here.
 */
public class VideoItemModel implements MultiItemEntity, Serializable {

    /**
     * Values for itemType, which picks the list layout. getItemType can override the stored value
     * with TYPE_AD or TYPE_IMAGES, based on the type string.
     */
    public static final int TYPE_REFRESH_TIPS = 1;
    public static final int TYPE_UPDATE_POSITION = 2;
    public static final int TYPE_VIDEO_DATA = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_VIDEO_ALBUM = 5;
    public static final int TYPE_ATTENTION_VIDEO = 7;       // 关注视频
    public static final int TYPE_ATTENTION_SMALL_VIDEO = 8; // 关注小视频
    public static final int TYPE_HOBBY_GATHER = 9;          // 爱好标签集合
    public static final int TYPE_VIDEO_DETAIL_HEADER = 10;
    public static final int TYPE_IMAGES = 11;               // 图片模型
    public static final int TYPE_RELATION_VIDEO = 12;      // 相关视频

    // 未知
    public static final int VIDEO_GAP_STYLE_UNKNOW = -1;
    // 普通样式
    public static final int VIDEO_GAP_STYLE_NORMAL = 0;
    // 锁屏样式
    public static final int VIDEO_GAP_STYLE_LOCK_SCREEN = 1;
    // 隐藏布局
    public static final int VIDEO_GAP_STYLE_HIDE = 2;
    // 隐藏布局需要在播放过程中
    public static final int VIDEO_GAP_STYLE_HIDE_WITH_PLAYING = 3;
    // 分类标签
    public static final int VIDEO_GAP_STYLE_CATEGORY_LABEL = 4;

    /**
     * Raw social id. getId may return video_id instead, while getSocialId and isValidVideoModel
     * always use this field.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("nid")
    private String nid;
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("algorithm_id")
    private String algorithmId;
    @SerializedName("algorithm_desc")
    private String algorithmDesc;
    @SerializedName("title")
    private String title;
    @SerializedName("cover")
    private String cover;
    /**
     * Mapped from the category_name key, not from category. The int field further down holds
     * category.
     */
    @SerializedName("category_name")
    private String novelCategory;
    @SerializedName("category_name_sub")
    private String categorySub;
    @SerializedName("category")
    private int category;
    @SerializedName("channel")
    private String channel;
    @SerializedName("content_type")
    private String contentType;
    /**
     * Sits beside the flat ad fields below. It is only read back through getContentAd.
     */
    @SerializedName("content_ad")
    private ContentAdModel contentAd;

    @SerializedName("ad_slot_id")
    private String adSlotId;
    @SerializedName("ad_version")
    private String adVersion;
    @SerializedName("ad_from")
    private int adFrom;
    private int adContentType;
    @SerializedName("descp")
    private String descp;
    @SerializedName("name")
    private String name;

    // 锁屏广告
    private boolean isLockScreenAd;

    @SerializedName("create_time")
    private String creatTime;
    @SerializedName("is_whitelist_user")
    private String isWhite;
    /**
     * A LinkedHashMap keeps the order of the report keys as they were parsed or inserted.
     * replaceForDetailFeed hands the same map instance to the copy.
     */
    @SerializedName("report_extend")
    private LinkedHashMap<String,String> reportExtend;
    @SerializedName("labels")
    private List<VideoLabel> lables;
    /**
     * Local list state, from here through the positions below. Because these fields are not
     * transient, they still take part in JSON serialization.
     */
    private boolean isDelete;
    private boolean isSelected;
    private boolean isHotInsert;
    private boolean isLastHotInsert;
    /**
     * Holds more VideoItemModel objects, so a JSON copy of this item also copies every nested
     * item.
     */
    private List<VideoItemModel> hotInsertList;
    private int adItemPosition;
    private int adPosition;
    /**
     * Starts at -1 so that an ad position that was never set is not mistaken for position 0.
     */
    private int adListPosition = -1;

    private int adBrush;
    /**
     * Declared as Object, so any ad object can be stored here. Readers must cast the result of
     * getAdData themselves.
     */
    private Object adData;

    private String adSaveFromEX;
    /**
     * Defaults to the normal style, not VIDEO_GAP_STYLE_UNKNOW.
     */
    private int videoGapStyle = VIDEO_GAP_STYLE_NORMAL;

    /**
     * -1 means no position has been recorded yet. Gson builds this class through its no-arg
     * constructor, so the -1 also survives parsing when the key is missing.
     */
    private int dataPosition = -1; // 列表上一条数据的position
    private int hotInsertPosition = -1; // 插入列表的真实位置

    /**
     * Defaults to TYPE_VIDEO_DATA when the key is absent. getItemType may overwrite it in place.
     */
    @SerializedName("itemType")
    private int itemType=TYPE_VIDEO_DATA;


    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHotInsert() {
        return isHotInsert;
    }

    public void setHotInsert(boolean hotInsert) {
        isHotInsert = hotInsert;
    }

    public boolean isLastHotInsert() {
        return isLastHotInsert;
    }

    public void setLastHotInsert(boolean lastHotInsert) {
        isLastHotInsert = lastHotInsert;
    }

    public List<VideoItemModel> getHotInsertList() {
        return hotInsertList;
    }

    public void setHotInsertList(List<VideoItemModel> hotInsertList) {
        this.hotInsertList = hotInsertList;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    public int getHotInsertPosition() {
        return hotInsertPosition;
    }

    public void setHotInsertPosition(int hotInsertPosition) {
        this.hotInsertPosition = hotInsertPosition;
    }

    public int getVideoGapStyle() {
        return videoGapStyle;
    }

    public void setVideoGapStyle(int videoGapStyle) {
        this.videoGapStyle = videoGapStyle;
    }

    /**
     * Plain int copied by replaceForDetailFeed. This class does not interpret its value.
     */
    @SerializedName("p2p_type")
    private int p2pType;


    public int getP2pType() {
        return p2pType;
    }

    public void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    @SerializedName("author_id")
    private String authorId;

    @SerializedName("author_name")
    private String authorStr;//作者名字


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorStr() {
        return authorStr;
    }

    public void setAuthorStr(String authorStr) {
        this.authorStr = authorStr;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNovelCategory() {
        return novelCategory;
    }

    public void setNovelCategory(String novelCategory) {
        this.novelCategory = novelCategory;
    }

    public String getCategorySub() {
        return categorySub;
    }

    public void setCategorySub(String categorySub) {
        this.categorySub = categorySub;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * This string drives getItemType: "ad" and "image" are matched exactly, including case.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(String isWhite) {
        this.isWhite = isWhite;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getAlgorithmDesc() {
        return algorithmDesc;
    }

    public void setAlgorithmDesc(String algorithmDesc) {
        this.algorithmDesc = algorithmDesc;
    }

    /**
     * Declared after its accessors. Field order makes no difference to Gson mapping.
     */
    @SerializedName("type")
    private String type;

    public String getAdSlotId() {
        return adSlotId;
    }

    public boolean isLockScreenAd() {
        return isLockScreenAd;
    }

    public void setLockScreenAd(boolean lockScreenAd) {
        isLockScreenAd = lockScreenAd;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public ContentAdModel getContentAd() {
        return contentAd;
    }

    public void setAdVersion(String adVersion) {
        this.adVersion = adVersion;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public int getAdFrom() {
        return adFrom;
    }

    public int getAdContentType() {
        return adContentType;
    }

    public void setAdContentType(int adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public void setAdItemPosition(int adItemPosition) {
        this.adItemPosition = adItemPosition;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getAdListPosition() {
        return adListPosition;
    }

    public void setAdListPosition(int adListPosition) {
        this.adListPosition = adListPosition;
    }

    public void setAdBrush(int adBrush) {
        this.adBrush = adBrush;
    }

    public void setAdSaveFromEX(String adSaveFromEX) {
        this.adSaveFromEX = adSaveFromEX;
    }

    public String getAdSaveFromEX() {
        return adSaveFromEX;
    }

    public int getAdBrush() {
        return adBrush;
    }

    public int getAdItemPosition() {
        return adItemPosition;
    }

    public Object getAdData() {
        return adData;
    }


    @SerializedName("size")
    private String size;

    @SerializedName("likes_num")
    private String likesNum;

    @SerializedName("cover_image")
    private String coverImgUrl;

    @SerializedName("first_cover_image")
    private String firstCoverImgUrl;

    @SerializedName("cover_image_id")
    private String coverImgId;

    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    /**
     * Read by isFavorite, not isLike. Per its comment, 1 means favourited and 0 means not.
     */
    @SerializedName("has_likes")//是否收藏1是0否
    private int hasLike;

    /**
     * Defaults to "0" when the key is missing, because Gson runs the field initializer through the
     * no-arg constructor.
     */
    @SerializedName("has_follow")//是否关注 1是0否
    private String hasFollow = "0";

    @SerializedName("is_original")
    private String isOriginal;//是否原创

    @SerializedName("is_original_desc")
    private String isOriginalDesc;//原创底标描述


    /**
     * Pre-formatted display strings come from the server. The raw counts stay in thumbsNum and
     * likesNum.
     */
    @SerializedName("format_thumbs_num")
    private String thumbsNumFormat;//格式化后喜欢数量

    @SerializedName("format_likes_num")
    private String likesNumFormat;//格式化后收藏数量



    /**
     * Returns video_id unless it is null, empty or "0"; otherwise it returns the social id. For
     * example, id "55" with video_id "0" gives "55", and id "55" with video_id "901" gives "901".
     */
    public String getId() {
        // 优先使用有效的 video_id
        if (!TextUtils.isEmpty(socialVideoId) && !TextUtils.equals("0", socialVideoId)) {
            return socialVideoId;
        }
        return id;
    }

    /**
     * Always the raw id field, bypassing the video_id preference that getId applies.
     */
    public String getSocialId() {
        return id;
    }

    public String getFileId() {
        return this.fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getDuration() {
        return duration;
    }

    public String getCoverImgId() {
        return coverImgId;
    }

    public String getFirstCoverImgUrl() {
        return firstCoverImgUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }

    @SerializedName("new_comment_num")
    private String newCommentNum;

    public String getNewCommentNum() {
        return newCommentNum;
    }

    /**
     * Returns the formatted_comment_num value. The raw count is behind getCommentNum.
     */
    public String getCommentNumForamt() {
        return commentNumForamt;
    }

    @SerializedName("duration")
    private String duration;

    @SerializedName("comment_num")
    private String commentNum;

    @SerializedName("formatted_comment_num")
    private String commentNumForamt;

    @SerializedName("watch_num")
    private String watchNum;

    public String getWatchNum() {
        return watchNum;
    }

    @SerializedName("format_watch_num")
    private String watchNumFormat;

    public String getWatchNumFormat() {
        return watchNumFormat;
    }

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Only for vertical items, every "shareVideo1" in the stored URL is swapped for "shareVideo2".
     * For example, width "720" and height "1280" count as vertical. The field itself is never
     * changed, so repeated calls give the same result, and a null URL is returned as null.
     */
    public String getShareUrl() {
        if (isVideoVertical() && !TextUtils.isEmpty(shareUrl)) {
            return shareUrl.replace("shareVideo1", "shareVideo2");
        }
        return shareUrl;
    }

    public int getCategory() {
        return category;
    }

    public String getIsOriginal() {
        return isOriginal;
    }

    public String getIsOriginalDesc() {
        return isOriginalDesc;
    }

    public String getSize() {
        return size;
    }

    public String getAuthorId() {
        return authorId;
    }

    /**
     * HLS addresses win only when at least one of ld, hd or sd is non-null. Otherwise the plain
     * addresses are returned, which may be null. setVideoInfo writes only the plain field, so it
     * has no visible effect while any HLS quality is present.
     */
    public VideoModel getVideoInfo() {
        if (videoHlsInfo != null && (videoHlsInfo.getLd() != null
                || videoHlsInfo.getHd() != null
                || videoHlsInfo.getSd() != null)) {
            return videoHlsInfo;
        }
        return videoInfo;
    }

    public void setVideoInfo(VideoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    @SerializedName("thumbs_num")
    private String thumbsNum;

    public String getThumbsNum() {
        return thumbsNum;
    }

    public int getHasThumbs() {
        return hasThumbs;
    }

    public String getStatus() {
        return status;
    }

    public int getHasLike() {
        return hasLike;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public Author getAuthor() {
        return author;
    }

    public String getContentType() {
        return contentType;
    }

    public String getThumbsNumFormat() {
        return thumbsNumFormat;
    }

    public String getLikesNumFormat() {
        return likesNumFormat;
    }

    public LinkedHashMap<String, String> getReportExtend() {
        return reportExtend;
    }

    public String getSynchronizedTime() {
        return synchronizedTime;
    }

    public String getSynchronizedTimeAt() {
        return synchronizedTimeAt;
    }

    public void setSynchronizedTimeAt(String synchronizedTimeAt) {
        this.synchronizedTimeAt = synchronizedTimeAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCoverImgId(String coverImgId) {
        this.coverImgId = coverImgId;
    }

    public void setFirstCoverImgUrl(String firstCoverImgUrl) {
        this.firstCoverImgUrl = firstCoverImgUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setNewCommentNum(String newCommentNum) {
        this.newCommentNum = newCommentNum;
    }

    public void setCommentNumForamt(String commentNumForamt) {
        this.commentNumForamt = commentNumForamt;
    }

    public void setWatchNum(String watchNum) {
        this.watchNum = watchNum;
    }

    public void setWatchNumFormat(String watchNumFormat) {
        this.watchNumFormat = watchNumFormat;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIsOriginal(String isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setIsOriginalDesc(String isOriginalDesc) {
        this.isOriginalDesc = isOriginalDesc;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }


    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public void setHasThumbs(int hasThumbs) {
        this.hasThumbs = hasThumbs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public void setHasFollow(String hasFollow) {
        this.hasFollow = hasFollow;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setReportExtend(LinkedHashMap<String, String> reportExtend) {
        this.reportExtend = reportExtend;
    }

    /**
     * Changes itemType as a side effect. A type of "ad" forces TYPE_AD and "image" forces
     * TYPE_IMAGES, overriding any value given to setItemType on every call. Since type holds one
     * string, at most one branch applies. Any other type, or null, returns the stored value, which
     * defaults to TYPE_VIDEO_DATA.
     */
    @Override
    public int getItemType() {
        if (getType() != null && getType().equals("ad")) {
            itemType = TYPE_AD;
        }
        if (getType() != null && getType().equals("image")) {
            itemType = TYPE_IMAGES;
        }
        return itemType;
    }

    /**
     * Reads hasThumbs, the like flag. Only the value 1 counts; 0, 2 or any other value gives
     * false.
     */
    public boolean isLike() {
        return hasThumbs == 1;
    }

    /**
     * Reads hasLike, which the server uses as the favourite flag. The true value is exactly 1.
     */
    public boolean isFavorite() {
        return hasLike == 1;
    }

    /**
     * Mapped from video_id and preferred by getId when it holds a real value.
     */
    @SerializedName("video_id")
    private String socialVideoId;

    @SerializedName("author")
    private Author author;

    /**
     * Plain play addresses, used as the fallback when the hls_addresses entry has no quality set.
     */
    @SerializedName("addresses")
    private VideoModel videoInfo; //视频信息

    @SerializedName("hls_addresses")
    private VideoModel videoHlsInfo;    // hls地址


    @SerializedName("has_thumbs")
    private int hasThumbs; //是否喜欢1是0否

    @SerializedName("status")
    private String status;

    @SerializedName("tag")
    private String tag;

    @SerializedName("gif_image")
    private String gifImgUrl;

    public void setThumbsNumFormat(String thumbsNumFormat) {
        this.thumbsNumFormat = thumbsNumFormat;
    }

    public void setLikesNumFormat(String likesNumFormat) {
        this.likesNumFormat = likesNumFormat;
    }

    /**
     * Checks only the raw id. An item that has just a video_id and no id counts as invalid.
     */
    public boolean isValidVideoModel() {
        return !TextUtils.isEmpty(id);
    }

    @SerializedName("play_list")
    private List<VideoItemModel> playList;

    public List<VideoItemModel> getPlayList() {
        return playList;
    }

    public void setPlayList(List<VideoItemModel> playList) {
        this.playList = playList;
    }

    /**
     * Per their comments, synchronized_time is when the like, favourite or history record was
     * added, and synchronized_at is the value needed to delete that record.
     */
    @SerializedName("synchronized_time")
    private String synchronizedTime;//添加喜欢或收藏或历史记录的时间

    @SerializedName("synchronized_at")
    private String synchronizedTimeAt;//删除喜欢或收藏或历史记录操作，删除时需要的参数


    private AlbumModel album;

    @SerializedName("album_id")
    private String albumId;

    private String episode;

    private boolean isCurAlbumPlaying; // 是否当前是视频专辑播放的状态

    private int albumPlayingPosition;

    @SerializedName("pre_comment")
    private PresupposeComment presupposeComment;

    public AlbumModel getAlbum() {
        return album;
    }

    public void setAlbum(AlbumModel album) {
        this.album = album;
    }

    /**
     * An item counts as part of an album only when album_id is non-empty and not "0".
     */
    public boolean isVideoAlbum() {
        return !TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0");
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public boolean isCurAlbumPlaying() {
        return isCurAlbumPlaying;
    }

    public void setCurAlbumPlaying(boolean curAlbumPlaying) {
        isCurAlbumPlaying = curAlbumPlaying;
    }

    public int getAlbumPlayingPosition() {
        return albumPlayingPosition;
    }

    public void setAlbumPlayingPosition(int albumPlayingPosition) {
        this.albumPlayingPosition = albumPlayingPosition;
    }

    /**
     * Falls back to 1 when the episode is null, non-numeric or out of int range. For example, "3"
     * gives 3, while "3a", "" and null give 1. Negative values such as "-2" are returned as they
     * are.
     */
    public int getEpisodeValue() {
        int episodeInt = 1;
        try {
            episodeInt = Integer.parseInt(episode);
        } catch (Exception e) {
        }
        return episodeInt;
    }

    @SerializedName("album_favorite_num")
    private String albumFavoriteNum;

    @SerializedName("format_album_favorite_num")
    private String albumFavoriteNumFormat;

    @SerializedName("album_has_favorite")
    private int albumHasFavorite;

    public String getAlbumFavoriteNum() {
        return albumFavoriteNum;
    }

    public String getAlbumFavoriteNumFormat() {
        return albumFavoriteNumFormat;
    }

    public int getAlbumHasFavorite() {
        return albumHasFavorite;
    }

    public void setAlbumFavoriteNum(String albumFavoriteNum) {
        this.albumFavoriteNum = albumFavoriteNum;
    }

    public void setAlbumFavoriteNumFormat(String albumFavoriteNumFormat) {
        this.albumFavoriteNumFormat = albumFavoriteNumFormat;
    }

    public void setAlbumHasFavorite(int albumHasFavorite) {
        this.albumHasFavorite = albumHasFavorite;
    }

    /**
     * Only 1 counts as favourited. The boolean setter below writes 1 or 0 to match.
     */
    public boolean isAlbumFavorite() {
        return this.albumHasFavorite == 1;
    }

    public void setAlbumHasFavorite(boolean isFavorite) {
        this.albumHasFavorite = isFavorite ? 1 : 0;
    }

    /**
     * Width and height are parsed in one try block. If width fails, height is never parsed, both
     * stay 0, and the result is false. If only height fails, it stays 0 and the result is false.
     * Equal sizes also give false, so square video counts as horizontal. Decimals such as "720.0"
     * fail to parse and give false.
     */
    public boolean isVideoVertical() {
        int videoWidth = 0;
        int videoHeigth = 0;
        try {
            videoWidth = Integer.parseInt(width);
            videoHeigth = Integer.parseInt(height);
        } catch (Exception e) {
        }
        if (videoHeigth > videoWidth) {
            return true;
        }
        return false;
    }

    /**
     * 完整的复制VideoItemModel
     */
    public static VideoItemModel replace(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return null;
        }
        // Deep copy by serializing to JSON and parsing back. Nested lists and models in the result
        // are rebuilt as new objects rather than shared. Fields that the JSON round trip does not
        // carry come back at their initializer values.
        return JsonUtil.fromJson(JsonUtil.toJson(videoItemModel), VideoItemModel.class);
    }

    /**
     * Copies only the listed fields. The object references are shared, not cloned: author,
     * reportExtend, album and both address models. Every field left out keeps its default, so
     * dataPosition is -1 and itemType is TYPE_VIDEO_DATA. Because type is copied, an "ad" item
     * still reports TYPE_AD. video_id is not copied, so getId on the copy returns the raw id even
     * when the original returned video_id.
     */
    public VideoItemModel replaceForDetailFeed() {
        VideoItemModel videoItemModel = new VideoItemModel();
        videoItemModel.id = this.id;
        videoItemModel.category = this.category;
        videoItemModel.author = this.author;
        videoItemModel.reportExtend = this.reportExtend;
        videoItemModel.isInsert = this.isInsert;
        videoItemModel.album = this.album;
        videoItemModel.albumId = this.albumId;
        videoItemModel.episode = this.episode;
        videoItemModel.title = this.title;
        videoItemModel.tag = this.tag;
        videoItemModel.duration = this.duration;
        videoItemModel.videoHlsInfo = this.videoHlsInfo;
        videoItemModel.videoInfo = this.videoInfo;
        videoItemModel.commentNum = this.commentNum;
        videoItemModel.likesNum = this.likesNum;
        videoItemModel.hasFollow = this.hasFollow;
        videoItemModel.hasLike = this.hasLike;
        videoItemModel.hasThumbs = this.hasThumbs;
        videoItemModel.isDisLike = this.isDisLike;
        videoItemModel.fileId = this.fileId;
        videoItemModel.watchNum = this.watchNum;
        videoItemModel.synchronizedTime = this.synchronizedTime;
        videoItemModel.synchronizedTimeAt = this.synchronizedTimeAt;
        videoItemModel.type = this.type;
        videoItemModel.status = this.status;
        videoItemModel.thumbsNum = this.thumbsNum;
        videoItemModel.authorId = this.authorId;
        videoItemModel.isOriginal = this.isOriginal;
        videoItemModel.isOriginalDesc = this.isOriginalDesc;
        videoItemModel.shareUrl = this.shareUrl;
        videoItemModel.firstCoverImgUrl = this.firstCoverImgUrl;
        videoItemModel.coverImgUrl = this.coverImgUrl;
        videoItemModel.coverImgId = this.coverImgId;
        videoItemModel.width = this.width;
        videoItemModel.height = this.height;
        videoItemModel.p2pType = this.p2pType;
        videoItemModel.downloadUrl = this.downloadUrl;
        videoItemModel.isDownloading = this.isDownloading;
        videoItemModel.albumFavoriteNum = this.albumFavoriteNum;
        videoItemModel.albumHasFavorite = this.albumHasFavorite;
        return videoItemModel;
    }

    /**
     * Builds a blank item whose type is "ad", so getItemType returns TYPE_AD. Only adFrom and
     * adVersion are carried over. The slot id, ad data and positions stay at their defaults, with
     * adListPosition at -1.
     */
    public static VideoItemModel replaceAd(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return null;
        }
        VideoItemModel newVideoItemModel = new VideoItemModel();
        newVideoItemModel.setType("ad");
        newVideoItemModel.setAdFrom(videoItemModel.getAdFrom());
        newVideoItemModel.setAdVersion(videoItemModel.getAdVersion());
        return newVideoItemModel;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * Local download state. Like downloadUrl, it is copied by replaceForDetailFeed.
     */
    private boolean isDownloading;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * Mapped from mask_layer. This class only hands it out through getVideoMask.
     */
    @SerializedName("mask_layer")
    private VideoMaskModel videoMask;

    public VideoMaskModel getVideoMask() {
        return videoMask;
    }

    /**
     * 专辑副标题
     */
    public String getAlbumSubTitle() {
        // This and the album helpers below all return null when no album object is attached.
        return album != null ? album.getSubTitle() : null;
    }

    /**
     * 专辑收费和限免标识
     */
    public String getAlbumMark() {
        return album != null ? album.getCornerMarker() : null;
    }

    public String getAlbumRecLanguage() {
        return album != null ? album.getRecommendedLanguage() : null;
    }

    /**
     * 专辑封面
     */
    public String getAlbumCoverImage() {
        return album != null ? album.getCoverImage() : null;
    }

    public List<HobbyItemModel.HobbyListContent> getHobbyList() {
        return hobbyList;
    }

    public String getHobbyTitle() {
        return hobbyTitle;
    }

    public String getHobbyHint() {
        return hobbyHint;
    }

    public String getHobbyType() {
        return hobbyType;
    }


    /**
     * Backed by an int that is true only when it equals 1. setIsDisLike can only set it to 1. No
     * shown method clears it, although replaceForDetailFeed carries it to the copy.
     */
    public boolean isDisLike() {
        return isDisLike == 1;
    }

    public void setIsDisLike() {
        isDisLike = 1;
    }

    /**
     * hadInsert and isInsert are separate flags. Only isInsert is carried over by
     * replaceForDetailFeed.
     */
    public boolean isHadInsert() {
        return hadInsert;
    }

    public void setHadInsert(boolean hadInsert) {
        this.hadInsert = hadInsert;
    }

    public boolean isInsert() {
        return isInsert;
    }

    public void setInsert(boolean insert) {
        isInsert = insert;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    private boolean hadInsert;
    private boolean isInsert;

    private int isDisLike;

    public void setHobbyList(List<HobbyItemModel.HobbyListContent> hobbyList) {
        this.hobbyList = hobbyList;
    }

    public void setHobbyTitle(String hobbyTitle) {
        this.hobbyTitle = hobbyTitle;
    }

    public void setHobbyHint(String hobbyHint) {
        this.hobbyHint = hobbyHint;
    }

    public void setHobbyType(String hobbyType) {
        this.hobbyType = hobbyType;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public PresupposeComment getPresupposeComment() {
        return presupposeComment;
    }

    public void setPresupposeComment(PresupposeComment presupposeComment) {
        this.presupposeComment = presupposeComment;
    }

    public List<VideoLabel> getLables() {
        return lables;
    }

    public void setLables(List<VideoLabel> lables) {
        this.lables = lables;
    }

    private List<HobbyItemModel.HobbyListContent> hobbyList;//爱好列表
    private String hobbyTitle;//爱好标题
    private String hobbyHint;//爱好提示
    private String hobbyType;

    /**
     * Suggested comment text mapped from the pre_comment key. words starts as an empty list, so an
     * item built by hand or parsed without the key does not hold a null list.
     */
    public static class PresupposeComment implements Serializable {
        @SerializedName("words")
        List<CommentWords> words = new ArrayList<>();

        public List<CommentWords> getWords() {
            return words;
        }

        public void setWords(List<CommentWords> words) {
            this.words = words;
        }

        /**
         * Builds a new list on every call, with one content string per word in the original order.
         * When words is empty, the result is an empty list. An entry with null content adds null.
         */
        public List<String> getComments() {
            List<String> ret = new ArrayList<>();
            if (!ListUtils.isEmpty(words)) {
                for (CommentWords comment : words) {
                    ret.add(comment.getContent());
                }
            }
            return ret;
        }
    }

    /**
     * One suggested comment. Its id is an int, unlike VideoLabel, which keeps its id as a String.
     */
    public static class CommentWords implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * 专辑视频标签 数据类
     */
    public static class VideoLabel implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Local path of the downloaded video file, per its comment. Its JSON key is the field name,
     * since it has no annotation.
     */
    private String offlineCachePath;//离线下载时的视频路径

    public String getOfflineCachePath() {
        return offlineCachePath;
    }

    public void setOfflineCachePath(String offlineCachePath) {
        this.offlineCachePath = offlineCachePath;
    }


    public List<ImageItemModel> getImagesInfo() {
        return imagesInfo;
    }

    public void setImagesInfo(List<ImageItemModel> imagesInfo) {
        this.imagesInfo = imagesInfo;
    }

    /**
     * Image list mapped from the images key, meant for entries that getItemType turns into
     * TYPE_IMAGES.
     */
    @SerializedName("images")
    private List<ImageItemModel> imagesInfo;

    @SerializedName("is_online")
    private int isOnline;

    /**
     * Only the value 1 counts as online. A missing key leaves 0, which gives false.
     */
    public boolean isOnline() {
        return isOnline == 1;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }


    /**
     * Mapped from wonderful_point and stored as the raw string. This class does not parse it.
     */
    @SerializedName("wonderful_point")
    private String wonderfulPoint;

    public String getWonderfulPoint() {
        return wonderfulPoint;
    }

    public void setWonderfulPoint(String wonderfulPoint) {
        this.wonderfulPoint = wonderfulPoint;
    }
}
