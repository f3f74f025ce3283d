package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.UserModel;

import java.util.List;

@Dao
public interface UserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveUserInfo(UserModel user);

    @Query("DELETE FROM user_info")
    void clearAllUserInfo();

    @Query("SELECT * FROM user_info")
    List<UserModel> getAllUserInfo();

    @Query("SELECT token FROM user_info LIMIT 1")
    String getUserToken();
}
