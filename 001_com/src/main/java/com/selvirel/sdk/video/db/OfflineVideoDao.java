/*
 * Declares the Room data-access operations on the video_offline table: inserts of one or many
 * entities that replace existing rows, a full delete and a delete by video id, a read ordered by
 * status and capped at 100 rows, and two bulk status rewrites that skip rows whose status is 4.
 */
package com.selvirel.sdk.video.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.List;

@Dao
public interface OfflineVideoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OfflineVideoEntity video);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<OfflineVideoEntity> videos);

    @Query("DELETE FROM video_offline")
    void deleteAll();

    /**
     * Rows come back lowest status first and newest date first within a status, and the query has
     * no offset, so rows past the hundredth cannot be read through this method.
     */
    @Query("SELECT * FROM video_offline order by status ASC, date DESC LIMIT 100")
    List<OfflineVideoEntity> getAll();

    @Query("UPDATE video_offline SET status = 3 WHERE status != 4")
    void updateStatusToThree();

    @Query("UPDATE video_offline SET status = 2 WHERE status != 4")
    void updateStatusToTwo();

    @Query("DELETE FROM video_offline where video_id IN (:videoIds)")
    void deleteByVideoIds(List<String> videoIds);
}
