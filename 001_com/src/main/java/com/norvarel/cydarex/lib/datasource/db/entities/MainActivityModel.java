/*
 * Room entity for the main_activity2 table, with one row per pair of member_id and aid. Each row
 * holds display text and images, a start and end time, show counters and limits, and read and
 * focus flags.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * With the composite key, the same aid can be stored once per member. Both key columns must be
 * non-null, which is why both fields carry NonNull and non-null defaults.
 */
@Entity(primaryKeys = {"member_id", "aid"}, tableName = "main_activity2")
public class MainActivityModel {
    @ColumnInfo(name = "act_big")
    public String actBig;
    @ColumnInfo(name = "act_small")
    public String actSmall;
    @ColumnInfo(name = "avatar")
    public String avatar;
    @ColumnInfo(name = "button")
    public String button;
    @ColumnInfo(name = "card_condition")
    public String cardCondition;
    @ColumnInfo(name = "card_position")
    public String cardPosition;
    @ColumnInfo(name = "card_type")
    public int cardType;
    @ColumnInfo(name = "end_time")
    public long endTime;
    @ColumnInfo(name = "has_focus")
    public boolean hasFocus;
    @ColumnInfo(name = "interval")
    public int interval;
    @ColumnInfo(name = "last_show_time")
    public long lastShowTime;
    @ColumnInfo(name = "locale_count")
    public int localeCount;
    @NonNull
    @ColumnInfo(name = "aid")
    public String aid = "";
    @ColumnInfo(name = "max_count")
    public int maxCount;
    @ColumnInfo(name = "member_id")
    @NonNull
    public String memberId = "0";
    @ColumnInfo(name = "nickname")
    public String nickname;
    @ColumnInfo(name = "pic")
    public String pic;
    @ColumnInfo(name = "url")
    public String url;
    @ColumnInfo(name = "is_read")
    public boolean isRead;
    @ColumnInfo(name = "start_time")
    public long startTime;
    @ColumnInfo(name = "show_time")
    public long showTime;
}
