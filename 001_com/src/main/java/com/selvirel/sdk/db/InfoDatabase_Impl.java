/*
 * Builds the SQLite open helper behind InfoDatabase, with one video_offline table keyed by
 * video_id, and hands out a single OfflineVideoDao. createOpenHelper wires a RoomOpenHelper
 * delegate that creates or drops the table and forwards creation and opening to registered
 * callbacks. On open, the delegate stores the database and starts the invalidation tracker on
 * video_offline, so observing queries refresh after writes to it. clearAllTables deletes every row
 * in one transaction off the main thread, and getOfflineVideoDao builds the DAO lazily, once per
 * instance.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.room.RoomDatabase;

import com.selvirel.sdk.video.db.OfflineVideoDao;
import com.selvirel.sdk.video.db.OfflineVideoDao_Impl;

/**
 * What Room's annotation processor would generate for InfoDatabase (table video_offline).
 */
public class InfoDatabase_Impl extends InfoDatabase {
    /**
     * Written to room_master_table and given as both identity and legacy hash. RoomOpenHelper
     * compares it with the stored value when opening, so it must change whenever the table layout
     * does.
     */
    private static final String HASH = "e2a94f0b6d3c4b8aa1f7c5d92e0b6a13";
    /**
     * volatile so the double-checked lock in getOfflineVideoDao publishes a fully built DAO to
     * other threads.
     */
    private volatile OfflineVideoDao _dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. RoomOpenHelper compares it with the version stored in the database to
        // choose between creating, upgrading or a plain open.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // `from` needs backticks because FROM is an SQL keyword. total_size and
                // current_size are nullable REAL values. date, is_watch, is_scanner,
                // is_small_video and status are NOT NULL integers, so every row must supply them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_offline` (`video_id` TEXT NOT NULL, `cover_image` TEXT, `title` TEXT, `total_size` REAL, `current_size` REAL, `md5` TEXT, `url` TEXT, `duration` TEXT, `height` TEXT, `width` TEXT, `file_path` TEXT, `date` INTEGER NOT NULL, `is_watch` INTEGER NOT NULL, `is_scanner` INTEGER NOT NULL, `is_small_video` INTEGER NOT NULL, `status` INTEGER NOT NULL, `from` TEXT, PRIMARY KEY(`video_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is kept here, and the next createAllTables replaces its single
                // hash row.
                db.execSQL("DROP TABLE IF EXISTS `video_offline`");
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
                // Stored before the tracker starts and before callbacks run, so both see an open
                // database.
                mDatabase = db;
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
        return new InvalidationTracker(this, "video_offline");
    }

    @Override
    public void clearAllTables() {
        // Refused on the main thread, since the delete and the transaction block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // On an exception setTransactionSuccessful is skipped, and endTransaction rolls the
            // delete back.
            db.execSQL("DELETE FROM `video_offline`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public OfflineVideoDao getOfflineVideoDao() {
        if (_dao == null) {
            synchronized (this) {
                if (_dao == null) {
                    _dao = new OfflineVideoDao_Impl(this);
                }
            }
        }
        return _dao;
    }
}
