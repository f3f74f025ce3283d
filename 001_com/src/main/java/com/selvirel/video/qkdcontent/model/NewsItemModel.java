/*
 * A mutable Gson data holder for one feed entry. The @SerializedName keys fill it from JSON, and
 * callers add client-side state through setters: exposure and load times, refresh position,
 * channel and page origin, read, like and download flags, and an attached CpcResponse. There is no
 * logic: every method is a plain getter or setter over one field, so nothing checks values or
 * keeps fields consistent with each other. A field the JSON omits keeps its Java default: null for
 * objects and arrays, 0 for numbers, false for booleans.
 */
package com.selvirel.video.qkdcontent.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.video.model.CpcResponse;

/**
 * No constructor is declared, so Java supplies the public no-arg one that Gson can use. There is
 * no synchronization, so one instance shared across threads needs outside locking.
 */
public class NewsItemModel {

    /**
     * These are plain String constants, so compare them with equals rather than ==. Their
     * spellings mix camelCase ("jumpUrl") and snake_case ("last_watch"), so a match must use the
     * exact text shown.
     */
    public static final String TYPE_JUMP_URL = "jumpUrl";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_GUIDE_BANNER = "guideBanner";
    public static final String TYPE_LAST_WATCH = "last_watch";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_DOWNLOAD = "download";

    @SerializedName("id")
    public String id;
    @SerializedName("source_name")
    private String source;
    /**
     * type is kept as a raw String, so any value the server sends deserializes without error. A
     * value that matches none of the TYPE_ constants still loads.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    public String title;
    /**
     * Counts such as readCount are Strings. Gson's String adapter accepts a JSON number token and
     * keeps its text, so 1200 arrives as "1200", and arithmetic needs a parse by the caller.
     */
    @SerializedName("read_count")
    private String readCount;
    @SerializedName("read_count_show")
    private String readCountShow;
    /**
     * commentCount is an int. A missing key leaves it at 0, a quoted numeric string such as "12"
     * is parsed to 12, and non-numeric text makes Gson throw JsonSyntaxException for the whole
     * entry.
     */
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("share_count")
    private String shareCount;
    @SerializedName("url")
    private String url;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("is_hot")
    private String isHot;
    @SerializedName("is_top")
    private String isTop;
    @SerializedName("description")
    private String description;
    /**
     * cover arrives as a JSON array of strings. It is null, not empty, when the key is absent, so
     * check it before reading its length.
     */
    @SerializedName("cover")
    private String[] cover;
    @SerializedName("tag")
    private String[] tag;
    @SerializedName("cover_show_type")
    private String coverShowType;
    @SerializedName("image_list")
    private String imageList;
    @SerializedName("can_comment")
    private String canComment;
    @SerializedName("show_comment")
    private int showComment;
    @SerializedName("show_time")
    private int showTime;
    /**
     * The accessors for isFavorite are named isFavorite() and setFavorite(), dropping the "is"
     * prefix on the setter. Gson reads the field itself, so the accessor names do not affect the
     * JSON key "is_favorite".
     */
    @SerializedName("is_favorite")
    private boolean isFavorite;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("share_type")
    public int shareType;
    @SerializedName("content_type")
    public int contentType;
    @SerializedName("unlike_enable")
    private int unlikeEnable;
    @SerializedName("font_color")
    private String fontColor;
    @SerializedName("font_bold")
    private String fontBold;
    @SerializedName("hot_index")
    private String hotIndex;
    @SerializedName("tips")
    private String tips;
    @SerializedName("tips_color")
    private String tipsColor;
    @SerializedName("type_show")
    private String typeShow;
    @SerializedName("fav_time")
    private String favTime;
    /**
     * The JSON key "play_time" fills videoTime, so search by key rather than field name when
     * tracing server data.
     */
    @SerializedName("play_time")
    private String videoTime;
    @SerializedName("unlike_num")
    private String disLikeNum;
    @SerializedName("unlike_num_show")
    private String disLikeNumShow;
    @SerializedName("like_num")
    private String likeNum;
    /**
     * isLike has no annotation, so under Gson's default field naming it maps to the key "isLike",
     * not a snake_case key like its neighbours. Its accessors are isLike() and setLike().
     */
    private boolean isLike;
    @SerializedName("like_num_show")
    private String likeNumShow;

    @SerializedName("video_type")
    private String videoSourceType;
    @SerializedName("video_value")
    private String videoVid;

    @SerializedName("algorithm_id")
    private int algorithmId;

    /**
     * From here down to channelName, fields carry no annotation. They start at 0, null or false
     * after parsing unless the JSON happens to contain their exact Java names, and are expected to
     * be set through setters.
     */
    private long exposureBeginTime;

    private int refreshOp;
    private int refreshTimes;
    private int refreshPosition;

    private int channelId;
    private String fromPage;
    private String fromPvId;

    /**
     * bindViewTime and loadTime are longs like exposureBeginTime. The class fixes no time unit or
     * clock, so every writer and reader must agree on one.
     */
    private long bindViewTime;
    private String reportDataType;
    private boolean isRead;
    private long loadTime;
    private int fp;
    private String channelName;
    @SerializedName("slotId")
    private String slotId;
    /**
     * reportSlotId is independent of slotId. Nothing here copies one into the other, so setting
     * slotId leaves reportSlotId null.
     */
    private String reportSlotId;
    @SerializedName("flag")
    private int flag;
    @SerializedName("imageType")
    private int imageType;
    @SerializedName("appId")
    private String appId;
    /**
     * op, page and index are ints read straight from JSON. Unlike refreshOp and refreshPosition,
     * which have no annotation, they are filled by parsing.
     */
    @SerializedName("op")
    private int op;
    @SerializedName("page")
    private int page;
    @SerializedName("cid")
    private String cid;
    @SerializedName("index")
    private int index;
    @SerializedName("key")
    private String key;
    private String failedReason;

    /**
     * The accessors for dUrl and dMD5 are spelled getdUrl/setdUrl and getdMD5/setdMD5, so search
     * for those exact spellings.
     */
    @SerializedName("d_url")
    private String dUrl;
    @SerializedName("d_md5")
    private String dMD5;

    //自定义字段，是否在下载状态
    private boolean isDownload;
    /**
     * isDownloading is a separate boolean from isDownload. Nothing here makes them exclusive, so
     * both can be true at once unless callers clear one when setting the other.
     */
    private boolean isDownloading;

    //作者主页内容相关字段
    @SerializedName("is_wemedia")
    private int isWemedia;
    @SerializedName("is_follow")
    private int isFollow;
    @SerializedName("author_id")
    private String authorId;

    //广告相关字段
    @SerializedName("bannerUrl")
    private String bannerUrl;
    /**
     * bannerHeight and bannerWidth are Strings, so sizing code must parse them and handle null or
     * non-numeric text itself.
     */
    @SerializedName("bannerHeight")
    private String bannerHeight;
    @SerializedName("bannerWidth")
    private String bannerWidth;
    @SerializedName("jumpUrl")
    private String jumpUrl;

    @SerializedName("whichOne")
    private String whichOne;

    @SerializedName("status")
    private String status;

    @SerializedName("follow_num")
    private String followNum;
    @SerializedName("follow_num_show")
    private String followNumShow;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    /**
     * The JSON key "time" fills pushTime.
     */
    @SerializedName("time")
    private String pushTime;

    /**
     * cpcResponse has no annotation and starts null. Gson would only read it from a key literally
     * named "cpcResponse", so in practice it is attached with setCpcResponse after parsing.
     */
    private CpcResponse cpcResponse;

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getReadCountShow() {
        return readCountShow;
    }

    public String getShareCount() {
        return shareCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes an element changes
     * this model.
     */
    public String[] getCover() {
        return cover;
    }

    /**
     * Returns the stored tag array directly, so it can be null and edits through it reach this
     * model.
     */
    public String[] getTag() {
        return tag;
    }

    public String getCoverShowType() {
        return coverShowType;
    }

    public String getImageList() {
        return imageList;
    }

    public String getCanComment() {
        return canComment;
    }

    public int getShowComment() {
        return showComment;
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * A JavaBean-style boolean getter; it reports false when "is_favorite" was absent from the
     * JSON.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getShareType() {
        return shareType;
    }

    public int getContentType() {
        return contentType;
    }

    public int getUnlikeEnable() {
        return unlikeEnable;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontBold() {
        return fontBold;
    }

    public String getHotIndex() {
        return hotIndex;
    }

    public String getTips() {
        return tips;
    }

    public String getTipsColor() {
        return tipsColor;
    }

    public String getTypeShow() {
        return typeShow;
    }

    public String getFavTime() {
        return favTime;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getDisLikeNum() {
        return disLikeNum;
    }

    public String getDisLikeNumShow() {
        return disLikeNumShow;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public String getLikeNumShow() {
        return likeNumShow;
    }

    public String getVideoSourceType() {
        return videoSourceType;
    }

    public String getVideoVid() {
        return videoVid;
    }

    public int getAlgorithmId() {
        return algorithmId;
    }

    public long getExposureBeginTime() {
        return exposureBeginTime;
    }

    public int getRefreshOp() {
        return refreshOp;
    }

    public int getRefreshTimes() {
        return refreshTimes;
    }

    public int getRefreshPosition() {
        return refreshPosition;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getFromPvId() {
        return fromPvId;
    }

    public long getBindViewTime() {
        return bindViewTime;
    }

    public String getReportDataType() {
        return reportDataType;
    }

    public boolean isRead() {
        return isRead;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getFp() {
        return fp;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getReportSlotId() {
        return reportSlotId;
    }

    public int getFlag() {
        return flag;
    }

    public int getImageType() {
        return imageType;
    }

    public String getAppId() {
        return appId;
    }

    public int getOp() {
        return op;
    }

    public int getPage() {
        return page;
    }

    public String getCid() {
        return cid;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getFailedReason() {
        return failedReason;
    }

    /**
     * A plain getter. It returns null when the JSON had no "d_url" key.
     */
    public String getdUrl() {
        return dUrl;
    }

    public String getdMD5() {
        return dMD5;
    }

    /**
     * Reports only the isDownload flag. It does not consult isDownloading.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public int getIsWemedia() {
        return isWemedia;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerHeight() {
        return bannerHeight;
    }

    public String getBannerWidth() {
        return bannerWidth;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getWhichOne() {
        return whichOne;
    }

    public String getStatus() {
        return status;
    }

    public String getFollowNum() {
        return followNum;
    }

    public String getFollowNumShow() {
        return followNumShow;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setReadCountShow(String readCountShow) {
        this.readCountShow = readCountShow;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show
     * through getCover.
     */
    public void setCover(String[] cover) {
        this.cover = cover;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public void setCoverShowType(String coverShowType) {
        this.coverShowType = coverShowType;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public void setCanComment(String canComment) {
        this.canComment = canComment;
    }

    public void setShowComment(int showComment) {
        this.showComment = showComment;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * Writes the field isFavorite. Setters and Gson both write the fields directly, so the last
     * writer wins.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setUnlikeEnable(int unlikeEnable) {
        this.unlikeEnable = unlikeEnable;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontBold(String fontBold) {
        this.fontBold = fontBold;
    }

    public void setHotIndex(String hotIndex) {
        this.hotIndex = hotIndex;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTipsColor(String tipsColor) {
        this.tipsColor = tipsColor;
    }

    public void setTypeShow(String typeShow) {
        this.typeShow = typeShow;
    }

    public void setFavTime(String favTime) {
        this.favTime = favTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setDisLikeNum(String disLikeNum) {
        this.disLikeNum = disLikeNum;
    }

    public void setDisLikeNumShow(String disLikeNumShow) {
        this.disLikeNumShow = disLikeNumShow;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Only the flag changes. likeNum and likeNumShow are not adjusted, so a caller toggling a like
     * must update the counts separately.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeNumShow(String likeNumShow) {
        this.likeNumShow = likeNumShow;
    }

    public void setVideoSourceType(String videoSourceType) {
        this.videoSourceType = videoSourceType;
    }

    public void setVideoVid(String videoVid) {
        this.videoVid = videoVid;
    }

    public void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public void setExposureBeginTime(long exposureBeginTime) {
        this.exposureBeginTime = exposureBeginTime;
    }

    public void setRefreshOp(int refreshOp) {
        this.refreshOp = refreshOp;
    }

    public void setRefreshTimes(int refreshTimes) {
        this.refreshTimes = refreshTimes;
    }

    public void setRefreshPosition(int refreshPosition) {
        this.refreshPosition = refreshPosition;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setFromPvId(String fromPvId) {
        this.fromPvId = fromPvId;
    }

    public void setBindViewTime(long bindViewTime) {
        this.bindViewTime = bindViewTime;
    }

    public void setReportDataType(String reportDataType) {
        this.reportDataType = reportDataType;
    }

    /**
     * Sets the client-side read flag. Parsing never fills it under the "isRead" name unless the
     * JSON carries that exact key.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setFp(int fp) {
        this.fp = fp;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setReportSlotId(String reportSlotId) {
        this.reportSlotId = reportSlotId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setdUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    public void setdMD5(String dMD5) {
        this.dMD5 = dMD5;
    }

    /**
     * Changes isDownload only. isDownloading keeps its current value.
     */
    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setIsWemedia(int isWemedia) {
        this.isWemedia = isWemedia;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBannerHeight(String bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setBannerWidth(String bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setWhichOne(String whichOne) {
        this.whichOne = whichOne;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public void setFollowNumShow(String followNumShow) {
        this.followNumShow = followNumShow;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * Returns null until setCpcResponse is called, so callers must check before use.
     */
    public CpcResponse getCpcResponse() {
        return cpcResponse;
    }

    /**
     * Stores the reference as given, with no copy and no null check. Passing null clears the
     * attached response.
     */
    public void setCpcResponse(CpcResponse cpcResponse) {
        this.cpcResponse = cpcResponse;
    }
}
