/*
 * Implements AppNotifyDao on the Room runtime. An insertion adapter maps AppNotifyModel to an
 * INSERT OR REPLACE on app_notify_new, and findByNotifyId reads the first matching row into a new
 * model. Each insert runs in its own transaction and returns the row id.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.AppNotifyModel;

public class AppNotifyDao_Impl extends AppNotifyDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;

    public AppNotifyDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The bind order, notify_id then notify_locale_id, must follow the column list in
        // createQuery. With OR REPLACE, a row that conflicts on a unique key is removed before the
        // new row goes in.
        this.insertionAdapter = new EntityInsertionAdapter<AppNotifyModel>(roomDatabase) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_notify_new`(`notify_id`,`notify_locale_id`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement statement, AppNotifyModel appNotify) {
                if (appNotify.notifyId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, appNotify.notifyId);
                }
                statement.bindLong(2, appNotify.notifyLocaleId);
            }
        };
    }

    @Override
    long insert(AppNotifyModel appNotify) {
        // The return inside try still runs endTransaction in finally, and the commit happens only
        // when setTransactionSuccessful was reached.
        this.database.beginTransaction();
        try {
            long returnId = this.insertionAdapter.insertAndReturnId(appNotify);
            this.database.setTransactionSuccessful();
            return returnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    AppNotifyModel findByNotifyId(String msgId) {
        AppNotifyModel appNotifyModel;
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("select * from app_notify_new where notify_id = ?", 1);
        // A null msgId binds NULL, which matches no row under =, so the method returns null.
        if (msgId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, msgId);
        }
        Cursor cursor = this.database.query(roomQuery);
        try {
            // Column indexes are resolved by name before the cursor moves, so a missing column
            // throws even when no row matches.
            int notifyIdIndex = cursor.getColumnIndexOrThrow("notify_id");
            int notifyLocaleIdIndex = cursor.getColumnIndexOrThrow("notify_locale_id");
            // Only the first row is read; if several rows share the same notify_id, the rest are
            // ignored.
            if (cursor.moveToFirst()) {
                AppNotifyModel model = new AppNotifyModel();
                model.notifyId = cursor.getString(notifyIdIndex);
                model.notifyLocaleId = cursor.getInt(notifyLocaleIdIndex);
                appNotifyModel = model;
            } else {
                // When no row matches, the result is null, and findByNotifyIdAsync wraps that null
                // in an empty Optional.
                appNotifyModel = null;
            }
            return appNotifyModel;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }
}
