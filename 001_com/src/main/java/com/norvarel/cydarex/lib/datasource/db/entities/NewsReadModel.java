/*
 * Room entity for the news_read table, storing one read flag per nid; nid is the non-null primary
 * key and defaults to an empty string.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "news_read")
public class NewsReadModel {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "nid")
    public String newsId = "";
    @ColumnInfo(name = "read")
    public boolean isRead;
}
