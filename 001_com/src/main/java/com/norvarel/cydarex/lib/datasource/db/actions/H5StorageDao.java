/*
 * Declares the Room operations on the h5_locale key/value table: upsert a pair, or read the value
 * for a key. The class and both methods are package-private, so H5StorageDataSource in this
 * package is the public entry point.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.H5StorageModel;

@Dao
@DbPhantom
public abstract class H5StorageDao {

    /**
     * Because the constructor is package-private, only classes in this package can subclass the
     * DAO.
     */
    H5StorageDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract long insert(H5StorageModel h5StorageModel);

    /**
     * Returns the first matching locale_value, or null if the key is absent.
     */
    @Query("select locale_value from h5_locale where locale_key = :key;")
    abstract String findValueByKey(String key);
}
