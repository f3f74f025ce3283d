/*
 * Room implementation of the account database, which holds one table, user_info, keyed by
 * memberId. createOpenHelper wires a RoomOpenHelper whose delegate creates or drops the table and
 * runs registered callbacks. On open, the delegate keeps the handle and starts invalidation
 * tracking. After a migration, validateMigration compares the live table with the expected
 * 24-column layout and throws on any mismatch. clearAllTables empties the table in a transaction
 * and then compacts the file, and userInfoDao hands out one lazily created DAO.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.db.UserInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AccountDatabase_Impl extends AccountDatabase {
  /**
   * volatile lets the unlocked read in userInfoDao see a fully built DAO created by another
   * thread.
   */
  private volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version handed to RoomOpenHelper. The delegate's methods are what it calls
    // on create, open and after migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and NOT NULL flag here must match the expectations in
        // validateMigration below. Changing one side without the other makes validation throw
        // after the next migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`memberId` TEXT NOT NULL, `token` TEXT, `nickname` TEXT, `sex` INTEGER NOT NULL, `avatar` TEXT, `tag` TEXT, `birth` TEXT, `telephone` TEXT, `education` TEXT, `career` TEXT, `isBindWX` INTEGER NOT NULL, `isbindTel` INTEGER NOT NULL, `wxNickname` TEXT, `loginUserName` TEXT, `profile` TEXT, `isBindZfb` INTEGER NOT NULL, `zfbNickname` TEXT, `nickNameReviewStatus` INTEGER NOT NULL, `avatarReviewStatus` INTEGER NOT NULL, `profileReviewStatus` INTEGER NOT NULL, `tips` TEXT, `isFirst` INTEGER NOT NULL, `amount` REAL NOT NULL, `uid` TEXT, PRIMARY KEY(`memberId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The value written here is the same string passed as the first hash to RoomOpenHelper
        // below. Room checks the stored value against it when opening, so the two must stay
        // identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4588296bede55bf818c341b75efd4ae8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only user_info is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the builder, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored, and invalidation tracking is set up on it, before any
        // registered onOpen callback runs.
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
        // Each Column takes a name, a type, a not-null flag and a primary-key position. memberId
        // is the sole key column at position 1, and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(24);
        _columnsUserInfo.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 1));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserInfo.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUserInfo.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsUserInfo.put("birth", new TableInfo.Column("birth", "TEXT", false, 0));
        _columnsUserInfo.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsUserInfo.put("education", new TableInfo.Column("education", "TEXT", false, 0));
        _columnsUserInfo.put("career", new TableInfo.Column("career", "TEXT", false, 0));
        _columnsUserInfo.put("isBindWX", new TableInfo.Column("isBindWX", "INTEGER", true, 0));
        _columnsUserInfo.put("isbindTel", new TableInfo.Column("isbindTel", "INTEGER", true, 0));
        _columnsUserInfo.put("wxNickname", new TableInfo.Column("wxNickname", "TEXT", false, 0));
        _columnsUserInfo.put("loginUserName", new TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsUserInfo.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsUserInfo.put("isBindZfb", new TableInfo.Column("isBindZfb", "INTEGER", true, 0));
        _columnsUserInfo.put("zfbNickname", new TableInfo.Column("zfbNickname", "TEXT", false, 0));
        _columnsUserInfo.put("nickNameReviewStatus", new TableInfo.Column("nickNameReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("avatarReviewStatus", new TableInfo.Column("avatarReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("profileReviewStatus", new TableInfo.Column("profileReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("tips", new TableInfo.Column("tips", "TEXT", false, 0));
        _columnsUserInfo.put("isFirst", new TableInfo.Column("isFirst", "INTEGER", true, 0));
        _columnsUserInfo.put("amount", new TableInfo.Column("amount", "REAL", true, 0));
        _columnsUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        // Any difference between the expected and the actual table, for example a migration that
        // leaves sex nullable, throws with both descriptions in the message.
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(com.selvirel.sdk.user.model.UserModel).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
      }
    }, "4588296bede55bf818c341b75efd4ae8", "74f027e1b3f9fb3da3a237ed1b8ad5fc");
    // The helper opens the file named in the Room configuration and reports lifecycle events to
    // the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered through Room are notified when writes touch user_info.
    return new InvalidationTracker(this, "user_info");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when building the
    // database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed DELETE still ends the transaction and it is
      // rolled back.
      super.endTransaction();
      // The checkpoint pushes write-ahead-log content into the main file. VACUUM runs only when no
      // outer transaction is open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserInfoDao userInfoDao() {
    // The fast path returns without locking. The second check inside the lock stops two threads
    // from each creating a DAO.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
