/*
 * Declares Room access to news_read rows: insert one model, replacing any row with the same key,
 * and fetch the rows whose nid is in a given list of ids.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.NewsReadModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class NewsReadDao {

    NewsReadDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(NewsReadModel model);

    /**
     * The :ids list is expanded into one placeholder per element when the query runs.
     */
    @Query("select * from news_read where nid in (:ids)")
    public abstract List<NewsReadModel> findByNids(List<String> ids);
}
