/*
 * Room DAO for the data_pv table of saved page-view records. It inserts with replace on conflict,
 * bulk-deletes records saved before a given time, and checks whether a record exists for one
 * member, page source, content and menu.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.DataPvModel;

@DbPhantom
@Dao
public abstract class DataPvDao {

    DataPvDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract long insert(DataPvModel dataPvModel);

    /**
     * Returns the number of rows deleted; rows whose save_time equals the timestamp are kept.
     */
    @Query("delete from data_pv where save_time < :timestamp")
    abstract int deleteBefore(long timestamp);

    @Query("select count(*) > 0 from data_pv where member_id = :memberId and page_source = :pageSource and content_id = :contentId and menu_id = :menuId")
    abstract boolean hasRecord(String memberId, int pageSource, String contentId, String menuId);
}
