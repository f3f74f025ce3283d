/*
 * Declares the web_html_cache operations, all keyed by url: a replacing insert, a lookup of one
 * row by url, a read of every row, and a delete by url.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.WebHtmlCacheModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class WebHtmlCacheDao {
    WebHtmlCacheDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(WebHtmlCacheModel model);

    /**
     * Returns a single model, and Room gives null when no row has this url.
     */
    @Query("select * from web_html_cache where url = :key;")
    public abstract WebHtmlCacheModel findByUrl(String key);

    @Query("select * from web_html_cache;")
    public abstract List<WebHtmlCacheModel> findAll();

    /**
     * The int result is the number of rows removed, which is 0 when the url is not stored.
     */
    @Query("delete from web_html_cache where url = :url")
    public abstract int deleteByUrl(String url);
}
