/*
 * Room entity for the h5_locale table, a string key-value store where locale_key is the non-null
 * primary key and locale_value may be null.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "h5_locale")
public class H5StorageModel {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "locale_key")
    public String localeKey = "";
    @ColumnInfo(name = "locale_value")
    public String localeValue;
}
