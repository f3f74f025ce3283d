/*
 * Implements access to the user_message table by hand over a RoomDatabase: batch upserts in one
 * transaction, reads ordered newest first, and deletes by a time cut-off or of every row. Writes
 * compile a SupportSQLiteStatement and run it between beginTransaction and endTransaction, so a
 * throw before setTransactionSuccessful leaves the table unchanged. Reads open a Cursor and always
 * close it in finally. loadAllUserMessageForClean and clearUserMessage work as a pair: the first
 * yields ids newest first, and the second deletes every row older than the chosen id's time.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What Room's annotation processor would generate for UserMessgeDao (table user_message).
 */
public class UserMessgeDao_Impl implements UserMessgeDao {
    private final RoomDatabase db;

    public UserMessgeDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public void insertAllUserMessage(List<UserMessageEntity> list) {
        // A null list returns before any statement is compiled; an empty list still opens and
        // commits an empty transaction.
        if (list == null) {
            return;
        }
        // One statement is reused for every row and all three columns are rebound each time; the
        // explicit bindNull keeps the previous row's content from carrying over. OR REPLACE makes
        // a later row with the same id overwrite the earlier one.
        SupportSQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO `user_message`(`id`,`content`,`time`) VALUES (?,?,?)");
        db.beginTransaction();
        try {
            for (UserMessageEntity e : list) {
                // id is the NOT NULL primary key, so rows without one are skipped instead of
                // failing the whole batch.
                if (e == null || e.getId() == null) {
                    continue;
                }
                stmt.bindString(1, e.getId());
                if (e.getContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, e.getContent());
                }
                stmt.bindLong(3, e.getTime());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<UserMessageEntity> loadAllUserMessage() {
        List<UserMessageEntity> list = new ArrayList<>();
        Cursor c = db.query("SELECT * FROM user_message ORDER BY time DESC", null);
        try {
            while (c.moveToNext()) {
                UserMessageEntity e = new UserMessageEntity();
                // getColumnIndexOrThrow throws if a column is absent; a NULL content comes back as
                // null.
                e.setId(c.getString(c.getColumnIndexOrThrow("id")));
                e.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                e.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public List<String> loadAllUserMessageForClean() {
        List<String> ids = new ArrayList<>();
        Cursor c = db.query("SELECT id FROM user_message ORDER BY time DESC", null);
        try {
            while (c.moveToNext()) {
                // The query selects a single column, so index 0 is always id.
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    @Override
    public void clearUserMessage(String lastId) {
        // If lastId matches no row, the subquery yields NULL, the comparison is never true and
        // nothing is deleted; rows with the same time as lastId are kept. Example: with times 50,
        // 40, 30 and 20 and lastId at 30, only the row at 20 goes.
        execute("DELETE FROM user_message WHERE time < (SELECT time FROM user_message WHERE id = ?)", lastId);
    }

    @Override
    public void clearAllUserMessage() {
        execute("DELETE FROM user_message");
    }

    private void execute(String sql, String... args) {
        SupportSQLiteStatement stmt = db.compileStatement(sql);
        // Arguments bind as strings at 1-based indices, in the order given; clearAllUserMessage
        // passes none.
        for (int i = 0; i < args.length; i++) {
            stmt.bindString(i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
