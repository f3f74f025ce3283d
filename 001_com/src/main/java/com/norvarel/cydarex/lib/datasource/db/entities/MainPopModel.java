/*
 * Room entity for the main_pop table, keyed by a string pid, with a click flag, a show count and a
 * max count on each row.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "main_pop")
public class MainPopModel {
    @ColumnInfo(name = "click")
    public boolean click;
    @ColumnInfo(name = "max_count")
    public int maxCount;
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "pid")
    public String popId = "";
    @ColumnInfo(name = "show_count")
    public int showCount;
}
