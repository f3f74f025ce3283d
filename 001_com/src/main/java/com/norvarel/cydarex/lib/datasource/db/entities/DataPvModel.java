/*
 * Room entity for the data_pv table, where each row stores content, member, menu and page-source
 * ids plus a save time.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "data_pv")
public class DataPvModel {
    @ColumnInfo(name = "content_id")
    public String contentId;
    @ColumnInfo(name = "member_id")
    public String memberId;
    @ColumnInfo(name = "menu_id")
    public String menuId;
    @ColumnInfo(name = "page_source")
    public String pageSource;
    @PrimaryKey(autoGenerate = true)
    public long rowId;
    @ColumnInfo(name = "save_time")
    public long saveTime;
}
