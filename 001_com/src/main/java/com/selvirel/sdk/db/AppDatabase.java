/*
 * Room database for user messages, kept as one shared instance whose file name includes the
 * current user's member id. A valid user with memberId "123" gets "user123.db", and without a
 * valid user the file is "user.db". getInstance opens the database on its first call, and reset
 * closes it and clears the instance, so the next getInstance opens the file for whichever user is
 * current at that moment.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.db.UserMessgeDao;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.user.model.db.UserMessageEntity;

@Database(entities = {UserMessageEntity.class}, version = 4,exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "user";
    public static final String DATABASE_NAME_SUFFIX = ".db";

    private static AppDatabase sInstance;

    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    try {
                        // The user is read only when the instance is created. Later logins do not
                        // switch files until reset is called.
                        UserModel user = AccountUtil.getInstance().getUser();
                        String extra = AccountUtil.getInstance().isUserValid(user) ? user.getMemberId() : "";
                        // Queries may run on the main thread, and the journal uses TRUNCATE mode.
                        // Files at version 2 or 3 are upgraded through the empty migrations below.
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                AppDatabase.class, DATABASE_NAME + extra + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries()
                                .addMigrations(MIGRATION_3_4)
                                .addMigrations(MIGRATION_2_4)
                                .setJournalMode(JournalMode.TRUNCATE)
                                .build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure sInstance stays null, so this call returns null and the next
                        // call tries again.
                        return null;
                    }
                }
            }
        }
        return sInstance;
    }

    // Returns the current instance or null, and never opens a database.
    public static AppDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public void reset() {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = null;
    }

    public abstract UserMessgeDao userMessgeDao();


    // Both migrations change nothing in the schema. They only give Room a registered path from
    // versions 3 and 2 to 4; a file at version 1 has no such path.
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 这里不做任何数据库的操作，所以没有 sql
        }
    };

    static final Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 这里不做任何数据库的操作，所以没有 sql
        }
    };

}
