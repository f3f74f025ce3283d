/*
 * Room entity for the play_anim_record table, holding one anim_play_time per anim_id. The id is a
 * non-null primary key that defaults to an empty string.
 */
package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "play_anim_record")
public class PlayAnimRecordModel {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "anim_id")
    public String animId = "";
    @ColumnInfo(name = "anim_play_time")
    public long animPlayTime;
}
