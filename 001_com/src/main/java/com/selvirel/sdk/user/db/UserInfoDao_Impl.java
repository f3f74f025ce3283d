/*
 * Persists UserModel rows in the user_info table through Room's EntityInsertionAdapter and
 * SharedSQLiteStatement, with one insert-or-replace path, one delete-all path and two read
 * queries. Each write runs inside a transaction that is marked successful only after its statement
 * completes, so an exception leaves the table unchanged. Reads map each column by name into a
 * fresh UserModel. Cursors and pooled statements are released in finally blocks. The column order
 * in the insert SQL and the bind indexes must stay in step with each other and with the UserModel
 * fields.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao_Impl implements UserInfoDao {
  /**
   * Database that owns each statement and cursor used below.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused; it supplies the insert SQL and fills its 24 placeholders from a
   * UserModel.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserModel;

  /**
   * Pooled DELETE statement; each acquire must be paired with a release so the statement can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllUserInfo;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserModel = new EntityInsertionAdapter<UserModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides with an existing key replaces that row
        // instead of failing. Placeholder positions 1 to 24 follow the column list from left to
        // right.
        return "INSERT OR REPLACE INTO `user_info`(`memberId`,`token`,`nickname`,`sex`,`avatar`,`tag`,`birth`,`telephone`,`education`,`career`,`isBindWX`,`isbindTel`,`wxNickname`,`loginUserName`,`profile`,`isBindZfb`,`zfbNickname`,`nickNameReviewStatus`,`avatarReviewStatus`,`profileReviewStatus`,`tips`,`isFirst`,`amount`,`uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserModel value) {
        // Reference fields bind SQL NULL when unset, because binding a null string directly would
        // throw; each nullable getter is therefore checked first.
        if (value.getMemberId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMemberId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        // Numeric fields are primitives and are bound without null checks; sex goes to position 4
        // as a long.
        stmt.bindLong(4, value.getSex());
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTag());
        }
        if (value.getBirth() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBirth());
        }
        if (value.getTelephone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTelephone());
        }
        if (value.getEducation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEducation());
        }
        if (value.getCareer() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCareer());
        }
        stmt.bindLong(11, value.getIsBindWX());
        stmt.bindLong(12, value.getIsbindTel());
        if (value.getWxNickname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWxNickname());
        }
        // loginUserName is read as a field, not through a getter, but it still goes to position
        // 14.
        if (value.loginUserName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.loginUserName);
        }
        if (value.getProfile() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProfile());
        }
        stmt.bindLong(16, value.getIsBindZfb());
        if (value.getZfbNickname() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getZfbNickname());
        }
        stmt.bindLong(18, value.getNickNameReviewStatus());
        stmt.bindLong(19, value.getAvatarReviewStatus());
        stmt.bindLong(20, value.getProfileReviewStatus());
        if (value.getTips() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTips());
        }
        stmt.bindLong(22, value.getIsFirst());
        // amount is the only real-valued column and is bound with bindDouble at position 23.
        stmt.bindDouble(23, value.getAmount());
        // uid fills the last placeholder, 24; adding a column means extending both the SQL and
        // this sequence.
        if (value.getUid() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUid());
        }
      }
    };
    this.__preparedStmtOfClearAllUserInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it deletes every row.
        String _query = "DELETE FROM user_info";
        return _query;
      }
    };
  }

  @Override
  public void saveUserInfo(UserModel user) {
    // The transaction makes the insert atomic: if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserModel.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllUserInfo() {
    // Acquired before the transaction and released in finally after endTransaction, so the pooled
    // statement goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllUserInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllUserInfo.release(_stmt);
    }
  }

  @Override
  public List<UserModel> getAllUserInfo() {
    final String _sql = "SELECT * FROM user_info";
    // The query has no bind arguments, hence an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfBirth = _cursor.getColumnIndexOrThrow("birth");
      final int _cursorIndexOfTelephone = _cursor.getColumnIndexOrThrow("telephone");
      final int _cursorIndexOfEducation = _cursor.getColumnIndexOrThrow("education");
      final int _cursorIndexOfCareer = _cursor.getColumnIndexOrThrow("career");
      final int _cursorIndexOfIsBindWX = _cursor.getColumnIndexOrThrow("isBindWX");
      final int _cursorIndexOfIsbindTel = _cursor.getColumnIndexOrThrow("isbindTel");
      final int _cursorIndexOfWxNickname = _cursor.getColumnIndexOrThrow("wxNickname");
      final int _cursorIndexOfLoginUserName = _cursor.getColumnIndexOrThrow("loginUserName");
      final int _cursorIndexOfProfile = _cursor.getColumnIndexOrThrow("profile");
      final int _cursorIndexOfIsBindZfb = _cursor.getColumnIndexOrThrow("isBindZfb");
      final int _cursorIndexOfZfbNickname = _cursor.getColumnIndexOrThrow("zfbNickname");
      final int _cursorIndexOfNickNameReviewStatus = _cursor.getColumnIndexOrThrow("nickNameReviewStatus");
      final int _cursorIndexOfAvatarReviewStatus = _cursor.getColumnIndexOrThrow("avatarReviewStatus");
      final int _cursorIndexOfProfileReviewStatus = _cursor.getColumnIndexOrThrow("profileReviewStatus");
      final int _cursorIndexOfTips = _cursor.getColumnIndexOrThrow("tips");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      // Sized to the row count so the list does not grow during the loop; an empty table returns
      // an empty list.
      final List<UserModel> _result = new ArrayList<UserModel>(_cursor.getCount());
      // Each row becomes a new UserModel, filled column by column in the same order as the insert.
      while(_cursor.moveToNext()) {
        final UserModel _item;
        _item = new UserModel();
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final String _tmpBirth;
        _tmpBirth = _cursor.getString(_cursorIndexOfBirth);
        _item.setBirth(_tmpBirth);
        final String _tmpTelephone;
        _tmpTelephone = _cursor.getString(_cursorIndexOfTelephone);
        _item.setTelephone(_tmpTelephone);
        final String _tmpEducation;
        _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
        _item.setEducation(_tmpEducation);
        final String _tmpCareer;
        _tmpCareer = _cursor.getString(_cursorIndexOfCareer);
        _item.setCareer(_tmpCareer);
        final int _tmpIsBindWX;
        _tmpIsBindWX = _cursor.getInt(_cursorIndexOfIsBindWX);
        _item.setIsBindWX(_tmpIsBindWX);
        final int _tmpIsbindTel;
        _tmpIsbindTel = _cursor.getInt(_cursorIndexOfIsbindTel);
        _item.setIsbindTel(_tmpIsbindTel);
        final String _tmpWxNickname;
        _tmpWxNickname = _cursor.getString(_cursorIndexOfWxNickname);
        _item.setWxNickname(_tmpWxNickname);
        final String _tmpLoginUserName;
        _tmpLoginUserName = _cursor.getString(_cursorIndexOfLoginUserName);
        // Assigned directly to the field, matching how bind reads it.
        _item.loginUserName = _tmpLoginUserName;
        final String _tmpProfile;
        _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
        _item.setProfile(_tmpProfile);
        final int _tmpIsBindZfb;
        _tmpIsBindZfb = _cursor.getInt(_cursorIndexOfIsBindZfb);
        _item.setIsBindZfb(_tmpIsBindZfb);
        final String _tmpZfbNickname;
        _tmpZfbNickname = _cursor.getString(_cursorIndexOfZfbNickname);
        _item.setZfbNickname(_tmpZfbNickname);
        final int _tmpNickNameReviewStatus;
        _tmpNickNameReviewStatus = _cursor.getInt(_cursorIndexOfNickNameReviewStatus);
        _item.setNickNameReviewStatus(_tmpNickNameReviewStatus);
        final int _tmpAvatarReviewStatus;
        _tmpAvatarReviewStatus = _cursor.getInt(_cursorIndexOfAvatarReviewStatus);
        _item.setAvatarReviewStatus(_tmpAvatarReviewStatus);
        final int _tmpProfileReviewStatus;
        _tmpProfileReviewStatus = _cursor.getInt(_cursorIndexOfProfileReviewStatus);
        _item.setProfileReviewStatus(_tmpProfileReviewStatus);
        final String _tmpTips;
        _tmpTips = _cursor.getString(_cursorIndexOfTips);
        _item.setTips(_tmpTips);
        final int _tmpIsFirst;
        _tmpIsFirst = _cursor.getInt(_cursorIndexOfIsFirst);
        _item.setIsFirst(_tmpIsFirst);
        final double _tmpAmount;
        // amount is read back as a double, mirroring bindDouble.
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool whether the mapping succeeded
      // or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getUserToken() {
    // LIMIT 1 reads only the first row; with several rows, this query does not fix which row comes
    // first.
    final String _sql = "SELECT token FROM user_info LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      String _result = null;
      // moveToFirst is false on an empty table, which leaves the result null; a NULL token column
      // also yields null.
      if(_cursor.moveToFirst()) {
        final String _tmp;
        // Index 0 is the single selected column, token.
        _tmp = _cursor.getString(0);
        _result = _tmp;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
