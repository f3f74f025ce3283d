/*
 * Carries out UserLikeDao against like_list. insert writes one UserLikeModel in its own
 * transaction through an adapter built once in the constructor. exists runs a count query whose
 * single 0 or 1 value becomes a boolean, closing the cursor and releasing the pooled statement
 * afterwards.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.UserLikeModel;

@SuppressWarnings("unchecked")
public class UserLikeDao_Impl extends UserLikeDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter __insertionAdapterOfUserLikeModel;

  public UserLikeDao_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfUserLikeModel = new EntityInsertionAdapter<UserLikeModel>(database) {
      @Override
      public String createQuery() {
        // A likeId of 0 is sent as NULL through nullif, which leaves the id to the table. Any
        // other id is written as given, and OR REPLACE makes a clash on a unique key overwrite the
        // stored row instead of failing.
        return "INSERT OR REPLACE INTO `like_list`(`id`,`member_id`,`content_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLikeModel value) {
        stmt.bindLong(1, value.likeId);
        if (value.memberId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.memberId);
        }
        if (value.contentId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.contentId);
        }
      }
    };
  }

  @Override
  public long insert(UserLikeModel state) {
    this.database.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfUserLikeModel.insertAndReturnId(state);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public boolean exists(String memberId, String contentId) {
    // count(*) > 0 yields one row holding 1 or 0, so only column 0 of the first row is read below.
    // A null memberId or contentId binds NULL, which = never matches, so the answer is then false.
    final String _sql = "select count(*) > 0  from like_list where member_id = ? and content_id = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    _argIndex = 2;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final boolean _result;
      // The false branch covers a cursor with no rows. Otherwise column 0 decides the result, so a
      // value of 1 becomes true and 0 becomes false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
