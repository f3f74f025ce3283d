/*
 * Room entity for the user_action table. Each row holds a metric, a data string, a uid and a time,
 * with year, month and day kept as separate int columns.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "user_action")
public class UserActionModel {
    @PrimaryKey(autoGenerate = true)
    public long actionId;
    @ColumnInfo(name = "data")
    public String data;
    @ColumnInfo(name = "day")
    public int day;
    @ColumnInfo(name = "metric")
    public String metric;
    @ColumnInfo(name = "month")
    public int month;
    @ColumnInfo(name = "time")
    public long time;
    @ColumnInfo(name = "uid")
    public String userId;
    @ColumnInfo(name = "year")
    public int year;
}
