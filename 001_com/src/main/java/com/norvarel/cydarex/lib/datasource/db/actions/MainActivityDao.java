/*
 * Declares the Room operations on main_activity2: single and bulk upserts, delete of one model,
 * lookups of rows whose start-to-end window contains a timestamp, and bulk deletes.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.MainActivityModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class MainActivityDao {

    /**
     * Because the constructor is package-private, subclassing is limited to this package.
     */
    MainActivityDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(MainActivityModel model);

    /**
     * Returns one row id per model, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> insertAll(List<MainActivityModel> model);

    @Delete
    public abstract int delete(MainActivityModel model);

    /**
     * Both bounds are inclusive. A row with start_time 100 and end_time 200 matches timestamps 100
     * and 200 but not 201.
     */
    @Query("SELECT * FROM main_activity2 WHERE start_time <= :timestamp AND end_time >= :timestamp AND member_id = :memberId ;")
    public abstract List<MainActivityModel> findByMemberIdAndTimestamp(String memberId, long timestamp);

    /**
     * Same window test as the member query, applied across all members.
     */
    @Query("SELECT * FROM main_activity2 WHERE start_time <= :timestamp AND end_time >= :timestamp ;")
    public abstract List<MainActivityModel> findByTimestamp(long timestamp);

    /**
     * Returns the number of rows removed, 0 for an empty table.
     */
    @Query("DELETE FROM main_activity2;")
    public abstract int deleteAll();

    /**
     * Returns how many rows that member had. A null memberId matches nothing, because "= NULL" is
     * never true in SQL.
     */
    @Query("DELETE FROM main_activity2 WHERE member_id = :memberId ;")
    public abstract int deleteByMemberId(String memberId);
}
