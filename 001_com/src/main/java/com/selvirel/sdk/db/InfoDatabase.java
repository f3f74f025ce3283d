/*
 * Room database for offline video entries, kept as one shared instance named "info" plus the
 * current user's member id plus ".db". For example, memberId "123" gives "info123.db", and
 * "info.db" is used when there is no valid user. getInstance opens it on first use, and reset
 * closes it and clears the instance so the next call reopens it for the user current then. It is
 * at version 1, with no migrations and no destructive fallback.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.db.OfflineVideoDao;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

@Database(entities = {OfflineVideoEntity.class},version = 1,exportSchema = false)
public abstract class InfoDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "info";
    public static final String DATABASE_NAME_SUFFIX = ".db";

    private static InfoDatabase sInstance;


    public static InfoDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InfoDatabase.class) {
                if (sInstance == null) {
                    try {
                        UserModel user = AccountUtil.getInstance().getUser();
                        // The user is read only at creation, so a later login changes the file
                        // only after reset.
                        String extra = AccountUtil.getInstance().isUserValid(user) ? user.getMemberId() : "";
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                InfoDatabase.class, DATABASE_NAME + extra + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries()
                                .setJournalMode(JournalMode.TRUNCATE)
                                .build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // sInstance stays null, so callers get null now and the next call retries.
                        return null;
                    }
                }
            }
        }
        return sInstance;
    }

    // Returns the current instance or null without opening anything.
    public static InfoDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public void reset() {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = null;
    }

    public abstract OfflineVideoDao getOfflineVideoDao();

}
