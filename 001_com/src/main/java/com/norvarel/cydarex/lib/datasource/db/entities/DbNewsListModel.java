/*
 * Room entity that stores one news-list item per row: a few top-level columns plus a NewsData
 * object flattened into the same row. No tableName is given, so Room names the table after the
 * class, DbNewsListModel. ArrayTypeConverter is registered on the entity so that the String[]
 * fields of NewsData can be stored in single columns. Columns are read and written through the
 * column names in ColumnInfo, which differ from field names in places such as id for newsId.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import com.norvarel.cydarex.lib.datasource.db.ArrayTypeConverter;

@Entity
@TypeConverters({ArrayTypeConverter.class})
public class DbNewsListModel {
    @ColumnInfo(name = "cid")
    public String cid = "";
    @ColumnInfo(name = "news_type")
    public boolean newsType;
    // Every NewsData column gets the news_data_ prefix. For example, title is stored as
    // news_data_title and the field newsId, mapped to id, as news_data_id.
    @Embedded(prefix = "news_data_")
    public NewsData newsData;
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pid")
    public long pid;
    @ColumnInfo(name = "save_time")
    public long saveTime;

    // NewsData has no key or table of its own; it exists only as prefixed columns inside the
    // enclosing row.
    public static class NewsData {
        @ColumnInfo(name = "algorithm_id")
        public int algorithmId;
        @ColumnInfo(name = "appId")
        public String appId;
        @ColumnInfo(name = "author_id")
        public String authorId;
        @ColumnInfo(name = "avatar")
        public String avatar;
        @ColumnInfo(name = "cid")
        public String cid;
        @ColumnInfo(name = "can_comment")
        public String canComment;
        @ColumnInfo(name = "comment_count")
        public int commentCount;
        @ColumnInfo(name = "content_type")
        public int contentType;
        @ColumnInfo(name = "cover")
        public String[] cover;
        @ColumnInfo(name = "cover_show_type")
        public String coverShowType;
        @ColumnInfo(name = "d_md5")
        public String dMd5;
        @ColumnInfo(name = "d_url")
        public String dUrl;
        @ColumnInfo(name = "description")
        public String description;
        @ColumnInfo(name = "fav_time")
        public String favTime;
        @ColumnInfo(name = "font_bold")
        public String fontBold;
        @ColumnInfo(name = "font_color")
        public String fontColor;
        @ColumnInfo(name = "flag")
        public int flag;
        @ColumnInfo(name = "gallery")
        public String gallery;
        @ColumnInfo(name = "id")
        public String newsId;
        @ColumnInfo(name = "imageType")
        public int imageType;
        @ColumnInfo(name = "image_list")
        public String imageList;
        @ColumnInfo(name = "index")
        public int index;
        @ColumnInfo(name = "introduction")
        public String introduction;
        @ColumnInfo(name = "is_hot")
        public String isHot;
        @ColumnInfo(name = "is_top")
        public String isTop;
        @ColumnInfo(name = "is_favorite")
        public boolean isFavorite;
        @ColumnInfo(name = "is_follow")
        public int isFollow;
        @ColumnInfo(name = "is_wemedia")
        public int isWemedia;
        @ColumnInfo(name = "key")
        public String key;
        @ColumnInfo(name = "like_num")
        public String likeNum;
        @ColumnInfo(name = "like_num_show")
        public String likeNumShow;
        @ColumnInfo(name = "hot_index")
        public String hotIndex;
        @ColumnInfo(name = "nickname")
        public String nickname;
        @ColumnInfo(name = "op")
        public int op;
        @ColumnInfo(name = "page")
        public int page;
        @ColumnInfo(name = "play_time")
        public String playTime;
        @ColumnInfo(name = "read_count")
        public String readCount;
        @ColumnInfo(name = "show_comment")
        public int showComment;
        @ColumnInfo(name = "share_count")
        public String shareCount;
        @ColumnInfo(name = "source_name")
        public String sourceName;
        @ColumnInfo(name = "title")
        public String title;
        @ColumnInfo(name = "tag")
        public String[] tag;
        @ColumnInfo(name = "time")
        public String time;
        @ColumnInfo(name = "type")
        public String type;
        @ColumnInfo(name = "tips")
        public String tips;
        @ColumnInfo(name = "tips_color")
        public String tipsColor;
        @ColumnInfo(name = "url")
        public String url;
        @ColumnInfo(name = "share_url")
        public String shareUrl;
        @ColumnInfo(name = "video_type")
        public String videoType;
        @ColumnInfo(name = "video_value")
        public String videoValue;
        @ColumnInfo(name = "unlike_num")
        public String unlikeNum;
        @ColumnInfo(name = "unlike_num_show")
        public String unlikeNumShow;
        @ColumnInfo(name = "unlike_enable")
        public int unlikeEnable;
        @ColumnInfo(name = "share_type")
        public int shareType;
        @ColumnInfo(name = "show_time")
        public int showTime;
        @ColumnInfo(name = "slotId")
        public String slotId;
        @ColumnInfo(name = "type_show")
        public String typeShow;
    }
}
