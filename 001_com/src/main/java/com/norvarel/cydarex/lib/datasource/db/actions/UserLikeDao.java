/*
 * Declares the like_list operations that UserLikeDao_Impl carries out: a replacing insert of one
 * UserLikeModel, and a check for whether a member and content pair is stored.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.norvarel.cydarex.lib.datasource.api.DbPhantom;
import com.norvarel.cydarex.lib.datasource.db.entities.UserLikeModel;

@Dao
@DbPhantom
public abstract class UserLikeDao {
    /**
     * Package-private, so only classes in this package, such as UserLikeDao_Impl, can subclass it.
     */
    UserLikeDao() {}

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(UserLikeModel model);

    @Query("select count(*) > 0  from like_list where member_id = :memberId and content_id = :contentId;")
    public abstract boolean exists(String memberId, String contentId);
}
