/*
 * Declares the Room queries over DbNewsListModel rows, selected by cid and by news_type, which the
 * isVideo boolean fills in. Rows can be stored in bulk with replacement, read back oldest first by
 * save_time, probed for the oldest save_time, and deleted per cid and type.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.DbNewsListModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class NewsListDao {

    NewsListDao() {}

    /**
     * REPLACE lets a newer copy of a row overwrite one with the same key instead of failing the
     * whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<DbNewsListModel> list);

    @Query("select * from DbNewsListModel where cid=:cid and news_type=:isVideo order by save_time asc;")
    public abstract List<DbNewsListModel> findByCidAndType(String cid, boolean isVideo);

    /**
     * Ascending order with limit 1 picks the smallest save_time among the matching rows.
     */
    @Query("select save_time from DbNewsListModel where cid=:cid and news_type=:isVideo order by save_time asc limit 1;")
    public abstract long findEarliestSaveTime(String cid, boolean isVideo);

    /**
     * Deletes every row of that cid and type, whatever their save_time.
     */
    @Query("delete from DbNewsListModel where cid=:cid and news_type=:isVideo;")
    public abstract void deleteByCidAndType(String cid, boolean isVideo);
}
