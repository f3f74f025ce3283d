package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Each launch is a new row; launchId is assigned by SQLite when left at 0.
 */
@Entity(tableName = "launches")
public class AppLaunchModel {
    /**
     * Defaults to 1 when the caller does not set it.
     */
    @ColumnInfo(name = "dialog_reason_id")
    public long dialogReasonId = 1;
    @PrimaryKey(autoGenerate = true)
    public long launchId;
    @ColumnInfo(name = "timestamp")
    public long timestamp;
    @ColumnInfo(name = "uid")
    public String userId;
}
