/*
 * Room DAO for stored UserModel rows: save, clear all, read all, and read the token string.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;

import com.selvirel.sdk.user.model.UserModel;

import java.util.List;

@Dao
public interface UserInfoDao {
    void saveUserInfo(UserModel user);

    void clearAllUserInfo();

    List<UserModel> getAllUserInfo();

    String getUserToken();
}
