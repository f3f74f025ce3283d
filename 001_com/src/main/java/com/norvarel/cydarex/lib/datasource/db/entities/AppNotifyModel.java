/*
 * Room entity for the app_notify_new table, keyed by a string notify_id, with an int
 * notify_locale_id on each row.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "app_notify_new")
public class AppNotifyModel {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "notify_id")
    public String notifyId = "";
    @ColumnInfo(name = "notify_locale_id")
    public int notifyLocaleId;
}
