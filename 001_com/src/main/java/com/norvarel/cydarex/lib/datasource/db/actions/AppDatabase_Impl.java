/*
 * Supplies the concrete AppDatabase. It tells Room how to create, drop and open the fourteen
 * tables, which tables the invalidation tracker watches and how to empty them all, and it builds
 * each DAO lazily. Room calls createOpenHelper and createInvalidationTracker while the database is
 * built. The open helper then runs createAllTables on a fresh file, or dropAllTables followed by
 * createAllTables when a version change has no migration. Table names must agree across the
 * create, drop, tracker and clear lists.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

/**
 * Room's implementation of AppDatabase, written by hand in the form of the generated ones: the
 * tables follow the entities and the column lists of the DAO implementations.
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * One field per DAO, volatile so that the double-checked creation in the accessors publishes a
     * fully built object to other threads.
     */
    private volatile AppLaunchDao _appLaunchDao;
    private volatile AppNotifyDao _appNotifyDao;
    private volatile DataPvDao _dataPvDao;
    private volatile GDTInstallsDao _gdtInstallsDao;
    private volatile H5StorageDao _h5StorageDao;
    private volatile MainActivityDao _mainActivityDao;
    private volatile MainPopDao _mainPopDao;
    private volatile NewsListDao _newsListDao;
    private volatile NewsReadDao _newsReadDao;
    private volatile PlayAnimRecordDao _playAnimRecordDao;
    private volatile UserActionDao _userActionDao;
    private volatile UserLikeDao _userLikeDao;
    private volatile WeMediaClickDao _weMediaClickDao;
    private volatile WebHtmlCacheDao _webHtmlCacheDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) carries the schema version. The two strings after the delegate are the
        // identity hashes RoomOpenHelper checks against room_master_table when the file opens. A
        // schema change therefore needs a new hash here and in the insert below.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs only for a new file or after dropAllTables; an existing version 1 file whose
            // hash matches skips it.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets each statement run on a file that already holds some of the
                // tables without failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `launches` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `timestamp` INTEGER NOT NULL, `dialog_reason_id` INTEGER NOT NULL)");
                // notify_id is the key, so a second row with the same id conflicts instead of
                // adding a duplicate.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_notify_new` (`notify_id` TEXT NOT NULL, `notify_locale_id` INTEGER NOT NULL, PRIMARY KEY(`notify_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `data_pv` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `page_source` TEXT, `member_id` TEXT, `menu_id` TEXT, `content_id` TEXT, `save_time` INTEGER NOT NULL)");
                // The table is named after the entity class and pid is its key. The many
                // news_data_ columns are ordinary columns of this same table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbNewsListModel` (`cid` TEXT, `news_type` INTEGER NOT NULL, `pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `save_time` INTEGER NOT NULL, `news_data_algorithm_id` INTEGER NOT NULL, `news_data_appId` TEXT, `news_data_author_id` TEXT, `news_data_avatar` TEXT, `news_data_cid` TEXT, `news_data_can_comment` TEXT, `news_data_comment_count` INTEGER NOT NULL, `news_data_content_type` INTEGER NOT NULL, `news_data_cover` TEXT, `news_data_cover_show_type` TEXT, `news_data_d_md5` TEXT, `news_data_d_url` TEXT, `news_data_description` TEXT, `news_data_fav_time` TEXT, `news_data_font_bold` TEXT, `news_data_font_color` TEXT, `news_data_flag` INTEGER NOT NULL, `news_data_gallery` TEXT, `news_data_id` TEXT, `news_data_imageType` INTEGER NOT NULL, `news_data_image_list` TEXT, `news_data_index` INTEGER NOT NULL, `news_data_introduction` TEXT, `news_data_is_hot` TEXT, `news_data_is_top` TEXT, `news_data_is_favorite` INTEGER NOT NULL, `news_data_is_follow` INTEGER NOT NULL, `news_data_is_wemedia` INTEGER NOT NULL, `news_data_key` TEXT, `news_data_like_num` TEXT, `news_data_like_num_show` TEXT, `news_data_hot_index` TEXT, `news_data_nickname` TEXT, `news_data_op` INTEGER NOT NULL, `news_data_page` INTEGER NOT NULL, `news_data_play_time` TEXT, `news_data_read_count` TEXT, `news_data_show_comment` INTEGER NOT NULL, `news_data_share_count` TEXT, `news_data_source_name` TEXT, `news_data_title` TEXT, `news_data_tag` TEXT, `news_data_time` TEXT, `news_data_type` TEXT, `news_data_tips` TEXT, `news_data_tips_color` TEXT, `news_data_url` TEXT, `news_data_share_url` TEXT, `news_data_video_type` TEXT, `news_data_video_value` TEXT, `news_data_unlike_num` TEXT, `news_data_unlike_num_show` TEXT, `news_data_unlike_enable` INTEGER NOT NULL, `news_data_share_type` INTEGER NOT NULL, `news_data_show_time` INTEGER NOT NULL, `news_data_slotId` TEXT, `news_data_type_show` TEXT)");
                // package_name is the key, so there is at most one record per package.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `gdt_installs` (`package_name` TEXT NOT NULL, `click_id` TEXT, `install_report_urls` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `h5_locale` (`locale_key` TEXT NOT NULL, `locale_value` TEXT, PRIMARY KEY(`locale_key`))");
                // The key spans member_id and aid, so the same aid can have one row per member.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `main_activity2` (`member_id` TEXT NOT NULL, `aid` TEXT NOT NULL, `url` TEXT, `pic` TEXT, `card_position` TEXT, `card_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `last_show_time` INTEGER NOT NULL, `show_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `locale_count` INTEGER NOT NULL, `max_count` INTEGER NOT NULL, `has_focus` INTEGER NOT NULL, `act_small` TEXT, `act_big` TEXT, `button` TEXT, `nickname` TEXT, `avatar` TEXT, `is_read` INTEGER NOT NULL, `card_condition` TEXT, PRIMARY KEY(`member_id`,`aid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `main_pop` (`pid` TEXT NOT NULL, `click` INTEGER NOT NULL, `show_count` INTEGER NOT NULL, `max_count` INTEGER NOT NULL, PRIMARY KEY(`pid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `news_read` (`nid` TEXT NOT NULL, `read` INTEGER NOT NULL, PRIMARY KEY(`nid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `play_anim_record` (`anim_id` TEXT NOT NULL, `anim_play_time` INTEGER NOT NULL, PRIMARY KEY(`anim_id`))");
                // Besides time, the day is kept as separate required year, month and day columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `metric` TEXT, `time` INTEGER NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `data` TEXT)");
                // Only id is unique here; nothing in the table keeps a member_id and content_id
                // pair from appearing more than once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `like_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `member_id` TEXT, `content_id` TEXT)");
                // author_id is an INTEGER key, unlike the text ids of the other keyed tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `wemedia_click` (`author_id` INTEGER NOT NULL, `click_time` INTEGER NOT NULL, PRIMARY KEY(`author_id`))");
                // url is the key, so each page has at most one cached content and md5.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `web_html_cache` (`url` TEXT NOT NULL, `md5` TEXT, `content` TEXT, PRIMARY KEY(`url`))");
                // room_master_table holds the single row with the identity hash that later opens
                // compare against.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps that single row even if this runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c7d2a1f0e5b94d3c8a6f1e2d3b4c5a69\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops every table except room_master_table; this runs before createAllTables
                // when the file's version has no migration path.
                _db.execSQL("DROP TABLE IF EXISTS `launches`");
                _db.execSQL("DROP TABLE IF EXISTS `app_notify_new`");
                _db.execSQL("DROP TABLE IF EXISTS `data_pv`");
                _db.execSQL("DROP TABLE IF EXISTS `DbNewsListModel`");
                _db.execSQL("DROP TABLE IF EXISTS `gdt_installs`");
                _db.execSQL("DROP TABLE IF EXISTS `h5_locale`");
                _db.execSQL("DROP TABLE IF EXISTS `main_activity2`");
                _db.execSQL("DROP TABLE IF EXISTS `main_pop`");
                _db.execSQL("DROP TABLE IF EXISTS `news_read`");
                _db.execSQL("DROP TABLE IF EXISTS `play_anim_record`");
                _db.execSQL("DROP TABLE IF EXISTS `user_action`");
                _db.execSQL("DROP TABLE IF EXISTS `like_list`");
                _db.execSQL("DROP TABLE IF EXISTS `wemedia_click`");
                _db.execSQL("DROP TABLE IF EXISTS `web_html_cache`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks added on the builder run after the tables exist;
                // AppDatabase.getInstance adds none.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection and starts invalidation tracking on it before the
                // user callbacks run, so a callback that queries sees a ready database.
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
                // version 1 has no migrations; an older file is rebuilt (fallbackToDestructiveMigration)
            }
        }, "c7d2a1f0e5b94d3c8a6f1e2d3b4c5a69", "96a5c4b3d2e1f6a8c3d49b5e0f1a2d7c");
        // The file name comes from the builder, so each name given to getInstance opens its own
        // file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the real helper, and the RoomOpenHelper
        // callback above handles create, upgrade and open.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the real tables, or observers of a table left out here are never
        // told of its changes.
        return new InvalidationTracker(this, "launches", "app_notify_new", "data_pv", "DbNewsListModel", "gdt_installs", "h5_locale", "main_activity2", "main_pop", "news_read", "play_anim_record", "user_action", "like_list", "wemedia_click", "web_html_cache");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Opening the writable database here may itself run createAllTables if the file is new.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction, so either every table is emptied or, if a
            // statement fails, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `launches`");
            _db.execSQL("DELETE FROM `app_notify_new`");
            _db.execSQL("DELETE FROM `data_pv`");
            _db.execSQL("DELETE FROM `DbNewsListModel`");
            _db.execSQL("DELETE FROM `gdt_installs`");
            _db.execSQL("DELETE FROM `h5_locale`");
            _db.execSQL("DELETE FROM `main_activity2`");
            _db.execSQL("DELETE FROM `main_pop`");
            _db.execSQL("DELETE FROM `news_read`");
            _db.execSQL("DELETE FROM `play_anim_record`");
            _db.execSQL("DELETE FROM `user_action`");
            _db.execSQL("DELETE FROM `like_list`");
            _db.execSQL("DELETE FROM `wemedia_click`");
            _db.execSQL("DELETE FROM `web_html_cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint copies logged pages into the main
            // file, and VACUUM then rebuilds the file to return the freed space. VACUUM is skipped
            // while an outer transaction is still open, because SQLite would reject it there.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AppLaunchDao appLaunchDao() {
        // Double-checked locking: the unsynchronized read is the fast path once the DAO exists,
        // and the second check under the lock stops two threads from each building one. Every
        // accessor below repeats this pattern.
        if (_appLaunchDao == null) {
            synchronized (this) {
                if (_appLaunchDao == null) {
                    _appLaunchDao = new AppLaunchDao_Impl(this);
                }
            }
        }
        return _appLaunchDao;
    }

    @Override
    public AppNotifyDao appNotifyDao() {
        if (_appNotifyDao == null) {
            synchronized (this) {
                if (_appNotifyDao == null) {
                    _appNotifyDao = new AppNotifyDao_Impl(this);
                }
            }
        }
        return _appNotifyDao;
    }

    @Override
    public DataPvDao dataPvDao() {
        if (_dataPvDao == null) {
            synchronized (this) {
                if (_dataPvDao == null) {
                    _dataPvDao = new DataPvDao_Impl(this);
                }
            }
        }
        return _dataPvDao;
    }

    @Override
    public GDTInstallsDao gdtInstallsDao() {
        if (_gdtInstallsDao == null) {
            synchronized (this) {
                if (_gdtInstallsDao == null) {
                    _gdtInstallsDao = new GDTInstallsDao_Impl(this);
                }
            }
        }
        return _gdtInstallsDao;
    }

    @Override
    public H5StorageDao h5StorageDao() {
        if (_h5StorageDao == null) {
            synchronized (this) {
                if (_h5StorageDao == null) {
                    _h5StorageDao = new H5StorageDao_Impl(this);
                }
            }
        }
        return _h5StorageDao;
    }

    @Override
    public MainActivityDao mainActivityDao() {
        if (_mainActivityDao == null) {
            synchronized (this) {
                if (_mainActivityDao == null) {
                    _mainActivityDao = new MainActivityDao_Impl(this);
                }
            }
        }
        return _mainActivityDao;
    }

    @Override
    public MainPopDao mainPopDao() {
        if (_mainPopDao == null) {
            synchronized (this) {
                if (_mainPopDao == null) {
                    _mainPopDao = new MainPopDao_Impl(this);
                }
            }
        }
        return _mainPopDao;
    }

    @Override
    public NewsListDao newsListDao() {
        // Built on first use only, so a database that never touches news lists never makes this
        // DAO.
        if (_newsListDao == null) {
            synchronized (this) {
                if (_newsListDao == null) {
                    _newsListDao = new NewsListDao_Impl(this);
                }
            }
        }
        return _newsListDao;
    }

    @Override
    public NewsReadDao newsReadDao() {
        if (_newsReadDao == null) {
            synchronized (this) {
                if (_newsReadDao == null) {
                    _newsReadDao = new NewsReadDao_Impl(this);
                }
            }
        }
        return _newsReadDao;
    }

    @Override
    public PlayAnimRecordDao playAnimRecordDao() {
        if (_playAnimRecordDao == null) {
            synchronized (this) {
                if (_playAnimRecordDao == null) {
                    _playAnimRecordDao = new PlayAnimRecordDao_Impl(this);
                }
            }
        }
        return _playAnimRecordDao;
    }

    @Override
    public UserActionDao userActionDao() {
        if (_userActionDao == null) {
            synchronized (this) {
                if (_userActionDao == null) {
                    _userActionDao = new UserActionDao_Impl(this);
                }
            }
        }
        return _userActionDao;
    }

    @Override
    public UserLikeDao userLikeDao() {
        if (_userLikeDao == null) {
            synchronized (this) {
                if (_userLikeDao == null) {
                    _userLikeDao = new UserLikeDao_Impl(this);
                }
            }
        }
        return _userLikeDao;
    }

    @Override
    public WeMediaClickDao weMediaClickDao() {
        if (_weMediaClickDao == null) {
            synchronized (this) {
                if (_weMediaClickDao == null) {
                    _weMediaClickDao = new WeMediaClickDao_Impl(this);
                }
            }
        }
        return _weMediaClickDao;
    }

    @Override
    public WebHtmlCacheDao webHtmlCacheDao() {
        // Same lazy build as the others; the DAO is made against this database and kept for its
        // lifetime.
        if (_webHtmlCacheDao == null) {
            synchronized (this) {
                if (_webHtmlCacheDao == null) {
                    _webHtmlCacheDao = new WebHtmlCacheDao_Impl(this);
                }
            }
        }
        return _webHtmlCacheDao;
    }
}
