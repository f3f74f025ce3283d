/*
 * Executes the play_anim_record queries on a RoomDatabase. A reusable insertion adapter binds
 * anim_id and anim_play_time into an INSERT OR REPLACE run inside a transaction. The two reads
 * bind anim_id and the cut-off timestamp into pooled queries: one maps every row to a
 * PlayAnimRecordModel, and the other reads a single count.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.PlayAnimRecordModel;

import java.util.ArrayList;
import java.util.List;

public class PlayAnimRecordDao_Impl extends PlayAnimRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPlayAnimRecordModel;

  public PlayAnimRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlayAnimRecordModel = new EntityInsertionAdapter<PlayAnimRecordModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `play_anim_record`(`anim_id`,`anim_play_time`) VALUES (?,?)";
      }

      // The bind order must follow createQuery: anim_id at 1, then anim_play_time at 2.
      @Override
      public void bind(SupportSQLiteStatement stmt, PlayAnimRecordModel value) {
        if (value.animId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.animId);
        }
        stmt.bindLong(2, value.animPlayTime);
      }
    };
  }

  @Override
  long insert(final PlayAnimRecordModel model) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPlayAnimRecordModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<PlayAnimRecordModel> findByAnimId(String animId, long timestamp) {
    final String _sql = "select * from play_anim_record where anim_id = ? and anim_play_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null animId is bound as NULL. Because "anim_id = NULL" is never true, the query then
    // returns no rows, and countByAnimId likewise gives 0.
    if (animId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, animId);
    }
    // Index 2 is compared with "anim_play_time > ?", so the timestamp is an exclusive lower bound.
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAnimId = _cursor.getColumnIndexOrThrow("anim_id");
      final int _cursorIndexOfAnimPlayTime = _cursor.getColumnIndexOrThrow("anim_play_time");
      // With no matching rows the loop never runs and an empty list is returned, never null.
      final List<PlayAnimRecordModel> _result = new ArrayList<PlayAnimRecordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlayAnimRecordModel _item;
        _item = new PlayAnimRecordModel();
        _item.animId = _cursor.getString(_cursorIndexOfAnimId);
        _item.animPlayTime = _cursor.getLong(_cursorIndexOfAnimPlayTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before release returns the pooled query, and both happen even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  int countByAnimId(String animId, long timestamp) {
    final String _sql = "select count(*) from play_anim_record where anim_id = ? and anim_play_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (animId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, animId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) yields exactly one row, so the branch returning 0 only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
