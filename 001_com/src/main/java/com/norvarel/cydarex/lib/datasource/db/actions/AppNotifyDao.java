/*
 * Room DAO for app_notify_new: it stores a notification record, replacing any conflicting row, and
 * looks one up by notify_id. Its package-private members are reached through AppNotifyDataSource
 * in the same package.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.AppNotifyModel;

@DbPhantom
@Dao
public abstract class AppNotifyDao {

    AppNotifyDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract long insert(AppNotifyModel model);

    @Query("select * from app_notify_new where notify_id = :msgId")
    abstract AppNotifyModel findByNotifyId(String msgId);

}
