/*
 * Builds the SQLite open helper behind AppDatabase, with one user_message table keyed by the text
 * id, and hands out a single UserMessgeDao. createOpenHelper wires a RoomOpenHelper delegate that
 * creates or drops the tables and passes creation and opening to registered callbacks. On open,
 * the delegate also records the database and starts the invalidation tracker on user_message, so
 * observing queries rerun after writes to it. clearAllTables empties the table in one transaction
 * off the main thread, and userMessgeDao creates the DAO lazily, once per database instance.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.room.RoomDatabase;

import com.selvirel.sdk.user.db.UserMessgeDao;
import com.selvirel.sdk.user.db.UserMessgeDao_Impl;

/**
 * What Room's annotation processor would generate for AppDatabase (table user_message).
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Written into room_master_table and given to RoomOpenHelper as both the identity and the
     * legacy hash. RoomOpenHelper compares it with the stored value on open, so it has to change
     * whenever the CREATE statement changes.
     */
    private static final String HASH = "b7d6a6f0c2e54d7e9a51e1c3f0a4d201";
    /**
     * volatile so the double-checked lock in userMessgeDao hands other threads a fully built DAO.
     */
    private volatile UserMessgeDao _dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 4. RoomOpenHelper compares it with the version stored in the database to
        // choose between creating, upgrading or opening as is.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_message` (`id` TEXT NOT NULL, `content` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps exactly one hash row, even if table
                // creation runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `user_message`");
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
                // Kept in RoomDatabase before the invalidation tracker starts and before callbacks
                // hear of the open, so both work against an open database.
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
        return new InvalidationTracker(this, "user_message");
    }

    @Override
    public void clearAllTables() {
        // The delete and transaction block, so calling this on the main thread fails at once.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Only the rows go; the table, schema and hash stay. An exception skips
            // setTransactionSuccessful, and endTransaction then rolls the delete back.
            db.execSQL("DELETE FROM `user_message`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public UserMessgeDao userMessgeDao() {
        if (_dao == null) {
            synchronized (this) {
                if (_dao == null) {
                    _dao = new UserMessgeDao_Impl(this);
                }
            }
        }
        return _dao;
    }
}
