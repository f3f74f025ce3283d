/*
 * Defines the Room database over fourteen entity tables, with one DAO accessor each, and hands out
 * one instance per file name. getInstance builds the database on the first request for a name and
 * returns the cached one after that. build() creates AppDatabase_Impl, which Room finds by its
 * class name.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.norvarel.cydarex.lib.datasource.db.entities.AppLaunchModel;
import com.norvarel.cydarex.lib.datasource.db.entities.AppNotifyModel;
import com.norvarel.cydarex.lib.datasource.db.entities.DataPvModel;
import com.norvarel.cydarex.lib.datasource.db.entities.DbNewsListModel;
import com.norvarel.cydarex.lib.datasource.db.entities.GDTADInstallModel;
import com.norvarel.cydarex.lib.datasource.db.entities.H5StorageModel;
import com.norvarel.cydarex.lib.datasource.db.entities.MainActivityModel;
import com.norvarel.cydarex.lib.datasource.db.entities.MainPopModel;
import com.norvarel.cydarex.lib.datasource.db.entities.NewsReadModel;
import com.norvarel.cydarex.lib.datasource.db.entities.PlayAnimRecordModel;
import com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel;
import com.norvarel.cydarex.lib.datasource.db.entities.UserLikeModel;
import com.norvarel.cydarex.lib.datasource.db.entities.WeMediaClickModel;
import com.norvarel.cydarex.lib.datasource.db.entities.WebHtmlCacheModel;

import java.util.HashMap;
import java.util.Map;

/** The app's local data (launches, notifications, likes, read news, H5 storage...): one Room file per name. */
@Database(entities = {AppLaunchModel.class, AppNotifyModel.class, DataPvModel.class, DbNewsListModel.class, GDTADInstallModel.class, H5StorageModel.class, MainActivityModel.class, MainPopModel.class, NewsReadModel.class, PlayAnimRecordModel.class, UserActionModel.class, UserLikeModel.class, WeMediaClickModel.class, WebHtmlCacheModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Guarded by the class lock of getInstance, since a HashMap alone would not survive concurrent
    // first calls.
    private static final Map<String, AppDatabase> instances = new HashMap<>();

    public static synchronized AppDatabase getInstance(Context context, String name) {
        AppDatabase db = instances.get(name);
        if (db == null) {
            // The application context stops a short-lived caller, such as an activity, from being
            // held by the cached database. Main-thread queries are allowed, so DAO calls do not
            // throw on the UI thread, though they do block it. With no migrations, a file of
            // another schema version is dropped and rebuilt, losing its rows.
            db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, name)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            instances.put(name, db);
        }
        return db;
    }

    // Each accessor returns the same DAO on every call for a given database instance.
    public abstract AppLaunchDao appLaunchDao();

    public abstract AppNotifyDao appNotifyDao();

    public abstract DataPvDao dataPvDao();

    public abstract GDTInstallsDao gdtInstallsDao();

    public abstract H5StorageDao h5StorageDao();

    public abstract MainActivityDao mainActivityDao();

    public abstract MainPopDao mainPopDao();

    public abstract NewsListDao newsListDao();

    public abstract NewsReadDao newsReadDao();

    public abstract PlayAnimRecordDao playAnimRecordDao();

    public abstract UserActionDao userActionDao();

    public abstract UserLikeDao userLikeDao();

    public abstract WeMediaClickDao weMediaClickDao();

    public abstract WebHtmlCacheDao webHtmlCacheDao();
}
