/*
 * Declares the wemedia_click operations: insert one WeMediaClickModel, replacing on a key clash,
 * and fetch every click whose author_id appears in a given list of ids.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.WeMediaClickModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class WeMediaClickDao {
    WeMediaClickDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(WeMediaClickModel model);

    /**
     * :ids expands to one placeholder per list element, so the query grows with the list. Null
     * entries bind NULL and match nothing.
     */
    @Query("select * from wemedia_click where author_id in (:ids)")
    public abstract List<WeMediaClickModel> findByAuthorIds(List<Long> ids);
}
