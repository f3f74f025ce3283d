/*
 * Gives access to the app's local stores. The history and offline repositories are created once at
 * load, the author and message repositories lazily under the class lock, and the signed-in
 * member's row goes through the account database's DAO. resetDatabaseForType closes the chosen
 * databases and drops the lazily made repositories tied to them, so the next getter builds new
 * ones. resetAllDatabases does the same for all of them, plus the account database and the network
 * cache.
 */
package com.selvirel.sdk;

import com.selvirel.sdk.db.AccountDatabase;
import com.selvirel.sdk.db.AppDatabase;
import com.selvirel.sdk.db.HistoryDatabase;
import com.selvirel.sdk.db.InfoDatabase;
import com.selvirel.sdk.db.UserSimpleDataDatabase;
import com.selvirel.sdk.network.NetworkCacheDataManager;
import com.selvirel.sdk.social.db.AuthorDbApi;
import com.selvirel.sdk.user.db.IUserMessageRepository;
import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.db.UserMessageRepositoryImpl;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.sdk.video.db.HistoryRepository;
import com.selvirel.sdk.video.db.OfflineVideoRepository;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

import java.util.List;

/**
 * Entry point of the local databases: history, offline videos, chat partners, H5 messages.
 */
public class QkdDBApi {

    /**
     * Selectors for resetDatabaseForType; TYPE_ALL matches every branch, and each other value
     * matches exactly one.
     */
    public static final int TYPE_ALL = 0, TYPE_USER = 1, TYPE_INFO = 2, TYPE_HISTORY = 3, TYPE_CHAT = 4;

    private static final QkdDBApi INSTANCE = new QkdDBApi();
    private static final HistoryRepository HISTORY = new HistoryRepository();
    private static final OfflineVideoRepository OFFLINE = new OfflineVideoRepository();
    private static AuthorDbApi authorDbApi;
    private static IUserMessageRepository userMessageRepository;

    public static QkdDBApi getInstance() {
        return INSTANCE;
    }

    public static HistoryRepository getHistoryRepository() {
        return HISTORY;
    }

    public static OfflineVideoRepository getOfflineVideoRepository() {
        return OFFLINE;
    }

    /**
     * Synchronized so two threads cannot build two instances; a reset sets the field back to null.
     */
    public static synchronized AuthorDbApi getAuthorDbApi() {
        if (authorDbApi == null) {
            authorDbApi = new AuthorDbApi();
        }
        return authorDbApi;
    }

    public static synchronized IUserMessageRepository getUserMessageRepository() {
        if (userMessageRepository == null) {
            userMessageRepository = new UserMessageRepositoryImpl();
        }
        return userMessageRepository;
    }

    /**
     * Returns null when the account database cannot be opened; every caller checks for that and
     * then does nothing.
     */
    private static UserInfoDao userInfoDao() {
        AccountDatabase db = AccountDatabase.getInstance(ContextUtil.getContext());
        return db == null ? null : db.userInfoDao();
    }

    /** Keeps the signed-in member's record (one row per member id). */
    public static void saveUserInfo(UserModel user) {
        UserInfoDao dao = userInfoDao();
        // A null user, or one without a member id, is skipped, which makes saveUserInfo(null)
        // after a logout do nothing.
        if (dao != null && user != null && user.getMemberId() != null) {
            dao.saveUserInfo(user);
        }
    }

    /** The stored member record, or null. */
    public static UserModel getUserInfo() {
        UserInfoDao dao = userInfoDao();
        List<UserModel> all = dao == null ? null : dao.getAllUserInfo();
        // Takes the first row; AccountUtil.setUser clears the table before each save, which keeps
        // it at one row.
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    public static void clearUserInfo() {
        UserInfoDao dao = userInfoDao();
        if (dao != null) {
            dao.clearAllUserInfo();
        }
    }

    public void insertHistoryList(List<VideoHistoryEntity> entities) {
        HISTORY.insertAll(entities);
    }

    public void deleteHistoryByAlbumId(String albumId) {
        HISTORY.deleteByAlbumId(albumId);
    }

    public List<VideoItemModel> getAlbumHistory() {
        return HISTORY.getAlbumHistory();
    }

    public void updateOfflineVideosToPause() {
        OFFLINE.updateToPause();
    }

    public void updateOfflineVideosToWait() {
        OFFLINE.updateToWait();
    }

    /** Closes a database so the next use reopens it (the per-member ones follow the new member). */
    public static synchronized void resetDatabaseForType(int type) {
        // Only databases already open are reset, since a null from getInstanceWithoutCreat means
        // there is nothing to close. The message repository is dropped here so the next getter
        // makes a new one.
        if ((type == TYPE_ALL || type == TYPE_USER) && AppDatabase.getInstanceWithoutCreat() != null) {
            AppDatabase.getInstanceWithoutCreat().reset();
            userMessageRepository = null;
        }
        if ((type == TYPE_ALL || type == TYPE_INFO) && InfoDatabase.getInstanceWithoutCreat() != null) {
            InfoDatabase.getInstanceWithoutCreat().reset();
        }
        if ((type == TYPE_ALL || type == TYPE_HISTORY) && HistoryDatabase.getInstanceWithoutCreat() != null) {
            HistoryDatabase.getInstanceWithoutCreat().reset();
        }
        if ((type == TYPE_ALL || type == TYPE_CHAT) && UserSimpleDataDatabase.getInstanceWithoutCreat() != null) {
            UserSimpleDataDatabase.getInstanceWithoutCreat().reset();
            // Same for the author repository on the chat-type reset.
            authorDbApi = null;
        }
    }

    public static void resetAllDatabases() {
        resetDatabaseForType(TYPE_ALL);
        // The account database and the network cache belong to no type, so only a full reset
        // clears them.
        AccountDatabase.reset();
        NetworkCacheDataManager.getInstance().clear();
    }
}
