/*
 * Room DAO over video_history: a bulk upsert, reads sorted by readTime newest first with an
 * optional videoType filter, and deletes by id, albumId, videoType or of every row.
 */
package com.selvirel.sdk.video.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

import java.util.List;

@Dao
public interface HistoryDao {

    /**
     * REPLACE removes a row with the same primary key and inserts the new one, so saving a watched
     * item again updates its row instead of adding a second.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<VideoHistoryEntity> entities);

    @Query("SELECT * FROM video_history ORDER BY readTime DESC")
    List<VideoHistoryEntity> getAll();

    /**
     * A videoType with no rows returns an empty list, not null.
     */
    @Query("SELECT * FROM video_history WHERE videoType = :videoType ORDER BY readTime DESC")
    List<VideoHistoryEntity> getByType(int videoType);

    @Query("DELETE FROM video_history WHERE id = :id")
    void deleteById(String id);

    @Query("DELETE FROM video_history WHERE albumId = :albumId")
    void deleteByAlbumId(String albumId);

    @Query("DELETE FROM video_history WHERE videoType = :videoType")
    void deleteByType(int videoType);

    @Query("DELETE FROM video_history")
    void deleteAll();
}
