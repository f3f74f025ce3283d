/*
 * Declares package-private Room access to play_anim_record rows of anim_id and anim_play_time. It
 * can insert a record, and list or count the records for one animation played strictly after a
 * timestamp.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.PlayAnimRecordModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class PlayAnimRecordDao {

    PlayAnimRecordDao() {}

    /**
     * These methods are package-private, so code outside this package cannot call them directly.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract long insert(PlayAnimRecordModel model);

    @Query("select * from play_anim_record where anim_id = :animId and anim_play_time > :timestamp")
    abstract List<PlayAnimRecordModel> findByAnimId(String animId, long timestamp);

    /**
     * The comparison is strict: with timestamp 1000, a play at 1000 is not counted and one at 1001
     * is.
     */
    @Query("select count(*) from play_anim_record where anim_id = :animId and anim_play_time > :timestamp")
    abstract int countByAnimId(String animId, long timestamp);

}
