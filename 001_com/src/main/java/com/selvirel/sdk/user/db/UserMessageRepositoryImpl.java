/*
 * Wraps the user message DAO so that each method catches exceptions, reports them to Bugly's
 * CrashReport and then returns an empty result or does nothing. The DAO is looked up once from
 * AppDatabase in the constructor. If that lookup throws or the database is null, the field stays
 * null and each method becomes a no-op. Messages move in and out as a list or as a Gson JSON
 * string. The string from getAllUserMessagesInToString can be passed back into
 * saveUserMessages(String).
 */
package com.selvirel.sdk.user.db;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvirel.sdk.db.AppDatabase;
import com.selvirel.sdk.user.model.db.UserMessageEntity;
import com.selvirel.util.ContextUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 用数据库保存个人信息 只缓存最新的100条 超过的话就去掉
 */

public class UserMessageRepositoryImpl implements IUserMessageRepository {
    /**
     * Cap used by clearUseLessUserMessages: nothing is removed while 100 or fewer ids exist.
     */
    private final int MAX_LIMIT_MOUNT = 100;

    private UserMessgeDao userMessgeDao;

    public UserMessageRepositoryImpl() {
        try {
            AppDatabase appDatabase = AppDatabase.getInstance(ContextUtil.getContext());
            if (appDatabase != null) {
                userMessgeDao = appDatabase.userMessgeDao();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public List<UserMessageEntity> getAllUserMessagesInToList() {
        // Starts as an empty list so that a missing DAO, or a query that throws, still returns a
        // non-null list.
        List<UserMessageEntity> userInfoBeanList = new ArrayList<>();
        try {
            if (userMessgeDao != null) {
                userInfoBeanList = userMessgeDao.loadAllUserMessage();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return userInfoBeanList;
    }

    @Override
    public void clearUseLessUserMessages() {
        try {
            if (userMessgeDao != null) {
                List<String> mIds = userMessgeDao.loadAllUserMessageForClean();
                // Acts only above the cap. Example: with 150 ids, lastId is mIds.get(99), the
                // 100th id, and it is passed to clearUserMessage; with exactly 100 ids nothing
                // happens.
                if (mIds != null && mIds.size() > MAX_LIMIT_MOUNT) {
                    String lastId = mIds.get(MAX_LIMIT_MOUNT-1);
                    userMessgeDao.clearUserMessage(lastId);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void saveUserMessages(List<UserMessageEntity> userInfoList) {
        try {
            if (userMessgeDao != null) {
                userMessgeDao.insertAllUserMessage(userInfoList);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void clearAllUserMessages() {
        try {
            if (userMessgeDao != null) {
                userMessgeDao.clearAllUserMessage();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public String getAllUserMessagesInToString() {
        // Returns an empty string, not null, when there are no messages or serialization throws.
        String lUserInformationsStr = "";
        try {
            List<UserMessageEntity> lList = getAllUserMessagesInToList();
            if (lList != null && !lList.isEmpty()) {
                Gson lGson = new Gson();
                lUserInformationsStr = lGson.toJson(lList);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return lUserInformationsStr;
    }

    @Override
    public void saveUserMessages(String userInformationsStr) {
        try {
            // Empty or null input is ignored, so no save is attempted.
            if (!TextUtils.isEmpty(userInformationsStr)) {
                List<UserMessageEntity> temp = new ArrayList<>();
                try {
                    // The TypeToken keeps the generic List<UserMessageEntity> type, so Gson builds
                    // entities rather than maps.
                    temp = new Gson().fromJson(userInformationsStr, new TypeToken<List<UserMessageEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    // A parse failure is only printed and leaves temp as the empty list, which is
                    // still passed on to saveUserMessages.
                    ThrowableExtension.printStackTrace(e);
                }
                saveUserMessages(temp);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
