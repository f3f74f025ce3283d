/*
 * Implements AppLaunchDao directly on the Room runtime. An insertion adapter binds an
 * AppLaunchModel into an INSERT OR REPLACE on launches, and a pooled query counts rows by uid.
 * insert runs inside its own transaction and returns the new row id.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.AppLaunchModel;

public class AppLaunchDao_Impl implements AppLaunchDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public AppLaunchDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The bind positions must follow the column list in createQuery: id, uid, timestamp,
        // dialog_reason_id.
        this.insertionAdapter = new EntityInsertionAdapter<AppLaunchModel>(roomDatabase) {


            @Override
            public void bind(SupportSQLiteStatement statement, AppLaunchModel model) {
                // Through nullif(?, 0), a launchId of 0 reaches SQL as NULL in the id column
                // rather than as 0.
                statement.bindLong(1, model.launchId);
                if (model.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, model.userId);
                }
                statement.bindLong(3, model.timestamp);
                statement.bindLong(4, model.dialogReasonId);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `launches`(`id`,`uid`,`timestamp`,`dialog_reason_id`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
    }

    @Override
    public long insert(AppLaunchModel launchModel) {
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception from the insert rolls the transaction back.
        this.database.beginTransaction();
        long returnId;
        try {
            returnId = this.insertionAdapter.insertAndReturnId(launchModel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return returnId;
    }

    @Override
    public int countByUid(String uid) {
        // Acquires a pooled one-argument query; the release in finally returns it to the pool
        // after the cursor is closed.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select count(*) from launches where uid = ?;", 1);
        // A null uid binds NULL, and since uid = NULL is never true in SQL, the count is then 0.
        if (uid == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, uid);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            int count;
            // count(*) gives a single row; the zero fallback covers a cursor with no rows.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
            return count;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }
}
