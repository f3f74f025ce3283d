/*
 * Declares the accessors callers use to reach each persisted store: one key-value source and a set
 * of Room-backed data sources, each a wrapper around one DAO. DataSourceModule implements it, and
 * in that implementation every call builds a new wrapper, so callers cannot rely on getting the
 * same object twice.
 */
package com.norvarel.cydarex.lib.datasource;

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
import com.norvarel.cydarex.lib.datasource.kv.KvDataSource;

public interface IDataSourceModule {

    /**
     * The key-value store, kept apart from the Room database that backs every other accessor here.
     */
    KvDataSource getKvDataSource();

    /**
     * The Room-backed accessors below each wrap a single DAO, and in DataSourceModule that DAO
     * comes from the database chosen for the calling process.
     */
    MainActivityDataSource getMainActivityDataSource();

    NewsReadDataSource getNewsReadDataSource();

    MainPopDataSource getMainPopDataSource();

    AppNotifyDataSource getAppNotifyDataSource();

    PlayAnimRecordDataSource getPlayAnimRecordDataSource();

    WeMediaClickDataSource getWeMediaClickDataSource();

    UserLikeDataSource getUserLikeDataSource();

    DataPvDataSource getDataPvDataSource();

    WebHtmlCacheDataSource getWebHtmlCacheDataSource();

    UserActionDataSource getUserActionDataSource();

    H5StorageDataSource getH5StorageDataSource();

    NewsListDataSource getNewsListDataSource();

    GDTInstallsDataSource getGDTInstallsDataSource();

    AppLaunchDataSource getAppLaunchDataSource();
}
