package com.norvarel.cydarex.lib.datasource.db.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "like_list")
public class UserLikeModel {
    @ColumnInfo(name = "content_id")
    public String contentId;
    @ColumnInfo(name = "member_id")
    public String memberId;
    @PrimaryKey(autoGenerate = true)
    public long likeId;
}
