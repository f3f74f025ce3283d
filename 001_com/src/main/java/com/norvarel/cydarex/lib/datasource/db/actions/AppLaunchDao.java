/*
 * Room DAO for the launches table: it inserts a launch record, replacing any conflicting row, and
 * counts the launches stored for a user id.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.AppLaunchModel;

@DbPhantom
@Dao
public interface AppLaunchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppLaunchModel launchModel);

    @Query("select count(*) from launches where uid = :uid;")
    int countByUid(String uid);
}
