/*
 * Declares the Room queries for the gdt_installs table: upsert, delete, list all, look up one row
 * by package name, and count. GDTInstallsDao_Impl supplies the code.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.GDTADInstallModel;

import java.util.List;

@Dao
@DbPhantom
public interface GDTInstallsDao {

    /**
     * On a key clash the old row is replaced. The delete in the implementation matches on
     * package_name, so one package keeps a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(GDTADInstallModel model);

    @Delete
    int delete(GDTADInstallModel model);

    @Query("select * from gdt_installs")
    List<GDTADInstallModel> findAll();

    /**
     * Returns null when no row matches.
     */
    @Query("select * from gdt_installs where package_name = :pkgName")
    GDTADInstallModel findByPackageName(String pkgName);

    /**
     * Returns 0 for an empty table.
     */
    @Query("select count(*) from gdt_installs;")
    int count();

}
