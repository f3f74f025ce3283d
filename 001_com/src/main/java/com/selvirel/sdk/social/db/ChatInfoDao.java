package com.selvirel.sdk.social.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

@Dao
public interface ChatInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Author author);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Author> authors);

    @Query("DELETE FROM chat_author where chat_id = :chatId")
    void deleteByChatId(String chatId);

    @Query("DELETE FROM chat_author")
    void deleteAll();

    @Query("SELECT * FROM chat_author LIMIT 100")
    List<Author> getAll();
}
