/*
 * Caches news list items in the DbNewsListModel table and reads them back through Room. insertAll
 * writes a batch through an insert-or-replace statement built once in the constructor.
 * findByCidAndType reads back one group of rows in save_time order, findEarliestSaveTime returns
 * the smallest save_time in that group, and deleteByCidAndType clears the group. A group is the
 * pair of cid and the news_type flag, and every lookup and delete binds that pair the same way.
 * All methods share the RoomDatabase given to the constructor, and each statement or cursor they
 * acquire is released in a finally block, so it is freed or reused even when a step throws.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.ArrayTypeConverter;
import com.norvarel.cydarex.lib.datasource.db.entities.DbNewsListModel;

import java.util.ArrayList;
import java.util.List;

/** Room DAO implementation for DbNewsListModel (news_data_* are the embedded NewsData columns). */
public class NewsListDao_Impl extends NewsListDao {
    /**
     * The single database handle every method runs its statements and transactions on; it must be
     * the database the DbNewsListModel table lives in.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insertAll call; its SQL text and bind
     * order are fixed here, so changing a column means editing both createQuery and bind together.
     */
    private final EntityInsertionAdapter<DbNewsListModel> __insertion;
    /**
     * A shared, reusable compiled delete; callers must acquire it and hand it back with release,
     * as deleteByCidAndType does.
     */
    private final SharedSQLiteStatement __delete;

    /**
     * Builds the insert adapter and the delete statement up front, so no SQL is compiled here;
     * Room prepares them when they are first acquired.
     */
    public NewsListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertion = new EntityInsertionAdapter<DbNewsListModel>(__db) {
            @Override
            public String createQuery() {
                // There are 61 columns and 61 placeholders, and bind fills them by the same
                // 1-based position, so the list order here is the contract with bind. OR REPLACE
                // makes a row that collides on a uniqueness constraint overwrite the stored one
                // instead of failing the batch. The third placeholder is wrapped in nullif(?, 0),
                // so a pid of 0 is stored as NULL while pid 7 is stored as 7.
                return "INSERT OR REPLACE INTO `DbNewsListModel`(`cid`,`news_type`,`pid`,`save_time`,`news_data_algorithm_id`,`news_data_appId`,`news_data_author_id`,`news_data_avatar`,`news_data_cid`,`news_data_can_comment`,`news_data_comment_count`,`news_data_content_type`,`news_data_cover`,`news_data_cover_show_type`,`news_data_d_md5`,`news_data_d_url`,`news_data_description`,`news_data_fav_time`,`news_data_font_bold`,`news_data_font_color`,`news_data_flag`,`news_data_gallery`,`news_data_id`,`news_data_imageType`,`news_data_image_list`,`news_data_index`,`news_data_introduction`,`news_data_is_hot`,`news_data_is_top`,`news_data_is_favorite`,`news_data_is_follow`,`news_data_is_wemedia`,`news_data_key`,`news_data_like_num`,`news_data_like_num_show`,`news_data_hot_index`,`news_data_nickname`,`news_data_op`,`news_data_page`,`news_data_play_time`,`news_data_read_count`,`news_data_show_comment`,`news_data_share_count`,`news_data_source_name`,`news_data_title`,`news_data_tag`,`news_data_time`,`news_data_type`,`news_data_tips`,`news_data_tips_color`,`news_data_url`,`news_data_share_url`,`news_data_video_type`,`news_data_video_value`,`news_data_unlike_num`,`news_data_unlike_num_show`,`news_data_unlike_enable`,`news_data_share_type`,`news_data_show_time`,`news_data_slotId`,`news_data_type_show`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per list element by the insertion adapter; every index from 1 to 61 is
            // bound on every call, so no value from the previous row can leak into the next.
            @Override
            public void bind(SupportSQLiteStatement stmt, DbNewsListModel value) {
                // A null outer cid is stored as NULL rather than an empty string; that row can
                // later never match the cid=? filters, because NULL never equals a bound value in
                // SQL.
                if (value.cid == null) stmt.bindNull(1); else stmt.bindString(1, value.cid);
                // The boolean is stored as 1 or 0. bindArgs and the delete use the same encoding,
                // so true and false select different groups for the same cid.
                stmt.bindLong(2, value.newsType ? 1 : 0);
                // Goes through the nullif wrapper in the SQL, so 0 here becomes NULL in the table.
                stmt.bindLong(3, value.pid);
                stmt.bindLong(4, value.saveTime);
                // Each embedded column repeats this null check. When newsData itself is null, all
                // 57 news_data_* columns from index 5 to 61 are stored as NULL. When it is
                // present, primitive fields such as this one are always bound as numbers, so a
                // zero is stored as 0, not NULL.
                if (value.newsData != null) {
                    stmt.bindLong(5, value.newsData.algorithmId);
                } else {
                    stmt.bindNull(5);
                }
                if (value.newsData != null) {
                    // String fields of a present newsData still get their own null check, so a
                    // missing string becomes a NULL column, not the text "null".
                    if (value.newsData.appId == null) stmt.bindNull(6); else stmt.bindString(6, value.newsData.appId);
                } else {
                    stmt.bindNull(6);
                }
                if (value.newsData != null) {
                    if (value.newsData.authorId == null) stmt.bindNull(7); else stmt.bindString(7, value.newsData.authorId);
                } else {
                    stmt.bindNull(7);
                }
                if (value.newsData != null) {
                    if (value.newsData.avatar == null) stmt.bindNull(8); else stmt.bindString(8, value.newsData.avatar);
                } else {
                    stmt.bindNull(8);
                }
                if (value.newsData != null) {
                    // This inner cid is a separate column from the outer cid at index 1; the two
                    // are never compared or copied between each other here.
                    if (value.newsData.cid == null) stmt.bindNull(9); else stmt.bindString(9, value.newsData.cid);
                } else {
                    stmt.bindNull(9);
                }
                if (value.newsData != null) {
                    if (value.newsData.canComment == null) stmt.bindNull(10); else stmt.bindString(10, value.newsData.canComment);
                } else {
                    stmt.bindNull(10);
                }
                if (value.newsData != null) {
                    stmt.bindLong(11, value.newsData.commentCount);
                } else {
                    stmt.bindNull(11);
                }
                if (value.newsData != null) {
                    stmt.bindLong(12, value.newsData.contentType);
                } else {
                    stmt.bindNull(12);
                }
                if (value.newsData != null) {
                    // cover is turned into one string by ArrayTypeConverter.toJson2 before
                    // storage, and findByCidAndType turns it back with fromJson2. If the converter
                    // returns null, NULL is stored.
                    String _tmp13 = ArrayTypeConverter.toJson2(value.newsData.cover);
                    if (_tmp13 == null) stmt.bindNull(13); else stmt.bindString(13, _tmp13);
                } else {
                    stmt.bindNull(13);
                }
                if (value.newsData != null) {
                    if (value.newsData.coverShowType == null) stmt.bindNull(14); else stmt.bindString(14, value.newsData.coverShowType);
                } else {
                    stmt.bindNull(14);
                }
                if (value.newsData != null) {
                    if (value.newsData.dMd5 == null) stmt.bindNull(15); else stmt.bindString(15, value.newsData.dMd5);
                } else {
                    stmt.bindNull(15);
                }
                if (value.newsData != null) {
                    if (value.newsData.dUrl == null) stmt.bindNull(16); else stmt.bindString(16, value.newsData.dUrl);
                } else {
                    stmt.bindNull(16);
                }
                if (value.newsData != null) {
                    if (value.newsData.description == null) stmt.bindNull(17); else stmt.bindString(17, value.newsData.description);
                } else {
                    stmt.bindNull(17);
                }
                if (value.newsData != null) {
                    if (value.newsData.favTime == null) stmt.bindNull(18); else stmt.bindString(18, value.newsData.favTime);
                } else {
                    stmt.bindNull(18);
                }
                if (value.newsData != null) {
                    if (value.newsData.fontBold == null) stmt.bindNull(19); else stmt.bindString(19, value.newsData.fontBold);
                } else {
                    stmt.bindNull(19);
                }
                if (value.newsData != null) {
                    if (value.newsData.fontColor == null) stmt.bindNull(20); else stmt.bindString(20, value.newsData.fontColor);
                } else {
                    stmt.bindNull(20);
                }
                if (value.newsData != null) {
                    stmt.bindLong(21, value.newsData.flag);
                } else {
                    stmt.bindNull(21);
                }
                if (value.newsData != null) {
                    if (value.newsData.gallery == null) stmt.bindNull(22); else stmt.bindString(22, value.newsData.gallery);
                } else {
                    stmt.bindNull(22);
                }
                if (value.newsData != null) {
                    // newsId goes to the column named news_data_id, not to a column carrying its
                    // own name; the read side maps the same pair.
                    if (value.newsData.newsId == null) stmt.bindNull(23); else stmt.bindString(23, value.newsData.newsId);
                } else {
                    stmt.bindNull(23);
                }
                if (value.newsData != null) {
                    stmt.bindLong(24, value.newsData.imageType);
                } else {
                    stmt.bindNull(24);
                }
                if (value.newsData != null) {
                    if (value.newsData.imageList == null) stmt.bindNull(25); else stmt.bindString(25, value.newsData.imageList);
                } else {
                    stmt.bindNull(25);
                }
                if (value.newsData != null) {
                    stmt.bindLong(26, value.newsData.index);
                } else {
                    stmt.bindNull(26);
                }
                if (value.newsData != null) {
                    if (value.newsData.introduction == null) stmt.bindNull(27); else stmt.bindString(27, value.newsData.introduction);
                } else {
                    stmt.bindNull(27);
                }
                if (value.newsData != null) {
                    if (value.newsData.isHot == null) stmt.bindNull(28); else stmt.bindString(28, value.newsData.isHot);
                } else {
                    stmt.bindNull(28);
                }
                if (value.newsData != null) {
                    if (value.newsData.isTop == null) stmt.bindNull(29); else stmt.bindString(29, value.newsData.isTop);
                } else {
                    stmt.bindNull(29);
                }
                if (value.newsData != null) {
                    // Stored as 1 or 0 like newsType, and read back as true for any non-zero
                    // value.
                    stmt.bindLong(30, value.newsData.isFavorite ? 1 : 0);
                } else {
                    stmt.bindNull(30);
                }
                if (value.newsData != null) {
                    stmt.bindLong(31, value.newsData.isFollow);
                } else {
                    stmt.bindNull(31);
                }
                if (value.newsData != null) {
                    stmt.bindLong(32, value.newsData.isWemedia);
                } else {
                    stmt.bindNull(32);
                }
                if (value.newsData != null) {
                    if (value.newsData.key == null) stmt.bindNull(33); else stmt.bindString(33, value.newsData.key);
                } else {
                    stmt.bindNull(33);
                }
                if (value.newsData != null) {
                    if (value.newsData.likeNum == null) stmt.bindNull(34); else stmt.bindString(34, value.newsData.likeNum);
                } else {
                    stmt.bindNull(34);
                }
                if (value.newsData != null) {
                    if (value.newsData.likeNumShow == null) stmt.bindNull(35); else stmt.bindString(35, value.newsData.likeNumShow);
                } else {
                    stmt.bindNull(35);
                }
                if (value.newsData != null) {
                    if (value.newsData.hotIndex == null) stmt.bindNull(36); else stmt.bindString(36, value.newsData.hotIndex);
                } else {
                    stmt.bindNull(36);
                }
                if (value.newsData != null) {
                    if (value.newsData.nickname == null) stmt.bindNull(37); else stmt.bindString(37, value.newsData.nickname);
                } else {
                    stmt.bindNull(37);
                }
                if (value.newsData != null) {
                    stmt.bindLong(38, value.newsData.op);
                } else {
                    stmt.bindNull(38);
                }
                if (value.newsData != null) {
                    stmt.bindLong(39, value.newsData.page);
                } else {
                    stmt.bindNull(39);
                }
                if (value.newsData != null) {
                    if (value.newsData.playTime == null) stmt.bindNull(40); else stmt.bindString(40, value.newsData.playTime);
                } else {
                    stmt.bindNull(40);
                }
                if (value.newsData != null) {
                    if (value.newsData.readCount == null) stmt.bindNull(41); else stmt.bindString(41, value.newsData.readCount);
                } else {
                    stmt.bindNull(41);
                }
                if (value.newsData != null) {
                    stmt.bindLong(42, value.newsData.showComment);
                } else {
                    stmt.bindNull(42);
                }
                if (value.newsData != null) {
                    if (value.newsData.shareCount == null) stmt.bindNull(43); else stmt.bindString(43, value.newsData.shareCount);
                } else {
                    stmt.bindNull(43);
                }
                if (value.newsData != null) {
                    if (value.newsData.sourceName == null) stmt.bindNull(44); else stmt.bindString(44, value.newsData.sourceName);
                } else {
                    stmt.bindNull(44);
                }
                if (value.newsData != null) {
                    if (value.newsData.title == null) stmt.bindNull(45); else stmt.bindString(45, value.newsData.title);
                } else {
                    stmt.bindNull(45);
                }
                if (value.newsData != null) {
                    // tag uses the same toJson2/fromJson2 round trip as cover, and a null
                    // conversion result is stored as NULL.
                    String _tmp46 = ArrayTypeConverter.toJson2(value.newsData.tag);
                    if (_tmp46 == null) stmt.bindNull(46); else stmt.bindString(46, _tmp46);
                } else {
                    stmt.bindNull(46);
                }
                if (value.newsData != null) {
                    if (value.newsData.time == null) stmt.bindNull(47); else stmt.bindString(47, value.newsData.time);
                } else {
                    stmt.bindNull(47);
                }
                if (value.newsData != null) {
                    if (value.newsData.type == null) stmt.bindNull(48); else stmt.bindString(48, value.newsData.type);
                } else {
                    stmt.bindNull(48);
                }
                if (value.newsData != null) {
                    if (value.newsData.tips == null) stmt.bindNull(49); else stmt.bindString(49, value.newsData.tips);
                } else {
                    stmt.bindNull(49);
                }
                if (value.newsData != null) {
                    if (value.newsData.tipsColor == null) stmt.bindNull(50); else stmt.bindString(50, value.newsData.tipsColor);
                } else {
                    stmt.bindNull(50);
                }
                if (value.newsData != null) {
                    if (value.newsData.url == null) stmt.bindNull(51); else stmt.bindString(51, value.newsData.url);
                } else {
                    stmt.bindNull(51);
                }
                if (value.newsData != null) {
                    if (value.newsData.shareUrl == null) stmt.bindNull(52); else stmt.bindString(52, value.newsData.shareUrl);
                } else {
                    stmt.bindNull(52);
                }
                if (value.newsData != null) {
                    if (value.newsData.videoType == null) stmt.bindNull(53); else stmt.bindString(53, value.newsData.videoType);
                } else {
                    stmt.bindNull(53);
                }
                if (value.newsData != null) {
                    if (value.newsData.videoValue == null) stmt.bindNull(54); else stmt.bindString(54, value.newsData.videoValue);
                } else {
                    stmt.bindNull(54);
                }
                if (value.newsData != null) {
                    if (value.newsData.unlikeNum == null) stmt.bindNull(55); else stmt.bindString(55, value.newsData.unlikeNum);
                } else {
                    stmt.bindNull(55);
                }
                if (value.newsData != null) {
                    if (value.newsData.unlikeNumShow == null) stmt.bindNull(56); else stmt.bindString(56, value.newsData.unlikeNumShow);
                } else {
                    stmt.bindNull(56);
                }
                if (value.newsData != null) {
                    stmt.bindLong(57, value.newsData.unlikeEnable);
                } else {
                    stmt.bindNull(57);
                }
                if (value.newsData != null) {
                    stmt.bindLong(58, value.newsData.shareType);
                } else {
                    stmt.bindNull(58);
                }
                if (value.newsData != null) {
                    stmt.bindLong(59, value.newsData.showTime);
                } else {
                    stmt.bindNull(59);
                }
                if (value.newsData != null) {
                    if (value.newsData.slotId == null) stmt.bindNull(60); else stmt.bindString(60, value.newsData.slotId);
                } else {
                    stmt.bindNull(60);
                }
                if (value.newsData != null) {
                    if (value.newsData.typeShow == null) stmt.bindNull(61); else stmt.bindString(61, value.newsData.typeShow);
                } else {
                    stmt.bindNull(61);
                }
            }
        };
        // Shares its WHERE clause with the two queries. cid and news_type are bound at positions 1
        // and 2 in deleteByCidAndType, the same encoding bindArgs uses.
        this.__delete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from DbNewsListModel where cid=? and news_type=?";
            }
        };
    }

    /**
     * Writes the whole list in one transaction: every row is committed, or, if any insert throws,
     * none are. An empty list opens and commits a transaction that changes nothing.
     */
    @Override
    public void insertAll(List<DbNewsListModel> list) {
        // One transaction around the batch also avoids a separate commit for each row.
        __db.beginTransaction();
        try {
            __insertion.insert(list);
            // Only marks the transaction for commit; if the insert threw, this line is skipped and
            // endTransaction rolls everything back.
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, so the transaction is closed whether the insert committed or failed;
            // the exception, if any, still reaches the caller.
            __db.endTransaction();
        }
    }

    /**
     * Binds the group key for the two read queries; both of their SQL strings put cid at position
     * 1 and news_type at position 2, so the order here must stay in step with them.
     */
    private static void bindArgs(RoomSQLiteQuery st, String cid, boolean isVideo) {
        // With a null cid the filter cid=NULL matches nothing in SQL, so the queries return an
        // empty list or 0.
        if (cid == null) st.bindNull(1); else st.bindString(1, cid);
        st.bindLong(2, isVideo ? 1 : 0);
    }

    /**
     * Returns every row of one group, oldest save_time first, or an empty list when none match.
     * Every column is copied back into a new model object.
     */
    @Override
    public List<DbNewsListModel> findByCidAndType(String cid, boolean isVideo) {
        // The 2 is the number of arguments the query holds, and it must equal the placeholders in
        // the SQL; the statement is pooled, so it is released in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from DbNewsListModel where cid=? and news_type=? order by save_time asc", 2);
        bindArgs(_statement, cid, isVideo);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Sizes the list to the row count up front, so adding the rows never regrows it.
            final List<DbNewsListModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbNewsListModel _item = new DbNewsListModel();
                // newsData is always created, so a row that was inserted with a null newsData
                // comes back with a non-null NewsData built from its NULL columns.
                _item.newsData = new DbNewsListModel.NewsData();
                // Each column index is looked up by name on every row, and getColumnIndexOrThrow
                // throws IllegalArgumentException if the table lacks that column, so any rename
                // must match the insert SQL.
                _item.cid = _cursor.getString(_cursor.getColumnIndexOrThrow("cid"));
                // Any non-zero stored value reads as true, which matches the 1 or 0 written by
                // bind.
                _item.newsType = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_type")) != 0;
                // The column may hold NULL where a pid of 0 was inserted, because of the nullif
                // wrapper in the insert.
                _item.pid = _cursor.getLong(_cursor.getColumnIndexOrThrow("pid"));
                _item.saveTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("save_time"));
                _item.newsData.algorithmId = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_algorithm_id"));
                _item.newsData.appId = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_appId"));
                _item.newsData.authorId = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_author_id"));
                _item.newsData.avatar = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_avatar"));
                _item.newsData.cid = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_cid"));
                _item.newsData.canComment = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_can_comment"));
                _item.newsData.commentCount = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_comment_count"));
                _item.newsData.contentType = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_content_type"));
                // Reverses the toJson2 conversion done in bind, so cover comes back in the type
                // the model declares.
                _item.newsData.cover = ArrayTypeConverter.fromJson2(_cursor.getString(_cursor.getColumnIndexOrThrow("news_data_cover")));
                _item.newsData.coverShowType = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_cover_show_type"));
                _item.newsData.dMd5 = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_d_md5"));
                _item.newsData.dUrl = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_d_url"));
                _item.newsData.description = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_description"));
                _item.newsData.favTime = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_fav_time"));
                _item.newsData.fontBold = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_font_bold"));
                _item.newsData.fontColor = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_font_color"));
                _item.newsData.flag = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_flag"));
                _item.newsData.gallery = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_gallery"));
                // Reads the news_data_id column into newsId, which mirrors the mapping at bind
                // index 23.
                _item.newsData.newsId = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_id"));
                _item.newsData.imageType = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_imageType"));
                _item.newsData.imageList = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_image_list"));
                _item.newsData.index = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_index"));
                _item.newsData.introduction = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_introduction"));
                _item.newsData.isHot = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_is_hot"));
                _item.newsData.isTop = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_is_top"));
                // Same non-zero-is-true rule as newsType.
                _item.newsData.isFavorite = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_is_favorite")) != 0;
                _item.newsData.isFollow = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_is_follow"));
                _item.newsData.isWemedia = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_is_wemedia"));
                _item.newsData.key = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_key"));
                _item.newsData.likeNum = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_like_num"));
                _item.newsData.likeNumShow = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_like_num_show"));
                _item.newsData.hotIndex = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_hot_index"));
                _item.newsData.nickname = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_nickname"));
                _item.newsData.op = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_op"));
                _item.newsData.page = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_page"));
                _item.newsData.playTime = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_play_time"));
                _item.newsData.readCount = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_read_count"));
                _item.newsData.showComment = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_show_comment"));
                _item.newsData.shareCount = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_share_count"));
                _item.newsData.sourceName = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_source_name"));
                _item.newsData.title = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_title"));
                // Same fromJson2 reversal as cover.
                _item.newsData.tag = ArrayTypeConverter.fromJson2(_cursor.getString(_cursor.getColumnIndexOrThrow("news_data_tag")));
                _item.newsData.time = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_time"));
                _item.newsData.type = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_type"));
                _item.newsData.tips = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_tips"));
                _item.newsData.tipsColor = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_tips_color"));
                _item.newsData.url = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_url"));
                _item.newsData.shareUrl = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_share_url"));
                _item.newsData.videoType = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_video_type"));
                _item.newsData.videoValue = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_video_value"));
                _item.newsData.unlikeNum = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_unlike_num"));
                _item.newsData.unlikeNumShow = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_unlike_num_show"));
                _item.newsData.unlikeEnable = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_unlike_enable"));
                _item.newsData.shareType = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_share_type"));
                _item.newsData.showTime = _cursor.getInt(_cursor.getColumnIndexOrThrow("news_data_show_time"));
                _item.newsData.slotId = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_slotId"));
                _item.newsData.typeShow = _cursor.getString(_cursor.getColumnIndexOrThrow("news_data_type_show"));
                // Rows are added in cursor order, which the ORDER BY clause makes ascending
                // save_time.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor before the statement goes back to the pool, and runs even if a
            // column lookup threw part-way through.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the smallest save_time in the group, or 0 when the group is empty. For stored times
     * 1500, 1200 and 1800, ascending order with limit 1 leaves one row, and the result is 1200. A
     * stored 0 and an empty group give the same result.
     */
    @Override
    public long findEarliestSaveTime(String cid, boolean isVideo) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select save_time from DbNewsListModel where cid=? and news_type=? order by save_time asc limit 1", 2);
        bindArgs(_statement, cid, isVideo);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Only one column is selected, so index 0 is save_time. moveToFirst is false on an
            // empty result, which is when the 0 fallback is returned.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every row of one group in its own transaction. A null cid binds NULL, which matches
     * no row, so nothing is deleted.
     */
    @Override
    public void deleteByCidAndType(String cid, boolean isVideo) {
        // Takes the shared compiled statement; it must be handed back with release in the finally
        // block, or later calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __delete.acquire();
        __db.beginTransaction();
        try {
            if (cid == null) _stmt.bindNull(1); else _stmt.bindString(1, cid);
            _stmt.bindLong(2, isVideo ? 1 : 0);
            // The number of deleted rows is returned by executeUpdateDelete but ignored, so
            // callers cannot tell an empty group from a cleared one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction before the statement is released, and rolls back if the delete
            // threw before setTransactionSuccessful.
            __db.endTransaction();
            // Returns the statement to the shared slot so the next deleteByCidAndType can reuse
            // it.
            __delete.release(_stmt);
        }
    }
}
