/*
 * Stores and reads video watch-history rows in the video_history table through a RoomDatabase,
 * using hand-written SQL. insertAll binds each entity's id, its nine text columns and its three
 * numeric columns into one compiled INSERT OR REPLACE statement, all inside a single transaction.
 * read maps every cursor row back into a fresh VideoHistoryEntity, and both getters sort by
 * readTime, newest first. Every delete goes through execute, which runs one statement with at most
 * one bound string in its own transaction.
 */
package com.selvirel.sdk.video.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What Room's annotation processor would generate for HistoryDao (table video_history).
 */
public class HistoryDao_Impl implements HistoryDao {
    /**
     * The nine text columns, in the order texts returns their values and the order they follow id
     * in the INSERT column list. read indexes this array by position, so reordering it without
     * texts would send values to the wrong setters.
     */
    private static final String[] TEXT = {"title", "time", "readNum", "authorName", "coverImage", "firstCoverImage", "albumIndex", "addresses", "albumId"};
    private final RoomDatabase db;

    public HistoryDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    /**
     * Position i is bound to SQL parameter i + 2 because parameter 1 is id, so the nine values
     * fill parameters 2 through 10.
     */
    private static String[] texts(VideoHistoryEntity e) {
        return new String[]{e.getTitle(), e.getTime(), e.getReadNum(), e.getAuthorName(), e.getCoverImage(),
                e.getFirstCoverImage(), e.getAlbumIndex(), e.getAddresses(), e.getAlbumId()};
    }

    @Override
    public void insertAll(List<VideoHistoryEntity> entities) {
        // One statement is compiled and reused for every row. Each row rebinds all thirteen
        // parameters, so no value carries over from the previous entity, and an id that already
        // exists overwrites that row.
        SupportSQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO `video_history`(`id`,`title`,`time`,`readNum`,"
                + "`authorName`,`coverImage`,`firstCoverImage`,`albumIndex`,`addresses`,`albumId`,`readTime`,`videoType`,`albumProgress`)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // If any bind or insert throws, setTransactionSuccessful is never reached and
        // endTransaction in finally rolls back the whole batch.
        db.beginTransaction();
        try {
            for (VideoHistoryEntity e : entities) {
                // Null entities and entities without an id are skipped rather than failing the
                // batch; the remaining entities are still written.
                if (e == null || e.getId() == null) {
                    continue;
                }
                stmt.bindString(1, e.getId());
                String[] t = texts(e);
                for (int i = 0; i < t.length; i++) {
                    // A missing field is bound with bindNull, so the column holds SQL NULL.
                    if (t[i] == null) {
                        stmt.bindNull(i + 2);
                    } else {
                        stmt.bindString(i + 2, t[i]);
                    }
                }
                // Parameters 11 to 13 come after the id and the nine text columns and match
                // readTime, videoType and albumProgress in the column list.
                stmt.bindLong(11, e.getReadTime());
                stmt.bindLong(12, e.getVideoType());
                stmt.bindLong(13, e.getAlbumProgress());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An empty result gives an empty list, never null. Columns are looked up by name, so a query
     * whose result lacks any of them throws instead of returning half-filled entities.
     */
    private List<VideoHistoryEntity> read(String sql, Object[] args) {
        List<VideoHistoryEntity> list = new ArrayList<>();
        Cursor c = db.query(sql, args);
        try {
            while (c.moveToNext()) {
                VideoHistoryEntity e = new VideoHistoryEntity();
                e.setId(c.getString(c.getColumnIndexOrThrow("id")));
                e.setTitle(c.getString(c.getColumnIndexOrThrow(TEXT[0])));
                e.setTime(c.getString(c.getColumnIndexOrThrow(TEXT[1])));
                e.setReadNum(c.getString(c.getColumnIndexOrThrow(TEXT[2])));
                e.setAuthorName(c.getString(c.getColumnIndexOrThrow(TEXT[3])));
                e.setCoverImage(c.getString(c.getColumnIndexOrThrow(TEXT[4])));
                e.setFirstCoverImage(c.getString(c.getColumnIndexOrThrow(TEXT[5])));
                e.setAlbumIndex(c.getString(c.getColumnIndexOrThrow(TEXT[6])));
                e.setAddresses(c.getString(c.getColumnIndexOrThrow(TEXT[7])));
                e.setAlbumId(c.getString(c.getColumnIndexOrThrow(TEXT[8])));
                e.setReadTime(c.getLong(c.getColumnIndexOrThrow("readTime")));
                e.setVideoType(c.getInt(c.getColumnIndexOrThrow("videoType")));
                e.setAlbumProgress(c.getLong(c.getColumnIndexOrThrow("albumProgress")));
                list.add(e);
            }
        } finally {
            // Closed in finally, so the cursor is released even when a column lookup throws.
            c.close();
        }
        return list;
    }

    @Override
    public List<VideoHistoryEntity> getAll() {
        // Newest readTime first; HistoryRepository's paging and its trimming in flush both depend
        // on this order.
        return read("SELECT * FROM video_history ORDER BY readTime DESC", null);
    }

    @Override
    public List<VideoHistoryEntity> getByType(int videoType) {
        return read("SELECT * FROM video_history WHERE videoType = ? ORDER BY readTime DESC", new Object[]{videoType});
    }

    /**
     * When arg is not null it fills the only placeholder; null means the SQL has none. The
     * affected-row count from executeUpdateDelete is discarded.
     */
    private void execute(String sql, String arg) {
        SupportSQLiteStatement stmt = db.compileStatement(sql);
        if (arg != null) {
            stmt.bindString(1, arg);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteById(String id) {
        // A null id becomes the empty string so the placeholder is always bound; the delete then
        // matches only rows whose id equals it.
        execute("DELETE FROM video_history WHERE id = ?", id == null ? "" : id);
    }

    @Override
    public void deleteByAlbumId(String albumId) {
        execute("DELETE FROM video_history WHERE albumId = ?", albumId == null ? "" : albumId);
    }

    @Override
    public void deleteByType(int videoType) {
        // The type is bound as text, so 3 is sent as "3".
        execute("DELETE FROM video_history WHERE videoType = ?", String.valueOf(videoType));
    }

    @Override
    public void deleteAll() {
        // No argument, so every row is removed by one statement in one transaction.
        execute("DELETE FROM video_history", null);
    }
}
