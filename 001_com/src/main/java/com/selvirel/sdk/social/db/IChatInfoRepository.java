/*
 * Repository contract used by AuthorDbApi. Unlike the DAO, both of its inserts return an int.
 */
package com.selvirel.sdk.social.db;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface IChatInfoRepository {
    void deleteByChatId(String chatId);

    List<Author> getAll();

    int insert(Author author);

    int insertAll(List<Author> list);

    void deleteAll();
}
