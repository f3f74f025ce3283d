/*
 * Hands out one process-wide DataSourceModule that builds data-source wrappers on request. It
 * offers a key-value store named by KV_NAME and Room-backed sources whose DAOs come from the
 * AppDatabase that createAppDatabase picks. getInstance must be called first: it keeps the context
 * from its first call, and every getter reads that stored context. Each database getter calls
 * createAppDatabase again, so the database name is worked out on each call from the current
 * process, and each call wraps the DAO in a new data-source object.
 */
package com.norvarel.cydarex.lib.datasource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.framework.http.napi.util.Preconditions;
import com.norvarel.cydarex.lib.datasource.db.actions.AppDatabase;
import com.norvarel.cydarex.lib.datasource.db.actions.AppLaunchDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.AppNotifyDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.DataPvDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.GDTInstallsDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.H5StorageDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.MainActivityDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.MainPopDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.NewsListDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.NewsReadDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.PlayAnimRecordDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.UserActionDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.UserLikeDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.WeMediaClickDataSource;
import com.norvarel.cydarex.lib.datasource.db.actions.WebHtmlCacheDataSource;
import com.norvarel.cydarex.lib.datasource.kv.Kv;
import com.norvarel.cydarex.lib.datasource.kv.KvDataSource;

public class DataSourceModule implements Module, IDataSourceModule {

    /**
     * Name reported through moduleName() to the Module contract.
     */
    private static final String MODULE_NAME = "datasource";

    /**
     * Store name passed to Kv.getInstance for the key-value source.
     */
    private static final String KV_NAME = "qk_app";

    private static final String CLASS_NAME = "com.norvarel.cydarex.lib.datasource.DataSourceModule";

    /**
     * The single instance holds a Context for as long as the class stays loaded, which is what the
     * suppressed lint check flags.
     */
    @SuppressLint("StaticFieldLeak")
    private static DataSourceModule instance;

    /**
     * Context from the first getInstance call; contexts passed on later calls never replace it.
     */
    private Context context;

    private DataSourceModule(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     * The context argument is checked on every call, but only the first call's context is kept.
     */
    public static synchronized DataSourceModule getInstance(Context context) {
        Preconditions.checkNotNull(context);
        if (instance == null) {
            instance = new DataSourceModule(context);
        }
        return instance;
    }

    @Override
    public KvDataSource getKvDataSource() {
        // Builds a new KvDataSource wrapper on every call, around the Kv store named qk_app.
        return KvDataSource.of(Kv.getInstance(context, KV_NAME));
    }

    // The push service process works on its own database file.
    private static AppDatabase createAppDatabase(Context context) {
        // Default file name, used by the main process and by every other process except
        // pushservice.
        String dbName = "QK_room";
        // Only a non-main process can get its own file. For example, the process
        // "com.app:pushservice" gives the suffix "pushservice" and the file "QK_room_pushservice".
        // A process "com.app:other", or a name with no colon, keeps "QK_room".
        if (!ProcessUtil.runInMainProcess(context)) {
            String processName = App.getProcessName(context);
            if (!TextUtils.isEmpty(processName)) {
                String proName = extractProcessSuffix(processName);
                if (!TextUtils.isEmpty(proName) && "pushservice".equals(proName)) {
                    dbName = "QK_room_" + proName;
                }
            }
        }

        return AppDatabase.getInstance(context, dbName);
    }

    /**
     * Returns the text after the last colon of a process name, or an empty string when the name is
     * empty or has no colon. For example, "a:b:c" gives "c" and "a:" gives "".
     */
    @NonNull
    private static String extractProcessSuffix(String processName) {
        if (!TextUtils.isEmpty(processName) && processName.contains(":")) {
            try {
                int index = processName.lastIndexOf(":");
                return processName.substring(index + 1, processName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    @Override
    public MainActivityDataSource getMainActivityDataSource() {
        // Every database getter below follows this pattern: resolve this process's database, take
        // one DAO from it and wrap it. Some wrappers are built through create and others through
        // of, as each wrapper's factory requires.
        return MainActivityDataSource.create(createAppDatabase(context).mainActivityDao());
    }

    @Override
    public NewsReadDataSource getNewsReadDataSource() {
        return NewsReadDataSource.create(createAppDatabase(context).newsReadDao());
    }

    @Override
    public MainPopDataSource getMainPopDataSource() {
        return MainPopDataSource.create(createAppDatabase(context).mainPopDao());
    }

    @Override
    public AppNotifyDataSource getAppNotifyDataSource() {
        return AppNotifyDataSource.create(createAppDatabase(context).appNotifyDao());
    }

    @Override
    public PlayAnimRecordDataSource getPlayAnimRecordDataSource() {
        return PlayAnimRecordDataSource.create(createAppDatabase(context).playAnimRecordDao());
    }

    @Override
    public WeMediaClickDataSource getWeMediaClickDataSource() {
        return WeMediaClickDataSource.of(createAppDatabase(context).weMediaClickDao());
    }

    @Override
    public UserLikeDataSource getUserLikeDataSource() {
        return UserLikeDataSource.of(createAppDatabase(context).userLikeDao());
    }

    @Override
    public DataPvDataSource getDataPvDataSource() {
        return DataPvDataSource.create(createAppDatabase(context).dataPvDao());
    }

    @Override
    public WebHtmlCacheDataSource getWebHtmlCacheDataSource() {
        return WebHtmlCacheDataSource.of(createAppDatabase(context).webHtmlCacheDao());
    }

    @Override
    public UserActionDataSource getUserActionDataSource() {
        return UserActionDataSource.of(createAppDatabase(context).userActionDao());
    }

    @Override
    public H5StorageDataSource getH5StorageDataSource() {
        return H5StorageDataSource.create(createAppDatabase(context).h5StorageDao());
    }

    @Override
    public NewsListDataSource getNewsListDataSource() {
        return NewsListDataSource.create(createAppDatabase(context).newsListDao());
    }

    @Override
    public GDTInstallsDataSource getGDTInstallsDataSource() {
        return GDTInstallsDataSource.create(createAppDatabase(context).gdtInstallsDao());
    }

    @Override
    public AppLaunchDataSource getAppLaunchDataSource() {
        return AppLaunchDataSource.create(createAppDatabase(context).appLaunchDao());
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public int moduleVersion() {
        // Fixed version reported to the Module contract.
        return 1;
    }
}
