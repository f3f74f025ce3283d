/*
 * Room database for video history, kept as one shared instance in a fixed "history.db" file that
 * is the same for every user. getInstance opens it on first use under a class lock. reset closes
 * it and clears the instance so a later call reopens it. fallbackToDestructiveMigration means a
 * file from an older version is dropped and recreated, so the stored history is lost.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.selvirel.sdk.video.db.HistoryDao;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

@Database(entities = {VideoHistoryEntity.class},version = 4,exportSchema = false)
public abstract class HistoryDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "history";
    public static final String DATABASE_NAME_SUFFIX = ".db";

    private static HistoryDatabase sInstance;

    public static HistoryDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HistoryDatabase.class) {
                if (sInstance == null) {
                    try {
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                HistoryDatabase.class, DATABASE_NAME + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries()
                                .fallbackToDestructiveMigration()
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
    public static HistoryDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public void reset() {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = null;
    }

    public abstract HistoryDao getHistoryDao();

}
