/*
 * Declares the Room database that stores Author rows in the chat_author table at schema version 3
 * and exposes ChatInfoDao as its DAO. getInstance lazily builds one process-wide instance,
 * getInstanceWithoutCreat reads it without building, and reset closes and clears it so the next
 * getInstance builds a fresh one. Files still at version 1 or 2 reach version 3 by chaining the
 * two migrations.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.user.model.Author;

@Database(entities = {Author.class}, version = 3, exportSchema = false)
public abstract class UserSimpleDataDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "user_simple_data";
    public static final String DATABASE_NAME_SUFFIX = ".db";
    private static UserSimpleDataDatabase sInstance;

    public abstract ChatInfoDao getChatInfoDao();

    // Adds the version 2 columns; last_modify is NOT NULL, so it needs DEFAULT 0 to fill rows that
    // already exist.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chat_author ADD COLUMN distance TEXT");
            database.execSQL("ALTER TABLE chat_author ADD COLUMN last_modify INTEGER NOT NULL DEFAULT 0");
        }
    };

    // The two flag columns are NOT NULL with DEFAULT 0 for existing rows, while anchor_id stays
    // nullable.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chat_author ADD COLUMN is_anchor INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE chat_author ADD COLUMN anchor_id TEXT");
            database.execSQL("ALTER TABLE chat_author ADD COLUMN is_broad INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static UserSimpleDataDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserSimpleDataDatabase.class) {
                if (sInstance == null) {
                    try {
                        // Uses the application context so the singleton does not hold the caller's
                        // context; with both migrations registered, a version 1 file runs 1 to 2,
                        // then 2 to 3.
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                UserSimpleDataDatabase.class, DATABASE_NAME + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries()
                                .addMigrations(MIGRATION_1_2)
                                .addMigrations(MIGRATION_2_3)
                                .setJournalMode(JournalMode.TRUNCATE)
                                .build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a build failure sInstance stays null, so this call returns null and
                        // the next call tries again.
                        return null;
                    }
                }
            }
        }
        return sInstance;
    }

    public static UserSimpleDataDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public void reset() {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = null;
    }

}
