/*
 * Implements ChatInfoDao on Room for the chat_author table, mapping each Author to eleven columns
 * and back. Writes go through an insertion adapter or a shared DELETE statement. Each write runs
 * in its own transaction, which is marked successful only after the statement completes, so an
 * exception rolls it back. Reads run a fixed SELECT capped at 100 rows and rebuild one Author per
 * row.
 */
package com.selvirel.sdk.social.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.user.model.Author;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoDao_Impl implements ChatInfoDao {
    /**
     * Room database that owns chat_author; each method here opens a transaction or a query on it.
     */
    private final RoomDatabase database;
    /**
     * Binds an Author onto the INSERT OR REPLACE statement below; as a shared statement it is
     * compiled once and reused across insert calls.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Shared statements are acquired and released on each call, so one compiled DELETE serves
     * repeated calls.
     */
    private final SharedSQLiteStatement deleteByChatIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public ChatInfoDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE means that an author whose row conflicts with an existing one, under
                // the table's key or unique constraints, replaces that row instead of making the
                // insert throw.
                return "INSERT OR REPLACE INTO `chat_author`(`nickname`,`chat_id`,`avatar`,`description`,`has_follow`,`last_follow_tip`,`last_modify`,`distance`,`is_anchor`,`anchor_id`,`is_broad`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                // Room passes each entity as Object; anything other than an Author fails here with
                // ClassCastException.
                bindAuthor(stmt, (Author) value);
            }

            // Placeholders are 1-based and must follow the column order in createQuery, from
            // nickname=1 to is_broad=11. Nullable strings bind SQL NULL explicitly because
            // bindString rejects null. The description column is filled from getSign.
            public void bindAuthor(SupportSQLiteStatement stmt, Author value) {
                if (value.getNickname() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getNickname());
                }
                if (value.getChatId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChatId());
                }
                if (value.getAvatar() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAvatar());
                }
                if (value.getSign() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSign());
                }
                // Primitive getters can't return null, so has_follow, last_follow_tip,
                // last_modify, is_anchor and is_broad are always bound as integers.
                stmt.bindLong(5, value.getHasFollow());
                stmt.bindLong(6, value.getLastFollowTip());
                stmt.bindLong(7, value.getLastModify());
                if (value.getDistance() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDistance());
                }
                stmt.bindLong(9, value.getIsAnchor());
                if (value.getAnchorId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAnchorId());
                }
                stmt.bindLong(11, value.getIsBroad());
            }
        };
        this.deleteByChatIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM chat_author where chat_id =?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM chat_author";
            }
        };
    }

    @Override
    public void insert(Author author) {
        // The transaction makes the insert atomic. setTransactionSuccessful must run before
        // endTransaction in finally, or the change is rolled back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(author);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<Author> authors) {
        // The whole list is written in one transaction, so if any row fails, the rows written
        // earlier in the same call are rolled back too.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(authors);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByChatId(String chatId) {
        // The statement is acquired before the transaction and released in finally, after
        // endTransaction, so it is returned to the shared pool even when the delete throws.
        SupportSQLiteStatement statement = this.deleteByChatIdStatement.acquire();
        this.database.beginTransaction();
        try {
            // A null id compares chat_id = NULL, which matches no row in SQL, so
            // deleteByChatId(null) deletes nothing.
            if (chatId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, chatId);
            }
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByChatIdStatement.release(statement);
        }
    }

    @Override
    public void deleteAll() {
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row of chat_author and touches no other table.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<Author> getAll() {
        // The query has no bind arguments and no ORDER BY, so at most 100 rows come back, in
        // whatever order SQLite yields them.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_author LIMIT 100", 0);
        Cursor cursor = this.database.query(statement);
        try {
            // Column positions are looked up once by name; a missing column throws
            // IllegalArgumentException before any row is read.
            int nicknameIndex = cursor.getColumnIndexOrThrow("nickname");
            int chatIdIndex = cursor.getColumnIndexOrThrow("chat_id");
            int avatarIndex = cursor.getColumnIndexOrThrow("avatar");
            int descriptionIndex = cursor.getColumnIndexOrThrow("description");
            int hasFollowIndex = cursor.getColumnIndexOrThrow("has_follow");
            int lastFollowTipIndex = cursor.getColumnIndexOrThrow("last_follow_tip");
            int lastModifyIndex = cursor.getColumnIndexOrThrow("last_modify");
            int distanceIndex = cursor.getColumnIndexOrThrow("distance");
            int isAnchorIndex = cursor.getColumnIndexOrThrow("is_anchor");
            int anchorIdIndex = cursor.getColumnIndexOrThrow("anchor_id");
            int isBroadIndex = cursor.getColumnIndexOrThrow("is_broad");
            // Presized to the cursor's row count, which is at most 100 here.
            List<Author> authors = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Author author = new Author();
                author.setNickname(cursor.getString(nicknameIndex));
                author.setChatId(cursor.getString(chatIdIndex));
                author.setAvatar(cursor.getString(avatarIndex));
                // The description column maps back to the sign field, mirroring bindAuthor.
                author.setSign(cursor.getString(descriptionIndex));
                author.setHasFollow(cursor.getInt(hasFollowIndex));
                author.setLastFollowTip(cursor.getLong(lastFollowTipIndex));
                author.setLastModify(cursor.getLong(lastModifyIndex));
                author.setDistance(cursor.getString(distanceIndex));
                author.setIsAnchor(cursor.getInt(isAnchorIndex));
                author.setAnchorId(cursor.getString(anchorIdIndex));
                author.setIsBroad(cursor.getInt(isBroadIndex));
                authors.add(author);
            }
            return authors;
        } finally {
            // The cursor and the query are released in finally, even if a getter throws partway
            // through the loop.
            cursor.close();
            statement.release();
        }
    }
}
