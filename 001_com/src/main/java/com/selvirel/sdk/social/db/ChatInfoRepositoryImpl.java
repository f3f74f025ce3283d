/*
 * Wraps ChatInfoDao for callers that must not see failures. The DAO is fetched once from the
 * UserSimpleDataDatabase instance. Each operation skips null or empty input, does nothing when the
 * DAO is absent, and reports any exception to CrashReport instead of throwing.
 */
package com.selvirel.sdk.social.db;

import android.text.TextUtils;

import com.selvirel.sdk.db.UserSimpleDataDatabase;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoRepositoryImpl implements IChatInfoRepository {
    /**
     * Stays null if the database instance is null or its lookup throws; reads then return an empty
     * list and writes do nothing.
     */
    private ChatInfoDao chatInfoDao;

    public ChatInfoRepositoryImpl() {
        try {
            UserSimpleDataDatabase dataDatabase = UserSimpleDataDatabase.getInstance(ContextUtil.getContext());
            if (dataDatabase != null) {
                chatInfoDao = dataDatabase.getChatInfoDao();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void deleteByChatId(String chatId) {
        // Null or empty ids return before the database is touched.
        if (TextUtils.isEmpty(chatId)) return;
        try {
            if (chatInfoDao != null) {
                chatInfoDao.deleteByChatId(chatId);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public List<Author> getAll() {
        // Starts empty, so callers get a list rather than null when the DAO is missing or the
        // query throws.
        List<Author> authorList = new ArrayList<>();
        try {
            if (chatInfoDao != null) {
                authorList = chatInfoDao.getAll();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return authorList;
    }

    @Override
    public int insert(Author author) {
        if (author == null) return -1;

        try {
            if (chatInfoDao != null) {
                chatInfoDao.insert(author);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return -1;
    }

    @Override
    public int insertAll(List<Author> list) {
        // Input that ListUtils.isEmpty reports as empty returns -1 without any write.
        if (ListUtils.isEmpty(list)) return -1;
        try {
            if (chatInfoDao != null) {
                chatInfoDao.insertAll(list);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return -1;
    }

    @Override
    public void deleteAll() {
        try {
            if (chatInfoDao != null) {
                chatInfoDao.deleteAll();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
