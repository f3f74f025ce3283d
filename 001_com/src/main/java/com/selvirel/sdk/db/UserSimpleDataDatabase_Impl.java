/*
 * Implements UserSimpleDataDatabase on Room's runtime. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, validates and opens the chat_author schema, createInvalidationTracker
 * watches that table, and getChatInfoDao hands out one lazily built DAO bound to this database.
 * The schema written by createAllTables must match the column set checked in validateMigration and
 * the result of the migrations in UserSimpleDataDatabase, or opening a migrated file fails.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.social.db.ChatInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class UserSimpleDataDatabase_Impl extends UserSimpleDataDatabase {
  private volatile ChatInfoDao _chatInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A fresh file gets all eleven version 3 columns at once, so migrations run only for files
        // created at an older version; room_master_table records the first of the two strings
        // passed after the delegate below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_author` (`nickname` TEXT, `chat_id` TEXT NOT NULL, `avatar` TEXT, `description` TEXT, `has_follow` INTEGER NOT NULL, `last_follow_tip` INTEGER NOT NULL, `last_modify` INTEGER NOT NULL, `distance` TEXT, `is_anchor` INTEGER NOT NULL, `anchor_id` TEXT, `is_broad` INTEGER NOT NULL, PRIMARY KEY(`chat_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"27dc2098dff717a2be1aebe719090474\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chat_author`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the registered callbacks run, so
        // queries made from a callback see an initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, NOT NULL flag and primary-key position; chat_id, at
        // position 1, is the only key column. The expected table is compared with the one read
        // from disk, so if a migration left out is_broad, for example, the Found text would lack
        // it and opening throws IllegalStateException.
        final HashMap<String, TableInfo.Column> _columnsChat_author = new HashMap<String, TableInfo.Column>(11);
        _columnsChat_author.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsChat_author.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 1));
        _columnsChat_author.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsChat_author.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChat_author.put("has_follow", new TableInfo.Column("has_follow", "INTEGER", true, 0));
        _columnsChat_author.put("last_follow_tip", new TableInfo.Column("last_follow_tip", "INTEGER", true, 0));
        _columnsChat_author.put("last_modify", new TableInfo.Column("last_modify", "INTEGER", true, 0));
        _columnsChat_author.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsChat_author.put("is_anchor", new TableInfo.Column("is_anchor", "INTEGER", true, 0));
        _columnsChat_author.put("anchor_id", new TableInfo.Column("anchor_id", "TEXT", false, 0));
        _columnsChat_author.put("is_broad", new TableInfo.Column("is_broad", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChat_author = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChat_author = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChat_author = new TableInfo("chat_author", _columnsChat_author, _foreignKeysChat_author, _indicesChat_author);
        final TableInfo _existingChat_author = TableInfo.read(_db, "chat_author");
        if (! _infoChat_author.equals(_existingChat_author)) {
          throw new IllegalStateException("Migration didn't properly handle chat_author(com.selvirel.sdk.user.model.Author).\n"
                  + " Expected:\n" + _infoChat_author + "\n"
                  + " Found:\n" + _existingChat_author);
        }
      }
    }, "27dc2098dff717a2be1aebe719090474", "5b2eb6e567eb35a2dc9a69321314d5f1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only chat_author is tracked, so observers learn of changes to that table alone.
    return new InvalidationTracker(this, "chat_author");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls even though the builder allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_author`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the delete succeeded; without setTransactionSuccessful the delete is
      // rolled back.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChatInfoDao getChatInfoDao() {
    // Double-checked lazy creation: the volatile field lets the fast path skip the lock, and the
    // second check inside the lock keeps two threads from building two DAOs.
    if (_chatInfoDao != null) {
      return _chatInfoDao;
    } else {
      synchronized(this) {
        if(_chatInfoDao == null) {
          _chatInfoDao = new ChatInfoDao_Impl(this);
        }
        return _chatInfoDao;
      }
    }
  }
}
