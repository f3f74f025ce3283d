/*
 * Stores one play-history record as a Room row in the video_history table and converts it to and
 * from the in-app models VideoItemModel and HistoryVideoModel. Each static converter builds a
 * fresh object by copying matching fields and returns a blank one when the input is null or has an
 * empty id, while the list converters drop such inputs. Playable addresses are kept as one JSON
 * string of VideoModel, written with JsonUtil.toJson and read back with fromJson. Video type is
 * stored as an int derived from the content type string, and read time as epoch milliseconds that
 * are later bucketed by recency.
 */
package com.selvirel.sdk.video.model.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录实体类
 */
@Entity(tableName = "video_history")
public class VideoHistoryEntity {

    public static final int VIDEO_TYPE_NORMAL = 1; // 普通单剧
    public static final int VIDEO_TYPE_ALBUM = 2; // 连续剧
    public static final int VIDEO_TYPE_SMALL = 3; // 小视频

    // 基础数据
    @PrimaryKey
    @NonNull
    private String id; // 视频id和专辑id统一
    private String title; // 标题
    private String time; // 时长
    private String readNum; // 观看数量
    private String authorName; // 作者
    private String coverImage; // 封面图/正方形图
    private String firstCoverImage; //横式封面图片
    private String albumIndex; // 所看视频第几集/上次观看的专辑集index
    private String addresses; // 存储序列化后的VideoModel
    /**
     * Epoch milliseconds, either System.currentTimeMillis() or a parsed watch time;
     * generateWatchAtType compares it with the current clock.
     */
    private long readTime; // 观看时间

    private int videoType = VIDEO_TYPE_NORMAL; // 视频类型，1普通 2专辑 3小视频
    private String albumId; // 所看视频所属专辑的id
    private long albumProgress = 0; // 播放进度

    /*********************      getter & setter BEGIN      ********************/

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getAlbumIndex() {
        return albumIndex;
    }

    public void setAlbumIndex(String albumIndex) {
        this.albumIndex = albumIndex;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getAlbumProgress() {
        return albumProgress;
    }

    public void setAlbumProgress(long albumProgress) {
        this.albumProgress = albumProgress;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getFirstCoverImage() {
        return firstCoverImage;
    }

    public void setFirstCoverImage(String firstCoverImage) {
        this.firstCoverImage = firstCoverImage;
    }

    /**
     * Same effect as setAlbumProgress but returns this, so progress can be set inline, as in
     * generateFromModel(item).setAlbumPlayProgress(pos).
     */
    public VideoHistoryEntity setAlbumPlayProgress(long albumProgress) {
        this.albumProgress = albumProgress;
        return this;
    }

    /*********************      getter & setter END      ********************/

    public static VideoHistoryEntity generateFromModel(VideoItemModel dataBean) {
        // A null item or empty id yields this blank entity, whose id is still null.
        VideoHistoryEntity entity = new VideoHistoryEntity();
        if (dataBean == null || TextUtils.isEmpty(dataBean.getId())) {
            return entity;
        }
        // 采取单一Id作为主键
        // 基础数据
        entity.setId(dataBean.getId());
        entity.setTitle(dataBean.getTitle());
        entity.setTime(dataBean.getDuration());
        entity.setReadNum(dataBean.getWatchNumFormat());
        if (dataBean.getAuthor() != null) {
            entity.setAuthorName(dataBean.getAuthor().getNickname());
        }
        // Falls back to VIDEO_TYPE_NORMAL when the content type is null or not an integer; the
        // exception is printed and otherwise ignored.
        int videoType = VIDEO_TYPE_NORMAL;
        try {
            videoType = Integer.valueOf(dataBean.getContentType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.setCoverImage(dataBean.getCoverImgUrl());
        entity.setFirstCoverImage(dataBean.getFirstCoverImgUrl());
        entity.setAlbumIndex(dataBean.getEpisode());
        // Read time is stamped with the current clock, not taken from the item.
        entity.setReadTime(System.currentTimeMillis());
        // Any episode other than empty or "0" forces VIDEO_TYPE_ALBUM whatever the content type:
        // episode "3" with content type "3" stores 2, while episode "0" with content type "3"
        // stores 3.
        entity.setVideoType((!TextUtils.isEmpty(dataBean.getEpisode()) && !dataBean.getEpisode().equals("0")) ? VIDEO_TYPE_ALBUM : videoType);
        entity.setAlbumId(dataBean.getAlbumId());
        // 序列化VideoModel
        if (dataBean.getVideoInfo() != null) {
            // Set only when video info exists, so otherwise addresses stays null and the reverse
            // converters skip decoding.
            entity.setAddresses(JsonUtil.toJson(dataBean.getVideoInfo()));
        }
        return entity;
    }

    /**
     * Converts each entity in order, skipping null entries and those with an empty id; the result
     * is a new list and is never null.
     */
    public static List<HistoryVideoModel> transformEntryList2ModelList(List<VideoHistoryEntity> entries) {
        List<HistoryVideoModel> models = new ArrayList<>();
        if (!ListUtils.isEmpty(entries)) {
            for (VideoHistoryEntity entity : entries) {
                if (entity == null || TextUtils.isEmpty(entity.getId())) {
                    continue;
                }
                models.add(VideoHistoryEntity.transformEntry2Model(entity));
            }
        }
        return models;
    }

    /**
     * Same filtering as transformEntryList2ModelList, but builds VideoItemModel objects through
     * transformEntry2VideoModel.
     */
    public static List<VideoItemModel> transformEntryList2VideoModelList(List<VideoHistoryEntity> entries) {
        List<VideoItemModel> models = new ArrayList<>();
        if (!ListUtils.isEmpty(entries)) {
            for (VideoHistoryEntity entity : entries) {
                if (entity == null || TextUtils.isEmpty(entity.getId())) {
                    continue;
                }
                models.add(VideoHistoryEntity.transformEntry2VideoModel(entity));
            }
        }
        return models;
    }

    /**
     * Skips null models and those with an empty id, so every returned entity has a non-empty id
     * for the primary key.
     */
    public static List<VideoHistoryEntity> transformModelList2EntryList(List<HistoryVideoModel> models) {
        List<VideoHistoryEntity> entries = new ArrayList<>();
        if (!ListUtils.isEmpty(models)) {
            for (HistoryVideoModel model : models) {
                if (model == null || TextUtils.isEmpty(model.getId())) {
                    continue;
                }
                if (model != null && !TextUtils.isEmpty(model.getId())) {
                    entries.add(VideoHistoryEntity.transformModel2Entry(model));
                }
            }
        }
        return entries;
    }

    /**
     * Builds a HistoryVideoModel from a stored row; a null entity or empty id returns a blank
     * model.
     */
    public static HistoryVideoModel transformEntry2Model(VideoHistoryEntity data) {

        HistoryVideoModel model = new HistoryVideoModel();
        if (data == null || TextUtils.isEmpty(data.getId())) {
            return model;
        }
        model.setId(data.getId());
        model.setTitle(data.getTitle());
        model.setDuration(data.getTime());
        model.setFormattedWatchNum(data.getReadNum());
        // An Author is created every time, even when authorName is null, carrying only the
        // nickname.
        model.setAuthor(new Author().setNicknameSelft(data.getAuthorName()));
        model.setCoverImage(data.getCoverImage());
        model.setFirstCoverImage(data.getFirstCoverImage());
        model.setEpisode(data.getAlbumIndex());
        // The int video type goes back as a decimal string, so VIDEO_TYPE_ALBUM becomes "2".
        model.setContentType("" + data.getVideoType());
        // Recency bucket is computed from readTime against the clock at conversion time, so the
        // same row can give a different bucket on a later call.
        model.setWatchAtType(generateWatchAtType(data.getReadTime()));
        model.setAlbumId(data.getAlbumId());
        // albumProgress is passed on as its decimal string, so 0 becomes "0".
        model.setLastVideoProgress(data.getAlbumProgress() + "");
        // 反序列化VideoModel
        if (!TextUtils.isEmpty(data.getAddresses())) {
            model.setAddresses(JsonUtil.fromJson(data.getAddresses(), VideoModel.class));
        }
        return model;
    }

    /**
     * Mirror of transformEntry2Model for VideoItemModel; it carries no recency bucket or progress,
     * and the decoded addresses go into video info.
     */
    public static VideoItemModel transformEntry2VideoModel(VideoHistoryEntity data) {

        VideoItemModel model = new VideoItemModel();
        if (data == null || TextUtils.isEmpty(data.getId())) {
            return model;
        }
        model.setId(data.getId());
        model.setTitle(data.getTitle());
        model.setDuration(data.getTime());
        model.setWatchNumFormat(data.getReadNum());
        model.setAuthor(new Author().setNicknameSelft(data.getAuthorName()));
        model.setCoverImgUrl(data.getCoverImage());
        model.setFirstCoverImgUrl(data.getFirstCoverImage());
        model.setEpisode(data.getAlbumIndex());
        model.setContentType("" + data.getVideoType());
        model.setAlbumId(data.getAlbumId());

        // 反序列化VideoModel
        if (!TextUtils.isEmpty(data.getAddresses())) {
            model.setVideoInfo(JsonUtil.fromJson(data.getAddresses(), VideoModel.class));
        }
        return model;
    }

    /**
     * Buckets the time elapsed since watchAtTime: 1 for up to one day, 2 for more than one and up
     * to two days, 3 for up to seven days, 4 beyond that. A read 36 hours ago gives 2. A
     * watchAtTime in the future makes the difference negative and so gives 1.
     */
    private static int generateWatchAtType(long watchAtTime){
        long currentTime = System.currentTimeMillis();
        long targetDifference = currentTime - watchAtTime;

        // These products are computed in int; the largest, 604800000 for a week, still fits before
        // it widens to long.
        long oneDayMillis = 24 * 60 * 60 * 1000;
        long twoDayMillis = 24 * 60 * 60 * 1000 * 2;
        long oneWeekMillis = 24 * 60 * 60 * 1000 * 7;

        int type;

        if(targetDifference <= oneDayMillis){
            type = 1;
        }else if(targetDifference > oneDayMillis && targetDifference <= twoDayMillis){
            type = 2;
        }else if(targetDifference > twoDayMillis && targetDifference <= oneWeekMillis){
            type = 3;
        }else{
            type = 4;
        }
        return type;
    }

    /**
     * Reverse of transformEntry2Model; a null model or empty id yields a blank entity whose id is
     * unset.
     */
    public static VideoHistoryEntity transformModel2Entry(HistoryVideoModel data) {

        VideoHistoryEntity entity = new VideoHistoryEntity();
        if (data == null || TextUtils.isEmpty(data.getId())) {
            return entity;
        }
        entity.setId(data.getId());
        entity.setTitle(data.getTitle());
        entity.setTime(data.getDuration());
        entity.setReadNum(data.getFormattedWatchNum());
        if (data.getAuthor() != null) {
            entity.setAuthorName(data.getAuthor().getNickname());
        }
        // Defaults to 1, the VIDEO_TYPE_NORMAL value, when the content type cannot be parsed; the
        // episode check below can still override it to VIDEO_TYPE_ALBUM.
        int videoType = 1;
        try {
            videoType = Integer.valueOf(data.getContentType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        entity.setCoverImage(data.getCoverImage());
        entity.setFirstCoverImage(data.getFirstCoverImage());
        entity.setAlbumIndex(data.getEpisode());
        entity.setVideoType((!TextUtils.isEmpty(data.getEpisode()) && !data.getEpisode().equals("0")) ?
                VIDEO_TYPE_ALBUM : videoType);
        // Uses the model's watch time, parsed by DateAndTimeUtils, when present and the current
        // time otherwise, so a model that carries a watch time keeps it instead of being
        // restamped.
        long readTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(data.getWatchTime())) {
            readTime = DateAndTimeUtils.getInstance().parseToMillis(data.getWatchTime());
        }
        entity.setAlbumId(data.getAlbumId());
        entity.setReadTime(readTime);
        // Addresses are re-encoded as JSON only when present; otherwise the column stays null.
        if (data.getAddresses() != null) {
            entity.setAddresses(JsonUtil.toJson(data.getAddresses()));
        }

        return entity;
    }
}
