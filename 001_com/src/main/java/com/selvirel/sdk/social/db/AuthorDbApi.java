/*
 * Thin facade that forwards every chat-author read and write to one ChatInfoRepositoryImpl,
 * created along with the object. It adds no checks or caching, so every result is exactly the
 * repository's result.
 */
package com.selvirel.sdk.social.db;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

/**
 * Chat partners kept in UserSimpleDataDatabase.
 */
public class AuthorDbApi {

    private final IChatInfoRepository repository = new ChatInfoRepositoryImpl();

    public List<Author> queryChatAuthors() {
        return repository.getAll();
    }

    public int saveChatAuthor(Author author) {
        return repository.insert(author);
    }

    public int saveChatAuthors(List<Author> authors) {
        return repository.insertAll(authors);
    }

    public void deleteChatAuthor(String chatId) {
        repository.deleteByChatId(chatId);
    }

    public void clearChatAuthors() {
        repository.deleteAll();
    }
}
