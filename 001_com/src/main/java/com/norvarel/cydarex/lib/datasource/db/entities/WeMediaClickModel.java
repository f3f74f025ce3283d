package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One row per author_id; a numeric key, unlike the string keys in the other tables.
 */
@Entity(tableName = "wemedia_click")
public class WeMediaClickModel {
    @ColumnInfo(name = "click_time")
    public long clickTime;
    /**
     * When left at 0 every row shares the key 0, so it must be set before each insert.
     */
    @PrimaryKey
    @ColumnInfo(name = "author_id")
    public long authorId = 0;
}
