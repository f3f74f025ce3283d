/*
 * Builds the SQLite open helper behind HistoryDatabase, with one video_history table keyed by the
 * text id, and gives out a single HistoryDao. The RoomOpenHelper delegate creates or drops the
 * table and forwards creation and opening to registered callbacks. On open, it records the
 * database and starts the invalidation tracker on video_history, so observing queries rerun after
 * writes to it. clearAllTables wipes the rows in one transaction off the main thread, and
 * getHistoryDao creates the DAO lazily, once per database instance.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.room.RoomDatabase;

import com.selvirel.sdk.video.db.HistoryDao;
import com.selvirel.sdk.video.db.HistoryDao_Impl;

/**
 * What Room's annotation processor would generate for HistoryDatabase (table video_history).
 */
public class HistoryDatabase_Impl extends HistoryDatabase {
    /**
     * Stored in room_master_table and passed as both identity and legacy hash. RoomOpenHelper
     * checks it against the stored value on open, so it must change with any edit to the CREATE
     * statement.
     */
    private static final String HASH = "5c1e0d9b3a7f4e62b8d0a9f17c3e2b44";
    /**
     * volatile lets the double-checked lock in getHistoryDao give other threads a fully
     * constructed DAO.
     */
    private volatile HistoryDao _dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // readTime, videoType and albumProgress are NOT NULL integers, so a row without
                // them is rejected. Every other column except id may hold null, and number-like
                // values such as readNum are kept as text.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_history` (`id` TEXT NOT NULL, `title` TEXT, `time` TEXT, `readNum` TEXT, `authorName` TEXT, `coverImage` TEXT, `firstCoverImage` TEXT, `albumIndex` TEXT, `addresses` TEXT, `readTime` INTEGER NOT NULL, `videoType` INTEGER NOT NULL, `albumId` TEXT, `albumProgress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the data table is dropped. room_master_table stays, and its hash row is
                // overwritten the next time createAllTables runs.
                db.execSQL("DROP TABLE IF EXISTS `video_history`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback c : mCallbacks) {
                        c.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                // The database is recorded first, then the tracker starts, and only after that are
                // callbacks told of the open.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback c : mCallbacks) {
                        c.onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        }, HASH, HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "video_history");
    }

    @Override
    public void clearAllTables() {
        // The delete and transaction block, so this is refused on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // An exception skips setTransactionSuccessful, so endTransaction rolls the delete back
            // and no partial wipe remains.
            db.execSQL("DELETE FROM `video_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public HistoryDao getHistoryDao() {
        if (_dao == null) {
            synchronized (this) {
                if (_dao == null) {
                    _dao = new HistoryDao_Impl(this);
                }
            }
        }
        return _dao;
    }
}
