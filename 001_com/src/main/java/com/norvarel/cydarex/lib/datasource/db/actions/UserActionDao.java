/*
 * Declares Room access to user_action rows: insert with replacement, fetch every row of a metric
 * from a given time on, and page through one uid's rows of a metric, newest first.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class UserActionDao {

    UserActionDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(UserActionModel model);

    /**
     * The test time >= timestamp is inclusive, unlike findPage, which keeps only rows strictly
     * after beginTs.
     */
    @Query("select * from user_action where time >= :timestamp and metric = :metric")
    public abstract List<UserActionModel> findSince(long timestamp, String metric);

    /**
     * Pages by offset, so limit 20 with offset 40 returns the 41st to 60th newest rows after
     * beginTs. Rows added between calls shift later pages.
     */
    @Query("select * from user_action where uid = :uid and metric = :metric and time > :beginTs order by time desc limit :limit offset :offset;")
    public abstract List<UserActionModel> findPage(String uid, String metric, long beginTs, long limit, long offset);
}
