/*
 * Room entity for the web_html_cache table that WebHtmlCacheDao_Impl reads and writes, holding
 * content and md5 per url.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "web_html_cache")
public class WebHtmlCacheModel {
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "md5")
    public String md5;
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    public String url = "";
}
