/*
 * Declares a Room DAO for the main_pop table: inserts replace conflicting rows, and getByPid looks
 * up one row by pid.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.MainPopModel;

import java.util.List;

@Dao
@DbPhantom
public abstract class MainPopDao {
    /**
     * The package-private constructor keeps subclasses inside this package.
     */
    MainPopDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(MainPopModel model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> insertAll(List<MainPopModel> models);

    /**
     * Room returns null when no row has that pid.
     */
    @Query("select * from main_pop where pid = :id")
    public abstract MainPopModel getByPid(String id);
}
