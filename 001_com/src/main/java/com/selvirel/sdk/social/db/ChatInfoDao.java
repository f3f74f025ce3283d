/*
 * Room DAO for stored chat authors: insert one or many, delete by chat id or delete all, and read
 * them all.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.room.Dao;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

@Dao
public interface ChatInfoDao {
    void insert(Author author);

    void insertAll(List<Author> authors);

    void deleteByChatId(String chatId);

    void deleteAll();

    List<Author> getAll();
}
