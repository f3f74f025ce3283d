/*
 * Reads and writes cached user profiles in the local database. It finds the sender of the most
 * recent received unread message and copies that user's stored row into a new UserInfo. It also
 * upserts UserInfo values, stamping each with the save time. Saving a list repeats the single save
 * for each element.
 */
package com.brinotia.innotechchat.service;

import android.text.TextUtils;

import com.brinotia.innotechchat.data.UserInfo;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.UserInfoDB;
import com.brinotia.innotechchat.utils.LogUtils;

import java.util.List;

/**
 * 处理用户相关事件
 *
 */
public class UserService {
    /**
     * 获取最近一条未读消息对应的用户信息
     */
    public static UserInfo getLastUnreadUserInfo() {
        MsgDB msgDB = DbUtils.findLastReceivedUnreadMsg();
        LogUtils.logError("getLastReceivedUnreadUserInfo msgDB:" + msgDB);
        // Returns null in three cases: no unread received message, a message with an empty sender
        // uid, or no stored user for that uid.
        if (msgDB == null || TextUtils.isEmpty(msgDB.getFrom_uid())) {
            return null;
        } else {
            LogUtils.logError("getLastReceivedUnreadUserInfo getFrom_uid:" + msgDB.getFrom_uid());
            UserInfoDB userInfoDB = DbUtils.findUserInfo(msgDB.getFrom_uid());
            LogUtils.logError("getLastReceivedUnreadUserInfo userInfoDB:" + userInfoDB);
            if (userInfoDB == null) {
                return null;
            } else {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(userInfoDB.getUserId());
                userInfo.setName(userInfoDB.getName());
                userInfo.setPortraitUrl(userInfoDB.getPortraitUrl());
                userInfo.setExtra(userInfoDB.getExtra());
                userInfo.setUpdateTime(userInfoDB.getUpdateTime());
                return userInfo;
            }
        }
    }

    /**
     * 保存用户信息，并更新更新时间
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            LogUtils.logError("用户信息不能为空");
        } else if (TextUtils.isEmpty(userInfo.getUserId())) {
            LogUtils.logError("用户id不能为空");
        } else {
            UserInfoDB userInfoDB = DbUtils.findUserInfo(userInfo.getUserId());
            // An existing row has its name, portrait and extra replaced by the given values. A
            // user with no row gets a new one from the UserInfoDB constructor.
            if (userInfoDB != null) {
                userInfoDB.setUserId(userInfo.getUserId());
                userInfoDB.setName(userInfo.getName());
                userInfoDB.setPortraitUrl(userInfo.getPortraitUrl());
                userInfoDB.setExtra(userInfo.getExtra());
            } else {
                userInfoDB = new UserInfoDB(userInfo);
            }
            // The update time is set to now in both cases, overriding any updateTime in the input.
            userInfoDB.setUpdateTime(System.currentTimeMillis());
            userInfoDB.save();
        }
    }

    /**
     * 保存用户信息列表
     */
    public static void saveUserInfoList(List<UserInfo> userInfoList) {
        // A null or empty list does nothing. Null elements and entries with empty ids are logged
        // and skipped by saveUserInfo, and each remaining entry is saved on its own.
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo userInfo : userInfoList) {
                saveUserInfo(userInfo);
            }
        }
    }
}
