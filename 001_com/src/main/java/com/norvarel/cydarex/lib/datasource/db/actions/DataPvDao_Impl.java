/*
 * Implements DataPvDao on the Room runtime with three prepared parts: an insertion adapter for
 * data_pv rows, a shared delete statement reused across calls, and a pooled query for the
 * existence check. Insert and delete each run in their own transaction. The existence check reads
 * the single row that count(*) > 0 returns.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.DataPvModel;

public class DataPvDao_Impl extends DataPvDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Acquired on each delete and released after it, so the compiled statement is reused instead
     * of being prepared again each time.
     */
    private final SharedSQLiteStatement deleteStatement;

    public DataPvDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<DataPvModel>(roomDatabase) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `data_pv`(`id`,`page_source`,`member_id`,`menu_id`,`content_id`,`save_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Bind positions 1 to 6 follow id, page_source, member_id, menu_id, content_id,
            // save_time. Each null String binds NULL, and a rowId of 0 reaches SQL as NULL through
            // nullif.
            public void bind(SupportSQLiteStatement statement, DataPvModel dataPvModel) {
                statement.bindLong(1, dataPvModel.rowId);
                if (dataPvModel.pageSource == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, dataPvModel.pageSource);
                }
                if (dataPvModel.memberId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, dataPvModel.memberId);
                }
                if (dataPvModel.menuId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, dataPvModel.menuId);
                }
                if (dataPvModel.contentId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, dataPvModel.contentId);
                }
                statement.bindLong(6, dataPvModel.saveTime);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "delete from data_pv where save_time < ?";
            }
        };
    }

    @Override
    long insert(DataPvModel dataPvModel) {
        this.database.beginTransaction();
        try {
            long returnId = this.insertionAdapter.insertAndReturnId(dataPvModel);
            this.database.setTransactionSuccessful();
            return returnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    int deleteBefore(long timestamp) {
        // The statement is acquired before the transaction and released in finally after the
        // transaction ends, so it goes back for reuse even when the delete throws.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.bindLong(1, timestamp);
            // executeUpdateDelete returns the count of removed rows; for example, three rows older
            // than the cutoff give 3.
            int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    boolean hasRecord(String memberId, int pageSource, String contentId, String menuId) {
        boolean found = false;
        // The four arguments bind in the same order as the parameters: member, page source,
        // content, menu.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select count(*) > 0 from data_pv where member_id = ? and page_source = ? and content_id = ? and menu_id = ?", 4);
        // Any null argument binds NULL, and = NULL never matches, so a null anywhere makes the
        // result false.
        if (memberId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, memberId);
        }
        roomQuery.bindLong(2, pageSource);
        if (contentId == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, contentId);
        }
        if (menuId == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, menuId);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            // count(*) > 0 gives one row holding 1 or 0; 1 means at least one match, and a cursor
            // with no rows also leaves the result false.
            if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                found = true;
            }
            return found;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }
}
