/*
 * Room access to the user_message table: batch upsert, reads ordered newest first, and deletion of
 * old or all rows.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.util.List;

@Dao
public interface UserMessgeDao {
    /**
     * REPLACE makes a repeated primary key overwrite the stored row instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllUserMessage(List<UserMessageEntity> list);

    @Query("SELECT * FROM user_message ORDER BY time DESC")
    List<UserMessageEntity> loadAllUserMessage();

    /**
     * Returns only the ids, newest first, in the same order as loadAllUserMessage.
     */
    @Query("SELECT id FROM user_message ORDER BY time DESC")
    List<String> loadAllUserMessageForClean();

    /**
     * Keeps the lastId row and any rows of equal time, deleting only strictly older ones. If
     * lastId is not found, the subquery yields NULL, the comparison is never true, and nothing is
     * deleted.
     */
    @Query("DELETE FROM user_message WHERE time < (SELECT time FROM user_message WHERE id = :lastId)")
    void clearUserMessage(String lastId);

    @Query("DELETE FROM user_message")
    void clearAllUserMessage();
}
