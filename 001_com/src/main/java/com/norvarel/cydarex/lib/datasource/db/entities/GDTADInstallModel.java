/*
 * Room entity for the gdt_installs table, with one row per package name holding a click id, a
 * timestamp and a list of install report URLs.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.norvarel.cydarex.lib.datasource.db.ArrayTypeConverter;

@Entity(tableName = "gdt_installs")
@TypeConverters({ArrayTypeConverter.class})
public class GDTADInstallModel {
    @ColumnInfo(name = "click_id")
    public String clickId;
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "package_name")
    public String packageName = "";
    @ColumnInfo(name = "install_report_urls")
    public String[] installReportUrls;
    @ColumnInfo(name = "timestamp")
    public long timestamp;
}
