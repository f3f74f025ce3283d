/*
 * Room database for one entity, UserModel, opened once per process through a synchronized lazy
 * singleton and reached through userInfoDao. getInstance builds it on first use. reset closes it
 * and clears the reference, so the next getInstance builds a new one.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.model.UserModel;

/**
 * The signed-in member's record (user_info).
 */
@Database(entities = {UserModel.class}, version = 1, exportSchema = false)
public abstract class AccountDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "account.db";
    private static AccountDatabase sInstance;

    public static synchronized AccountDatabase getInstance(Context context) {
        if (sInstance == null) {
            try {
                // Uses the application context so the singleton holds no Activity. Main-thread
                // queries are allowed, and on a version change Room drops and recreates the
                // tables, losing stored rows.
                sInstance = Room.databaseBuilder(context.getApplicationContext(), AccountDatabase.class, DATABASE_NAME)
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed build returns null and leaves sInstance null, so the next call retries
                // and callers must handle null.
                return null;
            }
        }
        return sInstance;
    }

    public static synchronized void reset() {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = null;
    }

    public abstract UserInfoDao userInfoDao();
}
