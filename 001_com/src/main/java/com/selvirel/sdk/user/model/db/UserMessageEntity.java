/*
 * Room entity and Gson model for one row of user_message: an id, an optional content text and a
 * long time that UserMessgeDao_Impl sorts by and cuts at.
 */
package com.selvirel.sdk.user.model.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A message an H5 page stored for the member (table user_message of AppDatabase; newest 100 kept).
 */
@Entity(tableName = "user_message")
public class UserMessageEntity {

    /**
     * NOT NULL primary key: UserMessgeDao_Impl skips entities whose id is null, and inserting an
     * id that already exists replaces the older row.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    /**
     * Orders the reads newest first and is the value compared against the cut-off in
     * clearUserMessage.
     */
    @SerializedName("time")
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
